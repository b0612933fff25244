/*
 * Splash-screen view model that hands launch work to HomeRepository. It covers device registration
 * with ids gathered from RequestHeaderManager and AppMemContext, an activation report, and loads
 * of ads, home titles, the recommended room, slides and room status. No method returns data, and
 * the only state is splashKey, which tags the home-title request.
 */
package com.normemex.voice.ui.splash;

import android.app.Application;

import com.ut.device.UTDevice;
import com.normemex.voice.arch.mvvm.base.AbsViewModel;
import com.normemex.voice.arch.mvvm.event.EventKeyFactory;
import com.normemex.voice.common.base.AppMemContext;
import com.normemex.voice.common.utils.deviceinfo.RequestHeaderManager;
import com.normemex.voice.common.utils.ChatUtils.RoomNavigator;
import com.normemex.voice.data.repository.HomeRepository;

public class SplashViewModel extends AbsViewModel<HomeRepository> {

    public String splashKey;

    public SplashViewModel(Application application) {
        super(application);
        splashKey = EventKeyFactory.newTaggedKey("");
    }

    public boolean isLogin() {
        return AppMemContext.isLogin();
    }

    public void initNavigation() {
        RoomNavigator.init();
    }

    /**
     * Called from the oaid callback or the fallback timer; AppMemContext.deviceLabel holds the
     * oaid when one was received.
     */
    public void reportDeviceIds() {
        mRepository.registerDevice(AppMemContext.channelId, "", 1, RequestHeaderManager.getInstance().getDeviceUid(), "",
                RequestHeaderManager.getInstance().headers.androidId,
                RequestHeaderManager.getInstance().headers.imei,
                RequestHeaderManager.getInstance().headers.mac, AppMemContext.deviceLabel);
    }

    public void reportLaunch() {
        String deviceId = UTDevice.getUtdid(getApplication().getApplicationContext());
        // Unix time in seconds; for example, 1700000000500 ms becomes 1700000000.
        long requestTime = System.currentTimeMillis() / 1000;
        mRepository.activateDevice(AppMemContext.channelId, "",  1, deviceId, requestTime);
    }

    public void loadSlideData() {
        mRepository.loadUserSlideList();
    }

    public void loadAdvertise() {
        mRepository.loadAdvertisements();
    }

    public void loadHomeTitles() {
        mRepository.loadRoomClasses(splashKey);
    }

    public void prepareMain() {
        mRepository.loadRecommendedRoom();
    }

    /**
     * The result is handled by SplashActivity's ROOM_STATUS observer, which enters the room or
     * opens a profile.
     */
    public void checkRoomStatus(int room_ident) {
        mRepository.loadRoomStatus(room_ident);
    }

}
