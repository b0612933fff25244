/*
 * Tests search, the ranking web page and the follow list against the local server, with user 10005
 * signed in before every test. Each screen is built through start, tracked in open and destroyed
 * after the test, unless the test has already torn it down and removed it. The ranking test
 * reaches the page's JavaScript bridge through bridge and calls its methods by reflection through
 * js. HallJobsTest uses both helpers for its own ranking page.
 */
package com.normemex.voice.livehall.ui.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.billy.cc.core.component.CC;
import com.normemex.voice.Backend;
import com.normemex.voice.common.base.AppMemContext;
import com.normemex.voice.livehall.R;
import com.normemex.voice.livehall.ui.adapter.SearchHistoryAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;
import standin.State;

/** Search, the ranking web page (opened by cp_hall) with its JS bridge, and my follows. */
@RunWith(RobolectricTestRunner.class)
public class HallPagesJobsTest {

    /**
     * Started anew for each test; tests add rooms to its state() before the screens load them.
     */
    private StandInServer server;
    private final List<ActivityController<? extends Activity>> open = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        Backend.signIn("10005", 1);
        AppMemContext.lastStatusCode = AppMemContext.pageIndex = 0;
    }

    @After
    public void tearDown() {
        open.forEach(ActivityController::destroy);
    }

    /**
     * Builds, creates and resumes the screen with the intent, and records its controller for
     * tearDown.
     */
    private <A extends Activity> ActivityController<A> start(Class<A> cls, Intent intent) {
        ActivityController<A> controller = Robolectric.buildActivity(cls, intent).setup();
        open.add(controller);
        return controller;
    }


    private static void awaitCount(RecyclerView list, int count) {
        Backend.await(() -> {
            // Lays out the list's root view at 480 by 800 on every check, and waits for an exact
            // count and a bound first holder, so the rows exist when the test taps them.
            View root = list.getRootView();
            root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 480, 800);
            return list.getAdapter().getItemCount() == count && list.findViewHolderForAdapterPosition(0) != null;
        });
    }

    private static void search(Activity page, String keyword) {
        ((EditText) page.findViewById(R.id.et_search)).setText(keyword);
        page.findViewById(R.id.iv_search).performClick();
    }

    @Test
    public void searchShowsRecommendedRoomsFindsByKeywordAndOpensTheFoundRoom() {
        Activity page = start(SearchActivity.class, new Intent()).get();
        awaitCount(page.findViewById(R.id.search_rv_cachfollow), 6); // the live rooms of every class
        State.Room locked = new State.Room(); // found before 200001, and locked
        locked.rid = 200009;
        locked.uid = "10003";
        locked.title = "星光小屋";
        locked.live = true;
        locked.password = "1234";
        locked.online = 99; // the busier room comes first
        server.state().rooms.add(locked);
        search(page, "星光"); // a title and a nickname
        RecyclerView found = page.findViewById(R.id.rv_follow);
        awaitCount(found, 2);
        assertEquals(View.VISIBLE, found.getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.search_rv_cachfollow).getVisibility());
        // Position 1 holds 200001, after the busier locked 200009.
        found.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(200001, Backend.roomRid(Backend.awaitRoom())); // the room tapped, not its place among the unlocked

        // An unknown keyword toasts and brings the recommended list back.
        search(page, "没有这个人");
        Backend.await(() -> "您搜索的主播不存在~".equals(Backend.toast()));
        assertEquals(View.VISIBLE, page.findViewById(R.id.search_rv_cachfollow).getVisibility());
    }

    @Test
    public void theSearchHistoryKeepsTheLastTenKeywordsAcrossRestartsUntilCleared() {
        ActivityController<SearchActivity> first = start(SearchActivity.class, new Intent());
        SearchHistoryAdapter history = history(first.get());
        // Eleven keywords k0 to k10 with a cap of ten: k0 drops out, k10 leads at index 0 and k1
        // ends at index 9.
        for (int i = 0; i < 11; i++) {
            String keyword = "k" + i;
            search(first.get(), keyword);
            Backend.await(() -> keyword.equals(history.getItem(0))); // the newest first
        }
        assertEquals(10, history.getItemCount());
        assertEquals("k1", history.getItem(9));
        first.pause().stop().destroy(); // kept when the screen stops
        // Removed from open because it is already destroyed.
        open.remove(first);

        ActivityController<SearchActivity> again = start(SearchActivity.class, new Intent());
        assertEquals(10, history(again.get()).getItemCount());
        assertEquals("k10", history(again.get()).getItem(0));
        assertEquals(View.VISIBLE, again.get().findViewById(R.id.rl_history).getVisibility());
        // Clearing shows the empty tips, and the next screen starts with no history, so the
        // clearing is stored as well.
        again.get().findViewById(R.id.ll_del).performClick();
        assertEquals(View.VISIBLE, again.get().findViewById(R.id.rl_tips).getVisibility());
        again.pause().stop().destroy();
        open.remove(again);
        assertEquals(0, history(start(SearchActivity.class, new Intent()).get()).getItemCount());
    }

    private static SearchHistoryAdapter history(Activity page) {
        return (SearchHistoryAdapter) ((RecyclerView) page.findViewById(R.id.search_rlv_history)).getAdapter();
    }

    @Test
    public void cpHallOpensTheRankingPageWhoseBridgeClosesOpensRoomsUserCardsAndTheExplanation() throws Exception {
        String url = "http://h5.service.example/mobileapp/platList/index#?top=70.0";
        // Calls the cp_hall component's a_start_act action. kpm selects the ranking page, and kpm2
        // carries the URL it loads.
        CC.obtainBuilder("cp_hall").setContext(RuntimeEnvironment.getApplication()).setActionName("a_start_act")
                .addParam("kpm", "immersive_bar_web_activity").addParam("kpm2", url).build().call();
        Intent intent = Backend.awaitStarted();
        assertEquals(PlanListWebViewActivity.class.getName(), intent.getComponent().getClassName());
        Activity page = start(PlanListWebViewActivity.class, intent).get();
        // The loaded URL is read from the WebView found under rootView.
        assertEquals(url, shadowOf(find(page.findViewById(R.id.rootView))).getLastLoadedUrl());
        Object bridge = bridge(page);

        js(bridge, "bangdanHeaderClick", "10002");
        Intent card = Backend.awaitStarted();
        assertEquals("com.normemex.voice.user.ui.dynamic.PersonDynamicActivity", card.getComponent().getClassName());
        assertEquals("10002", card.getStringExtra("user_id"));
        js(bridge, "bangdanExplainClick", "http://h5.service.example/rule");
        assertEquals("http://h5.service.example/rule", Backend.awaitStarted().getStringExtra("url"));

        js(bridge, "headClick", "{\"rid\":\"200003\",\"uid\":\"10004\",\"state\":1}"); // a locked room
        Backend.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog password = ShadowDialog.getLatestDialog();
        ((EditText) password.findViewById(com.normemex.voice.R.id.et_input)).setText("1234");
        password.findViewById(com.normemex.voice.R.id.tv_confirm).performClick();
        assertEquals(200003, Backend.roomRid(Backend.awaitRoom()));
        // Entering the room finishes the ranking page, so the later bridge calls use fresh
        // instances of it.
        assertTrue(page.isFinishing());

        js(bridge(start(PlanListWebViewActivity.class, intent).get()), "bangdanLivingClick", "200001"); // not locked
        assertEquals(200001, Backend.roomRid(Backend.awaitRoom()));
        Activity third = start(PlanListWebViewActivity.class, intent).get();
        // finishWeb takes no argument, so js calls the method that has no parameters.
        js(bridge(third), "finishWeb", null);
        assertTrue(third.isFinishing());
    }

    /** The object the page's script reaches as myFun. */
    public static Object bridge(Activity page) {
        // Robolectric's WebView shadow keeps the interfaces added with addJavascriptInterface.
        // myFun is the name this page registered.
        return shadowOf(find(page.findViewById(R.id.rootView))).getJavascriptInterface("myFun");
    }

    private static WebView find(View view) {
        // Depth-first search for the first WebView; returns null when the tree holds none.
        if (view instanceof WebView) return (WebView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = find(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /** The page's script calls the bridge. */
    public static void js(Object bridge, String method, String arg) throws Exception {
        // A null arg picks the method with no parameters, and any other arg picks the one taking
        // one String, as the page's script would call them.
        if (arg == null) bridge.getClass().getMethod(method).invoke(bridge);
        else bridge.getClass().getMethod(method, String.class).invoke(bridge, arg);
    }

    @Test
    public void myFollowsLoadPageByPage() {
        // 25 added rooms of 10002 make 28 followed rooms in all. Pages of 20 give 20 and then 28,
        // and a refresh goes back to the first 20.
        for (int i = 0; i < 25; i++) {
            State.Room room = new State.Room();
            room.rid = 300000 + i;
            room.uid = "10002"; // followed by 10005, like 10001
            room.room_type = 2;
            room.live = true;
            server.state().rooms.add(room);
        }
        ActivityController<MyFollowActivity> follows = start(MyFollowActivity.class, new Intent());
        RecyclerView list = follows.get().findViewById(R.id.rv_follow);
        awaitCount(list, 20);
        follows.get().onLoadMore(null);
        awaitCount(list, 28); // the 8 after the first 20
        follows.get().onRefresh(null);
        awaitCount(list, 20);
    }
}
