package com.normemex.voice.common.utils;

import com.normemex.voice.common.base.AppMemContext;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.billy.cc.core.component.CC;
import com.normemex.voice.common.base.SubPageActivity;
import com.billy.cc.core.component.CCResult;
import com.billy.cc.core.component.IComponentCallback;
import com.normemex.voice.arch.mvvm.event.LiveBus;
import com.normemex.voice.common.data.model.BaseResponse;
import com.normemex.voice.common.data.model.BlackStatusEntity;
import com.normemex.voice.common.data.model.UserEntity;
import com.normemex.voice.common.network.HttpClient;
import com.normemex.voice.common.network.rx.ApiCallback;
import com.normemex.voice.common.network.rx.RxSchedulers;
import com.normemex.voice.user.AppResourceJobService;
import com.normemex.voice.user.data.api.UserApi;
import com.normemex.voice.floating.RoomChatManager;

import com.normemex.voice.msg.ui.custom.CustomMessageBuilder;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;

/**
 * Chat helpers and the app's navigation facade.
 */
public class ChatUtils {

    /**
     * Navigation between the modules: screens of the user module are started by class name, the
     * hall, room and message modules are reached through their CC components (cp_hall, cp_lroom,
     * cp_push). A module that is not in the build gives no fragment and opens nothing.
     */
    public static class RoomNavigator {

        private static final String USER = "com.normemex.voice.user.ui.";
        private static final String USER_AGREEMENT_URL = "http://h5.app.example/mobileapp/userAgreement/app";
        private static final String PRIVACY_URL = "http://h5.app.example/mobileapp/userAgreement/app2";

        private static Context appContext;

        private static Context context() {
            Activity top = ActivityManager.getInstance().getCurrentActivity();
            return top != null ? top : appContext;
        }

        private static CC.Builder component(String name, String action, String kpm) {
            return CC.obtainBuilder(name).setContext(context()).setActionName(action).addParam("kpm", kpm);
        }

        private static void startPage(String className, Bundle extras, int flags) {
            Intent intent = new Intent().setClassName(appContext.getPackageName(), className);
            if (extras != null) {
                intent.putExtras(extras);
            }
            intent.addFlags(flags);
            CommUtils.startActivity(context(), intent);
        }

