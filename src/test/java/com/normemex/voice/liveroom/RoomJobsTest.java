/*
 * Robolectric tests that drive the live-room screen against the Backend fake server. setUp signs
 * in as user 10005, and some tests sign in again as the room owner. Each test opens a room with
 * enter(rid), then acts through the screen's views and dialogs, or sends requests as other users
 * through Backend.as(uid, path). Replies and room messages arrive asynchronously, so each step
 * waits with Backend.await until the server's per-room state (server.state().live) and the screen
 * agree. Tests share the inherited room controller and process-wide singletons: RoomManager,
 * LiveBus, AppMemContext and the AppConfig preferences.
 */
package com.normemex.voice.liveroom;

import static com.normemex.voice.Backend.as;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.billy.cc.core.component.CC;
import com.normemex.voice.Backend;
import com.normemex.voice.arch.mvvm.event.LiveBus;
import com.normemex.voice.liveroom.data.model.OnLineUserInfoEntity;
import com.normemex.voice.liveroom.ui.RoomViewModel;
import com.normemex.voice.common.base.AppMemContext;
import com.normemex.voice.common.photopicker.PhotoPickerActivity;
import com.normemex.voice.common.data.model.UserEntity;
import com.normemex.voice.common.utils.ChatUtils;
import com.normemex.voice.common.utils.EventKeys;
import com.normemex.voice.liveroom.data.model.RoomInfoEntity;
import com.normemex.voice.common.utils.AppConfig;
import com.normemex.voice.liveroom.ui.FirstChargeActivity;
import com.normemex.voice.liveroom.ui.OneChargeActivity;
import com.normemex.voice.liveroom.ui.RadioBroadcastingActivity;
import com.normemex.voice.liveroom.ui.RoomActivity;
import com.normemex.voice.liveroom.ui.RoomManager;
import com.normemex.voice.user.AppResourceJobService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLEncoder;
import java.time.Duration;
import java.util.Map;


/** Inside a room: entering it from its screen, the chat, the seats. */
@RunWith(RobolectricTestRunner.class)
public class RoomJobsTest extends RoomScreenTestBase {

    /**
     * Runs before each test. The nickname 新用户 is what the entering test later expects in the
     * chat's second line, and tests that need the room owner replace this user by signing in as
     * 10001.
     */
    @Before
    public void setUp() {
        UserEntity me = Backend.signIn("10005", 1);
        me.setNickname("新用户");
    }

    @After
    public void tearDown() {
        // Clears the location stub that the radio test sets, so later tests do not inherit a
        // province and city.
        com.baidu.location.LocationClient.setLocation(null, null);
    }

    /** The chat line at position, as shown. */
    private String line(int position) {
        // Lays the screen out first so the chat RecyclerView has bound holders; without a layout
        // pass, findViewHolderForAdapterPosition returns null even for existing items.
        layout();
        RecyclerView.ViewHolder holder = ((RecyclerView) room.get().findViewById(R.id.rv_chat)).findViewHolderForAdapterPosition(position);
        // A position with no holder reads as "", so callers treat off-screen lines as not matching
        // instead of failing with a NullPointerException.
        return holder == null ? "" : ((TextView) holder.itemView.findViewById(R.id.tv_content)).getText().toString();
    }

    /**
     * Checks every chat position in turn, with a layout pass for each through line(). It returns
     * false for an empty chat or when no line contains the text.
     */
    private boolean chatShows(String text) {
        for (int i = 0; i < chat().getItemCount(); i++) {
            if (line(i).contains(text)) return true;
        }
        return false;
    }

