/*
 * Tests the dress-up store under Robolectric: browsing its tabs, buying an item for the signed-in
 * user, being sent to the wallet when diamonds run short, and giving an item to a friend. tab()
 * switches the ViewPager and waits for that tab's fragment list to fill from the server. row()
 * lays the screen out until a position is bound, and confirm() reads and accepts the dialog on
 * top. Purchases are checked on the server through owns() and the diamonds map, counted down from
 * 500.
 */
package com.normemex.voice.user.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.normemex.voice.Backend;
import com.normemex.voice.R;
import com.normemex.voice.common.base.SubPageActivity;
import com.normemex.voice.common.data.model.UserEntity;
import com.normemex.voice.user.ui.mine.fragment.DressCategoryFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;
import standin.State;

/** The dress-up store: its lists, buying for myself (and the way to the wallet) and gifting to a friend. */
@RunWith(RobolectricTestRunner.class)
public class StoreJobsTest {

    private StandInServer server;
    private final List<ActivityController<? extends Activity>> open = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        UserEntity me = Backend.signIn("10001", 1);
        // The session shows 500, matching the server's starting diamonds that the purchases below
        // count down from.
        me.setMoney("500");
        me.setTokencoin("0");
    }

    @After
    public void tearDown() {
        open.forEach(ActivityController::destroy);
    }

    static void layout(Activity activity) {
        // An exact 480 by 1600 pass over the whole decor view makes its RecyclerViews bind rows.
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 1600);
    }

    static View row(RecyclerView list, int position) {
        Activity activity = (Activity) list.getContext();
        // Each poll lays out again, since rows exist only after the adapter has data and a layout
        // pass has run.
        Backend.await(() -> {
            layout(activity);
            return list.findViewHolderForAdapterPosition(position) != null;
        });
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The confirm dialog on top: its message, then its confirm button tapped. */
    static String confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The message is read before the confirm tap.
        String message = text(dialog.findViewById(R.id.tv_message).getRootView(), R.id.tv_message);
        dialog.findViewById(R.id.tv_confirm).performClick();
        return message;
    }

    private ToolsStoreActivity store() {
        // Started without an intent; the controller joins the list tearDown destroys.
        ActivityController<ToolsStoreActivity> c = Robolectric.buildActivity(ToolsStoreActivity.class).setup();
        open.add(c);
        return c.get();
    }

    /** The list of the store's tab, once the server's page is in. */
    private static RecyclerView tab(ToolsStoreActivity store, int position) {
        ((ViewPager) store.findViewById(R.id.viewPager)).setCurrentItem(position);
        // A one-element array, since the lambda cannot reassign a local variable.
        RecyclerView[] list = new RecyclerView[1];
        Backend.await(() -> {
            layout(store);
            // Several tab fragments can be attached at once, so the one whose categoryType equals
            // the position is picked.
            for (Fragment f : store.getSupportFragmentManager().getFragments()) {
                if (f instanceof DressCategoryFragment && ((DressCategoryFragment) f).categoryType == position && f.getView() != null) {
                    list[0] = f.getView().findViewById(R.id.recyclerView);
                }
            }
            // Done only once that list exists and its adapter holds at least one item.
            return list[0] != null && list[0].getAdapter().getItemCount() > 0;
        });
        return list[0];
    }

    private boolean owns(String uid, String id) {
        // True when any owned_dress record pairs this uid with this item id.
        return server.state().owned_dress.stream().anyMatch(o -> o.uid.equals(uid) && o.id.equals(id));
    }

    @Test
    public void storeListsItsTabsAndBuysAFrameForMeOrPointsToTheWallet() {
        ToolsStoreActivity store = store();
        Backend.await(() -> store.findViewById(R.id.tipBanner).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, store.findViewById(R.id.banner).getVisibility());
        // recommended: the new ones (a badge, a frame), then all of them but the car
        RecyclerView recommended = tab(store, 0);
        // Seven rows: a header at 0, the two new items at 1 and 2, the second header at 3, then
        // three more.
        assertEquals(7, recommended.getAdapter().getItemCount());
        assertEquals("新装上线", text(row(recommended, 0), R.id.headerTitle));
        assertEquals("热门推荐", text(row(recommended, 3), R.id.headerTitle));
        // frames: the new one, then all but the limited one (type 6)
        RecyclerView frames = tab(store, 2);
        assertEquals(6, frames.getAdapter().getItemCount());

        row(frames, 3).performClick(); // 花环头像框, 150 diamonds
        Dialog detail = ShadowDialog.getLatestDialog();
        assertEquals("花环头像框", text(detail.getWindow().getDecorView(), R.id.name));
        detail.findViewById(R.id.buy).performClick();
        assertEquals("是否购买“花环头像框”头像框", confirm());
        Backend.await(() -> owns("10001", "201"));
        // 500 minus 150 leaves 350.
        assertEquals(350L, (long) server.state().diamonds.get("10001"));
        // The new item shows the red point.
        Backend.await(() -> store.findViewById(R.id.redPoint).getVisibility() == View.VISIBLE);

        row(frames, 5).performClick(); // 王冠头像框, 800 diamonds: too few
        ShadowDialog.getLatestDialog().findViewById(R.id.buy).performClick();
        // Accepting the purchase fails because 800 is over the 350 left; a second dialog then
        // shows the shortage.
        confirm();
        Backend.await(() -> "你的钻石余额不足".equals(text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_message)));
        assertEquals("去充值", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_confirm));
        // Accepting this one opens the wallet; neither the balance nor the ownership changes.
        confirm();
        assertTrue(Backend.awaitStarted().getComponent().getClassName().endsWith(".user.ui.pay.MyWalletActivity"));
        assertEquals(350L, (long) server.state().diamonds.get("10001"));
        assertFalse(owns("10001", "203"));
    }

    @Test
    public void buysABadgeForMe() {
        RecyclerView badges = tab(store(), 1);
        row(badges, 8).performClick(); // 夜猫勋章, 50 diamonds
        ShadowDialog.getLatestDialog().findViewById(R.id.buy).performClick();
        // The message names the item and its kind.
        assertEquals("是否购买“夜猫勋章”勋章", confirm());
        Backend.await(() -> owns("10001", "105"));
        // 500 minus 50 leaves 450.
        assertEquals(450L, (long) server.state().diamonds.get("10001"));
    }

    @Test
    public void givesAFrameToAMutualFollower() {
        // Adds a follow record from 10001 to 10005.
        server.state().follows.add(follow("10001", "10005"));
        // A friend with an empty sex must still be listed.
        server.state().user("10005").sex = ""; // a friend who has not set a sex
        RecyclerView frames = tab(store(), 2);
        row(frames, 4).performClick(); // 星河头像框, 300 diamonds
        ShadowDialog.getLatestDialog().findViewById(R.id.give).performClick();
        // Give opens a friend picker in a SubPageActivity.
        Intent pick = Backend.awaitStarted();
        assertEquals(SubPageActivity.class.getName(), pick.getComponent().getClassName());
        ActivityController<SubPageActivity> c = Robolectric.buildActivity(SubPageActivity.class, pick).setup();
        open.add(c);
        RecyclerView friends = c.get().findViewById(R.id.recyclerView);
        Backend.await(() -> friends.getAdapter().getItemCount() > 0);
        assertEquals(1, friends.getAdapter().getItemCount()); // 10003 follows me, I don't follow back
        // The picker shows the balance set in setUp, 500.
        assertEquals("500", text(c.get().getWindow().getDecorView(), R.id.diamondCount));
        row(friends, 0).performClick();
        c.get().findViewById(R.id.send).performClick();
        Backend.await(() -> owns("10005", "202"));
        // 500 minus 300 leaves 200, and the frame belongs to 10005.
        assertEquals(200L, (long) server.state().diamonds.get("10001"));
    }

    static State.Follow follow(String uid, String touid) {
        // Only uid and touid are filled.
        State.Follow f = new State.Follow();
        f.uid = uid;
        f.touid = touid;
        return f;
    }
}
