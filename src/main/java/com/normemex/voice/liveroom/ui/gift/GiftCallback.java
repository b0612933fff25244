package com.normemex.voice.liveroom.ui.gift;

import com.normemex.voice.liveroom.data.model.GiftEntity;

import java.util.List;

/**
 * What the presenter hands back to the gift panel: the package (stock) gifts and a custom count.
 */
public interface GiftCallback {

    void onGiftsLoaded(List<GiftEntity> list);

    void onAmountChanged(int amount);
}
