/*
 * Forwards hall-screen requests to LiveHallRepository and passes along an event key, so each
 * answer is published under a key that the UI observes. Most keys are instance fields created
 * through EventKeyFactory, and helpers pick among them from a numeric room type. getCachedKey adds
 * a lazily built static array of keys that all instances share, and isHallEnabled and
 * clearHallFlag read and write the HallSettings singleton. The load, check and enter methods near
 * the end route hall-tab calls onto the older request methods, and the paging methods choose
 * between a first-page path and a next-page path by testing page > 0.
 */
package com.normemex.voice.livehall.ui.vm;

import android.app.Application;

import com.normemex.voice.arch.mvvm.base.AbsViewModel;
import com.normemex.voice.arch.mvvm.event.EventKeyFactory;
import com.normemex.voice.common.base.AppMemContext;
import com.normemex.voice.common.utils.HallSettings;
import com.normemex.voice.livehall.data.repository.LiveHallRepository;
import com.normemex.voice.livehall.data.repository.RoomDataHelper;

public class HallViewModel extends AbsViewModel<LiveHallRepository> {

    private RoomDataHelper roomDataHelper = new RoomDataHelper();

    public String anchorKey = EventKeyFactory.newKey();
    public String typeKeyTwo = EventKeyFactory.newKey();
    public String typeKeyOne = EventKeyFactory.newKey();
    public String levelKeyOne = EventKeyFactory.newKey();
    public String levelKeyTwo = EventKeyFactory.newKey();
    public String nameKeyOne = EventKeyFactory.newKey();
    public String nameKeyTwo = EventKeyFactory.newKey();
    public String titleKeyOne = EventKeyFactory.newKey();
    public String titleKeyTwo = EventKeyFactory.newKey();
    public String tagKey = EventKeyFactory.newKey();
    public String unusedKeyM = EventKeyFactory.newKey();
    public String nameKeyZero = EventKeyFactory.newKey();
    public String titleKeyZero = EventKeyFactory.newKey();
    public String roomKey = EventKeyFactory.newKey();
    public String sessionKeyO = EventKeyFactory.newKey("");
    public String sessionKeyP = EventKeyFactory.newKey("");
    public String sessionKeyQ = EventKeyFactory.newKey("");
    public String pageKeyR = EventKeyFactory.newKey("");
    public String slotKeyS = EventKeyFactory.newKey("");
    public String searchKeyT = EventKeyFactory.newKey("");
    public String keyV = EventKeyFactory.newKey();
    public String weightKey = EventKeyFactory.newKey();
    public String historyKey = EventKeyFactory.newKey();

    public HallViewModel(Application application) {
        super(application);
    }

    public void requestRoomByType(int type, boolean showLoadDialog) {
        mRepository.requestRoomByType(type, getTypeKey(type));
    }

    /**
     * Static, so one array serves every HallViewModel instance and outlives each of them; it is
     * sized from AppMemContext.defaultStatus on first use.
     */
    public static String[] cachedKeys;

    /**
     * Creates the key for an index on the first call and returns the same string afterwards, so
     * callers using the same index share a key; index must lie between 0 and defaultStatus - 1,
     * otherwise the array access throws ArrayIndexOutOfBoundsException.
     */
    public String getCachedKey(int index) {
        if (cachedKeys == null) {
            cachedKeys = new String[AppMemContext.defaultStatus];
        }
        if (cachedKeys[index] == null) cachedKeys[index] = EventKeyFactory.newKey();
        return cachedKeys[index];
    }

    /**
     * The answer arrives under keyV, which the hall tab also reads as roomListKey.
     */
    public void requestTagsRange(int duration,int interval,int step) {
        mRepository.requestTagsRange(duration,interval,step,keyV);
    }

    /**
     * Reports under slotKeyS, the same string as bannerListKey.
     */
    public void requestUserList() {
        mRepository.requestUserList(slotKeyS);
    }

    /**
     * Reports under searchKeyT, the same string as giftIconKey.
     */
    public void requestPagedSearch(String keyword,int type,int index){
        mRepository.requestPagedSearch(keyword,type,index,searchKeyT);
    }

    public void onSceneRangeChanged(int duration,int interval,int step) {

    }

    public void saveTagSelection(int pos, int mode, int selectedPosition) {
        roomDataHelper.saveTagSelection(pos, mode, selectedPosition ,tagKey);
    }

    /**
     * The answer arrives under roomKey; BuildRoomDialog's second tab calls this with the room's
     * rid parsed to an int.
     */
    public void requestRoomNumber(int rid) {
        mRepository.requestRoom(roomKey,rid);
    }
    public void requestRoomRecommend() {
        mRepository.requestRoomRecommend(pageKeyR);
    }

    public void requestRoomInfo(int type, int rid, int uid) {
        mRepository.requestRoomInfo(type, rid,uid,getLevelKey(type));
    }
    /**
     * 检测是否是主播
     */
    public void requestAnchorRoom() {
        if (AppMemContext.getUser().getIs_anchor() == 1) {
            mRepository.requestAnchorRoom(anchorKey);
        }
    }

