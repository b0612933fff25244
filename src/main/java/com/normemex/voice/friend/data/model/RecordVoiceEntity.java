package com.normemex.voice.friend.data.model;

import java.util.List;

/**
 * The lines offered to read aloud on the voice card (the field names are the JSON keys).
 */
public class RecordVoiceEntity {
    private List<String> list;

    public List<String> getList() {
        return list;
    }
}
