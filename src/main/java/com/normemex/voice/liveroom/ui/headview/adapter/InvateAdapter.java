/*
 * Lists users who can be invited as room managers, each with an avatar, a nickname and an invite
 * button whose text and background follow the item's is_invite flag. Tapping the button for an
 * uninvited user reports the item to the registered listener. The item is then marked invited
 * locally and the whole list is redrawn.
 */
package com.normemex.voice.liveroom.ui.headview.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.normemex.voice.common.image.loader.ImageLoader;
import com.normemex.voice.common.widget.CircularImageView;
import com.normemex.voice.liveroom.R;
import com.normemex.voice.liveroom.data.model.RoomManagerInvateEntity;

public class InvateAdapter extends BaseQuickAdapter<RoomManagerInvateEntity.ListBean, BaseViewHolder> {
    private Context context;

    public InvateAdapter(Context context) {
        super(R.layout.item_room_invater, null);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, final RoomManagerInvateEntity.ListBean item) {
        CircularImageView civHead = helper.getView(R.id.civ_head);
        TextView tvName = helper.getView(R.id.tv_name);
        TextView tvInvate = helper.getView(R.id.tv_invate);
        ImageLoader.getInstance().loadCircleImage(context, item.getHeadimage(), civHead);
        tvName.setText(item.getNickname());
        // Only the values 0 and 1 are handled. Any other value leaves the text and background the
        // recycled view already had.
        if (item.getIs_invite() == 0) {
            tvInvate.setText("邀请");
            tvInvate.setBackgroundResource(R.drawable.dialog_live_room_shape_bg_pre_25);
        }
        if (item.getIs_invite() == 1) {
            tvInvate.setText("已邀请");
            tvInvate.setBackgroundResource(R.drawable.dialog_live_room_shape_bg_nor_25);
        }
        tvInvate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on already-invited items are ignored. The listener is called without a null
                // check, so setInvateClickListener must run before the first tap. The flag is set
                // before notifyDataSetChanged so the rebind shows the invited state.
                if (item.getIs_invite() == 1){
                    return;
                }
                invateClickListener.invateClick(item);
                item.setIs_invite(1);
                InvateAdapter.this.notifyDataSetChanged();
            }
        });
    }

    public interface invateClickListener{
            void invateClick(RoomManagerInvateEntity.ListBean item);
    }



    private invateClickListener invateClickListener;

    public void setInvateClickListener(InvateAdapter.invateClickListener invateClickListener) {
        this.invateClickListener = invateClickListener;
    }
}
