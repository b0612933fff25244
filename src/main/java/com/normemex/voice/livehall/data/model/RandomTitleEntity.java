package com.normemex.voice.livehall.data.model;

/**
 * A random room title (its content is not read yet).
 */
public class RandomTitleEntity {
}
