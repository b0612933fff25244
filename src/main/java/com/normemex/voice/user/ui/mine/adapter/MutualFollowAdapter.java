/*
 * Binds a selectable list of mutual-follow users. It shows the nickname, the signature (falling
 * back to "暂无签名" when it is empty), a checkbox from the item's checked flag, an avatar through
 * ImageLoader, the age prefixed with "·", and a sex icon picked from the parsed sex string.
 */
package com.normemex.voice.user.ui.mine.adapter;

import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.normemex.voice.common.image.loader.ImageLoader;
import com.normemex.voice.user.R;
import com.normemex.voice.user.data.model.MutualFollowBean;

import java.util.List;

public class MutualFollowAdapter extends BaseQuickAdapter<MutualFollowBean,BaseViewHolder> {

    public MutualFollowAdapter(int layoutResId, @Nullable List<MutualFollowBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MutualFollowBean item) {
        ImageView header_image = helper.getView(R.id.headerImg);
        helper.setText(R.id.userName,item.getNickname());
        // TextUtils.isEmpty treats both null and "" as missing.
        helper.setText(R.id.userSign,TextUtils.isEmpty(item.getSignature())?"暂无签名":item.getSignature());
        CheckBox selectImage = helper.getView(R.id.selectImage);
        // The checkbox only reflects item.isChecked(); no listener is attached here, so toggling
        // state must be handled elsewhere.
        selectImage.setChecked(item.isChecked());

        ImageLoader.getInstance().loadAvatar(helper.itemView.getContext(), item.getHeadimage(), header_image);
        //设置年龄性别
        TextView age = helper.getView(R.id.tv_age);
        ImageView sex = helper.getView(R.id.iv_sex);
        age.setText("·"+item.getAge());
        // A null or non-numeric sex is treated like any other unknown value.
        int see;
        try {
            see=Integer.parseInt(item.getSex());
        } catch (NumberFormatException e) {
            see=-1;
        }
        // 1 and 0 both give the man icon and 2 gives the woman icon; any other value, including
        // the -1 from a failed parse, leaves the icon as it was.
        if(see==1){
            //男
            sex.setImageResource(R.mipmap.ic_user_comm_man);
        }else if(see==2){
            sex.setImageResource(R.mipmap.ic_user_comm_woman);
        }else if(see==0){
            sex.setImageResource(R.mipmap.ic_user_comm_man);
        }
    }
}
