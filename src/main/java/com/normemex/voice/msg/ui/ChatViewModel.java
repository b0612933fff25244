/*
 * View model that forwards chat actions to the message repository, tagging most calls with one of
 * four event keys generated for each instance. Text, paired, voice and like sends each pass their
 * own key; deletion passes none.
 */
package com.normemex.voice.msg.ui;

import android.app.Application;

import com.normemex.voice.arch.mvvm.base.AbsViewModel;
import com.normemex.voice.arch.mvvm.event.EventKeyFactory;
import com.normemex.voice.msg.data.repository.MsgRepository;

public class ChatViewModel extends AbsViewModel<MsgRepository> {

    // EventKeys 注册公共key
    public String textMsgType= EventKeyFactory.generateKey();

    /**
     * Shared by sendWithExtra and sendTypedMessage, so both go through the same key and repository
     * call.
     */
    public String pairMsgType= EventKeyFactory.generateKey();

    public String voiceMsgType= EventKeyFactory.generateKey();

    public String likeMsgType= EventKeyFactory.generateKey();

    public ChatViewModel(Application application) {
        super(application);
    }

    /**
     * 文字发送
     */
    public void sendText(String msg) {
        mRepository.fetchLockStatus(textMsgType,msg);
    }

    /**
     * 发送私聊等
     */
    public void sendWithExtra(String msg, String extra) {
        mRepository.verifyRoomLock(pairMsgType,msg, extra);

    }

    public void deleteMessage(String msg) {
        mRepository.fetchFollowStatus(msg);
    }


    public void sendVoice(String voicData) {
        mRepository.fetchTruthQuestion(voiceMsgType,voicData);

    }
    /**
     * 喜欢
     */
    public void sendLike(String msg) {
        // Unlike the other sends, this one passes the key after the message.
        mRepository.fetchUserInfo(msg, likeMsgType);
    }


    public void sendTypedMessage(int type, int size, String rid) {
        // The size is turned into text, for example 5 becomes "5", and rid goes in the extra slot.
        mRepository.verifyRoomLock(pairMsgType,String.valueOf(size),rid);
    }


}
