/*
 * Holds the room's audience strip, sorted by wealth level with the highest first. addEnterUser
 * inserts an arriving user into a copy of the data, re-sorts the copy with ComparatorViewer and
 * swaps it in with setNewData. convert then decorates the first three positions with gold, silver
 * and bronze medals and matching border colours.
 */
package com.normemex.voice.liveroom.ui.headview.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.normemex.voice.common.image.loader.ImageLoader;
import com.normemex.voice.common.data.model.UserEntity;
import com.normemex.voice.common.widget.CircularImageView;
import com.normemex.voice.liveroom.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class LiveRoomUserAdapter extends BaseQuickAdapter<UserEntity, BaseViewHolder> {
    private Context mContext;
    private ComparatorViewer mComparatorViewer;

    public LiveRoomUserAdapter(Context context) {
        super(R.layout.room_live_recycler_item_user, null);
        this.mContext = context;
        this.mComparatorViewer = new ComparatorViewer();
    }

    public void addEnterUser(UserEntity userEntity){
        if (getData() != null) {
            // Once the list has more than 7 entries, a user whose level is below that of the entry
            // at index 6 is dropped. Example: with 8 users, index 6 at level 10 and a newcomer at
            // level 5, the method returns early. With exactly 7 users this check does not apply.
            if (getData().size() > 7 && getData().get(6).getWealth_level() > userEntity.getWealth_level()) {
                return;
            }
            // A uid already in the list is ignored, so a user who re-enters is not added twice.
            for (UserEntity userEntity1 : getData()) {
                if (userEntity1.getUid().equals(userEntity.getUid())) {
                    return;
                }
            }
            // Sorting works on a copy. Collections.sort is stable, so a newcomer lands after
            // existing users of the same level.
            List<UserEntity> userEntities = new ArrayList<>(getData());
            userEntities.add(userEntity);
            Collections.sort(userEntities, mComparatorViewer);
            setNewData(userEntities);
        }
    }
    @Override
    protected void convert(BaseViewHolder helper, UserEntity item) {
        final int posy = helper.getLayoutPosition();
        CircularImageView ivHead = helper.getView(R.id.iv_head);
        ImageView ivRanking = helper.getView(R.id.iv_ranking);
        ImageLoader.getInstance().loadCircleImage(mContext, item.getHeadimage(), ivHead);
        if (posy == 0) {
            ivHead.setBorderColor(mContext.getResources().getColor(R.color.room_color_f9bf46));
            ivRanking.setImageResource(R.mipmap.live_room_icon_gold_medal);
            ivRanking.setVisibility(View.VISIBLE);
        } else if (posy == 1) {
            ivRanking.setVisibility(View.VISIBLE);
            ivRanking.setImageResource(R.mipmap.live_room_icon_silver_medal);
            ivHead.setBorderColor(mContext.getResources().getColor(R.color.room_color_c3cbef));
        } else if (posy == 2) {
            ivRanking.setImageResource(R.mipmap.live_room_icon_bronze_medal);
            ivRanking.setVisibility(View.VISIBLE);
            ivHead.setBorderColor(mContext.getResources().getColor(R.color.room_color_de9368));
        } else {
            // Rows after the third hide the medal with INVISIBLE, which keeps its space. They
            // reset the border to white, since a recycled view may still carry a medal colour.
            ivRanking.setVisibility(View.INVISIBLE);
            ivHead.setBorderColor(mContext.getResources().getColor(R.color.white));
        }
    }

    /**
     * 排序
     */
    public class ComparatorViewer implements Comparator<UserEntity> {
        /**
         * Returns a negative value when p1 has the higher level, which gives descending order;
         * equal levels return 0.
         */
        @Override
        public int compare(UserEntity p1, UserEntity p2) {
            if(p1.getWealth_level() > p2.getWealth_level()){
                return -1;
            }

            if(p1.getWealth_level() < p2.getWealth_level()){
                return 1;
            }

            return 0;
        }
    }
}
