// Stands in for AlphaPlayer (com.ss.ugc.android.alpha_player, not served), under the names the app calls: it does not decode alpha video; while a clip plays it shows a plain frame, and it reports start and completion.
package com.ss.ugc.android.alpha_player.controller;

import android.view.ViewGroup;

import com.ss.ugc.android.alpha_player.IMonitor;
import com.ss.ugc.android.alpha_player.IPlayerAction;
import com.ss.ugc.android.alpha_player.model.DataSource;

public interface IPlayerController {
    /** Sets the action callback. */
    void setPlayerAction(IPlayerAction action);

    /** Sets the monitor. */
    void setMonitor(IMonitor monitor);

    /** Plays the clip. */
    void start(DataSource dataSource);

    /** Attaches to the container. */
    void attachAlphaView(ViewGroup container);

    /** Detaches from the container. */
    void detachAlphaView(ViewGroup container);

    /** Stops. */
    void stop();

    /** Resets. */
    void reset();

    /** Releases. */
    void release();
}
