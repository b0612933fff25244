/*
 * Checks the gift-list image download against the test server over https. startDownload starts the
 * download through LiveRoomHelper2, picks DownloadService's intent out of the services the
 * activity started, and runs that service once. A gift's image counts as downloaded when its file
 * is non-empty, and the version the service stored is read back from shared preferences.
 */
package com.normemex.voice.liveroom.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.normemex.voice.Backend;
import com.normemex.voice.common.utils.StorageUtils;
import com.normemex.voice.liveroom.chatutil.LiveRoomHelper2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import standin.StandInServer;

/** Gift images: a missing one starts DownloadService, which downloads the gift list's images only for a new resource version (over https). */
@RunWith(RobolectricTestRunner.class)
public class GiftImageSyncTest {

    private StandInServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        Backend.https();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private DownloadService startDownload() {
        LiveRoomHelper2.startGiftListDownload(activity);
        Intent start;
        do {
            start = shadowOf(activity).getNextStartedService();
        } while (!DownloadService.class.getName().equals(start.getComponent().getClassName()));
        return Robolectric.buildService(DownloadService.class, start).create().startCommand(0, 1).get();
    }

    private boolean hasImage(int gid) {
        // Files are named mgift plus the gift id in the app's file directory; an absent file has
        // length 0.
        return new File(StorageUtils.getFileDir(activity), "mgift" + gid).length() > 0;
    }

    @Test
    public void aMissingGiftImageDownloadsTheGiftListsImagesOfANewVersion() {
        server.state().resource_version = 3;
        startDownload();
        Backend.await(() -> hasImage(1) && hasImage(2) && hasImage(5));
        // The server's version 3 is stored under giftversion, the same key the second test presets
        // to stop a run.
        assertEquals(3, activity.getSharedPreferences("gift_version", 0).getLong("giftversion", 0));
    }

    @Test
    public void theStoredVersionStopsTheServiceWithoutDownloads() {
        activity.getSharedPreferences("gift_version", 0).edit().putLong("giftversion", 1).commit();
        DownloadService service = startDownload();
        // Waiting for the stop first means the absent image is checked after the service has
        // finished, not before it began.
        Backend.await(() -> shadowOf(service).isStoppedBySelf());
        assertFalse(hasImage(1));
    }
}
