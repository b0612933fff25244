/*
 * Binds each followed room to one card, with a cover taken from the poster or else the avatar, the
 * live title, the host's nickname and the user count. setData swaps in a whole new list.
 */
package com.normemex.voice.livehall.ui.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.normemex.voice.common.image.loader.ImageLoader;
import com.normemex.voice.livehall.R;
import com.normemex.voice.livehall.data.model.HomeRoomEntity;

import java.util.List;

/**
 * The rooms of the users one follows, as cards.
 */
public class HallHomeMyFollowAdapter extends BaseQuickAdapter<HomeRoomEntity, BaseViewHolder> {

    public HallHomeMyFollowAdapter(Context context) {
        super(R.layout.hall_recycle_item_home_friend_recommend);
        mContext = context;
    }

    public void setData(List<HomeRoomEntity> rooms) {
        // setNewData replaces the adapter's list with rooms instead of appending, so the caller
        // must merge any later page first.
        setNewData(rooms);
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeRoomEntity item) {
        // A null or empty poster falls back to the avatar: poster "" with headimage "a.jpg" loads
        // "a.jpg".
        String cover = TextUtils.isEmpty(item.getPhone_hall_poster()) ? item.getHeadimage() : item.getPhone_hall_poster();
        ImageLoader.getInstance().loadCover(mContext, cover, helper.getView(R.id.iv_img));
        // The user count goes through String.valueOf because the int overload of setText reads its
        // argument as a string resource id.
        helper.setText(R.id.tv_title, item.getMobile_live_title()).setText(R.id.tv_nike, item.getNickname())
                .setText(R.id.tv_user_amount, String.valueOf(item.getUsercount()));
    }
}
