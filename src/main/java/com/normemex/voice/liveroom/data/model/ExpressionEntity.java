package com.normemex.voice.liveroom.data.model;

/**
 * An expression (animated emoji) the room's users can send: its id, name and picture.
 */
public class ExpressionEntity implements java.io.Serializable {
    private String id;
    private String name;
    private String image;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }
}