    @Test
    public void enteringShowsTheRoomItsSeatsAndTheChatAndBackFloatsItWhileLeavingItReopenedExitsIt() {
        // enter(200001) yields the running RoomActivity, and the inherited room controller is used
        // later to destroy it.
        RoomActivity activity = enter(200001);
        assertEquals("房号:200001", ((TextView) activity.findViewById(R.id.tv_room_id)).getText().toString());
        assertEquals("星光电台", ((TextView) activity.findViewById(R.id.tv_topic)).getText().toString());
        // The online count and the seat list come from asynchronous replies, so both are awaited
        // rather than asserted straight after entering.
        Backend.await(() -> "在线人数:1".equals(((TextView) activity.findViewById(R.id.tv_user_amount)).getText().toString()));
        Backend.await(() -> ((RecyclerView) activity.findViewById(R.id.rv_list)).getAdapter().getItemCount() == 8); // the seats
        assertEquals(View.GONE, activity.findViewById(R.id.iv_team_pk).getVisibility()); // not a team-PK room
        assertEquals(View.GONE, activity.findViewById(R.id.team_pk_view).getVisibility());
        assertEquals(34, chat().getMessages().get(0).msghead.getMsgid()); // the welcome
        // The second chat line names the user by the nickname set in setUp.
        assertTrue(line(1).contains("新用户"));
        // The server counts the user as present, which lets the later asserts show that floating
        // keeps them present and that exiting removes them.
        assertTrue(server.state().live.get(200001).users.contains("10005"));

        activity.onBackPressed(); // floats the room: it keeps running
        // onBackPressed only starts finishing, so the test waits until isFinishing is true.
        Backend.await(activity::isFinishing);
        // Floating the room turns AppMemContext.offlineMode on while the room keeps running.
        assertTrue(AppMemContext.offlineMode);
        room.destroy();
        room = null;
        // Destroying the activity while it floats does not make the user leave the room on the
        // server.
        assertTrue(server.state().live.get(200001).users.contains("10005"));

        ChatUtils.RoomNavigator.returnToRoom(); // the floating window
        // Backend.awaitRoom() yields the room start that returnToRoom caused, and open() builds
        // the screen from it again.
        open(Backend.awaitRoom());
        ((EditText) room.get().findViewById(R.id.et_chat)).setText("我回来了");
        room.get().findViewById(R.id.tv_send).performClick();
        Backend.await(() -> chatShows("我回来了"));
        // msgid 1001 is the enter-message kind that the chat filter hides later. After reopening
        // and sending, exactly one such message must exist, so the return did not add a second
        // one.
        assertEquals(1, chat().getMessages().stream().filter(m -> m.msghead.getMsgid() == 1001).count()); // one poll, not two
        LiveBus.getInstance().post(EventKeys.FINISH_ROOM, true); // the head menu's exit
        Backend.await(() -> room.get().isFinishing());
        room.destroy();
        room = null;
        // Leaving through FINISH_ROOM both removes the user on the server and makes the service
        // stop itself. The two happen asynchronously, so they are awaited together.
        Backend.await(() -> !server.state().live.get(200001).users.contains("10005") && shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void chatMessagesAndExpressionsGoThroughTheRoomANameOpensTheUserCardAndTheFilterHidesEnterMessages() throws Exception {
        RoomActivity activity = enter(200001);
        ((EditText) activity.findViewById(R.id.et_chat)).setText("大家好");
        activity.findViewById(R.id.tv_send).performClick();
        Backend.await(() -> chatShows("大家好"));
        // A successful send empties the input field.
        assertEquals("", ((EditText) activity.findViewById(R.id.et_chat)).getText().toString());

        // Another user, 10003 (nickname 木木), enters and speaks through raw requests. The content
        // is URL-encoded because the Chinese text goes into a query string.
        as("10003", "/room/roomLive/enterRoom?rid=200001");
        as("10003", "/room/roomMsg/sendMsg?content=" + URLEncoder.encode("晚上好", "UTF-8") + "&msgid=3&emojid=&dstuid=");
        // Other users' lines are shown as "nickname: content".
        Backend.await(() -> chatShows("木木: 晚上好"));
        assertTrue(chatShows("木木"));

        // a name in the chat opens the user card
        int enter = -1;
        // Keeps the last position whose line names 木木 and whose message is an enter message. If
        // none matches, enter stays -1, no holder is found, and the test fails there.
        for (int i = 0; i < chat().getItemCount(); i++) {
            if (line(i).contains("木木") && chat().getMessages().get(i).msghead.getMsgid() == 1001) enter = i;
        }
        TextView enterLine = ((RecyclerView) activity.findViewById(R.id.rv_chat)).findViewHolderForAdapterPosition(enter).itemView.findViewById(R.id.tv_content);
        ((android.text.Spanned) enterLine.getText()).getSpans(0, enterLine.length(), android.text.style.ClickableSpan.class)[0].onClick(enterLine);
        // The user card is recognised by its signature view, and its name fills in only after a
        // reply, so the name is awaited.
        Dialog card = awaitDialog(R.id.tv_signature);
        Backend.await(() -> "木木".equals(((TextView) card.findViewById(R.id.tv_name)).getText().toString()));
        assertEquals("ID:10003", ((TextView) card.findViewById(R.id.tv_id)).getText().toString());
        card.dismiss();

        // an expression is sent to the room and shown
        tap(activity.findViewById(R.id.iv_expression));
        Dialog panel = awaitDialog(R.id.vp_emoj);
        androidx.viewpager.widget.ViewPager pager = panel.findViewById(R.id.vp_emoj);
        // The expression panel's pager has exactly one page, and it is the child read next.
        Backend.await(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 1);
        View page = pager.getChildAt(0);
        // A dialog window gets no layout pass in this environment, so its decor view is measured
        // at 480 wide and up to 800 high and laid out by hand. This repeats until the emoji list
        // binds position 0.
        Backend.await(() -> {
            View root = panel.getWindow().getDecorView();
            root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
            root.layout(0, 0, 480, 800);
            return ((RecyclerView) page.findViewById(R.id.rv_emoj)).findViewHolderForAdapterPosition(0) != null;
        });
        ((RecyclerView) page.findViewById(R.id.rv_emoj)).findViewHolderForAdapterPosition(0).itemView.performClick(); // the dice
        // An expression has no text line, so success is matched on the message body: a speak body
        // whose emoj has id 12.
        Backend.await(() -> chat().getMessages().stream().anyMatch(m -> m.msgbody instanceof com.normemex.voice.liveroom.data.model.chat.SpeakMsgBodyEntity
                && ((com.normemex.voice.liveroom.data.model.chat.SpeakMsgBodyEntity) m.msgbody).emoj != null
                && ((com.normemex.voice.liveroom.data.model.chat.SpeakMsgBodyEntity) m.msgbody).emoj.getId() == 12));
        panel.dismiss();

        // Show mode 1 removes every enter message (msgid 1001) from the list. The loop checks that
        // none remains, and the next assert checks that ordinary chat survives the filter.
        LiveBus.getInstance().post(com.normemex.voice.liveroom.chatutil.LiveBusKeys.MSG_SHOW_MODE, 1); // no enter messages
        for (int i = 0; i < chat().getItemCount(); i++) {
            assertFalse(chat().getMessages().get(i).msghead.getMsgid() == 1001);
        }
        assertTrue(chatShows("晚上好"));
    }

    @Test
    public void aBadgeWhosePictureIsMissingBesideASendersNameIsDownloaded() throws Exception {
        enter(200001);
        as("10001", "/room/roomLive/enterRoom?rid=200001");
        as("10001", "/room/roomMsg/sendMsg?content=hi&msgid=3&emojid=&dstuid=");
        // User 10001 (小星光) must enter before speaking, like any other user.
        Backend.await(() -> chatShows("小星光: hi")); // wears badge 102, whose picture is not here yet
        JobScheduler jobs = (JobScheduler) RuntimeEnvironment.getApplication().getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // Only the first pending job is checked. Its service class shows that the missing badge
        // picture is handed to the JobScheduler.
        assertEquals(AppResourceJobService.class.getName(), jobs.getAllPendingJobs().get(0).getService().getClassName()); // the badge job service fetches it
    }

    /** Taps the seat at the list's position (the list shows seats 1, 2, 5, 6, 3, 4, 7, 8). */
    private void tapSeat(int position) {
        // Advances the main looper's clock by two seconds so that a tap soon after the previous
        // one is not swallowed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // past the double-tap guard
        RecyclerView seats = room.get().findViewById(R.id.rv_list);
        // Lays out again until the seat at this position has a holder. Because of the order in the
        // Javadoc, position 4 is seat 3 and position 1 is seat 2.
        Backend.await(() -> {
            line(0); // lays the screen out
            return seats.findViewHolderForAdapterPosition(position) != null;
        });
        seats.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void theHostSeatIsTheHostsAndUsersTakeMoveAndLeaveFreeSeatsButNotLockedOnes() throws Exception {
        // The microphone permission is granted before any seat is taken in this test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        RoomActivity activity = enter(200001);
        // Child 0 of fl_container is the host seat. A user who is not the host gets only a toast.
        tap(((ViewGroup) activity.findViewById(R.id.fl_container)).getChildAt(0)); // the empty host seat
        assertEquals("您不是主持人无法上麦", Backend.toast());
        // Ordinary seats are refused while the host seat is empty.
        tapSeat(0);
        assertEquals("主持人没在麦上", Backend.toast());

        as("10001", "/room/roomLive/enterRoom?rid=200001");
        // The owner, 10001, enters and goes on the host seat. The test then waits for RoomManager
        // to learn this from the room.
        as("10001", "/usermic/liveMic/live?rid=200001&type=1");
        Backend.await(() -> RoomManager.getInstance().getRoomState().isHostOnMic());
        assertEquals("10001", RoomManager.getInstance().getRoomState().getHostOnline().getUid());

        tapSeat(0); // seat 1
        // The server's seats array is indexed by seat number, with index 0 the host seat, so
        // seats[1] is seat 1.
        Backend.await(() -> "10005".equals(server.state().live.get(200001).seats[1])
                && RoomManager.getInstance().getRoomState().isSelfOnNormalMic());
        // Tapping a second free seat while seated moves the user: seat 2 fills and seat 1 empties.
        tapSeat(1); // seat 2: a move
        Backend.await(() -> "10005".equals(server.state().live.get(200001).seats[2])
                && RoomManager.getInstance().getRoomState().getMicSelfPosition() == 2);
        assertEquals(null, server.state().live.get(200001).seats[1]);

        // The owner locks seat 3 through a raw request. Tapping it then gives only a toast, and
        // the user stays on seat 2.
        as("10001", "/usermic/voiceMic/lockMic?rid=200001&num=3&type=1");
        tapSeat(4); // seat 3
        Backend.await(() -> "该麦位被锁定".equals(Backend.toast()));
        assertEquals("10005", server.state().live.get(200001).seats[2]);

        Dialog menu = ShadowDialog.getLatestDialog(); // the on-seat menu
        // Going down from the menu empties seat 2 on the server and clears the user's on-seat
        // state in RoomManager.
        menu.findViewById(R.id.tv_down_mic).performClick();
        Backend.await(() -> server.state().live.get(200001).seats[2] == null
                && !RoomManager.getInstance().getRoomState().isSelfOnNormalMic());
    }

    @Test
    public void theHostLocksSeatsLetsAnApplicantUpThenMutesAndTakesThemOff() throws Exception {
        // Signing in as 10001 replaces the setUp user, so this test acts as the owner of room
        // 200001.
        Backend.signIn("10001", 1).setNickname("小星光"); // the owner of room 200001
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        RoomActivity activity = enter(200001);
        tap(((ViewGroup) activity.findViewById(R.id.fl_container)).getChildAt(0)); // the host seat
        // Tapping the empty host seat as owner puts this user on seats[0].
        Backend.await(() -> "10001".equals(server.state().live.get(200001).seats[0])
                && RoomManager.getInstance().getRoomState().isSelfOnHostMic());

        tapSeat(0);
        // Tapping seat 1 as host opens a seat menu. Its tv_lock locks the seat, which the server
        // records in locked[1].
        awaitDialog(R.id.tv_lock).findViewById(R.id.tv_lock).performClick();
        Backend.await(() -> server.state().live.get(200001).locked[1]);
        // The dialog keeps the same tv_lock view. The seat is tapped again until the label reads
        // 解锁麦位, which happens only after the lock message has updated the seats. Tapping the label
        // then unlocks the seat.
        TextView lock = ShadowDialog.getLatestDialog().findViewById(R.id.tv_lock);
        Backend.await(() -> {
            tapSeat(0);
            return "解锁麦位".equals(lock.getText().toString()); // once the lock message reached the seats
        });
        lock.performClick();
        Backend.await(() -> !server.state().live.get(200001).locked[1]);

        // Switching freeMic off on the server makes seats request-only. A direct upmic from 10003
        // is then refused, and 10003 applies for seat 2 instead.
        server.state().live.get(200001).freeMic = false; // users must ask for a seat
        as("10003", "/room/roomLive/enterRoom?rid=200001");
        assertTrue(as("10003", "/usermic/voiceMic/upmic?rid=200001&type=2").contains("请先申请上麦"));
        as("10003", "/usermic/voiceMic/applyMic?rid=200001&num=2");
        // iv_mic opens the host's manager dialog. It is reopened until its apply list holds
        // exactly the one applicant.
        Backend.await(() -> {
            tap(activity.findViewById(R.id.iv_mic));
            ViewGroup applies = awaitDialog(R.id.ll_apply_list).findViewById(R.id.ll_apply_list);
            return applies.getChildCount() == 1;
        });
        // In each applicant row, child 0 shows the nickname and child 1 is the agree button.
        ViewGroup apply = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.ll_apply_list)).getChildAt(0);
        assertEquals("木木", ((TextView) apply.getChildAt(0)).getText().toString());
        apply.getChildAt(1).performClick(); // 同意上麦
        Backend.await(() -> "10003".equals(server.state().live.get(200001).seats[2]));

        ViewGroup mics = ShadowDialog.getLatestDialog().findViewById(R.id.ll_mic_list);
        // The on-seat list fills only after the seat message arrives. In its first row, child 1
        // mutes the guest and child 2 takes them off the seat.
        Backend.await(() -> mics.getChildCount() == 1); // the seat message reached the manager
        ((ViewGroup) mics.getChildAt(0)).getChildAt(1).performClick(); // 闭麦
        // The mute is seen only as a room message on the server whose msghead msgid is 104.
        Backend.await(() -> server.state().live.get(200001).messages.stream()
                .anyMatch(m -> ((Map<?, ?>) m.get("msghead")).get("msgid").equals(104)));
        ((ViewGroup) mics.getChildAt(0)).getChildAt(2).performClick(); // 抱下麦
        Backend.await(() -> server.state().live.get(200001).seats[2] == null);
    }

    @Test
    public void theHeadFollowsTheHostOnTheHostSeatAndShowsTheRoomTopic() throws Exception {
        // The host, 10006, is already on the host seat of 200005 before this user enters.
        as("10006", "/room/roomLive/enterRoom?rid=200005");
        as("10006", "/usermic/liveMic/live?rid=200005&type=1");
        RoomActivity activity = enter(200005);
        TextView title = activity.findViewById(R.id.tv_room_title);
        // The head's title shows the nickname of the user on the host seat.
        Backend.await(() -> "小鹿".equals(title.getText().toString())); // the host, on the host seat
        View follow = activity.findViewById(R.id.rl_follow);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_follow).getVisibility());
        tap(follow);
        // A follow counts only when the server records 10005 following 10006 and the follow label
        // is hidden.
        Backend.await(() -> server.state().follows("10005", "10006")
                && activity.findViewById(R.id.tv_follow).getVisibility() == View.GONE);

