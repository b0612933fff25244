package com.normemex.voice.liveroom.ui.beckoning;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;

import com.normemex.voice.liveroom.R;
import com.normemex.voice.liveroom.data.model.HeartResultEntity;
import com.normemex.voice.liveroom.data.model.MicEntity;
import com.normemex.voice.liveroom.data.model.OnlineMicEntity;
import com.normemex.voice.liveroom.data.model.chat.GrabHatInfoBodyEntity;

import java.util.List;

/**
 * The heartbeat play mode: who wears the hat of the upper (seats 1-4) and the lower (5-8) row,
 * the hat and badge of each level, and the mutual choices of the result.
 */
public final class BeckoningHelper {

    /** The uid wearing the upper row's hat, or null. */
    public static String upHatUid;
    /** The uid wearing the lower row's hat, or null. */
    public static String downHatUid;
    /** Seconds a hat stays after a grab. */
    private static final int HAT_TIME = 10;

    private BeckoningHelper() {
    }

    /** The result pair whose seat is micNum (1..4 in the result). */
    public static MicEntity findMicEntity(HeartResultEntity result, int micNum) {
        if (result == null) return null;
        MicEntity[] mics = {result.getMic1(), result.getMic2(), result.getMic3(), result.getMic4()};
        for (MicEntity mic : mics) {
            if (mic != null && (mic.getMicNum() == micNum || mic.getDstMicNum() == micNum)) return mic;
        }
        return null;
    }

    public static void updateUpHatUser(String uid, List<OnlineMicEntity> mics) {
        upHatUid = onSeat(uid, mics) ? uid : null;
    }

    public static void updateDownHatUser(String uid, List<OnlineMicEntity> mics) {
        downHatUid = onSeat(uid, mics) ? uid : null;
    }

    private static boolean onSeat(String uid, List<OnlineMicEntity> mics) {
        if (mics == null) return false;
        for (OnlineMicEntity mic : mics) {
            if (mic != null && TextUtils.equals(uid, mic.getUid())) return true;
        }
        return false;
    }

    public static int getUpHatTime() {
        return HAT_TIME;
    }

    public static int getDownHatTime() {
        return HAT_TIME;
    }

    public static int getUpHatResId(GrabHatInfoBodyEntity info) {
        return R.mipmap.icon_heart_hat;
    }

    public static int getDownHatResId(GrabHatInfoBodyEntity info) {
        return R.mipmap.icon_heart_hat;
    }

    public static String getUpHatSvga(GrabHatInfoBodyEntity info) {
        return info.getSvga();
    }

    public static String getDownHatSvga(GrabHatInfoBodyEntity info) {
        return info.getSvga();
    }

    public static String getUpLevelText(GrabHatInfoBodyEntity info) {
        return info.getUpMaxHatGrade() > 0 ? "LV" + info.getUpMaxHatGrade() : "";
    }

    public static String getDownLevelText(GrabHatInfoBodyEntity info) {
        return info.getDownMaxHatGrade() > 0 ? "LV" + info.getDownMaxHatGrade() : "";
    }

    public static GradientDrawable getUpLevelBackground(GrabHatInfoBodyEntity info) {
        return badge(Color.parseColor("#FF5C8D"));
    }

    public static GradientDrawable getDownLevelBackground(GrabHatInfoBodyEntity info) {
        return badge(Color.parseColor("#3F7BE0"));
    }

    private static GradientDrawable badge(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(20);
        drawable.setColor(color);
        return drawable;
    }

    public static int getUpLevelIcon(GrabHatInfoBodyEntity info) {
        return R.mipmap.icon_heart_hat;
    }

    public static int getDownLevelIcon(GrabHatInfoBodyEntity info) {
        return R.mipmap.icon_heart_hat;
    }

    public static String getUpMicDesc(GrabHatInfoBodyEntity info) {
        return info.getUpMaxNickname();
    }

    public static String getDownMicDesc(GrabHatInfoBodyEntity info) {
        return info.getDownMaxNickname();
    }

    /** Names of five letters or fewer and ascii names are shown in full. */
    public static boolean keepFullName(String name) {
        return name != null && (name.codePointCount(0, name.length()) <= 5 || name.matches("[\\x20-\\x7E]*"));
    }

    public static void handleAnimClick(Context context, GrabHatInfoBodyEntity info) {
    }
}
