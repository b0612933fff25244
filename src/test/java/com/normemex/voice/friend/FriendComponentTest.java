/*
 * Exercises the cp_friend component through CC calls and its screens against the test server. It
 * covers the encounter wall's like, skip, paging and daily limit, opening the encounter page,
 * recording and uploading a voice card, and playing and closing a clip by its event key. Each test
 * starts a fresh server state and signs user 10003 in. Screens it opens are kept in open and
 * destroyed afterwards, and the shared VoicePlayManager is stopped so that no playback crosses
 * into the next test.
 */
package com.normemex.voice.friend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.billy.cc.core.component.CC;
import com.normemex.voice.Backend;
import com.normemex.voice.arch.mvvm.event.LiveBus;
import com.normemex.voice.common.base.SubPageActivity;
import com.normemex.voice.common.utils.ChatUtils;
import com.normemex.voice.friend.ui.FindFriendFragment;
import com.normemex.voice.friend.ui.RecordVoiceActivity;
import com.normemex.voice.friend.ui.VoicePlayManager;
import com.normemex.voice.user.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;
import standin.State;

/** cp_friend: the encounter page, the voice card and voice playback. */
@RunWith(RobolectricTestRunner.class)
public class FriendComponentTest {

    private StandInServer server;
    private final List<ActivityController<? extends Activity>> open = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        Backend.signIn("10003", 1);
    }

    @After
    public void tearDown() {
        open.forEach(ActivityController::destroy);
        VoicePlayManager.getInstance().stopAll();
    }

    /**
     * Builds a cp_friend call with the given action and kpm parameter, run against the Application
     * context.
     */
    private static CC.Builder friend(String action, String kpm) {
        return CC.obtainBuilder("cp_friend").setContext(RuntimeEnvironment.getApplication()).setActionName(action).addParam("kpm", kpm);
    }

    /** The encounter wall, as cp_friend hands it to a page. */
    private Fragment openWall() {
        // The fragment needs a host activity, and the host is recorded in open so that tearDown
        // destroys it.
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        open.add(host);
        // The component hands back the fragment under the data key dt_friend_fg.
        Fragment page = friend("a_get_fg", null).build().call().getDataItem("dt_friend_fg");
        // commitNow makes the fragment's view exist before callers look up its cards.
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        return page;
    }

    @Test
    public void encounterCardsAreLikedOrSkippedOffTheWall() {
        // Eight extra users push the card count past the ten the wall shows at first.
        for (int i = 0; i < 8; i++) { // past one page of cards
            State.User u = new State.User();
            u.uid = String.valueOf(20000 + i);
            u.sex = "1";
            server.state().users.add(u);
        }
        Fragment page = openWall();
        RecyclerView cards = page.getView().findViewById(R.id.rv_cards);
        // The test counts every user except the signed-in one as a possible card, so the first
        // page holds min(others, 10).
        int others = server.state().users.size() - 1;
        Backend.await(() -> cards.getAdapter().getItemCount() == Math.min(others, 10));
        String first = ((com.normemex.voice.user.ui.dynamic.adapter.FriendInfoAdapter) cards.getAdapter()).getData().get(0).getUid();

        // One like and one skip each remove the top card, and the server records each one as slid.
        page.getView().findViewById(R.id.tv_like).performClick();
        page.getView().findViewById(R.id.tv_skip).performClick();
        Backend.await(() -> server.state().slid.getOrDefault("10003", List.of()).size() == 2);
        assertTrue(server.state().slid.get("10003").contains(first));
        assertEquals(Math.min(others, 10) - 2, cards.getAdapter().getItemCount());
        // Eight more skips make ten slides and empty the first page; the count then equals the
        // remaining cards, others - 10, from the next page.
        for (int i = 2; i < 10; i++) page.getView().findViewById(R.id.tv_skip).performClick();
        Backend.await(() -> cards.getAdapter().getItemCount() == others - 10); // the wall asked for the next page

        // Waits for all ten slides to reach the server before reopening, so the check below sees
        // the complete list.
        Backend.await(() -> server.state().slid.get("10003").size() == 10);
        open.remove(0).destroy();
        // A fresh wall asks the server again, and the server is expected to leave out every card
        // this user slid.
        RecyclerView left = openWall().getView().findViewById(R.id.rv_cards); // reopened: the slid are left out
        Backend.await(() -> left.getAdapter().getItemCount() == others - 10);
        for (com.normemex.voice.common.data.model.FindFriendListEntity card : ((com.normemex.voice.user.ui.dynamic.adapter.FriendInfoAdapter) left.getAdapter()).getData()) {
            assertFalse(server.state().slid.get("10003").contains(card.getUid()));
        }
    }

    @Test
    public void theEncounterOpensOnItsOwnPage() {
        // The encounter opens as a SubPageActivity that names the fragment class in its
        // sub_page_fragment extra.
        ChatUtils.RoomNavigator.openEncounter();
        Intent intent = Backend.awaitStarted();
        assertEquals(SubPageActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(FindFriendFragment.class.getName(), intent.getStringExtra("sub_page_fragment"));
    }

    @Test
    public void overTheDailyLimitTheWallIsBlocked() {
        // With a limit of 1, the first like is taken and the second is refused with a toast.
        server.state().slide_limit = 1;
        Fragment page = openWall();
        RecyclerView cards = page.getView().findViewById(R.id.rv_cards);
        Backend.await(() -> cards.getAdapter().getItemCount() > 2);
        page.getView().findViewById(R.id.tv_like).performClick();
        page.getView().findViewById(R.id.tv_like).performClick();
        Backend.await(() -> "今天的滑动次数已用完".equals(Backend.toast()));
        // After the refusal, a further like must not remove a card, and the server keeps only one
        // slide.
        int left = cards.getAdapter().getItemCount();
        page.getView().findViewById(R.id.tv_like).performClick();
        assertEquals(left, cards.getAdapter().getItemCount());
        assertEquals(1, server.state().slid.get("10003").size());
    }

    @Test
    public void theVoiceCardIsRecordedAndUploaded() throws Exception {
        // key_upload_result names the LiveBus key the screen posts to when the upload ends.
        friend("a_start_act", "go_record_voice").addParam("key_upload_result", "voice_card_done").build().call();
        Intent intent = Backend.awaitStarted();
        assertEquals(RecordVoiceActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<RecordVoiceActivity> c = Robolectric.buildActivity(RecordVoiceActivity.class, intent).setup();
        open.add(c);
        RecordVoiceActivity screen = c.get();
        TextView line = screen.findViewById(R.id.tv_copywriting);
        // The prompt shown is one of the server's sound lines, so the screen has its data before
        // recording starts.
        Backend.await(() -> server.state().sound_lines.contains(line.getText().toString()));
        boolean[] done = new boolean[1];
        LiveBus.getDefault().subscribe("voice_card_done", Boolean.class).observeForever(b -> done[0] = b);

        screen.findViewById(R.id.tv_record).performClick();
        // The microphone (the device) writes the clip while the user speaks.
        Files.write(new File(screen.getCacheDir(), "voice_card.aac").toPath(), new byte[]{1, 2, 3, 4});
        // Four seconds of looper time pass between start and stop, so the clip is long enough to
        // upload.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        screen.findViewById(R.id.tv_record).performClick();
        screen.findViewById(R.id.tv_upload).performClick();

        Backend.await(() -> done[0]);
        State.User me = server.state().user("10003");
        // The server stored a sound URL under this user's path, and the screen closed itself.
        assertTrue(me.sound_url.contains("sound/10003/"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aClipTooShortIsNotUploaded() {
        ActivityController<RecordVoiceActivity> c = Robolectric.buildActivity(RecordVoiceActivity.class).setup();
        open.add(c);
        // A start and stop with no looper time between them give a clip too short to upload.
        c.get().findViewById(R.id.tv_record).performClick();
        c.get().findViewById(R.id.tv_record).performClick();
        c.get().findViewById(R.id.tv_upload).performClick();
        assertEquals("请先录制至少3秒的声音", Backend.toast());
        // No store token was issued, so no upload was started.
        assertTrue(server.state().store_tokens.isEmpty());
    }

    @Test
    public void voiceIsPlayedAndClosedByEventKey() {
        boolean[] ended = new boolean[1];
        // Observed before playback so that the end event posted on close is caught.
        LiveBus.getDefault().subscribe("user_info_play_event", Boolean.class).observeForever(b -> ended[0] = b);
        String url = StandInServer.IMG_URL + "/sound/10001/a.aac";
        // the device's player knows the clip: 3 s long
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(3000, 0));
        // Playback is keyed by the event name, which isPlaying checks.
        friend("a_task", "play_voice").addParam("key_play_event", "user_info_play_event")
                .addParam("key_play_url", url).build().call();
        assertTrue(VoicePlayManager.getInstance().isPlaying("user_info_play_event"));
        // close_voice takes no event key; it stops the clip and posts true on that event.
        friend("a_task", "close_voice").build().call();
        assertFalse(VoicePlayManager.getInstance().isPlaying("user_info_play_event"));
        assertTrue(ended[0]);
    }
}
