/*
 * Makes NotificationCompat builders for three fixed channels: an activity channel and an anchor
 * channel at high importance, and a game channel at low importance. Each public factory passes its
 * channel's id and name to a priority helper, which picks an importance constant and hands it to
 * createChannelBuilder. On Android O and later that method registers the channel with the given
 * manager before building; on older versions it builds with no channel.
 */
package com.normemex.voice.msg.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

public class NotificationHelper {

    /**
     * The id and name fields hold the literal strings "anchorId", "anchorName" and so on, and
     * these strings become the channel ids and the names users see in settings.
     */
    private static String anchorIdKey = "anchorId";
    private static String anchorNameKey = "anchorName";
    private static String actIdKey = "actId";
    private static String actNameKey = "actName";

    private static String gameIdKey = "gameId";
    private static String gameNameKey = "gameName";

    /**
     * 创建  创建渠道builder
     */
    public static NotificationCompat.Builder createChannelBuilder(Context context, String channelIdKey,
                                                                  String channelName,
                                                                  NotificationManager manager,
                                                                  int importance) {
        NotificationCompat.Builder builder;

        // From Android O every notification needs a channel, so the channel is registered before
        // the builder is tied to its id.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelIdKey,
                channelName,
                importance);
            channel.setDescription("通知渠道的描述1");
            channel.enableLights(true);
            // Registering an id that already exists does not create a second channel; Android
            // keeps the first importance set for that channel.
            manager.createNotificationChannel(channel);
            // The application context is used so the builder holds no reference to an Activity.
            builder = new NotificationCompat.Builder(context.getApplicationContext(), channelIdKey);
        } else {
            // Below Android O the importance argument is not used, so the priority helpers' pre-O
            // values have no effect here.
            builder = new NotificationCompat.Builder(context.getApplicationContext());

        }
        return builder;
    }


    public static NotificationCompat.Builder createLowPriorityBuilder(Context context,
                                                                      String channelId,
                                                                      String channelName,
                                                                      NotificationManager manager) {
        int importance;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // IMPORTANCE_LOW is a channel importance and PRIORITY_LOW a NotificationCompat
            // priority; the helper picks one by API level.
            importance = NotificationManager.IMPORTANCE_LOW;
        } else {
            importance = NotificationCompat.PRIORITY_LOW;
        }
        return createChannelBuilder(context, channelId, channelName, manager, importance);
    }


    public static NotificationCompat.Builder createHighPriorityBuilder(Context context,String channelId, String channelName, NotificationManager manager) {
        int importance;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            importance = NotificationManager.IMPORTANCE_HIGH;
        } else {
            // The pre-O branch passes PRIORITY_LOW, which createChannelBuilder ignores on those
            // versions.
            importance = NotificationCompat.PRIORITY_LOW;
        }
        return createChannelBuilder(context, channelId, channelName, manager, importance);
    }

    /** The builder of push and message notifications: the activity channel. */
    public static NotificationCompat.Builder createBuilder(Context context, NotificationManager manager) {
        // Push and message notifications use the same high-importance channel as activity
        // notifications.
        return createActBuilder(context, manager);
    }

    /**
     * 创建活动builder
     */
    public static NotificationCompat.Builder createActBuilder(Context context, NotificationManager manager) {
        return createHighPriorityBuilder(context, actIdKey, actNameKey, manager);
    }


    public static NotificationCompat.Builder createAnchorBuilder(Context context, NotificationManager manager) {
        return createHighPriorityBuilder(context, anchorIdKey, anchorNameKey, manager);
    }


    public static NotificationCompat.Builder createGameBuilder(Context context, NotificationManager manager) {
        // Game notifications use the only low-importance channel, which has the id "gameId".
        return createLowPriorityBuilder(context, gameIdKey, gameNameKey, manager);
    }

}
