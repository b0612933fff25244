/*
 * View helpers for the friend screens: choosing a greeting text, and fading views out and back in.
 */
package com.normemex.voice.friend.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.normemex.voice.common.data.model.GreetWritEntity;

import java.util.Random;

public class FriendViewUtils {

    /**
     * type 1 picks from the voice greetings, 2 from the video greetings and 3 from the normal
     * greetings; any other value returns a fixed default text. The chosen list must be non-empty,
     * since Random.nextInt(0) throws IllegalArgumentException. For a list of 3 entries, the
     * position is 0, 1 or 2.
     */
    public static String pickRandomComment(GreetWritEntity commentEntity, int type) {
        String content = "";
        if (type == 1) {
            int position = new Random().nextInt(commentEntity.getVoiceGreetings().size());
            content = commentEntity.getVoiceGreetings().get(position);
        } else if (type == 2) {
            int position = new Random().nextInt(commentEntity.getVideoGreetings().size());
            content = commentEntity.getVideoGreetings().get(position);
        } else if (type == 3) {

            int position = new Random().nextInt(commentEntity.getNormalGreetings().size());
            content = commentEntity.getNormalGreetings().get(position);
        } else {
            content = "不错不错，你的声音很有趣了！";
        }
        return content;
    }

    /**
     * The listener sets GONE once the 3000 ms fade ends. fadeIn sets the view VISIBLE again
     * before fading it in.
     */
    public void fadeOut(View view) {
        view.animate().alpha(0).setDuration(3000).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.GONE);
            }
        });
    }

    public void fadeIn(View view) {
        // A ViewPropertyAnimator listener stays set for later animations, so clearing it first
        // keeps fadeOut's GONE handler from firing at the end of this fade-in. Alpha rises from
        // its current value, for example from 0 to 1 over 2000 ms.
        view.animate().setListener(null).alpha(1).setDuration(2000);
        view.setVisibility(View.VISIBLE);
    }



}
