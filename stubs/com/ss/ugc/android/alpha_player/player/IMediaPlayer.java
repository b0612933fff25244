// Stands in for AlphaPlayer (com.ss.ugc.android.alpha_player, not served), under the names the app calls: it does not decode alpha video; while a clip plays it shows a plain frame, and it reports start and completion.
package com.ss.ugc.android.alpha_player.player;

/** The media player under the controller. */
public interface IMediaPlayer {
    /** Opens and prepares the file. */
    void setDataSource(String path) throws Exception;

    /** Runs when the clip has played to its end. */
    void setOnCompletionListener(Runnable onCompletion);

    /** Starts. */
    void start();

    /** Stops. */
    void stop();

    /** Releases. */
    void release();
}
