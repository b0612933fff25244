/*
 * Shows one grid page of gifts and keeps their selected, stock and countdown state in the
 * GiftEntity objects themselves, so the list handed in is changed in place. A tap goes through
 * select, which clears the previous pick, marks the new one and tells the listener this page's
 * category and page index. cancelSelection clears this page when a gift elsewhere is chosen.
 * onGiftSent starts a gift's countdown from the server's remaining time, and each refreshCountdown
 * call takes one second off, giving the gift back at zero.
 */
package com.normemex.voice.liveroom.ui.gift;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.normemex.voice.common.image.loader.ImageLoader;
import com.normemex.voice.liveroom.R;
import com.normemex.voice.liveroom.data.model.GiftEntity;
import com.normemex.voice.liveroom.data.model.SendGiftBackEntity;

import java.util.List;

/**
 * One page (eight gifts) of a gift tab: name, price, the count in the package, and for a free gift
 * used up the seconds until the next one. A tap selects the gift.
 */
public class GiftAdapter extends RecyclerView.Adapter<GiftAdapter.Holder> {

    public interface OnGiftSelectedListener {
        /** category: the tab; page: the page of the tab the gift is on. */
        void onGiftSelected(int preCategory, GiftEntity entity, int currCategory, int page);
    }

    private final Context context;
    private final List<GiftEntity> gifts;
    private final int category, page;
    /**
     * Index in gifts of the selected gift, or -1 when nothing on this page is selected.
     */
    private int selected = -1;
    private OnGiftSelectedListener listener;

    public GiftAdapter(Context context, List<GiftEntity> gifts, int category, int page) {
        this.context = context;
        this.gifts = gifts;
        this.category = category;
        this.page = page;
    }

    public void setOnGiftSelectedListener(OnGiftSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Returns the adapter's own list, not a copy, so changes made through it show on the next
     * bind.
     */
    public List getGifts() {
        return gifts;
    }

    /** Another gift was picked elsewhere: none is selected here. */
    public void cancelSelection() {
        resetSelection();
        notifyDataSetChanged();
    }

    public void resetSelection() {
        // The bounds check keeps a stale index from throwing if the list has shrunk since the
        // pick.
        if (selected >= 0 && selected < gifts.size()) gifts.get(selected).setSelected(false);
        selected = -1;
    }

    /** A free gift was sent: none is left until its time is up. */
    public void onGiftSent(SendGiftBackEntity back) {
        for (GiftEntity gift : gifts) {
            // Every gift with the sent gid is updated, so a gid appearing more than once on the
            // page is handled.
            if (gift.getGid() == back.getGid()) {
                gift.setHave(0);
                gift.setRemaintime(back.getRemaintime());
            }
        }
        notifyDataSetChanged();
    }

    /** One second passed for the free gifts waiting for their time. */
    public void refreshCountdown() {
        for (GiftEntity gift : gifts) {
            // Only used-up gifts still counting down are touched. Example: have 0 and remaintime 3
            // go to 2, then 1, then 0 on the third call, where have becomes 1 and the countdown
            // label disappears on the next bind.
            if (gift.getHave() <= 0 && gift.getRemaintime() > 0) {
                gift.setRemaintime(gift.getRemaintime() - 1);
                if (gift.getRemaintime() == 0) gift.setHave(1);
            }
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.room_live_gift_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        GiftEntity gift = gifts.get(position);
        ImageLoader.getInstance().loadImage(context, "http://upload.cdn.example/resource/mobile/image/gift/mgift" + gift.getGid() + ".png", holder.icon);
        holder.name.setText(gift.getGiftname() != null ? gift.getGiftname() : gift.getName());
        holder.price.setText(context.getString(R.string.room_gift_price, gift.getPrice()));
        // The package count wins over the countdown. A num of "5" shows x5 even while a countdown
        // runs, while "0" or null falls through. A used-up gift with 7 seconds left shows 7s;
        // otherwise the label is hidden.
        if (gift.getNum() != null && !"0".equals(gift.getNum())) {
            holder.num.setVisibility(View.VISIBLE);
            holder.num.setText("x" + gift.getNum());
        } else if (gift.getHave() <= 0 && gift.getRemaintime() > 0) {
            holder.num.setVisibility(View.VISIBLE);
            holder.num.setText(gift.getRemaintime() + "s");
        } else {
            holder.num.setVisibility(View.GONE);
        }
        holder.itemView.setSelected(gift.isSelected());
        // The position is read at tap time, not captured at bind time, so it stays correct after
        // items move.
        holder.itemView.setOnClickListener(v -> select(holder.getAdapterPosition()));
    }

    private void select(int position) {
        // getAdapterPosition returns -1 when the holder is no longer bound; the tap is then
        // ignored.
        if (position < 0) return;
        resetSelection();
        selected = position;
        GiftEntity gift = gifts.get(position);
        gift.setSelected(true);
        // The whole page is redrawn because both the old and the new item change their selected
        // look.
        notifyDataSetChanged();
        // The same category is passed as both previous and current, since a pick in this adapter
        // never leaves its tab.
        if (listener != null) listener.onGiftSelected(category, gift, category, page);
    }

    @Override
    public int getItemCount() {
        return gifts.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name, price, num;

        Holder(View view) {
            super(view);
            icon = view.findViewById(R.id.iv_gift);
            name = view.findViewById(R.id.tv_gift_name);
            price = view.findViewById(R.id.tv_gift_price);
            num = view.findViewById(R.id.tv_gift_num);
        }
    }
}
