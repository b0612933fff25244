package com.normemex.voice.common.umeng;

/**
 * What a room shares (its content is not read yet).
 */
public class ShareEntity {
}
