package com.normemex.voice.common.album.engine;

import com.huantansheng.easyphotos.engine.ImageEngine;

/**
 * The image engine the photo album draws its pictures with.
 */
public final class AlbumImageEngine implements ImageEngine {

    private static final AlbumImageEngine INSTANCE = new AlbumImageEngine();

    private AlbumImageEngine() {
    }

    public static AlbumImageEngine getInstance() {
        return INSTANCE;
    }
}
