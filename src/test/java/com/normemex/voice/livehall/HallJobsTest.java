/*
 * Drives the hall screens under Robolectric against the local server from Backend.start, whose
 * state each test shapes before the screen loads. Each test signs in a user, builds the hall
 * through hall(), then reaches tab pages, list rows and dialogs with page, rooms, item and
 * awaitDialog. Those helpers re-lay out the window on every check until the wanted view exists.
 * Room openings and started screens are read back through Backend.awaitRoom and
 * Backend.awaitStarted. Activity and service controllers a test opens go into open and are
 * destroyed after it, and setUp resets the static AppMemContext fields so one test's session does
 * not reach the next.
 */
package com.normemex.voice.livehall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.normemex.voice.Backend;
import com.normemex.voice.arch.mvvm.event.LiveBus;
import com.normemex.voice.common.base.AppMemContext;
import com.normemex.voice.common.base.SubPageActivity;
import com.normemex.voice.common.data.model.BaseResponse;
import com.normemex.voice.common.data.model.LockStatusEntity;
import com.normemex.voice.common.utils.ChatUtils;
import com.normemex.voice.common.utils.HallSettings;
import com.normemex.voice.common.widget.SpeechInputWaveView;
import com.normemex.voice.data.repository.HomeRepository;
import com.normemex.voice.livehall.ui.activitys.HallPagesJobsTest;
import com.normemex.voice.livehall.ui.fragment.HallFriendFragment;
import com.normemex.voice.livehall.ui.fragment.MyHostRoomListFragment;
import com.normemex.voice.liveroom.service.NotificationService;
import com.normemex.voice.liveroom.ui.RoomActivity;
import com.normemex.voice.liveroom.ui.RoomManager;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.youth.banner.Banner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ComponentController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;
import standin.State;

/** The hall (cp_hall's fragment), its enter-room gate, building a room, cp_hall's tasks and my host rooms. */
@RunWith(RobolectricTestRunner.class)
public class HallJobsTest {

