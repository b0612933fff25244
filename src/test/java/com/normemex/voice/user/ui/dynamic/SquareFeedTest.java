/*
 * Hosts SquareFragment in a bare FragmentActivity, selects its second pager page and takes the
 * FindFragment feed list from it. Each test starts a fresh server and signs a user in. The tests
 * cover feed order, a like reaching the server state, a row and its avatar starting the detail and
 * author screens, posting without a phone leading to a bind dialog, paging, and following and
 * unfollowing an author from a row's menu. The host that open creates is destroyed after each
 * test.
 */
package com.normemex.voice.user.ui.dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.billy.cc.core.component.CC;
import com.normemex.voice.Backend;
import com.normemex.voice.user.R;
import com.normemex.voice.user.data.model.DynamicEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import standin.StandInServer;
import standin.State;

/** The square's "新鲜事" feed: dynamics newest first, like, open the detail and the author's page; posting needs a bound phone. */
@RunWith(RobolectricTestRunner.class)
public class SquareFeedTest {

    private StandInServer server;
    private ActivityController<FragmentActivity> host;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        CC.enableVerboseLog(true);
    }

    @After
    public void tearDown() {
        if (host != null) host.destroy();
    }

    /**
     * commitNow makes the fragment's view exist on return; pager index 1 is then selected because
     * the feed lives on that page.
     */
    private SquareFragment open() {
        host = Robolectric.buildActivity(FragmentActivity.class).setup();
        SquareFragment square = new SquareFragment();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, square).commitNow();
        ((ViewPager) square.getView().findViewById(R.id.vp)).setCurrentItem(1);
        return square;
    }

    /**
     * Package-visible so VisitorsTest reuses it. Each try measures and lays out the whole window
     * at exactly 480 by 1600, because the list creates view holders only for laid-out positions.
     * Once the position has a holder, its item view is returned.
     */
    static View item(RecyclerView list, int position) {
        Activity activity = (Activity) list.getContext();
        Backend.await(() -> {
            View root = activity.getWindow().getDecorView();
            root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 480, 1600);
            return list.findViewHolderForAdapterPosition(position) != null;
        });
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void theFeedLikesAndOpensTheDetailAndTheAuthor() {
        Backend.signIn("10005", 1);
        SquareFragment square = open();
        RecyclerView list = findFeed(square);
        Backend.await(() -> list.getAdapter().getItemCount() == 3);
        List<DynamicEntity> rows = ((com.chad.library.adapter.base.BaseQuickAdapter<DynamicEntity, ?>) list.getAdapter()).getData();
        assertEquals("3", rows.get(0).getDynamicid()); // newest first
        View row = item(list, 0);
        row.findViewById(R.id.ll_like).performClick();
        // Server record of dynamic 3, the first row. The like must add 10005 to its praises, and
        // the row's is_praise must become 1.
        State.Dynamic d = server.state().dynamic(3);
        Backend.await(() -> d.praises.contains("10005") && rows.get(0).getIs_praise() == 1);
        row.performClick();
        Intent detail = Backend.awaitStarted();
        assertEquals(DynamicDeatilActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("3", ((DynamicEntity) detail.getSerializableExtra("dynamic_detail")).getDynamicid());
        row.findViewById(R.id.civ_head).performClick();
        Intent page = Backend.awaitStarted();
        assertEquals(PersonDynamicActivity.class.getName(), page.getComponent().getClassName());
        // The poster's uid, not the signed-in 10005: the avatar opens the author's page.
        assertEquals("10004", page.getStringExtra("user_id"));
    }

    /**
     * Lays the window out before searching. It then returns the list from the first FindFragment
     * among the square's child fragments, and fails with AssertionError if there is none.
     */
    private static RecyclerView findFeed(SquareFragment square) {
        View root = square.getActivity().getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 1600);
        for (androidx.fragment.app.Fragment f : square.getChildFragmentManager().getFragments()) {
            if (f instanceof FindFragment) return f.getView().findViewById(R.id.rv_dynamic);
        }
        throw new AssertionError("no feed page");
    }

    @Test
    public void anUnboundPhoneIsSentToBindBeforePosting() {
        // The empty phone makes the account unbound, so the post button shows a dialog whose
        // confirm opens BindPhoneActivity2.
        Backend.signIn("10005", 1).setPhone("");
        SquareFragment square = open();
        View deploy = square.getView().findViewById(R.id.iv_deploy);
        deploy.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.tv_confirm).performClick();
        assertEquals("com.normemex.voice.user.ui.login.BindPhoneActivity2", Backend.awaitStarted().getComponent().getClassName());
    }

    @Test
    public void theFeedIsPagedWithLoadMoreAndRefresh() {
        // Nine more dynamics by 10006, ids 100 to 108 with rising times. With the three already
        // present there are 12: a first page of 10, then one load-more adds the last 2, then a
        // refresh goes back to 10.
        for (int i = 0; i < 9; i++) {
            State.Dynamic d = new State.Dynamic();
            d.id = 100 + i;
            d.uid = "10006";
            d.content = "第" + i + "条";
            d.time = 1700010000L + i;
            server.state().dynamics.add(d);
        }
        Backend.signIn("10005", 1);
        RecyclerView list = findFeed(open());
        FindFragment feed = (FindFragment) findFeedPage(list);
        Backend.await(() -> list.getAdapter().getItemCount() == 10);
        // The handlers are called directly with a null layout, which works only while they ignore
        // their argument.
        feed.onLoadMore(null);
        Backend.await(() -> list.getAdapter().getItemCount() == 12);
        feed.onRefresh(null);
        Backend.await(() -> list.getAdapter().getItemCount() == 10);
    }

    @Test
    public void theAuthorIsFollowedFromTheFeedAndUnfollowedWithConfirm() {
        Backend.signIn("10005", 1);
        RecyclerView list = findFeed(open());
        Backend.await(() -> list.getAdapter().getItemCount() == 3);
        // Newest first makes row 0 dynamic 3 by 10004, whom 10005 does not follow yet, so the
        // sheet's first entry reads 关注.
        item(list, 0).findViewById(R.id.iv_func).performClick(); // 老王's dynamic: not followed
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals("关注", ((TextView) sheet.findViewById(R.id.tv_first)).getText().toString());
        sheet.findViewById(R.id.tv_first).performClick();
        Backend.await(() -> server.state().follows("10005", "10004"));
        item(list, 0).findViewById(R.id.iv_func).performClick();
        sheet = ShadowDialog.getLatestDialog();
        assertEquals("取消关注", ((TextView) sheet.findViewById(R.id.tv_first)).getText().toString());
        sheet.findViewById(R.id.tv_first).performClick();
        // Unfollowing only asks at this point: the relation stays until the confirm button is
        // clicked.
        assertTrue(server.state().follows("10005", "10004"));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        Backend.await(() -> !server.state().follows("10005", "10004"));
    }

    private static androidx.fragment.app.Fragment findFeedPage(RecyclerView list) {
        return androidx.fragment.app.FragmentManager.findFragment(list);
    }
}
