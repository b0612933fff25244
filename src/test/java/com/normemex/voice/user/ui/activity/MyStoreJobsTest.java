/*
 * Tests the user's decoration store: wearing badges and a frame, their preview on the user's card,
 * and renewing an expired frame. setUp signs in user 10001 and adds four owned items to the server
 * state. tab() switches the ViewPager and finds the matching category fragment's list, worn()
 * reads from the server which ids are worn, and spans() counts the images on the card. After each
 * confirm the worn set and the card are checked, so the server and the screen must agree.
 */
package com.normemex.voice.user.ui.activity;

import static com.normemex.voice.user.ui.activity.StoreJobsTest.confirm;
import static com.normemex.voice.user.ui.activity.StoreJobsTest.layout;
import static com.normemex.voice.user.ui.activity.StoreJobsTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.normemex.voice.Backend;
import com.normemex.voice.R;
import com.normemex.voice.user.ui.mine.fragment.UserDressCategoryFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Set;
import java.util.TreeSet;

import standin.StandInServer;
import standin.StoreArea;

/** My decorations: wearing badges (three at most) and a frame (or none), as my card shows them, and renewing a frame. */
@RunWith(RobolectricTestRunner.class)
public class MyStoreJobsTest {

    private StandInServer server;
    private ActivityController<MyStoreActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        Backend.signIn("10001", 1);
        for (String id : new String[]{"101", "103", "105", "201"}) {
            StoreArea.Owned o = new StoreArea.Owned();
            o.uid = "10001";
            o.id = id;
            // Expiry is in seconds, one day (86400 s) from now, so every added item is still
            // valid.
            o.expire = System.currentTimeMillis() / 1000 + 86400;
            o.isnew = id.equals("105"); // just bought
            server.state().owned_dress.add(o);
        }
    }

    @After
    public void tearDown() {
        // controller is assigned only inside the test, so it can still be null here.
        if (controller != null) controller.destroy();
    }

    /** The badge pictures, as the room module downloads them. */
    private static void badgePictures(Activity activity) throws IOException {
        // Each badge id gets a small valid PNG, so the card can draw it as an image.
        File dir = new File(activity.getCacheDir(), "badgeResource");
        dir.mkdirs();
        for (String id : new String[]{"101", "102", "103", "105"}) {
            try (FileOutputStream out = new FileOutputStream(new File(dir, id + ".png"))) {
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }

    private RecyclerView tab(int position) {
        MyStoreActivity store = controller.get();
        ((ViewPager) store.findViewById(R.id.viewPager)).setCurrentItem(position);
        RecyclerView[] list = new RecyclerView[1];
        Backend.await(() -> {
            layout(store);
            for (Fragment f : store.getSupportFragmentManager().getFragments()) {
                // Category fragments are matched by type, which is the tab position plus one: tab
                // 0 is type 1 and tab 1 is type 2.
                if (f instanceof UserDressCategoryFragment && ((UserDressCategoryFragment) f).type == position + 1 && f.getView() != null) {
                    list[0] = f.getView().findViewById(R.id.recyclerView);
                }
            }
            // More than one item means rows have arrived besides the header the adapter shows
            // first.
            return list[0] != null && list[0].getAdapter().getItemCount() > 1;
        });
        return list[0];
    }

    private Set<String> worn() {
        Set<String> ids = new TreeSet<>();
        // Collected into a set, so equality with Set.of in the test ignores order.
        server.state().owned_dress.stream().filter(o -> o.uid.equals("10001") && o.worn).forEach(o -> ids.add(o.id));
        return ids;
    }

    private int spans(TextView card) {
        CharSequence text = card.getText();
        // Text without spans counts as zero images.
        return text instanceof Spanned ? ((Spanned) text).getSpans(0, text.length(), ImageSpan.class).length : 0;
    }

    @Test
    public void wearsThreeBadgesAndAFrameOnMyCardTakesItOffAndRenewsAFrame() throws IOException {
        controller = Robolectric.buildActivity(MyStoreActivity.class);
        // The pictures must be on disk before setup() creates the activity's views, so they are
        // written between buildActivity and setup through the activity object not yet set up.
        badgePictures(controller.get());
        controller.setup();
        TextView card = controller.get().findViewById(R.id.badgeTv);
        Backend.await(() -> card.getText().toString().contains("小星光 进入了直播间"));
        assertEquals(2, spans(card)); // my level and the badge I wear

        RecyclerView badges = tab(0); // the header, then 102 (worn), 101, 103, 105
        assertEquals(5, badges.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, row(badges, 4).findViewById(R.id.newTip).getVisibility()); // the new one's dot
        assertEquals(View.GONE, row(badges, 2).findViewById(R.id.newTip).getVisibility());
        row(badges, 2).performClick();
        row(badges, 3).performClick();
        row(badges, 4).performClick(); // a fourth badge: the one worn longest comes off
        controller.get().findViewById(R.id.confirm).performClick();
        // With 102 already worn, picking 101, 103 and 105 makes four; the oldest, 102, comes off,
        // leaving 101, 103 and 105.
        Backend.await(() -> worn().equals(Set.of("101", "103", "105")));
        // The level plus three badges gives four images on the card.
        assertEquals(4, spans(card));

        RecyclerView frames = tab(1); // the header, then 202 (expired) and 201
        row(frames, 2).performClick();
        // Picking a frame shows its preview on the card before confirming.
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.frameImg).getVisibility());
        controller.get().findViewById(R.id.confirm).performClick();
        Backend.await(() -> worn().contains("201"));
        row(frames, 2).performClick(); // the worn frame again: take it off
        assertEquals(View.GONE, controller.get().findViewById(R.id.frameImg).getVisibility());
        controller.get().findViewById(R.id.confirm).performClick();
        Backend.await(() -> !worn().contains("201"));

        server.state().user("10001").nickname = "小星光%"; // a name with a format sign
        row(frames, 1).performClick(); // the expired frame: renew it
        ShadowDialog.getLatestDialog().findViewById(R.id.renew).performClick();
        // Renewing asks for confirmation naming the frame before buying.
        assertEquals("是否购买“星河头像框”头像框", confirm());
        Backend.await(() -> server.state().diamonds.get("10001") == 200L);
        // After paying, owned item 202 must expire after now.
        assertTrue(server.state().owned_dress.stream().anyMatch(o -> o.id.equals("202") && o.expire > System.currentTimeMillis() / 1000));
        Backend.await(() -> card.getText().toString().contains("小星光% 进入了直播间")); // the card is made again with the new name
    }
}
