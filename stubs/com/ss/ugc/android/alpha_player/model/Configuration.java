// Stands in for AlphaPlayer (com.ss.ugc.android.alpha_player, not served), under the names the app calls: it does not decode alpha video; while a clip plays it shows a plain frame, and it reports start and completion.
package com.ss.ugc.android.alpha_player.model;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

/** The player's configuration: context, lifecycle owner and view type. */
public class Configuration {
    public final Context context;
    public final LifecycleOwner owner;
    public AlphaVideoViewType viewType = AlphaVideoViewType.GL_SURFACE_VIEW;

    public Configuration(Context context, LifecycleOwner owner) {
        this.context = context;
        this.owner = owner;
    }

    /** Sets the view type. */
    public Configuration setAlphaVideoViewType(AlphaVideoViewType type) {
        viewType = type;
        return this;
    }
}
