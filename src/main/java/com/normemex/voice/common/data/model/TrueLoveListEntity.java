package com.normemex.voice.common.data.model;

/**
 * Data model; the field names are the JSON keys.
 */
public class TrueLoveListEntity {
}
