package com.normemex.voice.user.data.model;

/**
 * A picture or video picked for a post (or the list's add slot), and its key in the cloud store
 * once uploaded.
 */
public class LocalDeployMediaData {
    public static final int TYPE_ADD = 0;
    public static final int TYPE_PIC = 1;
    public static final int TYPE_VIDEO = 2;

    public int mediaType;
    public String path;
    public String fileName;
    public String qnId;

    public LocalDeployMediaData(int mediaType, String path) {
        this.mediaType = mediaType;
        this.path = path;
        this.fileName = path == null ? null : path.substring(path.lastIndexOf('/') + 1);
    }
}
