/*
 * Fills follow-list rows from FollowListBean.FollowBean: avatar, nickname with noble styling,
 * signature, online state and a follow button. convert casts each item and calls bindFollowItem,
 * which reads only the bean and the stored Context. In the nickname and online-state sections
 * every branch sets text, color and icon visibility, so a recycled row keeps nothing from the
 * previous user there.
 */
package com.normemex.voice.user.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.normemex.voice.common.image.load.ImageLoadHelper;
import com.normemex.voice.common.utils.UserLevelUtils;
import com.normemex.voice.user.R;
import com.normemex.voice.user.data.model.FollowListBean;
import com.normemex.voice.user.ui.dynamic.FollowViewModel;

public class FollowAdapter extends BaseQuickAdapter {
    private Context context;
    private FollowViewModel viewModel;

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindFollowItem(helper, (FollowListBean.FollowBean) item);
    }

    /**
     * Starts with no data; rows appear once a list is set on the adapter.
     */
    public FollowAdapter(Context context, FollowViewModel viewModel) {
        super(R.layout.dynamic_recycle_item_follow, null);
        this.context = context;
        this.viewModel = viewModel;

    }

    protected void bindFollowItem(BaseViewHolder helper, FollowListBean.FollowBean item) {

        ImageView ivHead = helper.getView(R.id.iv_head);
        ImageLoadHelper.getInstance().loadAvatar(context, item.getHeadimage(), ivHead);


        TextView tvNickName = helper.getView(R.id.tv_nick_name);
        tvNickName.setText(item.getNickname());


        LinearLayout llFollow = helper.getView(R.id.ll_follow);
        // A null or empty signature shows the fixed placeholder text instead.
        helper.setText(R.id.tv_content, TextUtils.isEmpty(item.getSignature()) ? "暂无签名" : item.getSignature());
        TextView tvFollowStatus = helper.getView(R.id.tv_follow_status);
        // Taps on the follow button are reported through the adapter's child-click listener rather
        // than as a row click.
        helper.addOnClickListener(R.id.tv_follow_status);

        TextView tvUserState = helper.getView(R.id.tv_user_state);
        ImageView ivLiveing = helper.getView(R.id.iv_liveing);
        // Noble styling applies only when stealth is 0 and noble_id is 6 or more: 6 and 7 get a
        // flat color from getNobleNameColor, higher ids get applyNobleNameEffect. For example,
        // noble_id 8 with stealth 0 gets the effect, while noble_id 7 with stealth 1 falls to the
        // plain dark text.
        int noble_id = item.getNoble_id();
        if (item.getStealth() == 0 && noble_id >= 6) {
            if (noble_id == 6 || noble_id == 7) {
                // Clearing first removes any effect a higher-ranked user left on this recycled
                // TextView before the color is set.
                UserLevelUtils.clearNobleNameEffect(tvNickName);
                tvNickName.setTextColor(context.getResources().getColor(UserLevelUtils.getNobleNameColor(noble_id)));
            } else {
                UserLevelUtils.applyNobleNameEffect(tvNickName);
            }
        } else {
            // The default path also clears the effect, so a recycled row never keeps a noble look.
            UserLevelUtils.clearNobleNameEffect(tvNickName);
            tvNickName.setTextColor(context.getResources().getColor(R.color.color_333333));
        }

        // Status 0 is offline, 1 online and 2 in a room; any other value is shown as live. Only
        // status 2 and above show the live icon and use the primary color.
        if (item.getStatus() == 0) {//离线
            // An empty online_time falls back to a fixed "three days ago" label.
            tvUserState.setText(TextUtils.isEmpty(item.getOnline_time()) ? "三天前" : item.getOnline_time());
            tvUserState.setTextColor(context.getResources().getColor(R.color.color_bdbdbd));
            ivLiveing.setVisibility(View.GONE);
        } else if (item.getStatus() == 1) {  //在线
            tvUserState.setText("在线");
            tvUserState.setTextColor(context.getResources().getColor(R.color.color_bdbdbd));
            ivLiveing.setVisibility(View.GONE);
        } else if (item.getStatus() == 2) {  //房间中
            tvUserState.setText("房间中");
            tvUserState.setTextColor(context.getResources().getColor(R.color.fanqie_primary_color));
            ivLiveing.setVisibility(View.VISIBLE);
            ImageLoadHelper.getInstance().loadResource(context, R.mipmap.user_liveing, ivLiveing);
        } else {  //直播中
            tvUserState.setText("直播中");
            tvUserState.setTextColor(context.getResources().getColor(R.color.fanqie_primary_color));
            ivLiveing.setVisibility(View.VISIBLE);
            ImageLoadHelper.getInstance().loadResource(context, R.mipmap.user_liveing, ivLiveing);
        }

        // is_follow 2 is mutual, 1 following and 0 not following; values outside 0–2 leave the
        // button as the recycled view last showed it. Only the not-following state uses the second
        // background and dark text.
        if (item.getIs_follow() == 2) {
            tvFollowStatus.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, R.mipmap.dynamic_mutual_concern_icon), null, null, null);
            tvFollowStatus.setText("互相关注");
            tvFollowStatus.setTextColor(context.getResources().getColor(R.color.color_bdbdbd));
            llFollow.setBackgroundResource(R.drawable.dynamic_follow_status_bg_shape);
        } else if (item.getIs_follow() == 1) {
            tvFollowStatus.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, R.mipmap.dynamic_follow_icon), null, null, null);
            tvFollowStatus.setText("已关注");
            llFollow.setBackgroundResource(R.drawable.dynamic_follow_status_bg_shape);
            tvFollowStatus.setTextColor(context.getResources().getColor(R.color.color_bdbdbd));
        } else if (item.getIs_follow() == 0) {
            tvFollowStatus.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, R.mipmap.icon_user_add_follow), null, null, null);
            tvFollowStatus.setText("关注");
            llFollow.setBackgroundResource(R.drawable.dynamic_follow_status_bg_shape2);
            tvFollowStatus.setTextColor(context.getResources().getColor(R.color.color_333333));
        }

    }


}
