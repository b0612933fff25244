/*
 * Fills recommended-user rows from FollowListBean.FollowBean: avatar, nickname with noble styling,
 * signature and a follow button. convert casts each item and calls bindRecommendItem, and taps on
 * the follow button reach the adapter's child-click listener. The nickname rules match
 * FollowAdapter, but the button has only two states.
 */
package com.normemex.voice.user.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.normemex.voice.common.image.load.ImageLoadHelper;
import com.normemex.voice.common.utils.UserLevelUtils;
import com.normemex.voice.user.R;
import com.normemex.voice.user.data.model.FollowListBean;

public class RecommendAdapter extends BaseQuickAdapter {
    private Context context;


    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindRecommendItem(helper, (FollowListBean.FollowBean) item);
    }

    public RecommendAdapter(Context context) {
        super(R.layout.dynamic_recycle_item_recommend, null);
        this.context = context;

    }

    protected void bindRecommendItem(BaseViewHolder helper, FollowListBean.FollowBean item) {

        ImageView ivHead = helper.getView(R.id.iv_head);
        ImageLoadHelper.getInstance().loadAvatar(context, item.getHeadimage(), ivHead);


        TextView tvNickName = helper.getView(R.id.tv_nick_name);
        tvNickName.setText(item.getNickname());

        // A null or empty signature shows the placeholder text.
        helper.setText(R.id.tv_content, TextUtils.isEmpty(item.getSignature()) ? "暂无签名" : item.getSignature());

        helper.addOnClickListener(R.id.tv_follow_status);

        TextView tvFollowStatus = helper.getView(R.id.tv_follow_status);
        int noble_id = item.getNoble_id();
        // Outside stealth, noble_id 6 and 7 get a flat name color and 8 or more get the name
        // effect. Stealth users and lower ids get plain dark text, with any effect cleared.
        if (item.getStealth() == 0 && noble_id >= 6) {
            if (noble_id == 6 || noble_id == 7) {
                UserLevelUtils.clearNobleNameEffect(tvNickName);
                tvNickName.setTextColor(context.getResources().getColor(UserLevelUtils.getNobleNameColor(noble_id)));
            } else {
                UserLevelUtils.applyNobleNameEffect(tvNickName);
            }
        } else {
            UserLevelUtils.clearNobleNameEffect(tvNickName);
            tvNickName.setTextColor(context.getResources().getColor(R.color.color_333333));
        }
        // is_follow 1 shows the followed state with grey text, and 0 shows the plain follow button
        // with white text and no icon. Other values leave the recycled view as it was.
        if (item.getIs_follow() == 1) {
            // The background goes on the button's parent, so the layout must keep tv_follow_status
            // inside a View container.
            View colorView = (View) tvFollowStatus.getParent();

            tvFollowStatus.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, R.mipmap.dynamic_mutual_concern_icon), null, null, null);
            tvFollowStatus.setTextColor(context.getResources().getColor(R.color.color_bdbdbd));

            colorView.setBackgroundResource(R.drawable.dynamic_follow_status_bg_shape);
            tvFollowStatus.setText("已关注");


        } else if (item.getIs_follow() == 0) {
            View colorView = (View) tvFollowStatus.getParent();
            // Removes any icon a previously bound followed row left on this recycled button.
            tvFollowStatus.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            tvFollowStatus.setTextColor(context.getResources().getColor(R.color.white));

            colorView.setBackgroundResource(R.drawable.dynamic_follow_status_bg_shape_pre);

            tvFollowStatus.setText("关注");

        }

    }
}