    /**
     * Started anew for each test; tests read and edit its state() to decide what the app loads,
     * and read it back to see what the app did.
     */
    private StandInServer server;
    /**
     * Controllers of hall hosts, started screens and the notification service, destroyed in
     * tearDown.
     */
    private final List<ComponentController<?, ?>> open = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        // Null means no recommended room is waiting. The gate test sets a JSON rid here before
        // building the hall, so the hall enters that room on its first opening.
        AppMemContext.sessionId = null;
        // Static fields live for the whole JVM, so they are cleared before each test.
        AppMemContext.lastStatusCode = AppMemContext.pageIndex = 0;
    }

    @After
    public void tearDown() {
        // takeASeatAndFloat destroys its room screen itself and never adds it here.
        open.forEach(ComponentController::destroy);
    }

    /** The hall tab as MainTabActivity gets it, once the splash cached the room classes. */
    private Fragment hall() {
        // The room classes are cached first, and the wait below holds until the titles key appears
        // in those shared preferences, so the hall is only built once that cache exists.
        new HomeRepository().loadRoomClasses(null);
        Backend.await(() -> AppMemContext.appContext.getSharedPreferences(AppMemContext.homeTitleKey, 0).contains(AppMemContext.titleKey));
        // A plain FragmentActivity hosts the hall. commitNow adds the fragment at once, so its
        // view exists when rooms() looks for the tab pages.
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        open.add(host);
        Fragment hall = ChatUtils.RoomNavigator.getHallFragment();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, hall).commitNow();
        // Tab 1 is the first room class, and position 0 of its list is the header.
        RecyclerView radio = rooms(hall, 1);
        Backend.await(() -> { // the first tab's header, with banners and ranking in
            layout(host.get());
            RecyclerView.ViewHolder header = radio.findViewHolderForAdapterPosition(0);
            return header != null && header.itemView.findViewById(R.id.iv_hall_gift_first).getVisibility() == View.VISIBLE;
        });
        return hall;
    }

    /**
     * Measures and lays out the whole window at a fixed 480 by 800. Without a layout pass
     * RecyclerView binds no holders and a pager makes no pages, so the lookups in the helpers
     * would keep returning null.
     */
    private static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
    }

    /** The page of a tab (roomType = tab position), once the pager made it. */
    private static HallFriendFragment page(Fragment hall, int roomType) {
        // A one-slot array, because the lambda cannot assign a local. Each check lays out again
        // and scans the hall's child fragments for the page whose roomType argument matches, since
        // the pager creates pages only during layout.
        Fragment[] page = new Fragment[1];
        Backend.await(() -> {
            layout(hall.getActivity());
            for (Fragment f : hall.getChildFragmentManager().getFragments()) {
                if (f instanceof HallFriendFragment && f.getArguments().getInt("roomType") == roomType) page[0] = f;
            }
            return page[0] != null;
        });
        return (HallFriendFragment) page[0];
    }

    private static RecyclerView rooms(Fragment hall, int roomType) {
        // rv_recommand is the room list that every tab page holds.
        return page(hall, roomType).getView().findViewById(R.id.rv_recommand);
    }

    private static View item(RecyclerView list, int position) {
        // The list's context is the host activity, so the whole window can be laid out again on
        // each check until a holder exists at position.
        Activity activity = (Activity) list.getContext();
        Backend.await(() -> {
            layout(activity);
            return list.findViewHolderForAdapterPosition(position) != null;
        });
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void awaitCount(RecyclerView list, int count) {
        Backend.await(() -> {
            layout((Activity) list.getContext());
            // Waits for an exact count, so a list that goes past count never matches. The adapter
            // may still be null while the page loads.
            return list.getAdapter() != null && list.getAdapter().getItemCount() == count;
        });
    }

    /** A tap, later than the double-tap guard allows. */
    private static void tap(View view) {
        // Advances the main looper's clock by two seconds before clicking, so a guard that ignores
        // taps too close to the last one lets this tap through.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        view.performClick();
    }


    private static Dialog awaitDialog() {
        // Returns ShadowDialog's latest dialog once it is showing, so tests call it right after
        // the action that opens a new dialog.
        Backend.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void theHallShowsATabPerRoomClassWithItsRoomsAndTheFirstTabsHeader() {
        Backend.signIn("10005", 1);
        Fragment hall = hall();
        // Each tab is a TextView directly under the tab layout, in order: the follow tab at 0,
        // then one per room class.
        ViewGroup tabs = hall.getView().findViewById(R.id.tablayout);
        String[] titles = {"关注", "电台", "交友", "派对", "游戏"};
        assertEquals(titles.length, tabs.getChildCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], ((TextView) tabs.getChildAt(i)).getText().toString());
        }
        RecyclerView radio = rooms(hall, 1);
        awaitCount(radio, 1 + 3); // the header and the class's three live rooms
        View header = item(radio, 0);
        // The header's banner holds two real pages, and the third ranking slot is filled.
        assertEquals(2, ((Banner) header.findViewById(R.id.hall_fragment_banner)).getRealCount());
        assertEquals(View.VISIBLE, header.findViewById(R.id.iv_hall_gift_third).getVisibility());
        awaitCount(rooms(hall, 0), 3); // the follow tab: the rooms of the two the user follows

        tabs.getChildAt(4).performClick(); // a class without rooms
        View empty = page(hall, 4).getView().findViewById(R.id.iv_hint_bgs);
        Backend.await(() -> empty.getVisibility() == View.VISIBLE);
        // Search and ranking each start a screen; the ranking one carries the ranking page's URL
        // in its url extra.
        hall.getView().findViewById(R.id.iv_search).performClick();
        assertEquals("com.normemex.voice.livehall.ui.activitys.SearchActivity", Backend.awaitStarted().getComponent().getClassName());
        hall.getView().findViewById(R.id.iv_ranking).performClick();
        assertTrue(Backend.awaitStarted().getStringExtra("url").contains("/mobileapp/platList/index#?top="));
    }

    @Test
    public void aBannerOpensItsRoomOrItsWebPage() {
        Backend.signIn("10005", 1);
        // Room 200001 gets another room type than the first tab's, yet the banner still opens it.
        server.state().room(200001).room_type = 2; // another type than the first tab's
        Banner banner = item(rooms(hall(), 1), 0).findViewById(R.id.hall_fragment_banner);
        // A ViewPager2's first child is its internal RecyclerView, and getCurrentItem is the
        // banner page's position in that list.
        RecyclerView pages = (RecyclerView) banner.getViewPager2().getChildAt(0);
        tap(item(pages, banner.getCurrentItem())); // the first banner: room 200001
        assertEquals(200001, Backend.roomRid(Backend.awaitRoom()));
        // Moving one page on without animation brings the second banner, a web page whose URL
        // carries the user's token.
        banner.setCurrentItem(banner.getCurrentItem() + 1, false);
        tap(item(pages, banner.getCurrentItem()));
        Intent web = Backend.awaitStarted();
        assertEquals("com.normemex.voice.user.ui.activity.WebViewActivity", web.getComponent().getClassName());
        assertTrue(web.getStringExtra("url").startsWith("http://h5.service.example/event?token="));
    }

    @Test
    public void theGateEntersOpenRoomsAsksLockedRoomsForThePasswordAndLeavingTheCurrentRoomFirst() {
        Backend.signIn("10005", 1);
        AppMemContext.sessionId = "{\"rid\":\"200005\"}"; // the splash's recommended room, entered on the first opening
        Fragment hall = hall();
        // The rid in sessionId opened room 200005 as soon as the hall was built.
        assertEquals(200005, Backend.roomRid(Backend.awaitRoom()));
        assertFalse(HallSettings.getInstance().isHallFlag());
        // Adapter position 1 is the first room after the header, so the room screen gets list
        // position 0 in KEY_POSITION.
        tap(item(rooms(hall, 1), 1)); // 200001, not locked
        Intent list = Backend.awaitRoom();
        assertEquals(200001, Backend.roomRid(list));
        assertEquals(0, list.getIntExtra(com.normemex.voice.liveroom.ui.RoomActivity.KEY_POSITION, -1));

        tabsOf(hall).getChildAt(3).performClick();
        RecyclerView party = rooms(hall, 3);
        awaitCount(party, 2); // the recommended section's title and the locked 200003
        tap(item(party, 1));
        // A locked room asks for a password first. 0000 is refused with a toast and the dialog
        // stays open, while 1234 matches the room's password and the room opens.
        Dialog password = awaitDialog();
        ((EditText) password.findViewById(com.normemex.voice.R.id.et_input)).setText("0000");
        password.findViewById(com.normemex.voice.R.id.tv_confirm).performClick();
        Backend.await(() -> "密码错误".equals(Backend.toast()));
        assertTrue(password.isShowing());
        ((EditText) password.findViewById(com.normemex.voice.R.id.et_input)).setText("1234");
        password.findViewById(com.normemex.voice.R.id.tv_confirm).performClick();
        Intent locked = Backend.awaitRoom();
        assertEquals(200003, Backend.roomRid(locked));

        takeASeatAndFloat(locked); // on a mic in that room, which runs in the background
        tabsOf(hall).getChildAt(1).performClick();
        tap(item(rooms(hall, 1), 1));
        // On a mic in 200003, entering 200001 first asks to leave. Here tv_cancel is the leave
        // button.
        Dialog leave = awaitDialog();
        assertEquals("退出后将断开连麦，是否退出房间?", ((TextView) leave.findViewById(com.normemex.voice.R.id.tv_message)).getText().toString());
        leave.findViewById(com.normemex.voice.R.id.tv_cancel).performClick(); // "退出"
        Backend.await(() -> !server.state().live.get(200003).users.contains("10005")); // the room component left it
        assertEquals(200001, Backend.roomRid(Backend.awaitRoom()));
    }

    @Test
    public void theRankingAndSearchAskBeforeLeavingASeatAndStayOrLeaveAsTheirButtonsSay() throws Exception {
        Backend.signIn("10005", 1);
        Fragment hall = hall();
        tap(item(rooms(hall, 1), 1)); // 200001
        takeASeatAndFloat(Backend.awaitRoom());
        // The ranking page's script asks for live room 200002 through the bridge. The user sits on
        // a mic, so the leave dialog comes first, and its stay button closes it with nothing
        // entered.
        hall.getView().findViewById(R.id.iv_ranking).performClick();
        Activity ranking = start(Backend.awaitStarted());
        HallPagesJobsTest.js(HallPagesJobsTest.bridge(ranking), "bangdanLivingClick", "200002");
        Dialog stay = awaitDialog();
        button(stay, "留在直播间").performClick();
        assertFalse(stay.isShowing());

        // Search finds 200002 by its rid. This time the leave button is pressed, so 200001 loses
        // the user before 200002 opens.
        hall.getView().findViewById(R.id.iv_search).performClick();
        Activity search = start(Backend.awaitStarted());
        ((EditText) search.findViewById(R.id.et_search)).setText("200002");
        search.findViewById(R.id.iv_search).performClick();
        RecyclerView found = search.findViewById(R.id.rv_follow);
        awaitCount(found, 1);
        item(found, 0).performClick();
        button(awaitDialog(), "退出").performClick();
        Backend.await(() -> !server.state().live.get(200001).users.contains("10005"));
        assertEquals(200002, Backend.roomRid(Backend.awaitRoom()));
    }

    /** The leave dialog's button that reads text. */
    private static View button(Dialog dialog, String text) {
        // Returns tv_confirm when its text matches. Any other text falls to tv_cancel without
        // checking it, so callers pass only the two texts this dialog shows.
        TextView confirm = dialog.findViewById(com.normemex.voice.R.id.tv_confirm);
        return text.equals(confirm.getText().toString()) ? confirm : dialog.findViewById(com.normemex.voice.R.id.tv_cancel);
    }

    /** Opens the room screen the gate asked for, takes seat 1 beside its host (its wave ripples as the user speaks) and floats the room (back). */
    private void takeASeatAndFloat(Intent room) {
        // The host's own token makes both calls below act as the host: entering the room, then
        // going on mic with type 1. A failed call fails the test.
        String host = server.state().room(Backend.roomRid(room)).uid;
        String token = "&token=" + server.state().issueToken(host);
        for (String path : new String[]{"/room/roomLive/enterRoom?rid=", "/usermic/liveMic/live?type=1&rid="}) {
            try {
                URL url = new URL("http://127.0.0.1:" + server.port() + path + Backend.roomRid(room) + token);
                ((HttpURLConnection) url.openConnection(Proxy.NO_PROXY)).getInputStream().close();
            } catch (IOException e) {
                throw new AssertionError(e);
            }
        }
        // Microphone permission lets the user speak on a seat, and overlay permission is granted
        // for the room that keeps running after the screen goes back.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ShadowSettings.setCanDrawOverlays(true);
        ActivityController<RoomActivity> screen = Robolectric.buildActivity(RoomActivity.class, room).setup();
        Intent started;
        while (!NotificationService.class.getName().equals((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).getComponent().getClassName())) ;
        open.add(Robolectric.buildService(NotificationService.class, started).create().startCommand(0, 1)); // the host's part
        RecyclerView seats = screen.get().findViewById(com.normemex.voice.R.id.rv_list);
        // Seat holders exist only after layout, and the host has to be on mic before the user's
        // seat is tapped.
        Backend.await(() -> {
            layout(screen.get());
            return RoomManager.getInstance().getRoomState().isHostOnMic() && seats.findViewHolderForAdapterPosition(0) != null;
        });
        // Adapter position 0 is seat 1. tap waits past the click guard so the tap counts.
        tap(seats.findViewHolderForAdapterPosition(0).itemView);
        Backend.await(() -> RoomManager.getInstance().getRoomState().isSelfOnNormalMic());
        SpeechInputWaveView wave = seats.findViewHolderForAdapterPosition(0).itemView.findViewById(com.normemex.voice.R.id.speech_water_ripple);
        Backend.await(() -> {
            layout(screen.get());
            return wave.isRunning(); // speaking on the seat: its wave ripples
        });
        // Back finishes the screen while the room goes on in the background, which the later leave
        // dialogs rely on. The controller is destroyed here and is not kept in open.
        screen.get().onBackPressed();
        Backend.await(screen.get()::isFinishing);
        screen.destroy();
    }

    private static ViewGroup tabsOf(Fragment hall) {
        return hall.getView().findViewById(R.id.tablayout);
    }

    @Test
    public void theFirstTabReusesItsRoomsForAMinuteAndLoadsMorePageByPage() {
        server.state().room_classes.get(0).is_special_open = 1; // 电台 gets featured and recommended rooms
        // 56 extra live rooms of class 1 with room type 2. Together with the class's three earlier
        // rooms that makes 59: 50 on the first page and 9 on the next.
        for (int i = 0; i < 56; i++) {
            State.Room room = new State.Room();
            room.rid = 300000 + i;
            room.uid = "10002";
            room.title = "房间" + i;
            room.room_type = 2;
            room.class_type = 1;
            room.live = true;
            server.state().rooms.add(room);
        }
        Backend.signIn("10005", 1);
        Fragment hall = hall();
        RecyclerView radio = rooms(hall, 1);
        // header, "精选" with 2 featured rooms and recommended rooms 5 and 6, "推荐" with the other 46 of the first 50
        awaitCount(radio, 1 + 5 + 47);
        // That count is 1 header + 5 (section title, 2 featured, 2 recommended) + 47 (section
        // title and 46 rooms), which is 50 rooms in all.
        HallFriendFragment page = page(hall, 1);
        // The page's load-more and refresh callbacks are called directly, with null for the layout
        // argument.
        page.onLoadMore(null);
        awaitCount(radio, 1 + 5 + 47 + 9); // the 9 live rooms after the first 50

        // Every added room goes off air, yet a refresh within a minute gives back the first page
        // as loaded, so the count returns to 53 and does not drop.
        server.state().rooms.forEach(room -> room.live = room.rid < 300000);
        page.onRefresh(null);
        awaitCount(radio, 1 + 5 + 47); // within a minute: the first page as it was loaded
    }

    @Test
    public void pullingUpOnAClassTabOrTheFollowTabAppendsTheNextPage() {
        for (int i = 0; i < 56; i++) { // rooms of class 交友 by 10002, whom 10005 follows
            State.Room room = new State.Room();
            room.rid = 300000 + i;
            room.uid = "10002";
            room.room_type = 2;
            room.class_type = 2;
            room.live = true;
            server.state().rooms.add(room);
        }
        Backend.signIn("10005", 1);
        Fragment hall = hall();
        // The follow tab shows the rooms of followed users: 56 added plus the 3 from before make
        // 59, which loads as 50 and then 9.
        awaitCount(rooms(hall, 0), 50);
        pullUp(page(hall, 0));
        awaitCount(rooms(hall, 0), 50 + 9);
        tabsOf(hall).getChildAt(2).performClick();
        // Class tab 2 ends with 58 live rooms: 50 on the first page, 8 on the next.
        awaitCount(rooms(hall, 2), 50);
        pullUp(page(hall, 2));
        awaitCount(rooms(hall, 2), 50 + 8);
    }

    /** The user drags the end of a tab's list up; the footer loads and then finishes. */
    private static void pullUp(HallFriendFragment page) {
        RecyclerView list = page.getView().findViewById(R.id.rv_recommand);
        SmartRefreshLayout refresh = page.getView().findViewById(R.id.srl);
        // Scrolled to the last row so the list cannot scroll further, and the drag goes to the
        // footer.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        layout(page.getActivity());
        long t = SystemClock.uptimeMillis();
        // The finger goes down at y 700 and moves up 400 pixels in 10 ms steps. That drag puts the
        // layout into Loading, and the load finishing returns it to None.
        int[] ys = {700, 650, 300, 300};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, actions[i], 100, ys[i], 0));
        }
        assertEquals(RefreshState.Loading, refresh.getState());
        Backend.await(() -> refresh.getState() == RefreshState.None);
    }

    @Test
    public void buildingARoomChecksPhoneStealthAndLevelThenOpensIt() {
        // Stealth is set on both the signed-in user and the server's user. Level 1 is too low to
        // build, as the toast below shows.
        Backend.signIn("10001", 1).setStealth(1);
        server.state().user("10001").stealth = 1;
        server.state().user("10001").level = 1;
        Fragment hall = hall();
        View build = item(rooms(hall, 1), 0).findViewById(R.id.iv_hall_build_room);
        build.performClick(); // no phone yet
        awaitDialog().findViewById(com.normemex.voice.R.id.tv_confirm).performClick();
        assertEquals("com.normemex.voice.user.ui.login.BindPhoneActivity2", Backend.awaitStarted().getComponent().getClassName());

        // With a phone set, the next check is stealth. Its confirm turns stealth off on the server
        // and in the local user.
        AppMemContext.getUser().setPhone("13800000001");
        build.performClick();
        Dialog stealth = awaitDialog();
        stealth.findViewById(com.normemex.voice.R.id.tv_confirm).performClick(); // "关闭神秘人"
        assertFalse(stealth.isShowing());
        Backend.await(() -> server.state().user("10001").stealth == 0 && AppMemContext.getUser().getStealth() == 0);
        Dialog dialog = fillBuildDialog("新的房间");
        // The build dialog toasts this message as it opens for this user, and entering at level 1
        // is refused with its own toast.
        assertEquals("家族暂未分配您交友房间，请联系家族开通", Backend.toast());
        dialog.findViewById(R.id.tv_enter_room).performClick();
        assertEquals("等级过低，不能建房", Backend.toast());
        dialog.dismiss();

        // Level 12 passes the level check. Once 200001 belongs to 10003 the user owns no radio
        // room, and the radio tab's enter does nothing. The friend tab's enter builds a room of
        // type 2 with the chosen title and opens it.
        server.state().user("10001").level = 12;
        server.state().room(200001).uid = "10003"; // no radio room of the user's
        build.performClick();
        dialog = fillBuildDialog("新的房间");
        dialog.findViewById(R.id.tv_radio).performClick(); // entering the radio tab does nothing
        dialog.findViewById(R.id.tv_enter_room).performClick();
        dialog.findViewById(R.id.tv_friend).performClick();
        dialog.findViewById(R.id.tv_enter_room).performClick();
        int room = Backend.roomRid(Backend.awaitRoom());
        State.Room built = server.state().rooms.stream().filter(r -> "10001".equals(r.uid) && r.room_type == 2).findFirst().get();
        assertEquals("新的房间", built.title);
        assertEquals(built.rid, room);
    }

    /** The build-room dialog once its themes came: the first theme and the title chosen. */
    private static Dialog fillBuildDialog(String title) {
        Dialog dialog = awaitDialog();
        View decor = dialog.getWindow().getDecorView();
        RecyclerView[] themes = new RecyclerView[1];
        Backend.await(() -> {
            // Width fixed at 480 and height at most 800, then laid out at the measured height so
            // the theme list exists and binds holder 0 once its 7 themes are in.
            decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
            decor.layout(0, 0, 480, decor.getMeasuredHeight());
            themes[0] = dialog.findViewById(R.id.rv_list); // on the dialog's first page, there once laid out
            return themes[0] != null && themes[0].getAdapter().getItemCount() == 7 && themes[0].findViewHolderForAdapterPosition(0) != null;
        });
        themes[0].findViewHolderForAdapterPosition(0).itemView.performClick();
        ((EditText) dialog.findViewById(R.id.et_title)).setText(title);
        // The counter shows the title length over 10, e.g. 4/10 for the four-character title used
        // here.
        assertEquals(title.length() + "/10", ((TextView) dialog.findViewById(R.id.tv_count)).getText().toString());
        assertTrue(dialog.findViewById(R.id.tv_enter_room).isEnabled());
        return dialog;
    }

    @Test
    public void cpHallAnswersLockStatusAndPasswordChecksOnTheCallersKey() {
        Backend.signIn("10005", 1);
        List<Object> answers = new ArrayList<>();
        // observeForever collects every value posted on lock_key, the key the caller passes with
        // each request. The first answer is the lock status, a refused password posts null, and
        // the right one posts a BaseResponse with code 200.
        LiveBus.get().with("lock_key", Object.class).observeForever(answers::add);
        ChatUtils.RoomNavigator.requestLockStatus("200003", "lock_key");
        Backend.await(() -> answers.size() == 1);
        assertEquals("1", ((LockStatusEntity) answers.get(0)).getIs_lock());
        ChatUtils.RoomNavigator.submitPassword("200003", "0000", "lock_key");
        Backend.await(() -> answers.size() == 2);
        assertNull(answers.get(1)); // refused
        ChatUtils.RoomNavigator.submitPassword("200003", "1234", "lock_key");
        Backend.await(() -> answers.size() == 3);
        assertEquals(200, ((BaseResponse) answers.get(2)).getCode());
    }

    @Test
    public void myHostRoomsListTheAnchorsRoomsAndTellOthersTheyHaveNone() throws Exception {
        // 10001 as an anchor owns 200001, so the list has one row, the tips stay hidden, and
        // tapping the row opens that room.
        Backend.signIn("10001", 1).setIs_anchor(1);
        SubPageActivity.startSubPageActivity(RuntimeEnvironment.getApplication(), MyHostRoomListFragment.class, null);
        Activity page = start(Backend.awaitStarted());
        RecyclerView rooms = page.findViewById(R.id.rv_room);
        awaitCount(rooms, 1);
        assertEquals(View.GONE, page.findViewById(R.id.tv_tips).getVisibility());
        tap(item(rooms, 0));
        assertEquals(200001, Backend.roomRid(Backend.awaitRoom()));

        // 10005, an anchor without rooms, gets the tips and no adapter on the list.
        Backend.signIn("10005", 1).setIs_anchor(1); // an anchor without rooms
        SubPageActivity.startSubPageActivity(RuntimeEnvironment.getApplication(), MyHostRoomListFragment.class, null);
        Activity other = start(Backend.awaitStarted());
        Backend.await(() -> other.findViewById(R.id.tv_tips).getVisibility() == View.VISIBLE);
        assertNull(((RecyclerView) other.findViewById(R.id.rv_room)).getAdapter());
    }

    @SuppressWarnings("unchecked")
    private Activity start(Intent intent) throws ClassNotFoundException {
        // Loads the activity class named by the intent's component and builds it with that intent,
        // so the started screen runs with what the app passed. The cast is unchecked because
        // Class.forName returns Class<?>.
        ActivityController<Activity> controller = Robolectric.buildActivity((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup();
        open.add(controller);
        return controller.get();
    }
}
