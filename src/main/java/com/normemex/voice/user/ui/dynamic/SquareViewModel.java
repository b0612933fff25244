/*
 * Gives the square screens and the user page one place to issue data requests, forwarding each
 * call to SquareRepository or to a RoomDataSource. Most calls pass one of the string keys held
 * here, and the calling screen subscribes on LiveBus to the same key for the answer;
 * SquareFragment does this with lockStatusTag and joinResultTag. Every key field is filled from
 * EventKeyFactory.newKey when the view model is built. uiHandler holds delayed repository calls
 * from delayedRefresh, and onCleared drops them.
 */
package com.normemex.voice.user.ui.dynamic;

import android.app.Application;
import android.os.Handler;
import android.os.Message;

import com.normemex.voice.arch.mvvm.base.AbsViewModel;
import com.normemex.voice.arch.mvvm.event.EventKeyFactory;
import com.normemex.voice.common.base.AppMemContext;
import com.normemex.voice.common.utils.BitmapUtils;
import com.normemex.voice.user.data.repository.RoomDataSource;
import com.normemex.voice.user.data.repository.SquareRepository;

public class SquareViewModel extends AbsViewModel<SquareRepository> {

    /**
     * Keys handed to repository and data-source calls; a screen receives an answer by subscribing
     * to the exact string held by this instance.
     */
    public String friendTag = EventKeyFactory.newKey();
    public String newsTag = EventKeyFactory.newKey();
    public String dynamicTag = EventKeyFactory.newKey();
    public String followTag = EventKeyFactory.newKey();
    public String likeTag = EventKeyFactory.newKey();
    public String shareTag = EventKeyFactory.newKey();
    public String commentTag = EventKeyFactory.newKey();
    public String replyTag = EventKeyFactory.newKey();
    public String giftTag = EventKeyFactory.newKey();
    public String rankTag = EventKeyFactory.newKey();
    public String roomTag = EventKeyFactory.newKey();
    public String muteTag = EventKeyFactory.newKey();
    public String kickTag = EventKeyFactory.newKey();
    public String banTag = EventKeyFactory.newKey();
    public String levelTag = EventKeyFactory.newKey();
    public String lockStatusTag = EventKeyFactory.newKey();
    public String joinResultTag = EventKeyFactory.newKey();
    public String exitTag = EventKeyFactory.newKey();

    /**
     * A second data source next to mRepository; the methods below that use it check it for null
     * first.
     */
    public RoomDataSource roomDataSource = new RoomDataSource();
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the view model, and
     * delayedRefresh posts its tasks here.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    public SquareViewModel(Application application) {
        super(application);
    }

    public void closeRoomByType(int type) {
        mRepository.closeRoomByType(type);
    }

    public void openRoomByType(int type) {
        mRepository.openRoomByType(type);
    }

    public void kickUser(long userId) {
        mRepository.kickUser(userId);
    }

    /**
     * BitmapUtils is initialised with the app context before the notice is sent, with 0 as the
     * second repository argument.
     */
    public void sendRoomNotice(long roomId, String notice) {
        BitmapUtils.init(AppMemContext.appContext);
        mRepository.sendRoomNotice(roomId, 0, notice);
    }

    public void banUser(long userId) {
        mRepository.banUser(userId, 0, giftTag);
    }

    public void queryByTag(String tag) {
        mRepository.queryUserInfo(tag, friendTag);
    }

    public void queryUserInfo(String tag, String uid) {
        mRepository.queryUserInfo(tag, uid);
    }

    public void deleteByTag(String tag) {
        mRepository.updateUserInfo(tag, newsTag);
    }

    public void updateUserInfo(String tag, String uid) {
        mRepository.updateUserInfo(tag, uid);
    }

    public void setUserLevel(long userId, int level) {
        mRepository.setUserLevel(userId, level);
    }

    public void publishDynamic(int type, int typeId, Integer position, int index, String hot) {
        mRepository.publishDynamic(type, typeId, position, index, hot);
    }

    public void cancelByTag(String tag) {
        mRepository.cancelByTag(tag, dynamicTag);
    }

    public void requestPageOf(String index, int type) {
        mRepository.requestPage(index, type, rankTag);
    }

    public void followUser(long userId) {
        mRepository.followUser(userId, followTag);
    }

    public void unfollowUser(long userId) {
        mRepository.unfollowUser(userId, likeTag);
    }

    public void blockUser(long userId) {
        mRepository.blockUser(userId, shareTag);
    }

    /**
     * The uid must parse as a long or Long.parseLong throws NumberFormatException; the room status
     * and then the user status are synced for the same id.
     */
    public void syncRoomStatus(String uid) {
        mRepository.syncRoomStatus(Long.parseLong(uid));
        mRepository.syncUserStatus(Long.parseLong(uid));
    }

    public void resetState() {
        mRepository.resetState(0);
    }

    public void fetchDetail(String uid) {
        mRepository.fetchDetail(uid);
    }

