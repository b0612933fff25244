/*
 * Hosts the follow and fans fragments in a plain FragmentActivity and checks follow, confirmed
 * unfollow, follow-back and room entry against the server state. Before each test, setUp zeroes
 * AppMemContext.lastStatusCode and pageIndex and clears offlineMode; each test then signs in and
 * shows one fragment through open(). item() forces a layout so view holders exist before a row is
 * tapped, and rows() reads the adapter's backing beans for uids, statuses and rids.
 */
package com.normemex.voice.user.ui.dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.normemex.voice.Backend;
import com.normemex.voice.common.base.AppMemContext;
import com.normemex.voice.user.R;
import com.normemex.voice.user.data.model.FollowListBean;
import com.normemex.voice.user.ui.adapter.FollowAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.List;

import standin.StandInServer;

/** My follows (FollowFragment) and my fans (FensFragment): follow, unfollow with confirm, enter a room. */
@RunWith(RobolectricTestRunner.class)
public class FollowListsTest {

    private StandInServer server;
    /**
     * Built by open(), so tearDown destroys it only when a test opened a fragment.
     */
    private ActivityController<FragmentActivity> host;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        // not in a room
        AppMemContext.lastStatusCode = AppMemContext.pageIndex = 0;
        AppMemContext.offlineMode = false;
    }

    @After
    public void tearDown() {
        if (host != null) host.destroy();
    }

    /**
     * commitNow adds the fragment synchronously, so its view exists when open returns.
     */
    private <F extends Fragment> F open(F page) {
        host = Robolectric.buildActivity(FragmentActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        return page;
    }

    /**
     * Lays the host window out at 480 by 1600 inside the awaited condition until the list has a
     * holder bound for position, then returns that row's view; the tall height lets lower rows
     * bind.
     */
    private static View item(RecyclerView list, int position) {
        Activity activity = (Activity) list.getContext();
        Backend.await(() -> {
            View root = activity.getWindow().getDecorView();
            root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 480, 1600);
            return list.findViewHolderForAdapterPosition(position) != null;
        });
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * The cast to FollowAdapter means only lists backed by that adapter can be read this way.
     */
    private static List<FollowListBean.FollowBean> rows(RecyclerView list) {
        return ((FollowAdapter) list.getAdapter()).getData();
    }

    @Test
    public void myFollowsUnfollowWithConfirmAndFollowFromTheRecommended() throws IOException {
        Backend.signIn("10005", 1);
        FollowFragment page = open(new FollowFragment());
        RecyclerView follows = page.getView().findViewById(R.id.rv_list_follow);
        RecyclerView recommended = page.getView().findViewById(R.id.rv_list_recommend);
        // The test expects user 10005 to start with two follows and a non-empty recommended list.
        Backend.await(() -> follows.getAdapter().getItemCount() == 2 && recommended.getAdapter().getItemCount() > 0);
        assertEquals("已关注", ((TextView) item(follows, 0).findViewById(R.id.tv_follow_status)).getText().toString());

        // The uid is read before the unfollow because the row leaves the list after the confirm.
        String first = rows(follows).get(0).getUid();
        item(follows, 0).findViewById(R.id.tv_follow_status).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The confirm view's id comes from the common module's R.
        confirm.findViewById(com.normemex.voice.common.R.id.tv_confirm).performClick();
        Backend.await(() -> follows.getAdapter().getItemCount() == 1);
        assertFalse(server.state().follows("10005", first));

        String other = ((FollowListBean.FollowBean) ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) recommended.getAdapter()).getData().get(0)).getUid();
        Backend.as(other, "/ucenter/follow/addFollow?followuid=10005"); // they follow me: following back is mutual
        item(recommended, 0).findViewById(R.id.tv_follow_status).performClick();
        Backend.await(() -> follows.getAdapter().getItemCount() == 2);
        assertTrue(server.state().follows("10005", other));
        // The new follow is appended as row 1, after the one follow that is left.
        assertEquals(other, rows(follows).get(1).getUid());
        assertEquals("互相关注", ((TextView) item(follows, 1).findViewById(R.id.tv_follow_status)).getText().toString());
    }

    @Test
    public void aFollowedHostIsLiveAndTappingEntersTheRoom() {
        Backend.signIn("10005", 1);
        FollowFragment page = open(new FollowFragment());
        RecyclerView follows = page.getView().findViewById(R.id.rv_list_follow);
        Backend.await(() -> follows.getAdapter().getItemCount() == 2);
        // Picks row 0 if its status is 3 and row 1 otherwise, so the test holds whichever order
        // the two follows come back in.
        int live = rows(follows).get(0).getStatus() == 3 ? 0 : 1;
        assertEquals("直播中", ((TextView) item(follows, live).findViewById(R.id.tv_user_state)).getText().toString());
        item(follows, live).performClick();
        // Tapping the row must open the room whose rid matches the row's rid.
        assertEquals(rows(follows).get(live).getRid(), Backend.roomRid(Backend.awaitRoom()));
    }

    @Test
    public void myFansAreFollowedBack() {
        // The test expects user 10001 to have two fans, the first not yet followed back.
        Backend.signIn("10001", 1);
        FensFragment page = open(new FensFragment());
        RecyclerView fans = page.getView().findViewById(R.id.rv_list_follow);
        Backend.await(() -> fans.getAdapter().getItemCount() == 2);
        String fan = rows(fans).get(0).getUid();
        assertEquals("关注", ((TextView) item(fans, 0).findViewById(R.id.tv_follow_status)).getText().toString());
        item(fans, 0).findViewById(R.id.tv_follow_status).performClick();
        // The wait is on the bean's is_follow reaching 2 before server state and the label are
        // checked.
        Backend.await(() -> rows(fans).get(0).getIs_follow() == 2);
        assertTrue(server.state().follows("10001", fan));
        assertEquals("互相关注", ((TextView) item(fans, 0).findViewById(R.id.tv_follow_status)).getText().toString());
    }
}
