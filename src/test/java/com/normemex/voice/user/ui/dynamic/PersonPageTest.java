package com.normemex.voice.user.ui.dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.billy.cc.core.component.CC;
import com.billy.cc.core.component.c;
import com.normemex.voice.Backend;
import com.normemex.voice.common.base.AppMemContext;
import com.normemex.voice.user.R;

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

/** A user's page (PersonDynamicActivity with its DynamicHeaderView): another's and my own. */
@RunWith(RobolectricTestRunner.class)
public class PersonPageTest {

    private StandInServer server;
    private ActivityController<PersonDynamicActivity> page;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        CC.a(true);
        AppMemContext.lastStatusCode = AppMemContext.pageIndex = 0;
        AppMemContext.offlineMode = false;
        Backend.signIn("10005", 1).setPhone("13800000005");
    }

    @After
    public void tearDown() {
        if (page != null) page.destroy();
    }

    private PersonDynamicActivity open(String uid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonDynamicActivity.class).putExtra("user_id", uid);
        page = Robolectric.buildActivity(PersonDynamicActivity.class, intent).setup();
        return page.get();
    }

    private static void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.tv_confirm).performClick();
    }

    /** Taps the row of the more menu that reads name (once the page shows it). */
    private static void menu(PersonDynamicActivity activity, String name) {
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

    private static c call(List<c> calls, String kpm) {
        for (c call : calls) {
            if (kpm.equals(call.c("kpm"))) return call;
        }
        return null;
    }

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
        Backend.await(() -> "老王".equals(name.getText().toString()));
        activity.findViewById(R.id.rl_follow).performClick();
        Backend.await(() -> server.state().follows("10005", "10004"));
        Backend.await(() -> activity.findViewById(R.id.rl_msg2).getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.rl_msg2).performClick();
        assertTrue(logged("cp_push", "chat_with"));
        menu(activity, "取消关注");
        assertTrue(server.state().follows("10005", "10004")); // not before the confirm
        confirm();
        Backend.await(() -> !server.state().follows("10005", "10004"));
        Backend.await(() -> activity.findViewById(R.id.rl_follow).getVisibility() == View.VISIBLE);
    }

    @Test
    public void anotherUsersPageReportsBlocksAndEntersTheirRoom() {
        List<c> room = Backend.roomModule();
        PersonDynamicActivity activity = open("10001");
        View inRoom = activity.findViewById(R.id.userInRoom);
        Backend.await(() -> inRoom.getVisibility() == View.VISIBLE);
        menu(activity, "举报");
        assertEquals("10001", call(room, "user_report").c("k_u_uid"));
        menu(activity, "拉黑");
        confirm();
        Backend.await(() -> server.state().user("10005").blacks.contains("10001"));
        menu(activity, "取消拉黑");
        Backend.await(() -> !server.state().user("10005").blacks.contains("10001"));
        inRoom.performClick();
        Backend.await(() -> call(room, "live_room") != null);
        assertTrue(call(room, "live_room").c("k_room").toString().contains("200001"));
        activity.findViewById(R.id.userAvatar).performClick();
        assertEquals(PhotoViewActivity.class.getName(), Backend.awaitStarted().getComponent().getClassName());
    }
}
