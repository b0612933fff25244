/*
 * Fills gift wall rows for a BaseQuickAdapter list: for each gift, convert delegates to
 * bindGiftItem. That method loads the gift image from a URL built from the gift id, shows the
 * name, and either the owned count or a not-obtained label under a mask. A red dot marks new gifts
 * only when the adapter was built with showNewBadge.
 */
package com.normemex.voice.liveroom.ui.gift;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.normemex.voice.common.image.loader.ImageLoader;
import com.normemex.voice.liveroom.R;
import com.normemex.voice.liveroom.data.model.GiftWallListEntity;

import java.util.List;

class GiftWallAdapter extends BaseQuickAdapter<GiftWallListEntity.Gift, BaseViewHolder> {

  /**
   * Fixed at construction and applies to every row.
   */
  private boolean showNewBadge;

  public GiftWallAdapter(int layoutResId, List<GiftWallListEntity.Gift> data, boolean showNewBadge) {
    super(layoutResId, data);
    this.showNewBadge = showNewBadge;
  }

  @Override
  protected void convert(BaseViewHolder helper, GiftWallListEntity.Gift item) {
    bindGiftItem(helper, item);
  }

  /**
   * 渲染礼物墙列表的单个礼物
   */
  protected void bindGiftItem(BaseViewHolder helper, GiftWallListEntity.Gift gift) {

    ImageView giftImg = helper.getView(R.id.giftImg);
    TextView tvGiftName = helper.getView(R.id.giftName);
    TextView check = helper.getView(R.id.giftCount);

    View redPoint = helper.getView(R.id.redPoint);

    View maskView = helper.getView(R.id.mask);

    ImageLoader.getInstance().load(helper.itemView.getContext(), "http://upload.cdn.example/resource/mobile/image/gift/mgift" + gift.getGid() + ".png", giftImg);

    tvGiftName.setText(gift.getName());
    // A count above zero means the gift is owned: the mask is hidden and the count is shown as "*"
    // plus the number.
    if (gift.getNum() > 0) {
      maskView.setVisibility(View.GONE);
      check.setTextColor(mContext.getResources().getColor(R.color.color_333333));
      check.setText("*" + gift.getNum());
    } else {
      check.setTextColor(mContext.getResources().getColor(R.color.room_color_999999));
      maskView.setVisibility(View.VISIBLE);
      check.setText("未获得");
    }

    // The dot is hidden with INVISIBLE rather than GONE, so it keeps its space and rows stay
    // aligned.
    if (gift.isNew() && showNewBadge) {
      redPoint.setVisibility(View.VISIBLE);
    } else {
      redPoint.setVisibility(View.INVISIBLE);
    }
  }

}
