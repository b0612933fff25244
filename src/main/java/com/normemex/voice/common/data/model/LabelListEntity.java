package com.normemex.voice.common.data.model;

/**
 * A user label (its content is not read yet).
 */
public class LabelListEntity {
}
