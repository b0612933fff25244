/*
 * Routes component calls to messaging, push and notification work, choosing first by the call's
 * action name and then, for the "a_task" and "a_start_act" actions, by a string flag read from the
 * "kpm" parameter. Depending on the pair, it registers and starts push, sets up the question
 * repository, drives IM login, logout and avatar updates through the IM manager singleton, sends
 * custom invite or like messages, opens the chat or notice pages inside a sub-page activity, or
 * cancels a notification. Only "a_get_fg" sends a result back to the caller.
 */
package com.normemex.voice.msg;

import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import com.billy.cc.core.component.annotation.AllProcess;
import com.billy.cc.core.component.CC;
import com.billy.cc.core.component.CCResult;
import com.billy.cc.core.component.IComponent;
import com.billy.cc.core.component.IMainThread;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.normemex.voice.common.base.AppMemContext;
import com.normemex.voice.common.base.SubPageActivity;
import com.normemex.voice.common.data.model.UserEntity;
import com.normemex.voice.common.utils.LogUtils;
import com.normemex.voice.msg.data.repository.TruthQuestionManager;
import com.normemex.voice.msg.third.txim.IMManager;
import com.normemex.voice.msg.third.upush.PushRegistrar;
import com.normemex.voice.msg.third.upush.notification.PushMessageHandler;
import com.normemex.voice.msg.ui.ImChatFragment;
import com.normemex.voice.msg.ui.MessageCenterFragment;
import com.normemex.voice.msg.ui.NoticeListFragment;
import com.normemex.voice.msg.ui.custom.CustomMessageBuilder;

@AllProcess
public class ImPushComponent implements IComponent, IMainThread {

    @Override
    public boolean onCall(CC cc) {
        LogUtils.log("call id = " + cc.getCallId() + " - act name = " + cc.getActionName() + "cp name = " + cc.getComponentName());
        // The flag is read once for every action but only "a_task" and "a_start_act" look at it; a
        // value under "kpm" that is not a String throws ClassCastException here.
        String flag = (String) cc.getParamItem("kpm");
        LogUtils.log("ComponetImPush", "onCall: 2020/2/6=====>" + flag);
        // A switch on a String throws NullPointerException if the action name is null; unknown
        // action names fall through to default and do nothing.
        switch (cc.getActionName()) {
            case "a_get_fg"://获取当前Action所指向的Fragment
            {
                // A new MessageCenterFragment is built on each call and returned as a success
                // result under the key "dt_msg_fg".
                CC.sendCCResult(cc.getCallId(), CCResult.success("dt_msg_fg", new MessageCenterFragment()));
            }
            break;
            case "a_init":
                LogUtils.log("ComponetImPush", "--------init----ComponetImPush---");
                // The call context is cast to Application, so a caller passing an Activity or
                // other context gets a ClassCastException before the repository init runs.
                PushRegistrar.getInstance().initPush((Application) cc.getContext());
                TruthQuestionManager.getInstance().init(cc.getContext());
                break;
            case "a_task":
                // TextUtils.equals treats null safely, so a missing flag matches no branch and the
                // task does nothing.
                if (TextUtils.equals(flag, "login_im")) {
                    //登录IM
                    LogUtils.log("---FLAG_LOGIN_IM---");
                    IMManager.getInstance().login();
                } else if (TextUtils.equals(flag, "update_im_face_url")) {
                    //更新IM头像
                    LogUtils.log("---FLAG_UPDATE_IM_AVATAR---");
                    String face = (String) cc.getParamItem("k_u_avatar");
                    IMManager.getInstance().updateFaceUrl(face);
                } else if (TextUtils.equals(flag, "logout_im")) {
                    //登出IM
                    LogUtils.log("---FLAG_LOGOUT_IM---");
                    IMManager.getInstance().logout();
                } else if (TextUtils.equals(flag, "um_start_push")) {
                    //友盟推送初始化
                    LogUtils.log("---FLAG_LOGOUT_IM---");
                    // Like "a_init", this branch needs the call context to be the Application
                    // instance.
                    PushRegistrar.getInstance().startPush((Application) cc.getContext());
                } else if (TextUtils.equals(flag, "on_enter_main_tab")) {
                    LogUtils.log("---FLAG_ON_ENTER_MIAN_TAB_TASK---");
                    LogUtils.log("MessageCenterFragment", "FLAG_ON_ENTER_MIAN_TAB_TASK --------------- ");
                    IMManager.getInstance().onEnterMainTab();
                } else if (TextUtils.equals(flag, "send_invate_msg")) {
                    // The "kpm2" and "custom_invate_json" parameters are passed through uncast
                    // beyond String, and the like branch below reads the same two keys.
                    CustomMessageBuilder.sendInviteMessage((String) cc.getParamItem("kpm2"), (String) cc.getParamItem("custom_invate_json"));

                } else if (TextUtils.equals(flag, "send_like_msg")) {
                    CustomMessageBuilder.sendLikeMessage((String) cc.getParamItem("kpm2"), (String) cc.getParamItem("custom_invate_json"));

                }
                break;
            case "a_start_act"://启动界面
                if (TextUtils.equals(flag, "chat_with")) {
                    //startIm
                    UserEntity mUserEntity = (UserEntity) cc.getParamItem("key_chat_user");
                    Bundle bun = new Bundle();
                    ChatInfo chatInfo = new ChatInfo();
                    chatInfo.setIs_black(mUserEntity.getIs_black());
                    chatInfo.setType(TIMConversationType.C2C);
                    chatInfo.setId(mUserEntity.getUid());
                    chatInfo.setChatName(mUserEntity.getNickname());
                    chatInfo.setGreetWritMsg(mUserEntity.getGreetWritMsg());
                    chatInfo.setIdentity(mUserEntity.getIdentity());
                    // ImChatFragment receives the ChatInfo through this Bundle under the key
                    // "chatInfo", so the key and the Serializable type must match what that
                    // fragment reads.
                    bun.putSerializable("chatInfo", chatInfo);
                    SubPageActivity.startSubPageActivity(cc.getContext(), ImChatFragment.class, bun);

                    // Sets the shared static flag in AppMemContext only after the chat page start
                    // was requested, and only on this branch.
                    AppMemContext.musicLoop = true;

                } else if (TextUtils.equals(flag, "notice_list")) {
                    // The notice list page is started with a null Bundle, so it gets no arguments.
                    SubPageActivity.startSubPageActivity(cc.getContext(), NoticeListFragment.class, null);
                }
                break;
            case "action_cancel_zhibo_notify":
                PushMessageHandler.getInstance().cancelNoticeNotification(cc.getContext());
                break;
            default:
                break;
        }
        // Returns false for every action, including those that send no result.
        return false;
    }


    @Override
    public Boolean shouldActionRunOnMainThread(String s, CC cc) {
        return null;
    }

    @Override
    public String getName() {
        // Callers reach this component by the name "cp_push", so changing the string changes every
        // caller's address.
        return "cp_push";
    }


}
