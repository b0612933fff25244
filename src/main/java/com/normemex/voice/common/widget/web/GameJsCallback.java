package com.normemex.voice.common.widget.web;

import android.app.Activity;

/**
 * What a room's game page asks of the app: close the page, it moved to another address, it is
 * ready to be shown. Made for the game's room (rid) and its kind.
 */
public abstract class GameJsCallback {

    protected final Activity activity;
    protected final String rid;
    protected final int type;

    public GameJsCallback(Activity activity, String rid, int type) {
        this.activity = activity;
        this.rid = rid;
        this.type = type;
    }

    public abstract void onClose();

    public abstract void onUrlChange(String url);

    public void onPageShow() {
    }
}
