/*
 * Builds a looping AnimationDrawable from the resource names prefix+i, for i from 'from' to 'to'
 * inclusive. Each frame shows for 40 ms.
 */
package com.normemex.voice.common.utils;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;

/**
 * Frame animations from numbered drawables (prefix + number); numbers without a drawable are
 * skipped.
 */
public final class AnimationUtils2 {

    private static final int FRAME_MILLIS = 40;

    private AnimationUtils2() {
    }

    public static AnimationDrawable createFrameAnimation(String prefix, int from, int to, Context context) {
        AnimationDrawable animation = new AnimationDrawable();
        for (int i = from; i <= to; i++) {
            int id = context.getResources().getIdentifier(prefix + i, "drawable", context.getPackageName());
            // A name missing among drawables is looked up among mipmaps. If neither has it, id
            // stays 0 and that frame is skipped, so a range with no match gives an empty
            // animation.
            if (id == 0) {
                id = context.getResources().getIdentifier(prefix + i, "mipmap", context.getPackageName());
            }
            if (id != 0) {
                Drawable frame = context.getResources().getDrawable(id, context.getTheme());
                animation.addFrame(frame, FRAME_MILLIS);
            }
        }
        animation.setOneShot(false);
        return animation;
    }
}
