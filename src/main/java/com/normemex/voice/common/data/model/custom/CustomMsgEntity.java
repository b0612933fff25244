package com.normemex.voice.common.data.model.custom;

/**
 * The kind of a custom IM message (msg.ui.custom.CustomMessageBuilder's TYPE_ values); the field
 * names are the JSON keys.
 */
public class CustomMsgEntity {
    public int type;
}
