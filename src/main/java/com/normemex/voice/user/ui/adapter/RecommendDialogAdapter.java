/*
 * Fills each row of a recommend list from a FindFriendListEntity: nickname, avatar image, a
 * province label and a selected or unselected check icon. The adapter is created with no data
 * list, so items must be given to it later through the base adapter. convert only forwards to
 * bindItem, which does all the binding.
 */
package com.normemex.voice.user.ui.adapter;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.normemex.voice.common.image.loader.ImageLoader;
import com.normemex.voice.common.data.model.FindFriendListEntity;
import com.normemex.voice.user.R;

public class RecommendDialogAdapter extends BaseQuickAdapter<FindFriendListEntity, BaseViewHolder> {


    public RecommendDialogAdapter() {
        super(R.layout.hall_recycle_item_recommend, null);

    }

    @Override
    protected void convert(BaseViewHolder helper, FindFriendListEntity item) {
        bindItem(helper, item);

    }

    protected void bindItem(BaseViewHolder helper, FindFriendListEntity data) {


        helper.setText(R.id.tv_nick_name, data.getNickname());
        ImageView mImgAvatar = helper.getView(R.id.iv_head);
        TextView mTvDistance = helper.getView(R.id.tv_distance);
        ImageView selectStatusImage = helper.getView(R.id.iv_select);
        // Both sizes are dp converted to pixels for the screen density, e.g. 117 dp becomes about
        // 351 px at 3x density.
        ImageLoader.getInstance().loadImage(mContext, data.getHeadimage500(), mImgAvatar, SizeUtils.dp2px(117.0F), SizeUtils.dp2px(141.0F), R.mipmap.bg_default_recommend);

        // TextUtils.isEmpty is true for both null and an empty string, so either case shows the
        // fixed fallback label.
        if (!TextUtils.isEmpty(data.getProvince()))
            mTvDistance.setText(data.getProvince());
        else {
            mTvDistance.setText("火星");
        }

        // Both branches set an icon, so a recycled row never keeps the icon from the item it
        // showed before.
        if (!data.isSelectStatus()) {
            selectStatusImage.setImageResource(R.mipmap.icon_hall_select_no);
        } else {

            selectStatusImage.setImageResource(R.mipmap.icon_hall_select_ok);
        }

    }
}
