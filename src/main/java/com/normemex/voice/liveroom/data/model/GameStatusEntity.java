/*
 * Declares no fields or methods, so an instance carries no data.
 */
package com.normemex.voice.liveroom.data.model;

public class GameStatusEntity {
}
