package com.normemex.voice.msg.third.txim;

import android.text.TextUtils;

import com.normemex.voice.arch.mvvm.event.LiveBus;
import com.normemex.voice.common.base.AppMemContext;
import com.normemex.voice.common.data.model.UserEntity;
import com.normemex.voice.common.utils.EventKeys;
import com.normemex.voice.common.utils.LogUtils;
import com.normemex.voice.msg.data.repository.MsgRepository;
import com.normemex.voice.msg.third.upush.notification.PushMessageHandler;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.qcloud.tim.uikit.base.SimpleIMEventListener;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationManagerKit;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's side of the IM SDK: signs the app's user in and out, keeps the user's IM profile,
 * hands new messages to the screens' listeners, shows them as notifications while the app is in
 * the background (and vibrates when the user left that on), and posts the unread total for the
 * messages tab badge (UI_EVENT_6).
 */
public class IMManager {

    private static final IMManager INSTANCE = new IMManager();
    private final List<SimpleIMEventListener> listeners = new CopyOnWriteArrayList<>();

    public static IMManager getInstance() {
        return INSTANCE;
    }

    private IMManager() {
        TIMManager.getInstance().addMessageListener(msgs -> {
            onNewMessages(msgs);
            return false;
        });
        ConversationManagerKit.getInstance().addUnreadWatcher(count -> LiveBus.getInstance().postEvent(EventKeys.UI_EVENT_6, count));
    }

    private void onNewMessages(List<TIMMessage> msgs) {
        for (SimpleIMEventListener l : listeners) {
            l.onNewMessages(msgs);
        }
        for (TIMMessage msg : msgs) {
            if (!msg.isSelf()) {
                PushMessageHandler.getInstance().showImMessageNotification(AppMemContext.appContext, msg);
                PushMessageHandler.getInstance().vibrateIfEnabled(AppMemContext.appContext);
            }
        }
    }

    public void addListener(SimpleIMEventListener listener) {
        listeners.add(listener);
    }

    public void removeListener(SimpleIMEventListener listener) {
        listeners.remove(listener);
    }

    /**
     * Signs the user in with the IM user signature; without one it is asked from the server
     * first, and the answer signs in (MsgRepository.fetchUserSign).
     */
    public void login() {
        UserEntity user = AppMemContext.currentUser;
        if (user == null) {
            return;
        }
        if (TextUtils.isEmpty(user.getTxImSign())) {
            new MsgRepository().fetchUserSign(true);
            return;
        }
        TIMManager.getInstance().login(user.getUid(), user.getTxImSign(), new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                LogUtils.log("IMManager", "login failed " + code + " " + desc);
            }

            @Override
            public void onSuccess() {
                updateSelfInfo(user.getHeadimage(), user.getNickname());
                ConversationManagerKit.getInstance().refresh();
            }
        });
    }

    public void logout() {
        TIMManager.getInstance().logout(null);
        ConversationManagerKit.getInstance().refresh();
    }

    public void updateFaceUrl(String faceUrl) {
        Map<String, Object> profile = new HashMap<>();
        profile.put(TIMFriendshipManager.TIM_PROFILE_TYPE_KEY_FACEURL, faceUrl == null ? "" : faceUrl);
        modifyProfile(profile);
    }

    public void updateSelfInfo(String faceUrl, String nickname) {
        Map<String, Object> profile = new HashMap<>();
        profile.put(TIMFriendshipManager.TIM_PROFILE_TYPE_KEY_FACEURL, faceUrl == null ? "" : faceUrl);
        profile.put(TIMFriendshipManager.TIM_PROFILE_TYPE_KEY_NICK, nickname == null ? "" : nickname);
        modifyProfile(profile);
    }

    private void modifyProfile(Map<String, Object> profile) {
        TIMFriendshipManager.getInstance().modifySelfProfile(profile, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                LogUtils.log("IMManager", "profile not saved " + code + " " + desc);
            }

            @Override
            public void onSuccess() {
            }
        });
    }

    /** Back on the main screen: the conversations and the unread badge are brought up to date. */
    public void onEnterMainTab() {
        ConversationManagerKit.getInstance().refresh();
    }
}
