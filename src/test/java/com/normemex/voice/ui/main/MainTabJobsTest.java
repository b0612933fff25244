/*
 * Robolectric tests that drive MainTabActivity against the server returned by Backend.start, each
 * after consent is given and a user is signed in through Backend. launch builds and sets up an
 * activity from an intent, records its controller in open and idles the main looper. tearDown
 * destroys every recorded controller and empties the clipboard, so a room number copied in one
 * test cannot reach the next one's clipboard check. Helpers read the view pager, the selected item
 * of the bottom tab view and, through the shadow canvas, the text a tab icon draws over itself.
 */
package com.normemex.voice.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.normemex.voice.Backend;
import com.normemex.voice.R;
import com.normemex.voice.arch.mvvm.event.LiveBus;
import com.normemex.voice.common.data.repository.UserSession;
import com.normemex.voice.common.utils.EventKeys;
import com.normemex.voice.common.utils.MediaFileUtils;
import com.normemex.voice.livehall.ui.fragment.HallHomeFragment;
import com.normemex.voice.msg.ui.ImChatFragment;
import com.normemex.voice.msg.ui.MessageCenterFragment;
import com.normemex.voice.ui.dialog.ShareToRoomDialog;
import com.normemex.voice.user.ui.UpdateAppDialog;
import com.normemex.voice.user.ui.dynamic.SquareFragment;
import com.normemex.voice.user.ui.mine.MineFragment;
import com.tencent.imsdk.TIMCloud;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MainTabJobsTest {

    /**
     * Set in setUp; tests change its state to raise the offered app version and to issue a new
     * token that revokes the signed-in one.
     */
    private StandInServer server;
    /**
     * Holds every controller launch builds, including screens a test stops using, so tearDown can
     * destroy them all.
     */
    private final List<ActivityController<MainTabActivity>> open = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        Backend.consentGiven();
    }

    @After
    public void tearDown() {
        open.forEach(ActivityController::destroy);
        ((ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText(null, ""));
    }

    private ActivityController<MainTabActivity> launch(Intent intent) {
        ActivityController<MainTabActivity> controller = Robolectric.buildActivity(MainTabActivity.class, intent).setup();
        open.add(controller);
        ShadowLooper.idleMainLooper(); // the pager makes its tabs
        return controller;
    }

    private static ViewPager pager(MainTabActivity activity) {
        return activity.findViewById(R.id.vp_main_content);
    }

    private static int tab(MainTabActivity activity) {
        // The highlighted tab is read apart from the pager's page, so a test can check that both
        // agree.
        return ((com.normemex.voice.ui.weiget.FanqieMainTabView) activity.findViewById(R.id.tab_main)).getSelectItem();
    }

    /** What the badge over a tab's icon shows: its number, "" for a dot, null for none. */
    private static String badge(View icon) {
        // The icon must already be measured and laid out, because createBitmap throws on a zero
        // width or height; this is why the badge test lays the decor view out before reading any
        // badge.
        Canvas canvas = new Canvas(Bitmap.createBitmap(icon.getWidth(), icon.getHeight(), Bitmap.Config.ARGB_8888));
        icon.draw(canvas);
        ShadowCanvas drawn = shadowOf(canvas);
        // ShadowCanvas records each drawText call, and only the last one is returned, so if an
        // icon draws several strings only the final one is reported.
        return drawn.getTextHistoryCount() == 0 ? null : drawn.getDrawnTextEvent(drawn.getTextHistoryCount() - 1).text;
    }

    @Test
    public void theFourTabsComeFromTheirComponentsSwitchByTapRefreshOnReselectAndSurviveRecreate() throws Exception {
        Backend.signIn("10002", 1);
        ActivityController<MainTabActivity> controller = launch(new Intent());
        MainTabActivity main = controller.get();
        List<Fragment> tabs = new ArrayList<>();
        // Asking the adapter for positions 0 to 3 makes sure each tab's fragment exists, so the
        // types can be checked in pager order.
        for (int i = 0; i < 4; i++) {
            tabs.add((Fragment) pager(main).getAdapter().instantiateItem(pager(main), i));
        }
        assertTrue(tabs.get(0) instanceof HallHomeFragment);
        assertTrue(tabs.get(1) instanceof SquareFragment);
        assertTrue(tabs.get(2) instanceof MessageCenterFragment);
        assertTrue(tabs.get(3) instanceof MineFragment);

        main.findViewById(R.id.tv_tab_square).performClick();
        assertEquals(1, pager(main).getCurrentItem());
        List<Object> refreshed = new ArrayList<>();
        // The observer is attached after the first tap, and clearing the list drops anything
        // delivered on attaching, so only the second tap on the already selected square tab is
        // counted; exactly one event means a reselect sends one refresh.
        LiveBus.get().with(EventKeys.UI_EVENT_21, Object.class).observeForever(refreshed::add);
        refreshed.clear();
        main.findViewById(R.id.tv_tab_square).performClick();
        assertEquals(1, refreshed.size());

        main.findViewById(R.id.tv_tab_mine).performClick();
        // The mine fragment's view may not exist yet, so the view is checked for null first; the
        // first child of my_dynamic_view holds the count text.
        Backend.await(() -> tabs.get(3).getView() != null && "1".equals(((TextView) ((ViewGroup) tabs.get(3).getView()
                .findViewById(R.id.my_dynamic_view)).getChildAt(0)).getText().toString())); // the me card counts my one dynamic
        // recreate destroys and rebuilds the activity under the same controller; the mine tab,
        // index 3, must come back in both the tab bar and the pager.
        controller.recreate();
        MainTabActivity again = controller.get();
        assertEquals(3, tab(again));
        assertEquals(3, pager(again).getCurrentItem());
    }

    @Test
    public void theMessagesBadgeAddsNoticesAndClearsWhenDraggedAndTheSquareShowsTheDynamicsDot() {
        Backend.signIn("10005", 1); // who follows 10001 and 10002, with dynamics and two notices not yet seen
        Backend.resetSession(); // the app starts again: the kept user signs in to IM
        MainTabActivity main = launch(new Intent()).get();
        View icon = main.findViewById(R.id.iv_tab_msg);
        View decor = main.getWindow().getDecorView();
        // An exact 480 by 800 measure and layout give every icon a nonzero size, which badge needs
        // before it can draw one.
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 800);
        // The drag below needs a live session: the square must show its dot, the messages icon
        // some badge, and IM must report 10005 as the logged-in user.
        Backend.await(() -> "".equals(badge(main.findViewById(R.id.iv_tab_square))) && badge(icon) != null
                && "10005".equals(TIMManager.getInstance().getLoginUser()));

        List<Object> cleared = new ArrayList<>();
        // The same attach-then-clear pattern as the refresh check, so only the drag's event is
        // counted.
        LiveBus.get().with(EventKeys.UI_EVENT_10, Object.class).observeForever(cleared::add);
        cleared.clear();
        // One gesture sharing downTime t: it goes down at 70 percent of the icon's height and
        // moves up to y -300, well above the icon, which is the drag that clears the badge.
        long t = SystemClock.uptimeMillis();
        icon.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, icon.getWidth() / 2f, icon.getHeight() * 0.7f, 0));
        icon.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, icon.getWidth() / 2f, -150, 0));
        icon.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, icon.getWidth() / 2f, -300, 0));
        assertEquals(1, cleared.size()); // the conversations are read: the notices stay until opened
        Backend.await(() -> "2".equals(badge(icon)));

        // Each text is sent as its own message with one text element, from 10001 to the signed-in
        // 10005.
        for (String text : new String[]{"在吗", "来房间玩"}) {
            TIMMessage msg = new TIMMessage();
            TIMTextElem elem = new TIMTextElem();
            elem.setText(text);
            msg.addElement(elem);
            TIMCloud.send("10001", "10005", msg);
        }
        Backend.await(() -> "4".equals(badge(icon))); // two messages and two notices
    }

    @Test
    public void aRoomNumberOnTheClipboardOffersTheRoomAndEntersThroughTheLock() throws Exception {
        Backend.signIn("10002", 1);
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // The room number is copied before launch so the new screen finds 200003 on the clipboard
        // when it opens.
        clipboard.setPrimaryClip(ClipData.newPlainText(null, "200003"));
        MainTabActivity main = launch(new Intent()).get();
        TextView[] title = new TextView[1];
        // title is a one-element array because a lambda can only capture effectively final locals;
        // it carries the TextView out once the shareToRoom dialog's name field is non-empty.
        Backend.await(() -> {
            Fragment f = main.getSupportFragmentManager().findFragmentByTag("shareToRoom");
            title[0] = f == null || f.getView() == null ? null : f.getView().findViewById(R.id.userName);
            return title[0] != null && title[0].getText().length() > 0;
        });
        assertEquals("私密派对", title[0].getText().toString());
        ShareToRoomDialog share = (ShareToRoomDialog) main.getSupportFragmentManager().findFragmentByTag("shareToRoom");
        share.getView().findViewById(R.id.enterRoom).performClick();
        // This room asks for a password: entering brings up a dialog with et_input, taken as the
        // latest shown dialog.
        Backend.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.et_input) != null);
        Dialog password = ShadowDialog.getLatestDialog();
        ((EditText) password.findViewById(R.id.et_input)).setText("1234");
        password.findViewById(R.id.tv_confirm).performClick();
        assertEquals(200003, Backend.roomRid(Backend.awaitRoom()));
        assertNull(clipboard.getPrimaryClip().getItemAt(0).getText()); // asked once

        // This second screen is paused, then resumed after the sign-out and the new copy, so its
        // resume is what meets the room number with no user.
        ActivityController<MainTabActivity> back = launch(new Intent()).pause();
        UserSession.getInstance().logout(); // signed out meanwhile: the clipboard leads to sign-in
        clipboard.setPrimaryClip(ClipData.newPlainText(null, "200001"));
        back.resume();
        // The screen finishes, and the next activity it starts must be phone login.
        Backend.await(back.get()::isFinishing);
        assertEquals("com.normemex.voice.user.ui.login.PhoneLoginActivity", Backend.awaitStarted().getComponent().getClassName());
    }

    @Test
    public void notificationIntentsOpenTheRoomTheTabOrTheChatTheyName() {
        Backend.signIn("10002", 1);
        // offlineType 1 with a msgtype 2 notice names room 200001; the same intent is sent again
        // below through onNewIntent.
        Intent room = new Intent().putExtra("offlineType", 1)
                .putExtra("notify_json", "{\"msgtype\":2,\"rid\":\"200001\",\"phonehallposter\":\"\"}");
        launch(room);
        assertEquals(200001, Backend.roomRid(Backend.awaitRoom()));

        // offlineType 2 with tabIndex 3 must open on the fourth tab in both the pager and the tab
        // bar.
        MainTabActivity main = launch(new Intent().putExtra("offlineType", 2).putExtra("tabIndex", 3)).get();
        assertEquals(3, pager(main).getCurrentItem());
        assertEquals(3, tab(main));
        // A msgtype 5 notice with no room must move the pager to page 1 once the looper has run
        // for a second.
        main.onNewIntent(new Intent().putExtra("offlineType", 1).putExtra("notify_json", "{\"msgtype\":5}"));
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS); // past the clipboard's timer too
        assertEquals(1, pager(main).getCurrentItem());
        main.onNewIntent(room);
        assertEquals(200001, Backend.roomRid(Backend.awaitRoom()));
        main.onNewIntent(new Intent().putExtra("offlineType", 1).putExtra("notify_json", "{\"msgtype\":2,\"rid\":\"200005\",\"phonehallposter\":\"\"}"));
        assertEquals(200005, Backend.roomRid(Backend.awaitRoom())); // a later room's notice on the same screen

        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
        // offlineType 4 with a user id and nickname opens a sub-page whose sub_page_fragment extra
        // names ImChatFragment.
        main.onNewIntent(new Intent().putExtra("offlineType", 4).putExtra("id", "10007").putExtra("nickname", "阿木"));
        assertEquals(ImChatFragment.class.getName(), Backend.awaitStarted().getStringExtra("sub_page_fragment"));
    }

    @Test
    public void openingChecksForAnUpdateAndCopiesTheCarVideosOnce() throws Exception {
        // External storage is reported mounted so the video cache directory can be used; the
        // server's version code 1001 must bring up UpdateAppDialog.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        server.state().app_version.version_code = 1001;
        Backend.signIn("10002", 1);
        MainTabActivity main = launch(new Intent()).get();
        Backend.await(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof UpdateAppDialog));
        File cache = MediaFileUtils.getVideoCacheDir(main);
        // Four files must land in the cache, and huli.mp4 among them must not be empty.
        Backend.await(() -> cache.listFiles().length == 4);
        File fox = new File(cache, "huli.mp4");
        assertTrue(fox.length() > 0);
        // A modified time of 1000 marks the file, so a second launch that copied it again would
        // change that time.
        fox.setLastModified(1000);
        launch(new Intent());
        // The sleep gives any copy the second launch starts time to run before the mark is
        // checked.
        Thread.sleep(300);
        assertEquals(1000, fox.lastModified()); // not copied again
    }

    @Test
    public void backTwiceWithinTwoSecondsLeavesOnceShowsTheToast() {
        Backend.signIn("10002", 1);
        MainTabActivity main = launch(new Intent()).get();
        // The first back press only shows the toast and keeps the screen open; the second, right
        // after, finishes it.
        main.onBackPressed();
        assertEquals("再按一次退出App", Backend.toast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void aForcedLogoutFromTheServerSignsOutAndReturnsToSignIn() {
        Backend.signIn("10002", 1);
        ActivityController<MainTabActivity> main = launch(new Intent());
        server.state().issueToken("10002"); // signed in on another phone: this token is revoked
        main.recreate(); // the main screen asks the server again
        ShadowLooper.idleMainLooper();
        // The next activity started must be phone login, and the user session must be empty.
        Intent next = Backend.awaitStarted();
        assertEquals("com.normemex.voice.user.ui.login.PhoneLoginActivity", next.getComponent().getClassName());
        assertFalse(UserSession.getInstance().hasUser());
    }
}
