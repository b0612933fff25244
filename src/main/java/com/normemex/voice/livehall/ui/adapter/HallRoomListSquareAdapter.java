/*
 * Shows rooms as grid cells with a cover, host avatar, title, nickname, user count, lock overlay,
 * red-pack GIF and a tag image, and reports taps to an optional OnRoomClickListener. replaceRooms
 * and appendRooms fill the adapter's own rooms list and redraw everything. RecyclerView's
 * onCreateViewHolder and onBindViewHolder forward to inflateViewHolder and bindRoom. bindRoom
 * stores the item's position as the root view's tag, and the shared onClick reads that tag back to
 * look the room up in rooms. The tag image comes from RoomTagHelper.applyTagImage.
 */
package com.normemex.voice.livehall.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.normemex.voice.common.image.loader.ImageLoader;
import com.normemex.voice.common.utils.ClickUtils;
import com.normemex.voice.common.utils.LogUtils;
import com.normemex.voice.common.utils.ScreenUtils;
import com.normemex.voice.livehall.R;
import com.normemex.voice.livehall.data.model.HomeRoomEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * One instance acts as the click listener for every cell, so per-cell data must travel through the
 * view tag rather than through fields.
 */
public class HallRoomListSquareAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    /**
     * Owned by the adapter: replaceRooms copies the caller's elements into this list with addAll,
     * so later changes to the caller's list do not reach the adapter.
     */
    private List<HomeRoomEntity> rooms = new ArrayList<>();
    private Context context;
    private OnRoomClickListener listener;
    private boolean useMobileTitle = false;
    private boolean enabled = true;
    /**
     * Only the GridLayoutManager constructor sets this; when it stays null, bindRoom leaves the
     * cover height as the layout file defines it.
     */
    private GridLayoutManager layoutManager;

    public HallRoomListSquareAdapter(Context context, boolean useMobileTitle) {
        this.context = context;
        this.useMobileTitle = useMobileTitle;
        rooms = new ArrayList<>();
        // getItemId returns the position, so each row's id is its index in rooms.
        setHasStableIds(true);
    }

    public void setListener(OnRoomClickListener listener) {
        this.listener = listener;
    }

    public HallRoomListSquareAdapter(Context context, GridLayoutManager layoutManager) {
        this(context, false);
        this.layoutManager = layoutManager;
    }

    public HallRoomListSquareAdapter(Context context) {
        this(context, false);
    }

    /**
     * A null argument throws in the log call before anything is cleared. Example: holding 10 rooms
     * and replacing with 3 leaves getItemCount at 3.
     */
    public void replaceRooms(List<HomeRoomEntity> homeRoomEntiryList) {
        LogUtils.log("Adapter", "----homeRoomEntiryList---"+homeRoomEntiryList.size());
        if (rooms != null) {
            rooms.clear();
        }
        rooms.clear();
        rooms.addAll(homeRoomEntiryList);
        this.notifyDataSetChanged();
    }

    /**
     * Builds a new list on each call and keeps the adapter's order; any is_lock value other than
     * 1, such as 0 or 2, counts as unlocked.
     */
    public List<HomeRoomEntity> getUnlockedRooms() {
        List<HomeRoomEntity> locklist = new ArrayList<>();
        for (HomeRoomEntity homeRoomEntity : rooms) {
            if (homeRoomEntity.getIs_lock() != 1) {
                locklist.add(homeRoomEntity);
            }
        }

        return locklist;
    }

    /**
     * New items are checked only against rooms already held, through List.contains, so an entity
     * that appears twice in the incoming list and not yet in rooms is added twice.
     */
    public void appendRooms(List<HomeRoomEntity> homeRoomEntiryList) {
        List<HomeRoomEntity> newList = new ArrayList<>();

        for (HomeRoomEntity homeRoomEntity : homeRoomEntiryList) {
            if (!rooms.contains(homeRoomEntity)) {
                newList.add(homeRoomEntity);
            }
        }
        rooms.addAll(newList);
        this.notifyDataSetChanged();
        newList.clear();
    }

    public SquareViewHolder inflateViewHolder(
            ViewGroup parent, int
            viewType
    ) {
        View view = LayoutInflater.from(context).inflate(
                R.layout.
                        hall_recycle_item_home_friend_recommend_square_new, parent, false
        );

        SquareViewHolder viewHolder = new SquareViewHolder(
                view
        );
        return viewHolder;
    }

    public void bindRoom(
            SquareViewHolder holder, int
            position
    ) {
        if (layoutManager != null) {
            // Cover height follows the column width: grid width minus three 12dp gaps, split across the spans
            ViewGroup.LayoutParams layoutParams = holder.coverRoot.getLayoutParams();
            // Example: a 1080px-wide grid with 12dp = 36px and 3 spans gives (1080 - 108) / 3 =
            // 324px; integer division drops any remainder.
            layoutParams.height = (layoutManager.getWidth() - ScreenUtils.INSTANCE.dpToPx(context, 12.0F) * 3) / layoutManager.getSpanCount();
        }

        HomeRoomEntity currentItem = rooms.get(
                position
        );
        String imgUrl;
        boolean isRedPack = currentItem.isIs_have_redpack();
        // Visibility is set on every bind because holders are recycled, so a cell that showed a
        // red pack earlier must be hidden again.
        holder.redPack.setVisibility(isRedPack ? View.VISIBLE : View.GONE);
        if (isRedPack) {
            Glide.with(context)
                    .asGif()
                    .load(R.drawable.ic_red_pack_gift_1)
                    .into(holder.redPack);
        }
        // TextUtils.isEmpty also treats a null poster as empty, so the cover then falls back to
        // the host's head image.
        if (TextUtils.isEmpty(
                currentItem.getPhone_hall_poster()
        ))
            imgUrl = currentItem.getHeadimage();
        else imgUrl = currentItem.getPhone_hall_poster();

        ImageLoader.getInstance().loadImage(context, imgUrl, holder.cover, 500);


        ImageLoader.getInstance().loadAvatar(context, currentItem.getHeadimage(), holder.hostAvatar, 50);

        // useMobileTitle, fixed in the constructor, picks which of the two title getters feeds the
        // text.
        holder.title.setText(
                useMobileTitle ? currentItem.getMobilelivetitle() : currentItem.getMobile_live_title()
        );
        holder.nickname.setText(
                currentItem.getNickname()
        );
        // The count is turned into a String first, because TextView.setText(int) would treat the
        // number as a string resource id.
        holder.userAmount.setText(
                currentItem.getUsercount() + ""
        );
        // The position is the one at bind time; onClick uses it as an index into rooms.
        holder.rootView.setTag(
                position
        );

        holder.rootView.setOnClickListener(
                this
        );
        // Both lock views are set in each branch so a recycled cell never keeps the lock state of
        // the room it showed before.
        if (currentItem.getIs_lock() == 1) {
            holder.lockIcon.setVisibility(
                    View.VISIBLE
            );
            holder.lockView.setVisibility(View.VISIBLE);
        } else {
            holder.lockIcon.setVisibility(
                    View.GONE
            );
            holder.lockView.setVisibility(View.GONE);
        }
        setTagImage(currentItem, holder.tagImage, holder.liveStatus);
    }

    /**
     * The tag image is chosen by RoomTagHelper from gameTag first and the numeric tag second.
     */
    private void setTagImage(HomeRoomEntity currentItem, ImageView tagImage, TextView liveStatus) {
        if (TextUtils.equals(currentItem.getStatus(), "0")) {
            liveStatus.setVisibility(View.GONE);
        } else {
            liveStatus.setVisibility(View.GONE);
        }

        RoomTagHelper.applyTagImage(currentItem.getGameTag(), currentItem.getTag(), tagImage);
    }


    @Override
    public int getItemCount() {
        return rooms.size();
    }

    @Override
    public void onClick(View v) {
        // If ClickUtils.isFastClick reports a repeat tap on this view within the 1500L window, the
        // tap is dropped before any lookup.
        if (ClickUtils.isFastClick(v, 1500L)) return;
        // Unboxes the Integer that bindRoom stored as the tag.
        int pos = (int) v.getTag();
        HomeRoomEntity room = rooms.get(pos);
        if (listener != null) {
            listener.onClick(room, pos);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindRoom((SquareViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Looks each child view up once per inflated cell so bindRoom can set them without further
     * findViewById calls.
     */
    static class SquareViewHolder extends RecyclerView.ViewHolder {
        public View rootView;

        public ImageView cover;
        public TextView title;
        public TextView nickname;
        public TextView userAmount;
        private ImageView lockIcon;
        private View lockView;
        public ImageView hostAvatar;
        private CardView coverRoot;
        private ImageView tagImage;
        private ImageView redPack;
        private TextView liveStatus;

        public SquareViewHolder(
                @NonNull View
                        itemView
        ) {
            super(
                    itemView
            );

            this.rootView = itemView;

            this.cover = itemView.findViewById(
                    R.id.iv_img
            );
            this.title = itemView.findViewById(
                    R.id.tv_title
            );
            this.nickname = itemView.findViewById(
                    R.id.tv_nike
            );
            this.userAmount = itemView.findViewById(
                    R.id.tv_user_amount
            );
            this.lockIcon = itemView.findViewById(
                    R.id.iv_lock
            );
            this.lockView = itemView.findViewById(R.id.view_lock);

            this.hostAvatar = itemView.findViewById(R.id.iv_room_host_avatar);
            this.coverRoot = itemView.findViewById(R.id.rl_cover_root);
            this.tagImage = itemView.findViewById(R.id.tv_tag);
            this.redPack = itemView.findViewById(R.id.redPack);
            this.liveStatus = itemView.findViewById(R.id.tv_live_status);
        }
    }

    public interface OnRoomClickListener {

        void onClick(HomeRoomEntity room, int pos);
    }
}
