/*
 * Forwards room-building requests from the screen to LiveHallRepository, each with an event key so
 * the answer is published under a key the screen can observe. Every key is an instance field
 * filled by its own EventKeyFactory.newKey() call when the view model is built. getTypeKey,
 * getLevelKey, getNameKey and getTitleKey pick one of those keys from a numeric room type, so
 * answers for type 1 and type 2 stay on separate keys. requestAnchorRoom reads the signed-in user
 * from AppMemContext and queries only when that user is marked as an anchor.
 */
package com.normemex.voice.livehall.ui.vm;

import android.app.Application;

import com.normemex.voice.arch.mvvm.base.AbsViewModel;
import com.normemex.voice.arch.mvvm.event.EventKeyFactory;
import com.normemex.voice.common.base.AppMemContext;
import com.normemex.voice.livehall.data.repository.LiveHallRepository;
import com.normemex.voice.livehall.data.repository.RoomDataHelper;

public class BuildRoomViewModel extends AbsViewModel<LiveHallRepository> {

    /**
     * Tag selections go through this helper rather than the repository, and are published under
     * tagKey.
     */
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
    public String statusKey = EventKeyFactory.newKey();
    public final String finalKeyO = EventKeyFactory.newKey();
    public final String finalKeyP = EventKeyFactory.newKey();
    /** The ranking page's keys: a room's lock status and its password check. */
    public String enterRoomKey = EventKeyFactory.newKey();
    public String passwordKey = EventKeyFactory.newKey();

    public BuildRoomViewModel(Application application) {
        super(application);
    }

    /**
     * The answer arrives under getTypeKey(type), so a screen showing both room types observes
     * typeKeyOne and typeKeyTwo separately.
     */
    public void requestRoomByType(int type, boolean showLoadDialog) {
        mRepository.requestRoomByType(type, getTypeKey(type));
    }

    public void onRangeChanged(int duration,int interval,int step) {

    }

    public void saveTagSelection(int pos, int mode, int selectedPosition) {
        roomDataHelper.saveTagSelection(pos, mode, selectedPosition ,tagKey);
    }

    public void requestStatus() {
        // The room id is fixed at 0 here, and the answer comes under statusKey.
        mRepository.requestRoom(statusKey, 0);
    }

    public void requestRoomInfo(int type, int rid, int uid) {
        mRepository.requestRoomInfo(type, rid,uid,getLevelKey(type));
    }
    /**
     * 检测是否是主播
     */
    public void requestAnchorRoom() {
        // AppMemContext.getUser() must not be null here; when getIs_anchor() is anything but 1 no
        // request is sent, so nothing is posted under anchorKey and its observers stay silent.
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
     * Type 1 maps to typeKeyOne and type 2 to typeKeyTwo; any other value, for example 0 or 3,
     * falls back to typeKeyOne and shares type 1's key.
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
     * Unlike the type and level keys, type 0 has its own key here: getNameKey(0) gives
     * nameKeyZero, while getNameKey(5) falls back to nameKeyOne; getTitleKey follows the same
     * pattern.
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
}
