package com.normemex.voice.liveroom;

import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.normemex.voice.Backend;
import com.normemex.voice.common.utils.ChatUtils;
import com.normemex.voice.liveroom.service.NotificationService;
import com.normemex.voice.liveroom.ui.RoomActivity;
import com.normemex.voice.liveroom.ui.chat.RoomChatRecyclerAdapter;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;

import standin.StandInServer;

/** The room tests' room screen, reached as a user reaches it: through the hall's gate, with the room service the screen starts. */
public abstract class RoomScreenTestBase {

    protected StandInServer server;
    protected ActivityController<RoomActivity> room;
    protected ServiceController<NotificationService> service;

    @Before
    public void startServer() throws Exception {
        server = Backend.start();
        ShadowSettings.setCanDrawOverlays(true);
    }

    @After
    public void destroyRoom() {
        if (room != null) room.destroy();
        if (service != null) service.destroy();
    }

    /** Enters the room as the hall's gate does: its list of rooms, at the room's place. */
    protected RoomActivity enter(int rid) {
        ChatUtils.RoomNavigator.openRoomInList("[{\"rid\":" + rid + "}]", 0);
        return open(Backend.awaitRoom());
    }

    /** The room screen the app asked for; Android starts the room service it asks for once the room let the user in. */
    protected RoomActivity open(Intent intent) {
        room = Robolectric.buildActivity(RoomActivity.class, intent).setup();
        layout(); // the list's page of the room
        Backend.await(() -> chat() != null && !chat().getMessages().isEmpty()); // entered: the welcome
        startService();
        Backend.await(() -> chat().getMessages().size() >= 2); // the user's entry, read by the service
        return room.get();
    }

    /** The host's part: the room service the room screen started, created anew once it stopped itself. */
    protected void startService() {
        Intent start = null;
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (NotificationService.class.getName().equals(i.getComponent().getClassName())) start = i;
        }
        assertTrue(start != null);
        if (service == null || shadowOf(service.get()).isStoppedBySelf()) {
            if (service != null) service.destroy();
            service = Robolectric.buildService(NotificationService.class, start).create();
        }
        service.startCommand(0, 1);
    }

    protected RoomChatRecyclerAdapter chat() {
        RecyclerView list = room.get().findViewById(R.id.rv_chat);
        return list == null ? null : (RoomChatRecyclerAdapter) list.getAdapter();
    }

    protected void layout() {
        View root = room.get().getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 2000);
    }

    protected static void tap(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // past the double-tap guard
        view.performClick();
    }

    protected Dialog awaitDialog(int viewId) {
        Backend.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(viewId) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** Opens the head's menu and taps its entry named name. */
    protected void headMenu(String name) {
        tap(room.get().findViewById(R.id.iv_right));
        ViewGroup entries = awaitDialog(R.id.ll_func).findViewById(R.id.ll_func);
        for (int i = 0; i < entries.getChildCount(); i++) {
            if (name.equals(((TextView) entries.getChildAt(i)).getText().toString())) {
                entries.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no " + name);
    }
}
