/*
 * Shows avatar image URLs as circle-cropped images, with one row at a time able to show a
 * selection marker. selectedPosition holds the chosen adapter position, and bindAvatar shows the
 * marker only on the row whose position matches. onAvatarClick moves the selection, redraws the
 * old and new rows and passes the new position and URL to the listener. clearSelection resets the
 * selection and redraws every row.
 */
package com.normemex.voice.user.ui.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.normemex.voice.common.utils.ScreenUtils;
import com.normemex.voice.user.R;

import java.util.List;

public class UserAvatarAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    /**
     * -1 means that no avatar is chosen.
     */
    private int selectedPosition = -1;
    private AvatarClickListener listener;

    public UserAvatarAdapter(int layoutResId, List<String> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        bindAvatar(helper, item);
    }

    protected void bindAvatar(BaseViewHolder holder, String item) {
        ImageView avatarImage = holder.getView(R.id.avatar);
        ImageView selectImage = holder.getView(R.id.selectImage);
        Glide.with(mContext)
                .load(item)
                .apply(RequestOptions.circleCropTransform().placeholder(R.mipmap.img_avatar_placeholder))
                .into(avatarImage);
        // INVISIBLE rather than GONE keeps the marker's space, so a row has the same size whether
        // it is selected or not.
        if (holder.getAdapterPosition() == selectedPosition) {
            selectImage.setVisibility(View.VISIBLE);
        } else {
            selectImage.setVisibility(View.INVISIBLE);
        }
        holder.itemView.setOnClickListener(v -> onAvatarClick(holder, item, v));
        // The first row gets no left margin and every other row gets 16 dp, so the spacing falls
        // only between avatars.
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        if (holder.getAdapterPosition() != 0) {
            layoutParams.leftMargin = ScreenUtils.Companion.dp2px(mContext, 16.0F);
        } else {
            layoutParams.leftMargin = 0;
        }
    }

    private void onAvatarClick(BaseViewHolder holder, String item, View v) {
        // While no listener is set, a tap changes nothing, not even the shown selection.
        if (listener != null) {
            int oldSelected = selectedPosition;
            int currPos = holder.getAdapterPosition();
            // Tapping the row that is already selected does nothing. For example, with row 2
            // selected, tapping row 5 redraws rows 2 and 5, sets the selection to 5 and calls the
            // listener with 5 and that row's URL.
            if (oldSelected != currPos) {
                notifyItemChanged(oldSelected);
                selectedPosition = currPos;
                notifyItemChanged(selectedPosition);
                listener.onClick(selectedPosition, item);
            }
        }
    }

    public interface AvatarClickListener {
        void onClick(int position, String item);
    }

    public void setListener(AvatarClickListener listener) {
        this.listener = listener;
    }

    /**
     * Every row is redrawn, so the marker disappears from whichever row showed it.
     */
    public void clearSelection() {
        this.selectedPosition = -1;
        notifyDataSetChanged();
    }

}
