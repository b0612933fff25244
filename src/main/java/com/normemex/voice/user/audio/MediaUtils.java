package com.normemex.voice.user.audio;

import android.text.TextUtils;

import com.normemex.voice.user.data.model.LocalDeployMediaData;

import java.util.List;

/**
 * What a post holds: its media and its type.
 */
public final class MediaUtils {

    /** Post types as the server stores them. */
    public static final int DYNAMIC_TEXT = 0, DYNAMIC_PIC = 1, DYNAMIC_VIDEO = 2, DYNAMIC_VOICE = 3;

    private MediaUtils() {
    }

    /** Pictures or a video picked (more than the add slot). */
    public static boolean hasMedia(List<LocalDeployMediaData> data) {
        return getMediaType(data) != LocalDeployMediaData.TYPE_ADD;
    }

    /** The type of the picked media, TYPE_ADD when none. */
    public static int getMediaType(List<LocalDeployMediaData> data) {
        if (data != null) {
            for (LocalDeployMediaData item : data) {
                if (item.mediaType != LocalDeployMediaData.TYPE_ADD) return item.mediaType;
            }
        }
        return LocalDeployMediaData.TYPE_ADD;
    }

    public static int getDynamicType(String message, List<LocalDeployMediaData> data) {
        switch (getMediaType(data)) {
            case LocalDeployMediaData.TYPE_PIC:
                return DYNAMIC_PIC;
            case LocalDeployMediaData.TYPE_VIDEO:
                return DYNAMIC_VIDEO;
            default:
                return TextUtils.isEmpty(message) ? -1 : DYNAMIC_TEXT;
        }
    }
}
