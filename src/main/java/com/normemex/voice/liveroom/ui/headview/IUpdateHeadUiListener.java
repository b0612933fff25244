package com.normemex.voice.liveroom.ui.headview;

/**
 * The room head, kept up to date by the room page.
 */
public interface IUpdateHeadUiListener {
}
