/*
 * Binds each game of the room to a row: convert shows the game name, with the game's time appended
 * when it has one, and loads the game icon through the shared image loader using the row's own
 * context.
 */
package com.normemex.voice.liveroom.ui.roomfooter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.normemex.voice.common.data.model.GameInfoEntity;
import com.normemex.voice.common.image.loader.ImageLoader;
import com.normemex.voice.liveroom.R;
import com.normemex.voice.liveroom.data.model.RoomInfoEntity;

/**
 * The room's games: icon and name, and a game's countdown when it has one.
 */
public class LiveRoomGameAdapter extends BaseQuickAdapter<GameInfoEntity, BaseViewHolder> {

    private RoomInfoEntity roomInfo;

    public LiveRoomGameAdapter() {
        super(R.layout.item_live_room_game);
    }

    public void setRoomInfo(RoomInfoEntity roomInfo) {
        this.roomInfo = roomInfo;
    }

    @Override
    protected void convert(BaseViewHolder helper, GameInfoEntity item) {
        // A null or empty time shows the name alone; otherwise name and time are joined by one
        // space, so name "A" with time "01:30" reads "A 01:30".
        helper.setText(R.id.tv_name, TextUtils.isEmpty(item.getTime()) ? item.getGame_name() : item.getGame_name() + " " + item.getTime());
        ImageLoader.getInstance().loadImage(helper.itemView.getContext(), item.getIcon_url(), (ImageView) helper.getView(R.id.iv_icon));
    }
}
