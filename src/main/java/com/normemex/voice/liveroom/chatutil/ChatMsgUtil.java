/*
 * Builds chat message entities that carry only a header id and a system body text, checks that a
 * message has both parts, and decides whether the current user may send a given text. canSend
 * checks, in order, login, a send interval set by wealth level, length limits, repeat text and the
 * room's forbidden flag. The static fields are shared by every call in the process, and canSend
 * updates lastContent and lastSendTime only when all checks pass.
 */
package com.normemex.voice.liveroom.chatutil;

import android.text.TextUtils;

import com.normemex.voice.common.base.AppMemContext;
import com.normemex.voice.common.data.model.UserEntity;
import com.normemex.voice.common.utils.LogUtils;
import com.normemex.voice.common.utils.ToastUtils;
import com.normemex.voice.liveroom.data.model.chat.ChatMsgEntity;
import com.normemex.voice.liveroom.data.model.chat.MsgHeadEntiry;
import com.normemex.voice.liveroom.data.model.chat.SystemMsgBodyEntity;
import com.normemex.voice.liveroom.ui.RoomManager;

public class ChatMsgUtil {

    /**
     * Wall-clock time in milliseconds of the last accepted send; it starts at 0, so the first
     * throttle check always passes.
     */
    private static long lastSendTime;

    /**
     * Recomputed from the sender's wealth level on every canSend call, so no value carries over
     * between calls.
     */
    private static long throttleInterval;

    private static String lastContent;

    /**
     * Only the message id and the content are filled in; every other field keeps the default of a
     * new entity.
     */
    public static ChatMsgEntity buildMessage(int msgId, String content) {

        ChatMsgEntity chatMsgEntity = new ChatMsgEntity();

        MsgHeadEntiry head = new MsgHeadEntiry();
        head.setMsgid(msgId);

        SystemMsgBodyEntity body = new SystemMsgBodyEntity();
        body.setContent(content);
        chatMsgEntity.msghead = head;
        chatMsgEntity.msgbody = body;
        return chatMsgEntity;

    }



    /**
     * 校验消息有效性
     */
    public static boolean isValidMessage(ChatMsgEntity message) {
        LogUtils.e("chatMsg");
        // Only the presence of the head and body is checked, not the id or the content.
        return message != null &&
                message.msghead != null &&
                message.msgbody != null;
    }

    public static boolean canSend(String msg) {
        UserEntity senderInfo = AppMemContext.currentUser;
        if (senderInfo == null) {
            ToastUtils.show("\u5f53\u524d\u8d26\u53f7\u672a\u767b\u9646\uFF01");
            return false;
        }
        // 频率限制
        long now = System.currentTimeMillis();

        // Level 0 waits 3000 ms, levels 1 to 8 wait 2000 ms, and any other level, negatives
        // included, waits 1000 ms.
        if (senderInfo.getWealth_level() == 0) {
            throttleInterval = 3 * 1000L;
        } else if (senderInfo.getWealth_level() >= 1 && senderInfo.getWealth_level() <= 8) {
            throttleInterval = 2 * 1000L;
        } else {
            throttleInterval = 1 * 1000L;
        }
        // Anchors skip the interval and length checks, but the repeat-text and forbidden checks
        // below still apply to them.
        if (senderInfo.getIs_anchor() == 0) {
            // Example: at level 5 the interval is 2000 ms, so after a send accepted at 10000, an
            // attempt at 11500 gives 1500 < 2000 and is rejected.
            if (now - lastSendTime < throttleInterval) {

                // The wording of the toast depends on whether the level is below 4, while the
                // interval itself depends on the bands above.
                if (senderInfo.getWealth_level() < 4) {
                    ToastUtils.show("\u60a8\u8bf4\u8bdd\u592a\u5feb\u4e86\uFF0c\u5347\u7ea7\u540e\u53d1\u8a00\u9891\u7387\u53ef\u63d0\u9ad8\u54e6\u3002");
                } else {
                    ToastUtils.show("\u60a8\u8bf4\u8bdd\u592a\u5feb\u4e86\uff0c\u5750\u4e0b\u6765\u559d\u676f\u8336\u5427");
                }

                return false;
            }
        }

        // 内容限制
        if (senderInfo.getIs_anchor() == 0) {
            // Levels below 3 are capped at 15 UTF-16 chars, and higher levels at 50.
            if (senderInfo.getWealth_level() < 3 && msg.length() > 15) {
                ToastUtils.show("3\u5bcc\u4ee5\u4e0b\u6700\u591a\u8f93\u516515\u4e2a\u5b57");
                return false;
            }

            if (senderInfo.getWealth_level() >= 3 && msg.length() > 50) {
                ToastUtils.show("\u804a\u5929\u6700\u591a\u8f93\u516550\u4e2a\u5b57");
                return false;
            }
        }
        // The text is compared only with the last accepted message, so A, B, A passes.
        if (TextUtils.equals(msg, lastContent)) {
            ToastUtils.show("\u4e24\u6b21\u4e0d\u80fd\u53d1\u9001\u76f8\u540c\u5185\u5bb9");
            return false;
        }
        if (RoomManager.getInstance().getRoomInfo().isForbidden()) {
            ToastUtils.show("\u60a8\u5df2\u7ecf\u88ab\u7981\u8a00");
            return false;
        }

        // Rejected attempts return before this point, so they neither restart the interval nor
        // replace the stored text.
        lastContent = msg;
        lastSendTime = System.currentTimeMillis();
        return true;
    }

}