        tap(activity.findViewById(R.id.tv_topic));
        // The topic opens a popup window rather than a dialog, so it is read from the
        // application's latest popup.
        View topic = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        Backend.await(() -> "晚安小鹿".equals(((TextView) topic.findViewById(R.id.tv_title)).getText().toString()));
    }

    @Test
    public void theOwnerLocksTheRoomWithAPasswordAndUnlocksIt() {
        Backend.signIn("10001", 1).setNickname("小星光");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        RoomActivity activity = enter(200001);
        tap(((ViewGroup) activity.findViewById(R.id.fl_container)).getChildAt(0)); // the host seat
        Backend.await(() -> RoomManager.getInstance().getRoomState().isSelfOnHostMic());

        // headMenu opens the room's head menu and picks the entry with the given label. Room
        // management then offers the lock.
        headMenu("房间管理");
        tap(awaitDialog(R.id.tv_room_lock).findViewById(R.id.tv_room_lock));
        Dialog lock = awaitDialog(R.id.et_paw);
        ((EditText) lock.findViewById(R.id.et_paw)).setText("8888");
        tap(lock.findViewById(R.id.tv_ok));
        Backend.await(() -> "8888".equals(server.state().room(200001).password));

        headMenu("房间管理");
        tap(awaitDialog(R.id.tv_room_lock).findViewById(R.id.tv_room_lock));
        Dialog unlock = awaitDialog(R.id.et_paw);
        // tv_down_lock followed by confirm removes the lock, so the server's room no longer
        // reports locked().
        tap(unlock.findViewById(R.id.tv_down_lock));
        tap(unlock.findViewById(R.id.tv_ok));
        Backend.await(() -> !server.state().room(200001).locked());
    }

    @Test
    public void theOneYuanOfferComesAfterAMinuteOnceADayAndNotForBuyersOrTwiceInAVisit() {
        enter(200001);
        // Idling 61 seconds passes the one-minute mark, at which the one-yuan offer page is
        // started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(OneChargeActivity.class.getName(), Backend.awaitStarted().getComponent().getClassName());
        // Idling a further 150 seconds reaches 211 seconds in all. No first-charge page opens,
        // because this visit already showed the one-yuan offer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(150)); // the first-charge offer's time
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        room.destroy();

        // A second visit the same day starts no offer after a minute, because a show time has been
        // stored.
        enter(200001); // the same day: no offer
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        room.destroy();

        // Resetting both stored show times to 0 makes the next visit behave like a later day.
        AppConfig.AppCnfSpHelper.getInstance().setOneChargeShowTime(0); // a day later
        AppConfig.AppCnfSpHelper.getInstance().setFirstChargeShowTime(0);
        AppMemContext.getUser().setIs_one_bag(1); // bought the one-yuan offer
        enter(200001);
        // A buyer (is_one_bag 1) gets no one-yuan offer. After the same 211 seconds (61 + 150),
        // the first-charge page opens instead.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(211));
        assertEquals(FirstChargeActivity.class.getName(), Backend.awaitStarted().getComponent().getClassName());
    }

    @Test
    public void theRoomIsSharedToAPlatformAndTheRoomHearsOfIt() {
        enter(200001);
        headMenu("微信");
        // The server records the share, the share stub records the platform and a link ending in
        // the room id, and the room's chat announces it.
        Backend.await(() -> server.state().live.get(200001).shares.contains("10005"));
        assertEquals("WECHAT", com.umeng.socialize.UMShareAPI.get(RuntimeEnvironment.getApplication()).lastPlatform);
        assertTrue(com.umeng.socialize.UMShareAPI.get(RuntimeEnvironment.getApplication()).lastUrl.endsWith("rid=200001"));
        Backend.await(() -> chatShows("分享了房间"));
    }

    @Test
    public void theOwnersNewTitleAndTopicFromTheRoomManagementReachTheRoom() {
        Backend.signIn("10001", 1).setNickname("小星光");
        enter(200001);
        // Calls the cp_lroom component's a_task action directly with update_room_info and the JSON
        // in kpm2. This drives the same path as the room management page.
        CC.obtainBuilder("cp_lroom").setContext(room.get()).setActionName("a_task").addParam("kpm", "update_room_info")
                .addParam("kpm2", "{\"rid\":200001,\"topic_title\":\"周末电台\",\"topic_content\":\"欢迎新朋友\",\"tag\":\"2\"}")
                .build().call();
        Backend.await(() -> "周末电台".equals(server.state().room(200001).title));
        // The topic content reaches the chat as a 房间公告 line, and the server stores the new title.
        Backend.await(() -> chatShows("房间公告：欢迎新朋友"));
    }

    @Test
    public void theHeadsAvatarsOpenTheOnlineUsersWhoseCardsOpenFromTheList() throws Exception {
        as("10003", "/room/roomLive/enterRoom?rid=200001");
        RoomActivity activity = enter(200001);
        // The head's avatars (thl) open the online-user dialog. Its list is laid out by hand, as
        // with other dialogs, until two users are bound.
        tap(activity.findViewById(R.id.thl));
        Dialog list = awaitDialog(R.id.rv_users);
        RecyclerView users = list.findViewById(R.id.rv_users);
        Backend.await(() -> {
            View root = list.getWindow().getDecorView();
            root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
            root.layout(0, 0, 480, 800);
            return users.getAdapter().getItemCount() == 2 && users.findViewHolderForAdapterPosition(0) != null;
        });
        // The two users are 10003, who entered before this test's user, and 10005 itself, and the
        // title shows the count.
        assertEquals("在线用户(2)", ((TextView) list.findViewById(R.id.tv_title)).getText().toString());
        View first = users.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("木木", ((TextView) first.findViewById(R.id.tv_nike_name)).getText().toString());
        first.performClick();
        // Choosing a user closes the list, and by then it has stopped observing ONLINE_USERS on
        // LiveBus.
        assertFalse(LiveBus.getInstance().with(RoomViewModel.ONLINE_USERS, OnLineUserInfoEntity.class).hasObservers()); // the closed list no longer listens
        Dialog card = awaitDialog(R.id.tv_signature);
        Backend.await(() -> "木木".equals(((TextView) card.findViewById(R.id.tv_name)).getText().toString()));
    }

    @Test
    public void theOwnerStopsAUsersChatAndPutsThemOutOfTheRoomFromTheirCard() throws Exception {
        Backend.signIn("10001", 1).setNickname("小星光");
        as("10003", "/room/roomLive/enterRoom?rid=200001");
        enter(200001);
        // Posting SHOW_USER_CARD with a uid opens that user's card. As owner, the card shows the
        // ll_manage actions.
        LiveBus.getInstance().post(com.normemex.voice.liveroom.chatutil.LiveBusKeys.SHOW_USER_CARD, "10003");
        Dialog card = awaitDialog(R.id.tv_ban);
        assertEquals(View.VISIBLE, card.findViewById(R.id.ll_manage).getVisibility());
        tap(card.findViewById(R.id.tv_ban));
        // A ban is stored in the room's banned set. After that, the server refuses chat from 10003
        // with 您已经被禁言.
        Backend.await(() -> server.state().live.get(200001).banned.contains("10003"));
        assertTrue(as("10003", "/room/roomMsg/sendMsg?content=hi&msgid=3&emojid=&dstuid=").contains("您已经被禁言"));

        // A kick removes 10003 from the room's users, and the server then refuses their re-entry.
        tap(card.findViewById(R.id.tv_kick));
        Backend.await(() -> !server.state().live.get(200001).users.contains("10003"));
        assertTrue(as("10003", "/room/roomLive/enterRoom?rid=200001").contains("您已被踢出房间"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aSwipeSwitchesToTheNextRoomOfTheList() throws Exception {
        // The room list holds two entries that carry only a rid. The activity starts at index 0,
        // which is 200001.
        java.util.ArrayList<RoomInfoEntity> rooms = new java.util.ArrayList<>();
        for (int rid : new int[]{200001, 200005}) {
            RoomInfoEntity info = new RoomInfoEntity();
            info.setRid(rid);
            rooms.add(info);
        }
        room = Robolectric.buildActivity(RoomActivity.class, RoomActivity.getStartIntent(RuntimeEnvironment.getApplication(), rooms, 0)).setup();
        RecyclerView pager = room.get().findViewById(R.id.recyclerView);
        layout(); // the first room's page
        Backend.await(() -> server.state().live.containsKey(200001) && server.state().live.get(200001).users.contains("10005"));

        // The target position is Integer.MAX_VALUE / 2 + 1 = 1073741824.
        pager.scrollToPosition(Integer.MAX_VALUE / 2 + 1); // the swipe settles on the next page
        layout();
        // scrollToPosition reports no scroll-state change, so the pager's scroll listeners are
        // read by reflection and told the scroll went idle, as after a real swipe. The list is
        // copied first so that a listener that removes itself cannot break the loop.
        java.lang.reflect.Field listeners = RecyclerView.class.getDeclaredField("mScrollListeners");
        listeners.setAccessible(true);
        for (RecyclerView.OnScrollListener l : new java.util.ArrayList<>((java.util.List<RecyclerView.OnScrollListener>) listeners.get(pager))) {
            l.onScrollStateChanged(pager, RecyclerView.SCROLL_STATE_IDLE);
        }
        // Switching pages enters 200005, leaves 200001 on the server and points RoomManager's room
        // info at 200005.
        Backend.await(() -> server.state().live.containsKey(200005) && server.state().live.get(200005).users.contains("10005"));
        assertFalse(server.state().live.get(200001).users.contains("10005"));
        Backend.await(() -> RoomManager.getInstance().getRoomState().getmRoomInfo() != null
                && RoomManager.getInstance().getRoomState().getmRoomInfo().getRid() == 200005);
    }

    @Test
    public void aRadioHostGoesOnAirWithTitlePlaceAndShareAndTheRadioRoomOpens() {
        Backend.signIn("10002", 1).setNickname("阿杰"); // owns the radio room 200002
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.RECORD_AUDIO);
        com.baidu.location.LocationClient.setLocation("浙江省", "杭州市"); // where the device is
        // Opening the owner's own room with room_type 2 starts the radio preparation page rather
        // than the room.
        ChatUtils.RoomNavigator.openOwnRoom("{\"rid\":200002,\"room_type\":2,\"uid\":\"10002\"}"); // an anchor's own radio room
        Intent prepare = Backend.awaitStarted();
        assertEquals(RadioBroadcastingActivity.class.getName(), prepare.getComponent().getClassName());
        ActivityController<RadioBroadcastingActivity> page = Robolectric.buildActivity(RadioBroadcastingActivity.class, prepare).setup();
        RadioBroadcastingActivity activity = page.get();
        // The location shown is the province the location stub returns.
        Backend.await(() -> "浙江省".equals(((TextView) activity.findViewById(R.id.tv_location)).getText().toString()));
        // the cover: the system's picker answers a content Uri, and its picture is uploaded
        android.net.Uri picture = android.net.Uri.parse("content://media/external/images/media/7");
        // The content resolver answers the picked Uri with three bytes, which become the uploaded
        // cover.
        shadowOf(activity.getContentResolver()).registerInputStream(picture, new java.io.ByteArrayInputStream(new byte[]{1, 2, 3}));
        // Choosing a cover goes through two result hops. The radio page starts
        // PhotoPickerActivity, which starts the system picker. The picker gets the Uri back, and
        // its own result code and intent are then handed to the radio page.
        activity.findViewById(R.id.iv_cover).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        ActivityController<PhotoPickerActivity> pickerPage = Robolectric.buildActivity(PhotoPickerActivity.class, pick).setup();
        Activity picker = pickerPage.get();
        shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(picture));
        shadowOf(activity).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        pickerPage.destroy();
        Backend.await(() -> server.state().images.keySet().stream().anyMatch(path -> path.startsWith("/upload/3/")));
        ((EditText) activity.findViewById(R.id.et_topic)).setText("夜聊电台");
        RecyclerView platforms = activity.findViewById(R.id.rv_list);
        // The page is laid out at 480 by 800 so that the share-platform list binds its first item,
        // WeChat.
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        platforms.findViewHolderForAdapterPosition(0).itemView.performClick(); // WeChat
        // Going on air opens room 200002 with the typed title saved on the server and shares
        // through WeChat.
        tap(activity.findViewById(R.id.tv_start_live_broadcast));
        assertEquals(200002, Backend.roomRid(Backend.awaitRoom()));
        assertEquals("夜聊电台", server.state().room(200002).title);
        assertEquals("WECHAT", com.umeng.socialize.UMShareAPI.get(activity).lastPlatform);
        page.destroy();
    }

    @Test
    public void theGameListComesFromTheCacheThenTheServerAndAGameOpensItsPageWithItsBridge() throws Exception {
        // A one-game list saved in the preferences is what the first opening shows.
        AppConfig.AppCnfSpHelper.getInstance().saveGameList("[{\"game_name\":\"旧游戏\",\"game_url\":\"http://h5.service.example/game/old\"}]");
        RoomActivity activity = enter(200001);
        tap(activity.findViewById(R.id.iv_game));
        Dialog cached = awaitDialog(R.id.rv_platform);
        Backend.await(() -> ((RecyclerView) cached.findViewById(R.id.rv_platform)).getAdapter().getItemCount() == 1); // the cached list
        // The same opening also fetches the server's list and saves it over the cache. Reopening
        // then shows two games, with 砸金蛋 at position 0.
        Backend.await(() -> AppConfig.AppCnfSpHelper.getInstance().getGameList().contains("砸金蛋")); // refreshed from the server
        cached.dismiss();
        tap(activity.findViewById(R.id.iv_game));
        Dialog games = awaitDialog(R.id.rv_platform);
        RecyclerView list = games.findViewById(R.id.rv_platform);
        Backend.await(() -> list.getAdapter().getItemCount() == 2);
        Backend.await(() -> {
            View root = games.getWindow().getDecorView();
            root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
            root.layout(0, 0, 480, 800);
            return list.findViewHolderForAdapterPosition(0) != null;
        });
        list.findViewHolderForAdapterPosition(0).itemView.performClick(); // 砸金蛋
        Intent game = Backend.awaitStarted();
        // The game page receives the game's url and the room id as extras.
        assertEquals("http://h5.service.example/game/egg", game.getStringExtra("url"));
        assertEquals(200001, game.getIntExtra("roomId", 0));

        ActivityController<com.normemex.voice.liveroom.ui.game.LiveRoomGamesActivity> page =
                Robolectric.buildActivity(com.normemex.voice.liveroom.ui.game.LiveRoomGamesActivity.class, game).setup();
        android.webkit.WebView web = page.get().findViewById(R.id.game_webview);
        assertEquals("http://h5.service.example/game/egg", shadowOf(web).getLastLoadedUrl());
        // The WebView exposes a GameJsBridge under the name myFun. Its user info carries the
        // signed-in uid.
        com.normemex.voice.common.widget.web.GameJsBridge bridge =
                (com.normemex.voice.common.widget.web.GameJsBridge) shadowOf(web).getJavascriptInterface("myFun");
        assertTrue(bridge.getUserInfo().contains("\"uid\":\"10005\""));
        bridge.closeGame();
        // closeGame takes effect only after the main looper is idled, and then the game page is
        // finishing.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.get().isFinishing());
        page.destroy();
    }

    @Test
    public void theVipSeatIsBoughtWithDiamondsThenTakenAndShowsItsCountdown() throws Exception {
        RoomActivity activity = enter(200001);
        tap(activity.findViewById(R.id.iv_vip));
        Dialog seat = awaitDialog(R.id.iv_up);
        TextView tips = seat.findViewById(R.id.tv_tips);
        // Before buying, the tip asks for 1000 more diamonds. After buying, the server holds 500
        // for this user and the tip changes to the take-your-seat text.
        Backend.await(() -> "再消费1000钻石即可坐上贵宾位".equals(tips.getText().toString()));
        tap(seat.findViewById(R.id.iv_up)); // buy
        Backend.await(() -> server.state().diamonds.get("10005") == 500L);
        Backend.await(() -> "您已获得贵宾位资格，点击上座".equals(tips.getText().toString()));
        tap(seat.findViewById(R.id.iv_up)); // sit
        // Sitting shows a countdown that starts below one hour (00:59:) and sets is_vip_seat to 1
        // on the local user.
        Backend.await(() -> seat.findViewById(R.id.tv_count_down).getVisibility() == View.VISIBLE
                && ((TextView) seat.findViewById(R.id.tv_count_down)).getText().toString().startsWith("您的贵宾席位将在 00:59:"));
        assertEquals(1, AppMemContext.getUser().getIs_vip_seat());

        as("10003", "/room/roomLive/enterRoom?rid=200001");
        // A user with too few diamonds is refused the VIP seat by the server.
        assertTrue(as("10003", "/room/roomVipSeat/setVipSeat?rid=200001").contains("钻石不足")); // no diamonds
    }

    @Test
    public void theHostStepsTheHeartbeatModeThroughItsStagesAndMutualChoicesPair() throws Exception {
        Backend.signIn("10001", 1).setNickname("小星光");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        RoomActivity activity = enter(200001);
        tap(((ViewGroup) activity.findViewById(R.id.fl_container)).getChildAt(0)); // the host seat
        Backend.await(() -> RoomManager.getInstance().getRoomState().isSelfOnHostMic());
        // Two guests take seats through raw requests. They later name each other's seat numbers, 5
        // and 1.
        as("10003", "/room/roomLive/enterRoom?rid=200001");
        as("10003", "/usermic/voiceMic/upmic?rid=200001&type=1");
        as("10004", "/room/roomLive/enterRoom?rid=200001");
        as("10004", "/usermic/voiceMic/upmic?rid=200001&type=5");

        // iv_play opens the heartbeat-mode dialog. Starting it sets the server's heartStatus to 1.
        tap(activity.findViewById(R.id.iv_play));
        tap(awaitDialog(R.id.tv_start).findViewById(R.id.tv_start)); // 立即开启
        Backend.await(() -> server.state().live.get(200001).heartStatus == 1);
        // The dialog is reopened until it shows the stage controls, which appear only after this
        // client learns the mode is on. tv_next then moves the server to stage 2.
        Backend.await(() -> {
            tap(activity.findViewById(R.id.iv_play));
            return ShadowDialog.getLatestDialog().findViewById(R.id.tv_next) != null; // the stages, once the mode is on here
        });
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_next));
        Backend.await(() -> server.state().live.get(200001).heartStatus == 2);
        // In stage 2 a guest's choice is accepted with code 200.
        assertTrue(as("10003", "/game/grapHatGame/setHeartBeatGuest?rid=200001&micNum=5").contains("\"code\":200"));
        as("10004", "/game/grapHatGame/setHeartBeatGuest?rid=200001&micNum=1");

        Backend.await(() -> {
            tap(activity.findViewById(R.id.iv_play));
            TextView choosing = ShadowDialog.getLatestDialog().findViewById(R.id.tv_select_beckoning);
            // The choosing stage is recognised only by the white text of tv_select_beckoning, so
            // the dialog is reopened until that color shows.
            return choosing != null && choosing.getCurrentTextColor() == android.graphics.Color.WHITE; // the choosing stage here
        });
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_next));
        Backend.await(() -> server.state().live.get(200001).heartStatus == 3);
        // After stage 3, the results are out once tv_next offers 开启下一轮.
        Backend.await(() -> {
            tap(activity.findViewById(R.id.iv_play));
            TextView next = ShadowDialog.getLatestDialog().findViewById(R.id.tv_next);
            return next != null && "开启下一轮".equals(next.getText().toString()); // the results are out
        });
        // The last room message on the server carries heartResult. Its mic1 entry has effect 1
        // when seats 1 and 5 chose each other.
        Map<?, ?> last = (Map<?, ?>) server.state().live.get(200001).messages.get(server.state().live.get(200001).messages.size() - 1).get("msgbody");
        assertEquals(1, ((Map<?, ?>) ((Map<?, ?>) last.get("heartResult")).get("mic1")).get("effect")); // seats 1 and 5 chose each other
    }
}
