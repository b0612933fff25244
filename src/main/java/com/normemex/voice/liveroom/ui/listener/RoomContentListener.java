/*
 * Lets the room page push room state and events to its parts. The first four methods must be
 * implemented. The update hooks default to doing nothing, so a part overrides only the events it
 * shows.
 */
package com.normemex.voice.liveroom.ui.listener;

import com.normemex.voice.arch.mvvm.base.AbsViewModel;
import com.normemex.voice.liveroom.data.model.RoomInfoEntity;

/**
 * A part of the room page (head, seats) that the room page keeps up to date.
 */
public interface RoomContentListener {

    void setViewModel(AbsViewModel viewModel);

    /**
     * isFirst lets a part tell the first room info it gets from later refreshes of the same room.
     */
    void updateRoomInfo(RoomInfoEntity roomInfo, boolean isFirst);

    void refresh();

    void resetRoomType(int roomType);

    /**
     * These defaults are empty, so calling a hook a part does not override has no effect.
     */
    default void updateDownUI() {
    }

    default void updateLiveEndUI() {
    }

    default void updateMuteUI() {
    }

    default void updateUpMicUI() {
    }

    default void updateOnLineNumberUI(int onLineNumber) {
    }

    default void updateBeckoning(int cardId) {
    }

    default void updateHeartUI(String heat) {
    }

    default void updateFollowUI() {
    }

    default void updateLiveTopic(String msg) {
    }
}
