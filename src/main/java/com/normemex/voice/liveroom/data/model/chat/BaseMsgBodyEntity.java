/*
 * Empty common parent that lets any parsed message body sit in ChatMsgEntity.msgbody.
 */
package com.normemex.voice.liveroom.data.model.chat;

public class BaseMsgBodyEntity {
}
