/*
 * Hosts page 0 of FriendFragment in a bare FragmentActivity, with 10005 signed into both the
 * session and the IM before each test and signed out afterwards. The tests check that recommended
 * users are paged, that a row's say-hi records the greeting in the server's slid map and opens a
 * chat, and that the recommend dialog greets only the users picked in it. A chat opening is
 * counted from CC verbose log lines, which setUp turns on. A greeting is read by logging the IM in
 * as the greeted user and taking the last message of that user's conversation with 10005.
 */
package com.normemex.voice.user.ui.dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.billy.cc.core.component.CC;
import com.normemex.voice.Backend;
import com.normemex.voice.common.data.repository.UserSession;
import com.normemex.voice.user.R;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import standin.StandInServer;
import standin.State;

/** The square's "鹅友" tab: recommended users paged, say hi, the recommend dialog. */
@RunWith(RobolectricTestRunner.class)
public class SquareFriendTest {

    private StandInServer server;
    private ActivityController<FragmentActivity> host;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        UserSession.getInstance().updateUser(Backend.signIn("10005", 1)); // as the sign-in does: the IM signs in too
        // Later reads of IM conversations need this login to have finished first.
        Backend.await(() -> "10005".equals(TIMManager.getInstance().getLoginUser()));
        CC.enableVerboseLog(true);
    }

    @After
    public void tearDown() {
        if (host != null) host.destroy();
        // Clears the session, so the next test's sign-in starts with no user.
        UserSession.getInstance().logout();
    }

    /** The last message uid has in its conversation with 10005, read as uid signs in to the IM. */
    private static TIMMessage receivedBy(String uid) {
        // Both callbacks are empty and the conversation is read straight after the call, with no
        // wait. The IM stays signed in as uid afterwards.
        TIMManager.getInstance().login(uid, "sig", new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess() {
            }
        });
        // The one-to-one conversation whose peer is 10005, seen from the greeted user's side.
        return TIMManager.getInstance().getConversation(TIMConversationType.C2C, "10005").getLastMsg();
    }

    private FriendFragment open() {
        host = Robolectric.buildActivity(FragmentActivity.class).setup();
        FriendFragment page = FriendFragment.newInstance(0);
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        return page;
    }

    private static RecyclerView list(FriendFragment page) {
        return page.getView().findViewById(R.id.rv_dynamic);
    }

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

    private static boolean chatOpened() {
        return chatsOpened() > 0;
    }

    /**
     * Counts CC-tagged log entries that mention both cp_push and chat_with, the call that opens a
     * chat. Without the verbose logging from setUp, this count stays 0.
     */
    private static int chatsOpened() {
        int opened = 0;
        for (ShadowLog.LogItem log : ShadowLog.getLogsForTag("CC")) {
            if (log.msg.contains("cp_push") && log.msg.contains("chat_with")) opened++;
        }
        return opened;
    }

    @Test
    public void usersArePagedWithLoadMoreAndRefresh() {
        // Eight more users, uids 20000 to 20007. Together with those already present, the list
        // shows 10 at first, 14 after one load-more, then one more item for the no-more footer.
        for (int i = 0; i < 8; i++) {
            State.User u = new State.User();
            u.uid = String.valueOf(20000 + i);
            u.nickname = "用户" + i;
            u.sex = "1";
            server.state().users.add(u);
        }
        FriendFragment page = open();
        RecyclerView list = list(page);
        Backend.await(() -> list.getAdapter().getItemCount() == 10);
        page.onLoadMore(null);
        Backend.await(() -> list.getAdapter().getItemCount() == 14);
        page.onLoadMore(null); // past the end: the no-more footer
        Backend.await(() -> list.getAdapter().getItemCount() == 15);
        page.onRefresh(null);
        Backend.await(() -> list.getAdapter().getItemCount() == 10);
    }

    @Test
    public void sayHiLikesTheUserAndOpensTheChat() {
        server.state().users.forEach(u -> u.sex = ""); // nobody has set a sex
        FriendFragment page = open();
        RecyclerView list = list(page);
        Backend.await(() -> list.getAdapter().getItemCount() > 0);
        item(list, 0).findViewById(R.id.tv_find_friend).performClick();
        Backend.await(() -> chatOpened());
        // slid maps a greeter's uid to the uids it greeted; one entry shows that one tap greets
        // one user.
        List<String> slid = server.state().slid.get("10005");
        assertEquals(1, slid.size());
        TIMMessage greeting = receivedBy(slid.get(0)); // the greeting went first, as my text
        assertEquals("10005", greeting.getSender());
        assertFalse(((TIMTextElem) greeting.getElement(0)).getText().isEmpty());
    }

    @Test
    public void theRecommendDialogSaysHiToTheSelected() {
        open();
        // The dialog opens by itself when the page shows, so the test waits for it instead of
        // clicking anything.
        Backend.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView users = dialog.findViewById(R.id.rv_list);
        Backend.await(() -> users.getAdapter().getItemCount() > 2);
        // 10005 follows 10001 and 10002: they are not recommended
        List<?> shown = ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) users.getAdapter()).getData();
        dialog.findViewById(R.id.tv_oneKey).performClick(); // none selected: nobody is greeted
        assertTrue(server.state().slid.isEmpty());
        // Each click selects a row. After the next one-key tap both are greeted, so 10005's slid
        // list grows to 2.
        item(users, 0).performClick();
        item(users, 1).performClick();
        dialog.findViewById(R.id.tv_oneKey).performClick();
        Backend.await(() -> server.state().slid.getOrDefault("10005", List.of()).size() == 2);
        Backend.await(() -> chatOpened() && !dialog.isShowing());
        List<String> slid = server.state().slid.get("10005");
        assertTrue(slid.contains(((com.normemex.voice.common.data.model.FindFriendListEntity) shown.get(0)).getUid()));
        assertFalse(slid.contains("10001") || slid.contains("10002"));
        // The second greeted uid's conversation must end with a message sent by 10005.
        assertEquals("10005", receivedBy(slid.get(1)).getSender());

        // The page built again in the same screen: its dialog alone says hi, the closed one no more.
        host.get().getSupportFragmentManager().beginTransaction().replace(android.R.id.content, FriendFragment.newInstance(0)).commitNow();
        // The rebuilt page opens a new dialog, told apart from the old one by identity.
        Backend.await(() -> ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog again = ShadowDialog.getLatestDialog();
        RecyclerView more = again.findViewById(R.id.rv_list);
        Backend.await(() -> more.getAdapter().getItemCount() > 2);
        // Chats opened so far. One greeting from the new dialog must add exactly one, so the
        // closed dialog must not react as well.
        int chats = chatsOpened();
        item(more, 2).performClick();
        again.findViewById(R.id.tv_oneKey).performClick();
        Backend.await(() -> !again.isShowing());
        // The list taken from slid earlier must now hold 3, one more than before.
        assertEquals(3, slid.size());
        assertEquals(chats + 1, chatsOpened());
    }
}
