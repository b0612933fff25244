// Stands in for ijkplayer's IjkMediaPlayer (the room's stream player): nothing is decoded or heard;
// it keeps the source and its state (idle, prepared, playing, stopped).
package tv.danmaku.ijk.media.player;

import java.io.IOException;

public class IjkMediaPlayer {

    public static final int STATE_IDLE = 0, STATE_PREPARED = 1, STATE_PLAYING = 2, STATE_STOPPED = 3;

    private String dataSource;
    private int state = STATE_IDLE;

    public void setDataSource(String path) throws IOException {
        if (path == null || path.isEmpty()) throw new IOException("no data source");
        dataSource = path;
    }

    public void prepareAsync() {
        if (dataSource != null) state = STATE_PREPARED;
    }

    public void start() {
        if (state == STATE_PREPARED || state == STATE_PLAYING) state = STATE_PLAYING;
    }

    public void stop() {
        state = STATE_STOPPED;
    }

    public void release() {
        dataSource = null;
        state = STATE_IDLE;
    }

    public String getDataSource() {
        return dataSource;
    }

    public int getState() {
        return state;
    }

    public boolean isPlaying() {
        return state == STATE_PLAYING;
    }
}