    /**
     * Runs setUserLevel on uiHandler after delay milliseconds, so a delay of 500 fires about half
     * a second later. The task is dropped if onCleared runs first.
     */
    public void delayedRefresh(final long uid, final int index, long delay) {
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mRepository.setUserLevel(uid, index);
            }
        }, delay);
    }

    /**
     * Removing all callbacks keeps pending delayed repository calls from running after the view
     * model is gone.
     */
    @Override
    protected void onCleared() {
        super.onCleared();
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
            uiHandler = null;
        }
    }

    /**
     * Loads the current user's record, so that user's uid must be numeric for the parse to
     * succeed.
     */
    public void reloadCurrentUser() {
        if (roomDataSource != null) {
            roomDataSource.loadUser(Long.parseLong(AppMemContext.getUser().getUid()));
        }
    }

    public void fetchRoomInfo() {
        if (roomDataSource != null) {
            roomDataSource.loadRoomInfo(roomTag);
        }
    }

    public void muteUser(String uid) {
        if (roomDataSource != null) {
            roomDataSource.requestUserData(Long.parseLong(uid), muteTag);
        }
    }

    public void fetchCurrentFollow() {
        if (roomDataSource != null) {
            // Requests data for the current user and returns it under levelTag.
            roomDataSource.requestUserData(Long.parseLong(AppMemContext.getUser().getUid()), levelTag);
        }
    }

    public void fetchUserTag(String uid) {
        if (roomDataSource != null) {
            roomDataSource.fetchUserTag(uid, kickTag);
        }
    }

    public void fetchReplyTag(String tag) {
        roomDataSource.fetchReplyTag(tag, banTag);
    }

    /**
     * Only the id is sent, as a decimal string: id 1234 becomes "1234". The type is not passed on,
     * and the answer arrives under lockStatusTag for SquareFragment's lock observer.
     */
    public void requestByIndex(int type, int id) {
        mRepository.requestLockStatus(lockStatusTag, String.valueOf(id));
    }

    /**
     * Sends the room id as a string with the typed password; the answer comes back under
     * joinResultTag, where SquareFragment dismisses its password dialog.
     */
    public void requestWithTag(int type, int id, String password) {
        mRepository.joinWithPassword(joinResultTag, String.valueOf(id), password);
    }

    public void resetByType(int type) {
        mRepository.resetByType(type);
    }

    public void queryRoomById(String id) {
        mRepository.queryRoomById(id);
    }

    public void requestFullPage(int position, int sub, String year, int month) {
        mRepository.requestFullPage(position, sub, year, month);
    }

    public void queryRankList(String year) {
        mRepository.queryRankList(year);
    }

    // A user's page (PersonDynamicActivity): where its answers come back.
    public String userInfoEvent = EventKeyFactory.newKey();
    public String dynamicListEvent = EventKeyFactory.newKey();
    public String userLabelListEvent = EventKeyFactory.newKey();
    public String compareLabelListEvent = EventKeyFactory.newKey();
    public String voiceInfoEvent = EventKeyFactory.newKey();
    public String followEvent = EventKeyFactory.newKey();
    public String cancelFollowEvent = EventKeyFactory.newKey();
    public String deleteDynamicEvent = EventKeyFactory.newKey();
    public String topDynamicEvent = EventKeyFactory.newKey();
    public String cancelTopDynamicEvent = EventKeyFactory.newKey();
    public String praiseEvent = EventKeyFactory.newKey();
    public String lockStatusEvent = EventKeyFactory.newKey();
    public String joinRoomEvent = EventKeyFactory.newKey();

    public void getUserInfo(String uid) {
        mRepository.loadUserInfo(uid, userInfoEvent);
    }

    public void getUserDynamics(String uid, int page) {
        mRepository.loadUserDynamics(uid, page, dynamicListEvent);
    }

    public void getUserLabels(String uid) {
        mRepository.loadUserLabels(uid, userLabelListEvent);
    }

    /** My labels, to compare a user's with mine. */
    public void getCompareLabelList() {
        mRepository.loadUserLabels(AppMemContext.getUser().getUid(), compareLabelListEvent);
    }

    public void getUserVoice(String uid) {
        mRepository.loadUserVoice(uid, voiceInfoEvent);
    }

    /** Counts my visit to the page; its visitor count comes back. */
    public void getVisitorInfo(String uid) {
        mRepository.visit(uid);
    }

    public void follow(String uid) {
        mRepository.follow(uid, followEvent);
    }

    /**
     * Same request as follow, but the caller chooses the key, so a screen can route each answer to
     * its own observer.
     */
    public void followWithKey(String uid, String key) {
        mRepository.follow(uid, key);
    }

    public void cancelFollow(String uid) {
        mRepository.cancelFollow(uid, cancelFollowEvent);
    }

    public void cancelFollowWithKey(String uid, String key) {
        mRepository.cancelFollow(uid, key);
    }

    public void deleteDynamic(long dynamicId) {
        mRepository.deleteDynamic(dynamicId, deleteDynamicEvent);
    }

    public void topDynamic(long dynamicId) {
        mRepository.topDynamic(dynamicId, topDynamicEvent);
    }

    public void cancelTopDynamic(long dynamicId) {
        mRepository.cancelTopDynamic(dynamicId, cancelTopDynamicEvent);
    }

    /**
     * A praise call with true marks the dynamic as praised and answers under the caller's key.
     */
    public void praiseDynamic(long dynamicId, String key) {
        mRepository.praise(dynamicId, true, key);
    }

    public void cancelPraise(long dynamicId) {
        // Cancelling passes false and no key.
        mRepository.praise(dynamicId, false, null);
    }

    /** The gate into a user's room: its lock status, then the password checked. */
    public void getRoomLockStatus(int roomType, int rid) {
        // Same repository call as requestByIndex but answered under lockStatusEvent, so the user
        // page and the square fragment each receive only their own lock-status answers; roomType
        // is not sent.
        mRepository.requestLockStatus(lockStatusEvent, String.valueOf(rid));
    }

    /**
     * Password join for the user page, answered under joinRoomEvent instead of joinResultTag.
     */
    public void checkRoomPassword(int roomType, int rid, String password) {
        mRepository.joinWithPassword(joinRoomEvent, String.valueOf(rid), password);
    }
}