        private static Fragment newFragment(String className) {
            try {
                return (Fragment) Class.forName(className).getDeclaredConstructor().newInstance();
            } catch (ClassNotFoundException e) {
                return null;
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }

        public static void init(Context context) {
            appContext = context.getApplicationContext();
        }

        /** The room module's start-up (image loader, downloads). */
        public static void prepare(Context application) {
            CC.obtainBuilder("cp_lroom").setContext(application).setActionName("a_init").build().call();
        }

        /** The message module's start-up (push registration). */
        public static void start(Context application) {
            CC.obtainBuilder("cp_push").setContext(application).setActionName("a_init").build().call();
        }

        /** Starts push delivery, once the user agreed to the privacy statement. */
        public static void init() {
            // The push start takes the Application (cp_push casts its context to it).
            CC.obtainBuilder("cp_push").setContext(appContext).setActionName("a_task").addParam("kpm", "um_start_push").build().call();
        }

        /** The navigator keeps no per-screen state, so a new screen needs nothing. */
        public static void notifyActivityCreated() {
        }

        public static void loginTxIm() {
            component("cp_push", "a_task", "login_im").build().call();
        }

        public static void logoutTxIm() {
            component("cp_push", "a_task", "logout_im").build().call();
        }

        /** 1: the user agreement, 2: the privacy policy. */
        public static void openAgreement(int type) {
            openWeb(type == 1 ? USER_AGREEMENT_URL : PRIVACY_URL, "");
        }

        public static void openWeb(String url, String title) {
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            bundle.putString("title", title);
            openWeb(bundle);
        }

        public static void openWeb(Bundle bundle) {
            startPage(USER + "activity.WebViewActivity", bundle, 0);
        }

        /**
         * Sign-in (or sign-up) finished: the call that opened it hears success; without one the
         * user enters the app.
         */
        public static void navigate(String callId) {
            if (!TextUtils.isEmpty(callId)) {
                CC.sendCCResult(callId, CCResult.success());
            } else {
                startPage("com.normemex.voice.ui.main.MainTabActivity", null, 0);
            }
        }

        public static void openLogin() {
            startPage(USER + "login.PhoneLoginActivity", null, 0);
        }

        /** Sign-in as the only screen left (after sign-out). */
        public static void startLogin() {
            startPage(USER + "login.PhoneLoginActivity", null, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }

        /** Profile completion; the callback hears when the user finished it. */
        public static void openEditUser(IComponentCallback callback) {
            component("cp_user", "a_start_act", "edit_user").build().callAsync(callback);
        }

        public static void openUserPage(String uid) {
            Bundle bundle = new Bundle();
            bundle.putString("user_id", uid);
            startPage(USER + "dynamic.PersonDynamicActivity", bundle, 0);
        }

        public static void openChat(String uid, String nickname) {
            UserEntity user = new UserEntity();
            user.setUid(uid);
            user.setNickname(nickname);
            component("cp_push", "a_start_act", "chat_with").addParam("key_chat_user", user).build().call();
        }

        public static void openUserPage(String uid, String nickname) {
            openUserPage(uid);
        }

        /** The event keys of the voices pages started through postEventWithData. */
        private static final java.util.Set<String> PLAYING_KEYS = new java.util.HashSet<>();

        /** A page's voice (its event key and URL): played, or stopped when it is playing. */
        public static void postEventWithData(String eventKey, String url) {
            if (PLAYING_KEYS.remove(eventKey)) {
                component("cp_friend", "a_task", "close_voice").addParam("key_play_event", eventKey).build().call();
                return;
            }
            PLAYING_KEYS.add(eventKey);
            playAudio(eventKey, url);
        }

        /** Every voice a page started is stopped. */
        public static void stopPageVoices() {
            PLAYING_KEYS.clear();
            stopAllAudio();
        }

        /** A page asks for the user's voice card to be recorded (the result comes on eventKey). */
        public static void postEvent(String eventKey) {
            sendEvent(eventKey);
        }

        public static void openBindPhone(IComponentCallback callback) {
            startVerification(callback);
        }

        /** A page plays a voice: the room kept in the background falls silent, and back. */
        public static void enterNightMode() {
            pauseBackgroundMusic();
        }

        public static void exitNightMode() {
            resumeBackgroundMusic();
        }

        /** A user's page opened: the room module forgets the user card's room it kept. */
        public static void resetRoomInfo() {
            component("cp_lroom", "a_task", "reset_room_info").build().call();
        }

        public static void sendBlackRequest(String uid, int type, String eventKey) {
            setBlackStatus(uid, type, eventKey);
        }

        public static void resumeRoom() {
            returnToRoom();
        }

        public static void resumeMusic() {
            resumeBackgroundMusic();
        }

        public static void openChat(UserEntity user) {
            component("cp_push", "a_start_act", "chat_with").addParam("key_chat_user", user).build().call();
        }

        public static void bindPhone(IComponentCallback callback) {
            startVerification(callback);
        }

        public static void backToRoom() {
            returnToRoom();
        }

        public static void exitCurrentRoom() {
            exitRoom();
        }

        public static void stopRoomService() {
            closeRooms();
        }

        /** A page's voice stopped: the room kept in the background is heard again. */
        public static void resetRoom() {
            resumeBackgroundMusic();
        }

        public static void navigateToUser(String uid) {
            openUserPage(uid);
        }

        /** A user's page. */
        /** My follows (showType 2: from the "me" card). */
        public static void openFollowPage(int showType) {
            Bundle bundle = new Bundle();
            bundle.putInt("showType", showType);
            try {
                SubPageActivity.startSubPageActivity(context(), Class.forName(USER + "dynamic.FollowFragment").asSubclass(Fragment.class), bundle);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }

        /** A user's page with their dynamics. */
        public static void openDynamicPage(String uid) {
            openUserPage(uid);
        }

        public static void openUserHome(String uid) {
            openUserPage(uid);
        }

        /** Sends a text to a user at once, as a C2C message of the logged-in user. */
        public static void sendTextMessage(String uid, String text) {
            CustomMessageBuilder.send(uid, MessageInfoUtil.buildTextMessage(text).getTIMMessage());
        }

        /** Opens the chat with a user. */
        public static void startChat(String uid, String nickname) {
            UserEntity user = new UserEntity();
            user.setUid(uid);
            user.setNickname(nickname);
            component("cp_push", "a_start_act", "chat_with").addParam("key_chat_user", user).build().call();
        }

        /** A chat with the customer service (the flag marks it); the chat screen is the same. */
        public static void openChat(String uid, String nickname, boolean service) {
            openChat(uid, nickname);
        }

        /**
         * Blocks (type 1) or unblocks (type 2) a user; the server's answer (BlackStatusEntity) is
         * posted under eventKey.
         */
        public static void setBlackStatus(String uid, int type, String eventKey) {
            HttpClient.getInstance().create(UserApi.class).setBlack(uid, type)
                    .compose(RxSchedulers.applySchedulers())
                    .subscribeWith(new ApiCallback<BaseResponse<BlackStatusEntity>>() {
                        @Override
                        public void onSuccess(BaseResponse<BlackStatusEntity> response) {
                            LiveBus.getDefault().postEvent(eventKey, response.getData());
                        }

                        @Override
                        public void onFailure(String message, int code) {
                            ToastUtils.show(message);
                        }
                    });
        }

        /** Plays a voice through the friend module; eventKey hears when it finished. */
        public static void playAudio(String eventKey, String url) {
            component("cp_friend", "a_task", "play_voice").addParam("key_play_event", eventKey)
                    .addParam("key_play_url", url).build().call();
        }

        public static void stopAllAudio() {
            component("cp_friend", "a_task", "close_voice").build().call();
        }

        /** Records the user's voice card; the upload's result is posted under eventKey. */
        public static void sendEvent(String eventKey) {
            component("cp_friend", "a_start_act", "go_record_voice").addParam("key_upload_result", eventKey).build().call();
        }

        /** The room kept in the background falls silent while a page plays a voice ... */
        public static void pauseBackgroundMusic() {
            component("cp_lroom", "a_task", "disable_audio").build().call();
        }

        /** ... and is heard again afterwards. */
        public static void resumeBackgroundMusic() {
            component("cp_lroom", "a_task", "enable_audio").build().call();
        }

        /** The gate into a room: its lock status, posted under eventKey. */
        public static void joinRoom(String rid, String eventKey) {
            requestLockStatus(rid, eventKey);
        }

        public static void verifyRoom(String rid, String password, String eventKey) {
            submitPassword(rid, password, eventKey);
        }

        public static void openRoom(String roomJson) {
            enterRoom(roomJson);
        }

        public static void openOwnRoom(String roomJson) {
            enterOwnRoom(roomJson);
        }

        public static void handleChatNotice(Integer uid, int type) {
            openChat(String.valueOf(uid), "");
        }

        public static void enterRoom(int rid, int roomType) {
            Bundle bundle = new Bundle();
            bundle.putInt("rid", rid);
            bundle.putInt("room_type", roomType);
            component("cp_lroom", "a_start_act", "live_room_whith_bd").addParam("k_room_bundle", bundle).build().call();
        }

        public static void enterRoom(String roomJson) {
            component("cp_lroom", "a_start_act", "live_room").addParam("k_room", roomJson).build().call();
        }

        /** An anchor's own radio room: the page to go on air from first. */
        public static void enterOwnRoom(String roomJson) {
            component("cp_lroom", "a_start_act", "prepare_radio").addParam("k_room", roomJson).build().call();
        }

        public static void returnToRoom() {
            component("cp_lroom", "a_start_act", "float_view").build().call();
        }

        /** Asks the hall whether a room is locked; the answer is posted under eventKey. */
        public static void requestLockStatus(String rid, String eventKey) {
            component("cp_hall", "a_task", "action_room_lock_status").addParam("kpm2", rid)
                    .addParam("key_status_event", eventKey).build().call();
        }

        /** The ranking page's first step into a room: its lock status, posted under eventKey. */
        public static void enterRoom(String rid, String eventKey) {
            requestLockStatus(rid, eventKey);
        }

        /** Checks a room's password with the hall; the answer is posted under eventKey. */
        public static void submitPassword(String rid, String password, String eventKey) {
            component("cp_hall", "a_task", "action_verification_room_password").addParam("kpm2", rid)
                    .addParam("key_room_password_event", eventKey).addParam("key_room_password", password).build().call();
        }

        /** Rooms (a JSON list) opened at position; the user can move on to the others. */
        public static void openRoomInList(String roomsJson, int position) {
            component("cp_lroom", "a_start_act", "live_room_list").addParam("k_room", roomsJson).addParam("kpm2", position).build().call();
        }

        public static void openRoomList(String roomsJson, int position) {
            openRoomInList(roomsJson, position);
        }

        public static void openRoomById(int rid, int roomType) {
            enterRoom(rid, roomType);
        }

        /** The ranking page enters the room it checked, by rid. */
        public static void closeRoom(int rid, int roomType) {
            enterRoom(rid, roomType);
        }

        public static void openRoomByJson(String roomJson) {
            enterRoom(roomJson);
        }

        /** The room the user is in, kept in the background, is asked for again. */
        public static void showOfflineNotice() {
            returnToRoom();
        }

        public static Fragment getHallFragment() {
            return component("cp_hall", "a_get_fg", "hall").build().call().getDataItem("dt_hall_fg");
        }

        /** type 1: the messages tab of the main screen (no title bar of its own). */
        public static Fragment getMessageFragment(int type) {
            Fragment fragment = component("cp_push", "a_get_fg", null).build().call().getDataItem("dt_msg_fg");
            if (fragment != null) {
                Bundle args = new Bundle();
                args.putInt("chat_type", type);
                fragment.setArguments(args);
            }
            return fragment;
        }

        public static Fragment getTabFragment() {
            return newFragment(USER + "dynamic.SquareFragment");
        }

        public static Fragment getMineFragment() {
            return newFragment(USER + "mine.MineFragment");
        }

        /** Checks for a new app version from the given screen (a fragment without a view). */
        public static void checkUpdate(FragmentActivity activity) {
            Fragment checker = newFragment(USER + "activity.CheckUpdateAppFragment");
            if (checker != null) {
                activity.getSupportFragmentManager().beginTransaction().add(checker, "check_update").commitAllowingStateLoss();
            }
        }

        /** Back on the home screen: the message module refreshes its conversations. */
        public static void onHomeResume() {
            component("cp_push", "a_task", "on_enter_main_tab").build().call();
        }

        /** Notices were read: the notification of a live room is cancelled. */
        public static void onNoticeCleared() {
            component("cp_push", "action_cancel_zhibo_notify", null).build().call();
        }

        /** Nothing is preloaded: every tab loads its own data. */
        public static void preloadOnHome() {
        }

        /** The square tab loads its own data when shown. */
        public static void onNotifyTabSelected() {
        }

        /** Leaving the app: a room kept open in the background is closed. */
        public static void releaseOnExit() {
            component("cp_lroom", "a_task", "go_exit_login").build().call();
        }

        /** Leaves the room the user is in. */
        public static void exitRoom() {
            component("cp_lroom", "a_task", "go_exit_login").build().call();
        }

        /** Takes down the floating room window. */
        public static void closeRooms() {
            RoomChatManager.getInstance().dismiss();
        }

        /** Before entering another room: the one the user is in is left ... */
        public static void leaveRoom() {
            exitRoom();
        }

        public static void leaveCurrentRoom() {
            exitRoom();
        }

        public static void clearRoomState() {
            exitRoom();
        }

        public static void resetRoomState() {
            exitRoom();
        }

        /** ... and its floating window taken down. */
        public static void releaseRoom() {
            closeRooms();
        }

        public static void clearRoomHistory() {
            closeRooms();
        }

        public static void clearLiveState() {
            closeRooms();
        }

        public static void openUserCard(String uid) {
            openUserPage(uid);
        }

        public static void openWebPage(Bundle bundle) {
            openWeb(bundle);
        }

        public static void openExplainPage(Bundle bundle) {
            openWeb(bundle);
        }

        public static void startChat(String uid, String nickname, boolean service) {
            openChat(uid, nickname, service);
        }

        public static void openRecharge() {
            startCharge(0L);
        }

        /** The recharge sheet; a needed diamond count above 0 preselects the tier that covers it. */
        public static void startCharge(long needCount) {
            Bundle bundle = new Bundle();
            bundle.putLong("key_recharge_need_count", needCount);
            startPage(USER + "pay.RechargeActivity", bundle, 0);
        }

        /** Pays money yuan with type (100 Alipay, 110 WeChat) on the page without a screen. */
        public static void pay(int money, int type) {
            Bundle bundle = new Bundle();
            bundle.putInt("pay_money", money);
            bundle.putInt("pay_type", type);
            startPage(USER + "pay.PayTranclateActivity", bundle, 0);
        }

        /** My wallet: diamonds and recharge. */
        public static void openMyWallet() {
            startPage(USER + "pay.MyWalletActivity", null, 0);
        }

        /** A badge picture that is missing is fetched again by the badge job service. */
        public static void downloadBadge(String badgeId) {
            AppResourceJobService.enqueueReloadWork(context(), badgeId);
        }

        /** The server's badge list is synced by the badge job service (at start). */
        public static void downloadBadges() {
            AppResourceJobService.enqueueWork(appContext);
        }

        /** Meeting new people: the friend module's page. */
        public static void openEncounter() {
            component("cp_friend", "a_start_act", "find_friend").build().call();
        }

        private static final String MAIN = "com.normemex.voice.ui.main.MainTabActivity";

        /** The main screen, brought to the front. */
        public static void openHome() {
            startPage(MAIN, null, Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }

        /** The main screen opens the chat (offlineType 4). */
        public static void openPrivateChat(String uid, String nickname) {
            Bundle bundle = new Bundle();
            bundle.putInt("offlineType", 4);
            bundle.putString("id", uid);
            bundle.putString("nickname", nickname);
            startPage(MAIN, bundle, Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }

        /** The main screen routes a tapped push (notify_json) by its msgtype. */
        public static void openRoomFromJson(String notifyJson, int offlineType) {
            Bundle bundle = new Bundle();
            bundle.putInt("offlineType", offlineType);
            bundle.putString("notify_json", notifyJson);
            startPage(MAIN, bundle, Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }

        /** The main screen on the given tab. */
        public static void navigateTo(int tabIndex) {
            Bundle bundle = new Bundle();
            bundle.putInt("offlineType", 2);
            bundle.putInt("tabIndex", tabIndex);
            startPage(MAIN, bundle, Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }

        public static void openUserProfile(String uid) {
            openUserPage(uid);
        }

        public static void openAssistantFeedback() {
            startPage(USER + "activity.FeedBackActivity", null, 0);
        }

        public static void joinRoom(Integer rid, int roomType) {
            enterRoom(rid, roomType);
        }

        /** A room kept playing in the background stops ... */
        public static void stopRoomAudio() {
            exitRoom();
        }

        /** ... and its floating window goes. */
        public static void clearRoomCache() {
            closeRooms();
        }

        /** Follows uid; the user module posts the answer under eventKey. */
        /** Follows uid; its uid is posted under eventKey, or -1 when the server refused. */
        @SuppressWarnings({"rawtypes", "unchecked"})
        public static void followUser(String uid, String eventKey) {
            ((io.reactivex.Observable<BaseResponse>) (io.reactivex.Observable) HttpClient.getInstance().create(UserApi.class).addFollow(uid))
                    .compose(RxSchedulers.applySchedulers())
                    .subscribeWith(new ApiCallback<BaseResponse>() {
                        @Override
                        public void onSuccess(BaseResponse response) {
                            LiveBus.getDefault().postEvent(eventKey, Integer.valueOf(uid));
                        }

                        @Override
                        public void onFailure(String message, int code) {
                            ToastUtils.show(message);
                            LiveBus.getDefault().postEvent(eventKey, -1);
                        }
                    });
        }

        /** Stops following uid; the server's answer is posted under EventKeys.EVENT_2, a refusal shown. */
        public static void cancelFollow(String uid) {
            HttpClient.getInstance().create(UserApi.class).cancelFollow(uid)
                    .compose(RxSchedulers.applySchedulers())
                    .subscribeWith(new ApiCallback<BaseResponse>() {
                        @Override
                        public void onSuccess(BaseResponse response) {
                            LiveBus.getDefault().postEvent(EventKeys.EVENT_2, response);
                        }

                        @Override
                        public void onFailure(String message, int code) {
                            ToastUtils.show(message);
                        }
                    });
        }

        public static void reportUser(String uid) {
            component("cp_lroom", "a_start_act", "user_report").addParam("k_u_uid", uid).build().call();
        }

        /** Phone verification; the callback hears when it finished. */
        public static void startVerification(IComponentCallback callback) {
            component("cp_user", "a_start_act", "bind_phone").build().callAsync(callback);
        }

        /** Nothing else is kept across the app's exit. */
        public static void clearOnExit() {
        }
    
        /** A room is being entered: the floated one's window goes. */
        public static void onEnterRoom() {
            closeRooms();
        }

        /** The room screen is up: nothing is floated any more, and closing it leaves the room again. */
        public static void onRoomCreated() {
            AppMemContext.setFloating(false);
            AppMemContext.setOfflineMode(false);
        }

        public static void resetState() {
            resetRoomState();
        }

        public static void release() {
            releaseRoom();
        }
}
}
