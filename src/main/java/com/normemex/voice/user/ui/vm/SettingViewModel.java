/*
 * Turns each settings action into one repository call that names its own event key, so each screen
 * observes only the result it asked for. Each instance mints fresh keys from EventKeyFactory, so
 * observers must read the keys from this instance. The three privacy switches share updateProfile,
 * each sending a one-entry map built by field. An update download goes straight to FileDownloader
 * instead of the repository.
 */
package com.normemex.voice.user.ui.vm;

import android.app.Application;
import android.content.Context;

import com.normemex.voice.arch.mvvm.base.AbsViewModel;
import com.normemex.voice.arch.mvvm.event.EventKeyFactory;
import com.normemex.voice.common.base.AppMemContext;
import com.normemex.voice.user.audio.download.FileDownloader;
import com.normemex.voice.user.data.repository.UserDataRepository;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * The model of the settings pages: account, privacy switches, update check, feedback, sign-out.
 */
public class SettingViewModel extends AbsViewModel<UserDataRepository> {

    /**
     * One key per kind of request, and the repository reports each result under the key it was
     * given.
     */
    public String userInfoEvent = EventKeyFactory.newKey();
    public String roomStateEvent = EventKeyFactory.newKey();
    public String messageDisturbEvent = EventKeyFactory.newKey();
    public String encounterEvent = EventKeyFactory.newKey();
    public String stealthEvent = EventKeyFactory.newKey();
    public String appInfoEvent = EventKeyFactory.newKey();
    public String customerServiceListEvent = EventKeyFactory.newKey();
    public String feedbackResultEvent = EventKeyFactory.newKey();
    public String logoutEventKey = EventKeyFactory.newKey();

    public SettingViewModel(Application application) {
        super(application);
    }

    public void requestUserInfo() {
        mRepository.loadMyInfo(userInfoEvent);
    }

    /** "1" hides the room the user is in from others, "0" shows it. */
    public void setShowRoomState(String hide) {
        // The value goes as the string given, so setShowRoomState("1") sends {hide_room_state=1}.
        mRepository.updateProfile(field("hide_room_state", hide), roomStateEvent);
    }

    /** "1" turns message do-not-disturb on, "0" off. */
    public void setMessageDisturb(String on) {
        mRepository.updateProfile(field("message_disturb", on), messageDisturbEvent);
    }

    /** "1": the user is recommended in encounters, "0": not. */
    public void setEncounter(String on) {
        mRepository.updateProfile(field("encounter", on), encounterEvent);
    }

    public void setStealth(int stealth) {
        mRepository.setStealth(stealth, stealthEvent);
    }

    public void checkUpdate() {
        // Sends the channel id held in AppMemContext along with the check.
        mRepository.checkUpdate(AppMemContext.channelId, appInfoEvent);
    }

    /** Downloads the new version's package into the app's files; the listener hears progress and the file. */
    public void downloadApk(String url, Context context, FileDownloader.DownloadListener listener) {
        // The target is always update.apk in the app's external files directory, so every download
        // uses the same path.
        new FileDownloader().download(url, new File(context.getExternalFilesDir(null), "update.apk"), listener);
    }

    public void loadCustomerService() {
        mRepository.loadCustomerServices(customerServiceListEvent);
    }

    public void submitFeedback(String qq, String content) {
        mRepository.submitFeedback(qq, content, feedbackResultEvent);
    }

    public void logout() {
        mRepository.logout(logoutEventKey);
    }

    /**
     * A new HashMap on each call, so no two requests share a map.
     */
    private static Map<String, Object> field(String name, Object value) {
        Map<String, Object> fields = new HashMap<>();
        fields.put(name, value);
        return fields;
    }
}
