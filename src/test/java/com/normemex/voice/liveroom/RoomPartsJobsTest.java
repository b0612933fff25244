/*
 * Drives the room screen's head controls end to end against the test server. Each test signs a
 * user in, enters a room through RoomScreenTestBase, taps views as a user would, then waits on
 * both the server's state and the screen. Other users act only through Backend.as calls to the
 * server, so their follows, seats and gifts exist before or beside what the screen shows. The
 * helpers host and row sit under most tests: host puts the signed-in owner on the host seat, and
 * row forces RecyclerView layout until a wanted row exists.
 */
package com.normemex.voice.liveroom;

import static com.normemex.voice.Backend.as;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.normemex.voice.Backend;
import com.normemex.voice.arch.mvvm.event.LiveBus;
import com.normemex.voice.common.data.repository.UserSession;
import com.normemex.voice.common.data.model.UserEntity;
import com.normemex.voice.liveroom.chatutil.LiveBusKeys;
import com.normemex.voice.liveroom.ui.RoomActivity;
import com.normemex.voice.liveroom.ui.RoomManager;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;


/** The room head's parts: the menu's invite, backgrounds and managers, the heat rank, team PK. */
@RunWith(RobolectricTestRunner.class)
public class RoomPartsJobsTest extends RoomScreenTestBase {

    @Before
    public void setUp() {
        // Granted before every test, so the room screen finds the recording permission already
        // held when a user takes a seat.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
    }

    /** The owner enters their room and takes the host seat. */
    private RoomActivity host(String uid, int rid) {
        Backend.signIn(uid, 1);
        RoomActivity activity = enter(rid);
        // The first child of the seat container is treated as the host seat; tapping it as the
        // room's owner asks to sit there.
        tap(((ViewGroup) activity.findViewById(R.id.fl_container)).getChildAt(0));
        // Sitting is asynchronous, so callers get the activity only after the room state reports
        // the signed-in user on the host mic.
        Backend.await(() -> RoomManager.getInstance().getRoomState().isSelfOnHostMic());
        return activity;
    }

    /** The row at position of a list once it has count rows, laid out. */
    private static View row(RecyclerView list, int count, int position) {
        // Robolectric lays nothing out by itself and RecyclerView binds view holders only during
        // layout, so each poll measures the list at 480 by up to 2000 pixels and lays it out; the
        // wait ends when the adapter holds exactly count rows and position has a bound holder.
        Backend.await(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
            list.layout(0, 0, 480, 2000);
            return list.getAdapter().getItemCount() == count && list.findViewHolderForAdapterPosition(position) != null;
        });
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void anInviteFromTheHeadMenuReachesAMutualFollowerAsARoomInvite() throws Exception {
        as("10001", "/ucenter/follow/addFollow?followuid=10005"); // 10005 follows 10001 already
        UserEntity me = Backend.signIn("10005", 1);
        UserSession.getInstance().updateUser(me);
        // The invite travels as an IM message, so the IM login for 10005 has to finish before the
        // menu is used.
        Backend.await(() -> "10005".equals(TIMManager.getInstance().getLoginUser()));
        enter(200001);
        headMenu("邀请加入");
        // The invite list must hold a single row, the mutual follower 10001, whose conversation is
        // read below.
        TextView invite = row(awaitDialog(R.id.rv_list).findViewById(R.id.rv_list), 1, 0).findViewById(R.id.tv_invate);
        tap(invite);
        // The row is fetched anew from the latest dialog, so the check reads the label as
        // currently bound after the tap.
        assertEquals("已邀请", ((TextView) row(awaitDialog(R.id.rv_list).findViewById(R.id.rv_list), 1, 0).findViewById(R.id.tv_invate)).getText().toString());
        TIMMessage sent = TIMManager.getInstance().getConversation(TIMConversationType.C2C, "10001").getLastMsg();
        // The invite's payload is the custom element's bytes decoded as UTF-8 JSON; it must name
        // room 200001 and type 1.
        String data = new String(((TIMCustomElem) sent.getElement(0)).getData(), StandardCharsets.UTF_8);
        assertTrue(data, data.contains("\"rid\":200001") && data.contains("\"type\":1"));
    }

    @Test
    public void theOwnerBuysABackgroundSetsItOnTheRoomAndDeletesAnExpiredOne() {
        host("10001", 200001);
        headMenu("背景设置");
        Dialog dialog = awaitDialog(R.id.rv_mine);
        RecyclerView mine = dialog.findViewById(R.id.rv_mine);
        tap(row(mine, 1, 0).findViewById(R.id.iv_close)); // the expired one
        // Deleting is awaited on both sides: the server's list of the user's backgrounds and the
        // mine list must both be empty.
        Backend.await(() -> server.state().user_backgrounds.isEmpty() && mine.getAdapter().getItemCount() == 0);

        tap(row(dialog.findViewById(R.id.rv_list), 3, 1)); // 海边, 300 diamonds for 7 days
        // 200 left after a 300-diamond buy; the bought background becomes the one row of mine.
        Backend.await(() -> server.state().diamonds.get("10001") == 200 && mine.getAdapter().getItemCount() == 1);
        // Tapping a row of mine, not of the shop list, is what sets the room's background.
        tap(row(mine, 1, 0));
        Backend.await(() -> server.state().room(200001).back_id == 2);
        tap(row(dialog.findViewById(R.id.rv_list), 3, 2)); // 800 diamonds
        // With 200 left the 800-diamond background cannot be bought, so the only effect looked for
        // is the shortage toast.
        Backend.await(() -> "钻石不足".equals(Backend.toast()));
    }

