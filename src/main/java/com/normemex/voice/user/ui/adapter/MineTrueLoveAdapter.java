/*
 * Binds RankListBean rows of the true-love list: avatar, prefixed anchor name, badge title in two
 * views, expiry label, intimacy line and endorse button. convert casts each item and calls
 * bindTrueLoveItem. The endorse and renew buttons report through the adapter's child-click
 * listener.
 */
package com.normemex.voice.user.ui.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.normemex.voice.common.image.load.ImageLoadHelper;
import com.normemex.voice.common.data.model.RankListBean;
import com.normemex.voice.common.utils.UserLevelUtils;
import com.normemex.voice.common.utils.TextHighlightUtils;
import com.normemex.voice.user.R;

public class MineTrueLoveAdapter extends BaseQuickAdapter{

    private Context mContext;
	  @Override protected void convert(BaseViewHolder helper, Object item) {
		    bindTrueLoveItem(helper, (RankListBean) item);
		  }
    public  MineTrueLoveAdapter (Context context){
        super(R.layout.true_love_list_recycle_item);
        this.mContext=context;
    }

    protected void bindTrueLoveItem(BaseViewHolder helper, RankListBean item) {

        ImageView ivHead = helper.getView(R.id.iv_head);
		ImageView ivMedal = helper.getView(R.id.iv_medal);
		TextView tvEndorsement = helper.getView(R.id.tv_endorsement);
		ImageLoadHelper.getInstance().loadAvatar(mContext,item.getHeadimage(),ivHead);
		helper.setText(R.id.tv_nick_name,"主播:"+item.getNickname());
		helper.setText(R.id.tv_group_name,item.getBadge_title());
		helper.setText(R.id.tv_group_name1,item.getBadge_title());
		// Both buttons are registered as child clicks, so the host tells them apart by view id.
		helper.addOnClickListener(R.id.tv_endorsement);
		helper.addOnClickListener(R.id.tv_renew);

        TextView tvExpire = helper.getView(R.id.tv_expire);

		// A null or empty is_expire leaves the expiry view as it was bound before. "1" shows the
		// expired label in grey; any other value shows expire_str.
		if(!TextUtils.isEmpty(item.getIs_expire())){
			if(item.getIs_expire().equals("1")){
				tvExpire.setText("已到期");
				tvExpire.setTextColor(mContext.getResources().getColor(R.color.color_bdbdbd));
			}else{
				tvExpire.setText(item.getExpire_str());
				tvExpire.setTextColor(mContext.getResources().getColor(R.color.color_ff7747));
			}
		}

		// Highlights the exper value inside the full sentence: exper 120 gives a line ending in
		// "120", and that part is colored with the primary color.
		String totalText = "我的亲密度：" + item.getExper();
		int highlighted =R.color.fanqie_primary_color;
		SpannableStringBuilder spannableString = TextHighlightUtils.highlightText(mContext, totalText, item.getExper()+"", highlighted);

		helper.setText(R.id.tv_love, spannableString);


		// is_spo "1" means the user is currently endorsing, so the button offers cancel with the
		// muted style; any other value offers to endorse.
		if(item.getIs_spo().equals("1")){
			tvEndorsement.setText("取消代言");
			tvEndorsement.setTextColor(mContext.getResources().getColor(R.color.color_d2d2d2));
			tvEndorsement.setBackground(mContext.getDrawable(R.drawable.my_endorsement_shape_bg_nor));
		}else{
			tvEndorsement.setText("为TA代言");
			tvEndorsement.setBackground(mContext.getDrawable(R.drawable.my_endorsement_shape_bg_pre));
			tvEndorsement.setTextColor(mContext.getResources().getColor(R.color.fanqie_primary_color));
		}
		// love_level is passed as a string to choose the medal background.
		ivMedal.setBackgroundResource(UserLevelUtils.getLoveLevelBackground(mContext,item.getLove_level()+""));

    }

}
