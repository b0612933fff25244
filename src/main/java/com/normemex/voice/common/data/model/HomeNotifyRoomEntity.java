package com.normemex.voice.common.data.model;

import com.normemex.voice.data.model.NotifyRoomEntity;

/**
 * The room a notification points at, under the name the notification's room gate uses.
 */
public class HomeNotifyRoomEntity extends NotifyRoomEntity {
}
