// Stands in for AlphaPlayer (com.ss.ugc.android.alpha_player, not served), under the names the app calls (obfuscated ones included): it does not decode alpha video; while a clip plays it shows a plain frame, and it reports start and completion.
package com.ss.ugc.android.alpha_player.controller;

import android.view.ViewGroup;

import com.ss.ugc.android.alpha_player.IMonitor;
import com.ss.ugc.android.alpha_player.IPlayerAction;
import com.ss.ugc.android.alpha_player.model.DataSource;

public interface IPlayerController {
    /** Sets the action callback. */
    void a(IPlayerAction action);

    /** Sets the monitor. */
    void a(IMonitor monitor);

    /** Plays the clip. */
    void a(DataSource dataSource);

    /** Attaches to the container. */
    void a(ViewGroup container);

    /** Detaches from the container. */
    void b(ViewGroup container);

    /** Stops. */
    void c();

    /** Resets. */
    void d();

    /** Releases. */
    void e();
}
