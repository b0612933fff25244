// Stands in for AlphaPlayer (com.ss.ugc.android.alpha_player, not served): the action callback under its readable name, as the room's enter effect implements it; the player calls it through its obfuscated name (c).
package com.ss.ugc.android.alpha_player;

import com.ss.ugc.android.alpha_player.model.ScaleType;

/** The player's action callback: the start of a clip, its size, its end. */
public interface IPlayerAction extends c {
    void startAction();

    void onVideoSizeChanged(int videoWidth, int videoHeight, ScaleType scaleType);

    void endAction();

    @Override
    default void a() {
        startAction();
    }

    @Override
    default void a(int videoWidth, int videoHeight, ScaleType scaleType) {
        onVideoSizeChanged(videoWidth, videoHeight, scaleType);
    }

    @Override
    default void b() {
        endAction();
    }
}
