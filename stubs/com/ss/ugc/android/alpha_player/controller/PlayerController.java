// Stands in for AlphaPlayer (com.ss.ugc.android.alpha_player, not served), under the names the app calls: it does not decode alpha video; while a clip plays it shows a plain frame, and it reports start and completion.
package com.ss.ugc.android.alpha_player.controller;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.ss.ugc.android.alpha_player.IMonitor;
import com.ss.ugc.android.alpha_player.IPlayerAction;
import com.ss.ugc.android.alpha_player.model.DataSource;
import com.ss.ugc.android.alpha_player.model.ScaleType;
import com.ss.ugc.android.alpha_player.model.Configuration;

import java.io.File;

public class PlayerController implements IPlayerController {

    /** The factory (the companion's get, static as with @JvmStatic): a controller over the player. */
    public static PlayerController get(Configuration config, com.ss.ugc.android.alpha_player.player.IMediaPlayer player) {
        return new PlayerController(config, player);
    }

    private final Configuration config;
    private final com.ss.ugc.android.alpha_player.player.IMediaPlayer player;
    private IPlayerAction action;
    private IMonitor monitor;
    private ViewGroup container;
    private View frame;

    private PlayerController(Configuration config, com.ss.ugc.android.alpha_player.player.IMediaPlayer player) {
        this.config = config;
        this.player = player;
        player.setOnCompletionListener(this::onCompletion);
    }

    @Override
    public void setPlayerAction(IPlayerAction action) {
        this.action = action;
    }

    @Override
    public void setMonitor(IMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public void start(DataSource dataSource) {
        String path = dataSource.getPath();
        if (!dataSource.isValid() || !new File(path).isFile()) {
            report(false, "file not found: " + path);
            return;
        }
        try {
            player.setDataSource(path);
        } catch (Exception e) {
            report(false, String.valueOf(e.getMessage()));
            return;
        }
        player.start();
        if (container != null && frame == null) {
            frame = new View(config.context);
            frame.setBackgroundColor(Color.DKGRAY);
            container.addView(frame, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (action != null) {
            action.startAction();
            // Always reports a size of 0 by 0 and ScaleToFill, unlike AlphaPlayer, which passes
            // the clip's real dimensions and scale type.
            action.onVideoSizeChanged(0, 0, ScaleType.ScaleToFill);
        }
        report(true, "");
    }

    private void onCompletion() {
        if (action != null) {
            action.endAction();
        }
    }

    private void report(boolean ok, String error) {
        if (monitor != null) {
            monitor.monitor(ok, "play", 0, 0, error);
        }
    }

    @Override
    public void attachAlphaView(ViewGroup container) {
        this.container = container;
    }

    @Override
    public void detachAlphaView(ViewGroup container) {
        stop();
        this.container = null;
    }

    @Override
    public void stop() {
        player.stop();
        if (frame != null && container != null) {
            container.removeView(frame);
        }
        frame = null;
    }

    @Override
    public void reset() {
        stop();
    }

    @Override
    public void release() {
        stop();
        player.release();
    }
}
