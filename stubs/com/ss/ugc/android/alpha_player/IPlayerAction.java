// Stands in for AlphaPlayer (com.ss.ugc.android.alpha_player, not served), under the names the app calls: it does not decode alpha video; while a clip plays it shows a plain frame, and it reports start and completion.
package com.ss.ugc.android.alpha_player;

import com.ss.ugc.android.alpha_player.model.ScaleType;

/** The player's action callback: startAction, onVideoSizeChanged, endAction. */
public interface IPlayerAction {
    void startAction();

    void endAction();

    void onVideoSizeChanged(int videoWidth, int videoHeight, ScaleType scaleType);
}
