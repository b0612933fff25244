package com.normemex.voice.liveroom.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.normemex.voice.common.utils.ChatUtils.RoomNavigator;
import com.normemex.voice.common.utils.CommUtils;
import com.normemex.voice.liveroom.data.model.RoomInfoEntity;

import java.util.ArrayList;

/**
 * Opens the room screens: a room, a radio room, a list of rooms to swipe through, the radio
 * host's start page, and the user pages the room links to (true-love ranking, report through the
 * feedback page).
 */
public final class RadioLiveLauncher {

    private static final String USER = "com.normemex.voice.user.ui.activity.";

    private RadioLiveLauncher() {
    }

    public static void openRoom(Context context, RoomInfoEntity room) {
        CommUtils.startActivity(context, RoomActivity.getStartIntent(context, room));
    }

    /** A radio room is a room with one host seat; it opens in the same screen. */
    public static void openRadioRoom(Context context, RoomInfoEntity room) {
        openRoom(context, room);
    }

    public static void openRoomList(Context context, ArrayList<RoomInfoEntity> rooms, int position) {
        CommUtils.startActivity(context, RoomActivity.getStartIntent(context, rooms, position));
    }

    /** The radio host's page before going on air. */
    public static void openPrepareRadio(Context context, RoomInfoEntity room) {
        CommUtils.startActivity(context, RadioBroadcastingActivity.newInstance(context, room));
    }

    public static void openCharmRanking(Context context, String uid) {
        Bundle bundle = new Bundle();
        bundle.putString("uid", uid);
        startUserPage(context, "TrueLoveActivity", bundle);
    }

    public static void openUserReport(Context context, String uid) {
        CommUtils.startActivity(context, new Intent(context, UserReportActivity.class).putExtra("uid", uid));
    }

    private static void startUserPage(Context context, String name, Bundle extras) {
        Intent intent = new Intent().setClassName(context, USER + name).putExtras(extras);
        CommUtils.startActivity(context, intent);
    }

    /** A radio host goes on air: the room opens and its place goes to the room service. */
    public static void launch(Context context, RoomInfoEntity room, String city, String address) {
        openRadioRoom(context, room);
        com.normemex.voice.common.base.AppMemContext.lastRoomTopic = room.getMobile_live_title();
        com.normemex.voice.liveroom.chatutil.LiveRoomHelper2.sendAudioLocationBroadcast(
                com.normemex.voice.common.base.AppMemContext.getUser().getUid(), address);
    }
}