    public void submitRoomName(int type, String name) {
        mRepository.submitRoomName(getNameKey(type), name);
    }

    public void submitRoomDetail(int type, String name, String password) {
        mRepository.submitRoomDetail(getTitleKey(type), name ,password);
    }

    /**
     * The keyword is handed to the repository in the key position, so the answer is published
     * under that string and not under a key from getNameKey.
     */
    public void submitSearch(String keyword,int type,String title) {
        mRepository.submitRoomName(keyword,title);
    }

    /**
     * Here the caller supplies titleKey directly instead of a key derived from the type.
     */
    public void submitSearchDetail(String titleKey,int type,String title,String password) {
        mRepository.submitRoomDetail(titleKey,title ,password);
    }

    /**
     * Types other than 1 and 2 fall back to typeKeyOne.
     */
    public String getTypeKey(int type) {
        if (type == 1)
            return typeKeyOne;
        if (type == 2)
            return typeKeyTwo;
        return typeKeyOne;
    }

    public String getLevelKey(int type){
        if (type == 1)
            return levelKeyOne;
        if (type == 2)
            return levelKeyTwo;
        return levelKeyOne;
    }

    /**
     * Type 0 gets nameKeyZero; any value other than 0, 1 and 2 falls back to nameKeyOne.
     */
    public String getNameKey(int type) {
        if (type == 1)
            return nameKeyOne;
        if (type == 2)
            return nameKeyTwo;
        if (type == 0)
            return nameKeyZero;
        return nameKeyOne;
    }

    public String getTitleKey(int type) {
        if (type == 1)
            return titleKeyOne;
        if (type == 2)
            return titleKeyTwo;
        if (type == 0)
            return titleKeyZero;
        return titleKeyOne;
    }

    public void requestLiveList() {
        mRepository.requestLiveList();
    }

    public void requestByKeyword(String tag) {
        mRepository.requestByKeyword(tag);
    }

    public void requestByPair(String tag,String query) {
        mRepository.requestByPair(tag,query);
    }

    /**
     * Reads the HallSettings singleton, so every instance sees the same value, and clearHallFlag
     * turns it off for all of them.
     */
    public boolean isHallEnabled() {
        return HallSettings.getInstance().isHallFlag();
    }

    public void clearHallFlag() {
        HallSettings.getInstance().setHallFlag(false);
    }

    public void requestByLevel(int level) {
        mRepository.requestByLevel(weightKey,level);
    }

    public void requestHistory() {
        mRepository.requestHistory(historyKey);
    }

    // The hall tab's names for the requests above, and the keys their answers come under.
    public String roomListKey = keyV;
    /**
     * Field initializers run in declaration order, so keyV, slotKeyS and searchKeyT already hold
     * their keys when these aliases are set; the aliases copy the strings once and do not follow a
     * later reassignment of the originals.
     */
    public String bannerListKey = slotKeyS;
    public String giftIconKey = searchKeyT;

    // Pages after the first are appended: they come on the tab's load-more channel, getLevelKey(its roomType).
    public void loadAllRooms(int type, int pageSize, int page) {
        // Page 0, or any page at or below zero, takes the tag-selection path and is published
        // under tagKey; for example, loadAllRooms(2, 20, 0) calls saveTagSelection(2, 20, 0),
        // while loadAllRooms(2, 20, 1) calls requestMoreFollows with levelKeyTwo.
        if (page > 0) {
            mRepository.requestMoreFollows(type, pageSize, page, getLevelKey(type));
        } else {
            saveTagSelection(type, pageSize, page);
        }
    }

    /**
     * The first page goes through requestTagsRange and arrives under keyV; later pages hand both
     * level keys to the repository.
     */
    public void loadRoomsByClass(int page, int pageSize, int roomClass) {
        if (page > 0) { // a tab's view model serves that tab alone, which reads one of its two level keys
            mRepository.requestMoreOfClass(page, pageSize, roomClass, levelKeyOne, levelKeyTwo);
        } else {
            requestTagsRange(page, pageSize, roomClass);
        }
    }

    /**
     * The answer follows getTypeKey(roomType).
     */
    public void loadSpecialRooms(int roomType, boolean showLoadDialog) {
        requestRoomByType(roomType, showLoadDialog);
    }

    public void loadMoreSpecialRooms(int roomType, int pageSize, int page) {
        requestRoomInfo(roomType, pageSize, page);
    }

    public void loadBanners() {
        requestUserList();
    }

    public void loadRank(String period, int page, int size) {
        requestPagedSearch(period, page, size);
    }

    /**
     * rid is sent as the name argument, so the answer comes under getNameKey(roomType), for
     * example nameKeyZero for type 0.
     */
    public void checkRoomLock(int roomType, String rid) {
        submitRoomName(roomType, rid);
    }

    /**
     * The answer arrives under getTitleKey(roomType).
     */
    public void enterLockedRoom(int roomType, String rid, String password) {
        submitRoomDetail(roomType, rid, password);
    }

    /**
     * Reports under weightKey through requestByLevel.
     */
    public void setStealth(int stealth) {
        requestByLevel(stealth);
    }
}
