/*
 * Opens PersonDynamicActivity for a given uid and drives its header, more menu, dynamic rows and
 * room gate against server state, signed in as 10005 unless a test signs in again. setUp turns on
 * CC verbose logging so logged() can search the log for component calls, and resets the
 * AppMemContext fields. The helpers tap through the UI: menu() reopens the popup until a row with
 * the wanted text exists, confirm() accepts the latest dialog, sheet() picks an entry of a
 * two-entry dialog by its text, and row() fetches a dynamic row through SquareFeedTest.item.
 */
package com.normemex.voice.user.ui.dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.billy.cc.core.component.CC;
import com.normemex.voice.Backend;
import com.normemex.voice.common.base.AppMemContext;
import com.normemex.voice.liveroom.ui.UserReportActivity;
import com.normemex.voice.user.R;
import com.normemex.voice.user.ui.activity.MyLabelEditActivity;
import com.normemex.voice.user.ui.dynamic.adapter.UserDynamicAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import standin.StandInServer;
import standin.State;

/** A user's page (PersonDynamicActivity with its DynamicHeaderView): another's and my own. */
@RunWith(RobolectricTestRunner.class)
public class PersonPageTest {

    private StandInServer server;
    private ActivityController<PersonDynamicActivity> page;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        // logged() searches the log entries under the CC tag for component names, and this verbose
        // logging is turned on for that search.
        CC.enableVerboseLog(true);
        AppMemContext.lastStatusCode = AppMemContext.pageIndex = 0;
        AppMemContext.offlineMode = false;
        Backend.signIn("10005", 1).setPhone("13800000005");
    }

    @After
    public void tearDown() {
        if (page != null) page.destroy();
    }

    /**
     * The uid goes in as the user_id extra; the controller is kept for tearDown.
     */
    private PersonDynamicActivity open(String uid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonDynamicActivity.class).putExtra("user_id", uid);
        page = Robolectric.buildActivity(PersonDynamicActivity.class, intent).setup();
        return page.get();
    }

    /**
     * Asserts that the latest dialog is showing before tapping its confirm view, so a missing
     * dialog fails here rather than later.
     */
    private static void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.tv_confirm).performClick();
    }

    /** Taps the row of the more menu that reads name (once the page shows it). */
    private static void menu(PersonDynamicActivity activity, String name) {
        // Each check clicks the more button, lays out the newest popup at 480 by 1600 so its rows
        // exist, and clicks the row whose text equals name; if none matches yet, the popup is
        // dismissed so the next check opens a fresh one.
        Backend.await(() -> {
            activity.findViewById(R.id.iv_more).performClick();
            PopupWindow popup = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            RecyclerView rows = popup.getContentView().findViewById(R.id.rv_list);
            View root = popup.getContentView();
            root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 480, 1600);
            for (int i = 0; i < rows.getChildCount(); i++) {
                View row = rows.getChildAt(i);
                if (name.equals(((TextView) row.findViewById(R.id.tv_name)).getText().toString())) {
                    row.performClick();
                    return true;
                }
            }
            popup.dismiss();
            return false;
        });
    }

    /**
     * True if any CC-tagged log message contains both strings; with no such logs it is false.
     */
    private static boolean logged(String component, String what) {
        for (ShadowLog.LogItem log : ShadowLog.getLogsForTag("CC")) {
            if (log.msg.contains(component) && log.msg.contains(what)) return true;
        }
        return false;
    }

    @Test
    public void anotherUsersPageFollowsUnfollowsWithConfirmAndChats() {
        PersonDynamicActivity activity = open("10004");
        TextView name = activity.findViewById(R.id.userName);
        // Waiting for user 10004's name means the header has loaded before the follow button is
        // tapped.
        Backend.await(() -> "老王".equals(name.getText().toString()));
        activity.findViewById(R.id.rl_follow).performClick();
        Backend.await(() -> server.state().follows("10005", "10004"));
        // Following shows the message button, and tapping it must call the cp_push component's
        // chat_with action, which is checked through the log.
        Backend.await(() -> activity.findViewById(R.id.rl_msg2).getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.rl_msg2).performClick();
        assertTrue(logged("cp_push", "chat_with"));
        menu(activity, "取消关注");
        assertTrue(server.state().follows("10005", "10004")); // not before the confirm
        confirm();
        Backend.await(() -> !server.state().follows("10005", "10004"));
        // After the unfollow the follow button is shown again.
        Backend.await(() -> activity.findViewById(R.id.rl_follow).getVisibility() == View.VISIBLE);
    }

    @Test
    public void anotherUsersPageReportsBlocksAndEntersTheirRoom() {
        PersonDynamicActivity activity = open("10001");
        View inRoom = activity.findViewById(R.id.userInRoom);
        // Menu actions start only after the in-room view becomes visible for user 10001.
        Backend.await(() -> inRoom.getVisibility() == View.VISIBLE);
        menu(activity, "举报");
        // The report page comes from the liveroom module, so it is built from the started intent
        // and driven on its own.
        Intent report = Backend.awaitStarted(); // the room module's report page
        assertEquals(UserReportActivity.class.getName(), report.getComponent().getClassName());
        UserReportActivity reporting = Robolectric.buildActivity(UserReportActivity.class, report).setup().get();
        ((TextView) reporting.findViewById(R.id.et_report_content)).setText("骚扰");
        reporting.findViewById(R.id.tv_submit).performClick();
        Backend.await(reporting::isFinishing);
        State.Report kept = server.state().reports.get(0);
        // Joining the four fields into one string checks them in one assertion: reporter 10005,
        // type 1, reported uid 10001 and the entered reason.
        assertEquals("10005 1 10001 骚扰", kept.uid + " " + kept.type + " " + kept.report_uid + " " + kept.reason);
        // Blocking needs the confirm; unblocking from the same menu is done without one.
        menu(activity, "拉黑");
        confirm();
        Backend.await(() -> server.state().user("10005").blacks.contains("10001"));
        menu(activity, "取消拉黑");
        Backend.await(() -> !server.state().user("10005").blacks.contains("10001"));
        inRoom.performClick();
        // Tapping the in-room view must open room 200001.
        assertEquals(200001, Backend.roomRid(Backend.awaitRoom()));
        activity.findViewById(R.id.userAvatar).performClick();
        // Tapping the avatar must start PhotoViewActivity.
        assertEquals(PhotoViewActivity.class.getName(), Backend.awaitStarted().getComponent().getClassName());
    }

    /**
     * Fetches the row at position of the rv_dynamic list through SquareFeedTest.item.
     */
    private static View row(PersonDynamicActivity activity, int position) {
        return SquareFeedTest.item(activity.findViewById(R.id.rv_dynamic), position);
    }

    /**
     * Taps the second entry when its text equals action and the first otherwise, so one helper
     * serves pin, unpin and delete whichever text the dialog shows second.
     */
    private static void sheet(String action) {
        Dialog sheet = ShadowDialog.getLatestDialog();
        TextView second = sheet.findViewById(R.id.tv_second);
        sheet.findViewById(action.equals(second.getText().toString()) ? R.id.tv_second : R.id.tv_first).performClick();
    }

    @Test
    public void myPageLikesPinsAndDeletesMyDynamic() {
        Backend.signIn("10001", 1).setPhone("13800000001");
        server.state().user("10001").sex = ""; // unset, as the app treats it
        // The State.Dynamic object is kept so the awaits can read its praises and sticky fields as
        // the server changes them.
        State.Dynamic d = server.state().dynamic(1);
        PersonDynamicActivity activity = open("10001");
        // The test expects the postImage view to be visible on one's own page.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.postImage).getVisibility());
        // Each step fetches row 1 again instead of keeping a view, since rows may be rebound after
        // the list updates.
        row(activity, 1).findViewById(R.id.ll_like).performClick();
        Backend.await(() -> d.praises.contains("10001"));
        Backend.await(() -> "1".equals(((TextView) row(activity, 1).findViewById(R.id.tv_like_count)).getText().toString()));
        row(activity, 1).findViewById(R.id.ll_like).performClick();
        Backend.await(() -> d.praises.isEmpty());
        // The function icon opens the action dialog each time, and pin, unpin and delete are
        // chosen by their text.
        row(activity, 1).findViewById(R.id.iv_func).performClick();
        sheet("置顶");
        Backend.await(() -> d.sticky);
        Backend.await(() -> row(activity, 1).findViewById(R.id.ll_top).getVisibility() == View.VISIBLE);
        row(activity, 1).findViewById(R.id.iv_func).performClick();
        sheet("取消置顶");
        Backend.await(() -> !d.sticky);
        row(activity, 1).findViewById(R.id.iv_func).performClick();
        sheet("删除");
        // Delete asks for a confirm; afterwards the server has no dynamic 1.
        confirm();
        Backend.await(() -> server.state().dynamic(1) == null);
    }

    @Test
    public void aUsersDynamicsArePaged() {
        // Twelve dynamics for 10004 get ids 100 to 111 with increasing times; the later total of
        // 13 means the server already held one more for this user.
        for (int i = 0; i < 12; i++) {
            State.Dynamic d = new State.Dynamic();
            d.id = 100 + i;
            d.uid = "10004";
            d.content = "第" + i + "条";
            d.time = 1700010000L + i;
            server.state().dynamics.add(d);
        }
        PersonDynamicActivity activity = open("10004");
        RecyclerView list = activity.findViewById(R.id.rv_dynamic);
        UserDynamicAdapter adapter = (UserDynamicAdapter) list.getAdapter();
        Backend.await(() -> adapter.getData().size() == 10);
        // Newest first: id 111 has the largest time.
        assertEquals("111", adapter.getData().get(0).getDynamicid()); // newest first
        // onLoadMore(null) brings the remaining three for 13 in all; onRefresh(null) then reloads
        // only the first page of ten.
        activity.onLoadMore(null);
        Backend.await(() -> adapter.getData().size() == 13);
        activity.onRefresh(null);
        Backend.await(() -> adapter.getData().size() == 10);
    }

    @Test
    public void theLabelsIPickShowOnMyPage() {
        // The labels are edited first in MyLabelEditActivity, whose list offers four; checking
        // items 0 and 2 and tapping done saves them before the page opens.
        ActivityController<MyLabelEditActivity> edit = Robolectric.buildActivity(MyLabelEditActivity.class).setup();
        ListView labels = edit.get().findViewById(R.id.lv_labels);
        Backend.await(() -> labels.getAdapter() != null && labels.getAdapter().getCount() == 4);
        labels.setItemChecked(0, true);
        labels.setItemChecked(2, true);
        edit.get().findViewById(R.id.tv_done).performClick();
        Backend.await(() -> edit.get().isFinishing());
        edit.destroy();
        PersonDynamicActivity activity = open("10005");
        ViewGroup tags = activity.findViewById(R.id.userTag);
        // row(activity, 0) is part of the condition so the dynamic list has loaded too; texts()
        // reads the labels from the whole userTag tree.
        Backend.await(() -> tags.getVisibility() == View.VISIBLE && row(activity, 0) != null && texts(tags).containsAll(List.of("唱歌", "聊天")));
        assertFalse(texts(tags).contains("游戏"));
    }

    @Test
    public void theGateOfALockedRoomAsksForItsPassword() {
        // For user 10004, tapping the in-room view is expected to show a dialog with an input
        // field instead of entering the room.
        PersonDynamicActivity activity = open("10004");
        View inRoom = activity.findViewById(R.id.userInRoom);
        Backend.await(() -> inRoom.getVisibility() == View.VISIBLE);
        inRoom.performClick();
        Dialog[] shown = new Dialog[1];
        // Takes the first shown dialog that has an et_input field and stores it in the array,
        // since the lambda cannot assign a local.
        Backend.await(() -> (shown[0] = ShadowDialog.getShownDialogs().stream()
                .filter(d -> d.isShowing() && d.findViewById(R.id.et_input) != null).findFirst().orElse(null)) != null);
        Dialog dialog = shown[0];
        ((TextView) dialog.findViewById(R.id.et_input)).setText("0000");
        // A wrong password shows a toast and leaves the dialog open; the second entry opens room
        // 200003 and closes it.
        dialog.findViewById(R.id.tv_confirm).performClick();
        Backend.await(() -> Backend.toast() != null);
        assertTrue(dialog.isShowing());
        ((TextView) dialog.findViewById(R.id.et_input)).setText("1234");
        dialog.findViewById(R.id.tv_confirm).performClick();
        assertEquals(200003, Backend.roomRid(Backend.awaitRoom()));
        assertFalse(dialog.isShowing());
    }

    /**
     * Walks the group depth first and collects the text of every TextView, recursing into nested
     * groups; a group with none gives an empty list.
     */
    private static List<String> texts(ViewGroup group) {
        List<String> out = new java.util.ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView) out.add(((TextView) child).getText().toString());
            else if (child instanceof ViewGroup) out.addAll(texts((ViewGroup) child));
        }
        return out;
    }
}
