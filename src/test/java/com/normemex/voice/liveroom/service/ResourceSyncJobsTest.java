/*
 * Checks that preparing the room module starts two background jobs: the first service it starts
 * must be AppSvgaResourceService, which the test runs by hand and which must write four heartbeat
 * SVGA files into the SVGA cache directory, and a JobScheduler job for AppResourceJobService must
 * become pending.
 */
package com.normemex.voice.liveroom.service;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;

import com.normemex.voice.Backend;
import com.normemex.voice.common.utils.ChatUtils;
import com.normemex.voice.liveroom.chatutil.SvgaCacheUtils;
import com.normemex.voice.user.AppResourceJobService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;

/** The room module's background downloads: the heartbeat animations the service cp_lroom starts fetches, and the badge-list sync it starts. */
@RunWith(RobolectricTestRunner.class)
public class ResourceSyncJobsTest {

    @Test
    public void theRoomModulesStartDownloadsTheHeartbeatAnimationsAndStartsTheBadgeSync() throws Exception {
        Backend.start();
        Application app = RuntimeEnvironment.getApplication();
        ChatUtils.RoomNavigator.prepare(app);
        // Robolectric only records started services, so the test builds and starts this one itself
        // from the recorded intent.
        Intent task = Shadows.shadowOf(app).getNextStartedService();
        assertEquals(AppSvgaResourceService.class.getName(), task.getComponent().getClassName());
        Robolectric.buildService(AppSvgaResourceService.class, task).create().startCommand(0, 1);
        File dir = SvgaCacheUtils.getCacheDir(app);
        // Each file counts as downloaded once it is non-empty.
        Backend.await(() -> new File(dir, "heart_pair.svga").length() > 0 && new File(dir, "heart_single.svga").length() > 0
                && new File(dir, "heart_miss.svga").length() > 0 && new File(dir, "heart_wait.svga").length() > 0);
        JobScheduler scheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        Backend.await(() -> scheduler.getAllPendingJobs().stream() // the badge list
                .anyMatch(job -> job.getService().getClassName().equals(AppResourceJobService.class.getName())));
    }
}
