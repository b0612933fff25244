/*
 * Declares a class with no fields or methods.
 */
package com.normemex.voice.liveroom.ui.gift;

public class GiftPanelUtils {
}
