/*
 * Keeps the team-PK round in static fields shared by every caller in the process: the server's end
 * time yields the remaining seconds, formatTime turns them into mm:ss, and only one countdown runs
 * at a time. The badge and hat helpers read a seat's MicEntity.
 */
package com.normemex.voice.liveroom.ui.teampk;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;

import com.normemex.voice.common.utils.CountDownHelper;
import com.normemex.voice.liveroom.data.model.MicEntity;

/**
 * The team-PK round of a room: its end time (seconds since the epoch, as the server sends it),
 * the punishment topic, the result and the countdown of the remaining seconds.
 */
public final class PkHelper {

    private static long overTime;
    private static String punishTopic;
    private static String pkResult;
    private static CountDownHelper countDown;

    private PkHelper() {
    }

    public static void setOverTime(String time) {
        // Null or empty input stores 0, which makes getRemainTime return 0; text that is not a
        // number throws NumberFormatException.
        overTime = TextUtils.isEmpty(time) ? 0 : Long.parseLong(time.trim());
    }

    public static void setPunishTopic(String topic) {
        punishTopic = topic;
    }

    public static void setPkResult(String result) {
        pkResult = result;
    }

    public static int getRemainTime() {
        // Both sides are in seconds: an end of 1000 with the clock at 940 gives 60; an end already
        // past gives a negative value, clamped to 0.
        long left = overTime - System.currentTimeMillis() / 1000;
        return left > 0 ? (int) left : 0;
    }

    /** mm:ss */
    public static String formatTime(int seconds) {
        // 125 seconds gives "02:05"; minutes are not capped, so 3600 gives "60:00".
        return String.format("%02d:%02d", seconds / 60, seconds % 60);
    }

    public static void startCountDown(int seconds) {
        // The previous countdown is cancelled first so two never run at once.
        if (countDown != null) countDown.cancel();
        countDown = new CountDownHelper();
        countDown.start(seconds, l -> { });
    }

    public static void stopCountDown() {
        if (countDown != null) countDown.cancel();
        countDown = null;
    }

    /** The MVP's level: grade 1..3 as text on a coloured badge. */
    public static String getLevelText(MicEntity mic) {
        return mic == null || mic.getMicGrade() <= 0 ? "" : "LV" + mic.getMicGrade();
    }

    public static Drawable getLevelBackground(MicEntity mic) {
        if (mic == null || mic.getMicGrade() <= 0) return null;
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(20);
        // Grade 3 or above takes the first colour, grades 1 and 2 the second; the corner radius of
        // 20 is in pixels.
        drawable.setColor(mic.getMicGrade() >= 3 ? Color.parseColor("#E0A100") : Color.parseColor("#3F7BE0"));
        return drawable;
    }

    public static String getClownHatSvga(MicEntity mic) {
        return mic == null ? null : mic.getDstHeadimage();
    }
}
