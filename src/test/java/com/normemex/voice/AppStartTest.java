/*
 * Drives the app from its launcher activity through the privacy dialogs, the permissions, the
 * launch ad, phone sign-in and the four main tabs against the test server, and captures a PNG
 * after each step. Screens are drawn by hand into a fixed 480 by 800 bitmap, with any open dialog
 * dimmed over the activity and centred vertically. Network answers arrive in real time, so each
 * step waits in Backend.await, which runs the main looper until a condition holds. At the end the
 * test checks that every image file is larger than 1000 bytes.
 */
package com.normemex.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.normemex.voice.common.base.SubPageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The start command (README): starts the backend stand-in, lets Robolectric create the
 * manifest's Application and launcher activity, goes through the screens a user sees and writes a
 * PNG of each to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    private static final int W = 480, H = 800;

    /**
     * Draws the activity window first. If a dialog is given, it paints a translucent black wash
     * and draws the dialog's window at full width and natural height up to H, offset by half the
     * leftover height; for example, a 300 px tall dialog starts at y 250. The file goes to
     * target/screens relative to the working directory, and a file of the same name is
     * overwritten.
     */
    private static File shot(Activity activity, Dialog dialog, String name) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        draw(activity.getWindow().getDecorView(), canvas, W, H);
        if (dialog != null) {
            canvas.drawColor(0x99000000);
            View view = dialog.getWindow().getDecorView();
            view.measure(View.MeasureSpec.makeMeasureSpec(W, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(H, View.MeasureSpec.AT_MOST));
            canvas.save();
            canvas.translate(0, (H - view.getMeasuredHeight()) / 2f);
            draw(view, canvas, W, view.getMeasuredHeight());
            canvas.restore();
        }
        File dir = new File("target/screens");
        dir.mkdirs();
        File file = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Measures the view to exactly w by h and lays it out at the origin, so that it draws at the
     * screenshot size.
     */
    private static void draw(View view, Canvas canvas, int w, int h) {
        view.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, w, h);
        view.draw(canvas);
    }

    @Test
    public void walkFromTheLauncher() throws Exception {
        standin.StandInServer server = Backend.start();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Resolves the launcher activity that the manifest declares for this package, taking the
        // first match.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
        Class<? extends Activity> cls = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
        // setup takes the activity through create, start and resume, as a launch would.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, main).setup();
        Activity splash = controller.get();
        // Runs posted main-thread work before the first shot and before the dialog is looked up.
        ShadowLooper.idleMainLooper();
        List<File> shots = new ArrayList<>();
        shots.add(shot(splash, null, "01-splash"));
        Dialog privacy = ShadowDialog.getLatestDialog();
        shots.add(shot(splash, privacy, "02-privacy-statement"));
        // Declining the first statement is expected to bring up a second dialog, which is then
        // confirmed.
        privacy.findViewById(R.id.tv_deny).performClick();
        ShadowLooper.idleMainLooper();
        Dialog second = ShadowDialog.getLatestDialog();
        shots.add(shot(splash, second, "03-privacy-second"));
        second.findViewById(R.id.tv_sure).performClick();
        ShadowLooper.idleMainLooper();

        // the user allows the permissions the splash asks for
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        // All zeros, which is PackageManager.PERMISSION_GRANTED, with one entry per requested
        // permission.
        int[] granted = new int[request.requestedPermissions.length];
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        View skip = splash.findViewById(R.id.tv_skip);
        ImageView ad = splash.findViewById(R.id.iv_splash);
        // Waits until the skip label shows and the ad image has a drawable, both of which depend
        // on the server's answer.
        Backend.await(() -> skip.getVisibility() == View.VISIBLE && ad.getDrawable() != null);
        shots.add(shot(splash, null, "04-launch-ad"));
        Intent[] next = new Intent[1];
        // Each poll takes one started intent off the queue; an intent without a component is
        // dropped and the next one is tried.
        Backend.await(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && next[0].getComponent() != null); // (the permission request came first)
        controller.destroy();
        assertEquals("com.normemex.voice.user.ui.login.PhoneLoginActivity", next[0].getComponent().getClassName());

        // sign-in: the phone, then the code the server sent
        Activity login = Robolectric.buildActivity(Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class), next[0]).setup().get();
        ((EditText) login.findViewById(com.normemex.voice.user.R.id.et_phone)).setText("13800000002");
        shots.add(shot(login, null, "05-sign-in"));
        // Asks the server for a code. The server keeps the code per phone in its state, which the
        // test reads back below, and the app opens the code page as a SubPageActivity.
        login.findViewById(com.normemex.voice.user.R.id.btn_send_code).performClick();
        Backend.await(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && next[0].getComponent() != null);
        Activity code = Robolectric.buildActivity(SubPageActivity.class, next[0]).setup().get();
        ShadowLooper.idleMainLooper();
        shots.add(shot(code, null, "06-sign-in-code"));
        ((EditText) code.findViewById(com.normemex.voice.user.R.id.et_code)).setText(server.state().codes.get("13800000002").code);
        // No button is pressed: entering the code alone is expected to start the main screen.
        next[0] = Backend.awaitStarted();
        assertEquals("com.normemex.voice.ui.main.MainTabActivity", next[0].getComponent().getClassName());

        // the main tabs: hall, square, messages, me
        Activity home = Robolectric.buildActivity(Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class), next[0]).setup().get();
        int[] tabs = {R.id.tv_tab_hall, R.id.tv_tab_square, R.id.tv_tab_msg, R.id.tv_tab_mine};
        String[] names = {"07-tab-hall", "08-tab-square", "09-tab-messages", "10-tab-me"};
        for (int i = 0; i < tabs.length; i++) {
            home.findViewById(tabs[i]).performClick();
            // Waits a fixed 1.5 s of real time with the looper running, because no single
            // condition marks a tab's data as shown.
            long until = System.currentTimeMillis() + 1500; // the tab's data comes in
            Backend.await(() -> System.currentTimeMillis() > until);
            shots.add(shot(home, null, names[i]));
        }

        for (File f : shots) {
            assertTrue(f + " written", f.length() > 1000);
        }
    }
}
