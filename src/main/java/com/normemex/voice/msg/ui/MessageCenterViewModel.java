/*
 * Connects the message center screen to its data: notice counts go through a NoticeRepository and
 * common phrases through the base repository, with results delivered on LiveBus keys. sessionKey
 * and commonPhraseKey are new for each instance, while unreadCountKey is the shared
 * unreadCountEvent that the fragment subscribes to.
 */
package com.normemex.voice.msg.ui;

import android.app.Application;

import com.normemex.voice.arch.mvvm.base.AbsViewModel;
import com.normemex.voice.arch.mvvm.event.EventKeyFactory;
import com.normemex.voice.common.utils.AppConfig;
import com.normemex.voice.msg.data.MsgEventKeys;
import com.normemex.voice.msg.data.repository.MsgRepository;
import com.normemex.voice.msg.data.repository.NoticeRepository;

public class MessageCenterViewModel extends AbsViewModel<MsgRepository> {

    /**
     * Used alongside the base mRepository; every notice call goes through this instance.
     */
    private NoticeRepository repository = new NoticeRepository();

    public String sessionKey = EventKeyFactory.newKey();
    public String unreadCountKey = MsgEventKeys.unreadCountEvent;

    public String commonPhraseKey = EventKeyFactory.newKey();

    public MessageCenterViewModel(Application application) {
        super(application);
    }

    public void resetUnreadCount() {
        repository.fetchNoticeList(0, sessionKey);
    }

    public void saveNoticeCount(int noticeCount) {
        AppConfig.AppCnfSpHelper.getInstance().setNoticeCount(noticeCount);
    }

    public void fetchLikeCount() {
        repository.fetchNewNoticeCount(unreadCountKey);
    }

    public int getLikeUnread() {
        return repository.getUnreadCount();
    }

    public void updateLikeCount(int num) {
        repository.saveUnreadCount(num);
    }

    public void saveCommonPhrases(String token) {
        mRepository.fetchCommonPhrases(commonPhraseKey, token);
    }

}
