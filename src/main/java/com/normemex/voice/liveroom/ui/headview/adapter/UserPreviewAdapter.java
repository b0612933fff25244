/*
 * Binds a user's media items to a thumbnail grid. Type 1 items show the photo thumbnail with the
 * video marker hidden, and type 2 items show their image URL with the marker visible. Every cell
 * opens the profile of the uid given to the constructor, not one taken from the item.
 */
package com.normemex.voice.liveroom.ui.headview.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.normemex.voice.common.image.loader.ImageLoader;
import com.normemex.voice.common.utils.ChatUtils.RoomNavigator;
import com.normemex.voice.liveroom.R;
import com.normemex.voice.liveroom.data.model.UserInfoDynamicImageEntity;

public class UserPreviewAdapter extends BaseQuickAdapter<UserInfoDynamicImageEntity, BaseViewHolder> {
    private Context context;
    private String uid;



    public UserPreviewAdapter(Context context,String uid) {
        super(R.layout.item_user_info_dynamic, null);
        this.context = context;
        this.uid = uid;
    }

    @Override
    protected void convert(BaseViewHolder helper, UserInfoDynamicImageEntity item) {
        ImageView iv_thum=helper.getView(R.id.iv_thum);
        ImageView iv_video=helper.getView(R.id.iv_video);
        // Types other than 1 and 2 change neither view, so a recycled cell keeps the previous
        // item's thumbnail and marker.
        if(item.getType()==1){
            iv_video.setVisibility(View.GONE);
            ImageLoader.getInstance().loadImage(context, item.getPhotothumburl(), iv_thum);
        }
        if(item.getType()==2){
            iv_video.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().loadImage(context, item.getImageurl(), iv_thum);
        }
        // The listener is replaced on each bind and captures the adapter's uid, so all cells open
        // the same profile.
        helper. itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RoomNavigator.openUserProfile(uid);
            }
        });
    }

}
