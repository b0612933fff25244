/*
 * Checks that badge pictures come from the server started by Backend.start() into the cache folder
 * badgeResource, both through AppResourceService and through AppResourceJobService for the whole
 * list or a single id. It also checks that asking for a missing picture schedules the job service.
 * Backend.https() is applied before each test, and awaitFiles polls until the expected files
 * appear.
 */
package com.normemex.voice.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;

import com.normemex.voice.Backend;
import com.normemex.voice.common.utils.ChatUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;

import standin.StandInServer;

/** The badge sync: the service and the job service download the server's badge list into cache/badgeResource. */
@RunWith(RobolectricTestRunner.class)
public class AppResourceJobsTest {

    private StandInServer server;
    private File dir;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        Backend.https();
        dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "badgeResource");
    }

    private void awaitFiles(String... names) {
        // File.length() is 0 for a file that doesn't exist yet, so this waits until every named
        // file exists and has content.
        Backend.await(() -> Arrays.stream(names).allMatch(n -> new File(dir, n).length() > 0));
    }

    @Test
    public void theServiceDownloadsEveryBadgeOfTheList() {
        Intent task = new Intent(RuntimeEnvironment.getApplication(), AppResourceService.class)
                .putExtra(AppResourceService.KEY_TASK, AppResourceService.TASK_DOWNLOAD_BADGE);
        // startCommand(0, 1) passes no flags and start id 1, delivering the download task carried
        // in the intent.
        Robolectric.buildService(AppResourceService.class, task).create().startCommand(0, 1);
        awaitFiles("101.png", "102.png", "103.png", "105.png");
    }

    @Test
    public void theJobServiceSyncsTheListOrOneBadgeAndKeepsNamesInsideItsFolder() {
        // A list entry with a parent-directory segment; the file it would name next to
        // badgeResource must not be created.
        server.state().badges.add("../escaped");
        AppResourceJobService jobs = Robolectric.buildService(AppResourceJobService.class).create().get();
        // onHandleWork is called directly, so the work runs without going through the job
        // scheduler.
        jobs.onHandleWork(new Intent().putExtra(AppResourceJobService.KEY_TASK, AppResourceJobService.TASK_DOWNLOAD_BADGE));
        awaitFiles("101.png", "105.png");
        assertFalse(new File(dir.getParentFile(), "escaped.png").exists());

        // Deleting one picture shows that the single-badge task fetches the id given in
        // KEY_BADGE_ID.
        assertTrue(new File(dir, "103.png").delete());
        jobs.onHandleWork(new Intent().putExtra(AppResourceJobService.KEY_TASK, AppResourceJobService.TASK_DOWNLOAD_SINGLE_BADGE)
                .putExtra(AppResourceJobService.KEY_BADGE_ID, "103"));
        awaitFiles("103.png");
    }

    @Test
    public void aMissingBadgePictureQueuesTheSingleBadgeSync() {
        // No picture was written in this test, so 105 is missing and the call must queue a job;
        // the first pending job must target AppResourceJobService.
        ChatUtils.RoomNavigator.downloadBadge("105");
        JobScheduler scheduler = (JobScheduler) RuntimeEnvironment.getApplication().getSystemService(Context.JOB_SCHEDULER_SERVICE);
        assertEquals(AppResourceJobService.class.getName(), scheduler.getAllPendingJobs().get(0).getService().getClassName());
    }
}