    @Test
    public void theOwnerMakesAUserAManagerFromTheirCardAndTakesAManagerOffInTheRoomManagement() throws Exception {
        // 10004 is in the room before the owner arrives, so the card opens for a user already
        // present.
        as("10004", "/room/roomLive/enterRoom?rid=200001");
        host("10001", 200001);
        // The card is opened by posting 10004's uid on the bus the screen listens to, instead of
        // tapping a seat.
        LiveBus.getInstance().post(LiveBusKeys.SHOW_USER_CARD, "10004");
        tap(awaitDialog(R.id.tv_set_manager).findViewById(R.id.tv_set_manager));
        Backend.await(() -> server.state().room_managers.stream().anyMatch(m -> m.uid.equals("10004")));

        headMenu("房间管理");
        RecyclerView managers = awaitDialog(R.id.tv_room_lock).findViewById(R.id.rv_list);
        // Three rows once 10004 is added; the first row's cancel is tapped below, and the wait
        // after it checks that 10003 has left the server's list.
        View first = row(managers, 3, 0);
        assertEquals("木木（星光电台）", ((TextView) first.findViewById(R.id.tv_nick_name)).getText().toString());
        tap(first.findViewById(R.id.tv_cancel));
        Backend.await(() -> managers.getAdapter().getItemCount() == 2
                && server.state().room_managers.stream().noneMatch(m -> m.uid.equals("10003")));
    }

    @Test
    public void theHeadsHeatOpensTheRoomsRankOfTheDaysAndMonthsSenders() throws Exception {
        Backend.signIn("10005", 1);
        RoomActivity activity = enter(200001);
        as("10003", "/room/roomLive/enterRoom?rid=200001");
        // Two senders, both giving to the owner 10001, so each rank page holds two rows.
        as("10003", "/gift/sendGift/send?rid=200001&dstuid=10001&gid=13&count=2&isstock=2&os=1&isrunway=1");
        as("10005", "/gift/sendGift/send?rid=200001&dstuid=10001&gid=12&count=1&isstock=2&os=1&isrunway=1");
        tap(activity.findViewById(R.id.tv_user_heat));
        View root = activity.getWindow().getDecorView();
        Backend.await(() -> {
            // The rank opens inside the activity's window, so the whole decor view is laid out on
            // each poll until the pager holds both pages.
            root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 480, 2000);
            return activity.findViewById(R.id.vp) != null && ((ViewPager) activity.findViewById(R.id.vp)).getChildCount() == 2;
        });
        ViewPager pages = activity.findViewById(R.id.vp);
        for (int page = 0; page < 2; page++) { // the day's and the month's
            // Day and month hold the same two sends, so both pages must show the same top sender
            // and sum.
            View top = row((RecyclerView) pages.getChildAt(page), 2, 0);
            assertEquals("木木", ((TextView) top.findViewById(R.id.tv_nike_name)).getText().toString());
            assertEquals("104钻石", ((TextView) top.findViewById(R.id.tv_money)).getText().toString());
        }
    }

    private int pk() {
        // The server's team-PK status for room 200007, or -1 while it has no entry for the room;
        // the test reads 1 as running and 0 as turned off.
        return server.state().team_pk.containsKey(200007) ? server.state().team_pk.get(200007).status : -1;
    }

    @Test
    public void theHostStartsTeamPkEndsTheRoundWithItsResultOnTheSeatsAndTurnsItOff() throws Exception {
        RoomActivity activity = host("10002", 200007); // a team-PK room: the mode is offered as the host sits
        tap(awaitDialog(R.id.tv_start).findViewById(R.id.tv_start)); // 立即开启
        ViewGroup pkView = activity.findViewById(R.id.team_pk_view);
        Backend.await(() -> pk() == 1 && ((TextView) pkView.getChildAt(0)).length() > 0); // the punishment topic
        assertEquals(" VS ", ((TextView) pkView.getChildAt(1)).getText().toString()); // no one on either team's seats yet
        as("10003", "/room/roomLive/enterRoom?rid=200007");
        // 10003 takes seat 1 and 10005 seat 5; only 10003 then receives a gift, from 10005.
        as("10003", "/usermic/voiceMic/upmic?rid=200007&type=1");
        as("10005", "/room/roomLive/enterRoom?rid=200007");
        as("10005", "/usermic/voiceMic/upmic?rid=200007&type=5");
        as("10005", "/gift/sendGift/send?rid=200007&dstuid=10003&gid=13&count=1&isstock=2&os=1&isrunway=1");

        // The same PK button and dialog serve each step: its start button ends the running round
        // here and turns the mode off on the next pass.
        tap(activity.findViewById(R.id.iv_team_pk));
        tap(awaitDialog(R.id.tv_start).findViewById(R.id.tv_start)); // the round ends
        Backend.await(() -> "上麦队获胜".equals(((TextView) pkView.getChildAt(1)).getText().toString()));
        View mvp = row(activity.findViewById(R.id.rv_list), 8, 0); // seat 1 (10003) got the most
        assertEquals(View.VISIBLE, mvp.findViewById(R.id.iv_hat).getVisibility());

        tap(activity.findViewById(R.id.iv_team_pk));
        tap(awaitDialog(R.id.tv_start).findViewById(R.id.tv_start)); // off
        // Turning it off must both set the server's status to 0 and hide the PK header.
        Backend.await(() -> pk() == 0
                && pkView.getVisibility() == View.GONE);
    }
}
