/*
 * A RecyclerView list of noble tiers drawn from the NobleRes tables. Each position shows a name
 * and an open or closed background, depending on the unlocked level taken from NobleManager. Row
 * taps go through this adapter's onClick, which reads the position stored in the row tag and
 * forwards it to OnItemClickListener.
 */
package com.normemex.voice.user.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.normemex.voice.common.utils.DoubleClickUtils;
import com.normemex.voice.user.R;
import com.normemex.voice.user.audio.captcha.NobleRes;
import com.normemex.voice.user.audio.NobleManager;
import com.normemex.voice.user.data.model.NobleBean;

import java.util.ArrayList;
import java.util.List;

public class NobleAdapter extends RecyclerView.Adapter implements View.OnClickListener {

	private Context context;

	/**
	 * Filled by setData; binding reads the NobleRes arrays by position, not this list.
	 */
	private List<NobleBean> items = new ArrayList<>();
	private int level;
	private int unlockedLevel;
	private OnItemClickListener listener;
	private String identityFormat = "%s身份";
	private String identityName;

	/**
	 * This constructor leaves unlockedLevel at 0, so no position passes the unlock check and every
	 * row shows the closed image.
	 */
	public NobleAdapter(Context context) {
		this.context = context;
		// Ids equal positions (see getItemId), which stays stable because the row count is fixed
		// by the resource table.
		setHasStableIds(true);
	}

	public NobleAdapter(Context context, int level) {
		this.context = context;
		this.level = level;
		// unlockedLevel is fixed at construction; for example, a value of 3 opens positions 0, 1
		// and 2.
		unlockedLevel = NobleManager.getInstance().getUnlockedLevel(level);
		identityName = NobleManager.getInstance().getIdentityName(level);
		setHasStableIds(true);
	}

	@Override public void onClick(View view) {
		// Taps that DoubleClickUtils judges to fall within 1500 ms on the same view are dropped.
		if (DoubleClickUtils.isFastClick(view, 1500L)) {
			return;
		}
		// The tag holds the position written in bindViewHolder.
		int position = (int) view.getTag();
		if (listener != null) {
			listener.onItemClick(position);
		}
	}

	public void setData(List<NobleBean> items) {
		// Copies the caller's list into the adapter's own list and redraws every row.
		this.items.clear();
		this.items.addAll(items);
		notifyDataSetChanged();
	}

	@Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		return createContentViewHolder(parent, viewType);
	}

	@Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

		// Every holder comes from createContentViewHolder, so the cast holds.
		bindViewHolder((ContentViewHolder) holder, position);
	}

	public ContentViewHolder createContentViewHolder(ViewGroup parent, int type) {
		View view = LayoutInflater.from(context).inflate(R.layout.noble_fragment_recy_item, parent, false);
		ContentViewHolder holder = new ContentViewHolder(view);
		return holder;
	}

	public void bindViewHolder(ContentViewHolder holder, int position) {
		bindItem(holder, unlockedLevel, position);
		// The tag and listener are reset on each bind, so a recycled row reports its new position.
		holder.root.setTag(position);
		holder.root.setOnClickListener(this);
	}

	@Override public int getItemCount() {
		// The count comes from the OPEN_IMAGES table; NAMES and CLOSE_IMAGES are indexed with the
		// same positions.
		return NobleRes.OPEN_IMAGES.length;
	}

	@Override public long getItemId(int position) {
		return position;
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	private void bindItem(ContentViewHolder holder, int unlockedLevel, int position) {
		if (position == 0) {
			// Position 0 shows a fixed label instead of NAMES[0].
			holder.tvName.setText("贵族身份");

		} else {

			holder.tvName.setText(NobleRes.NAMES[position]);
		}

		if (position < unlockedLevel) {
			holder.ivBg.setImageResource(NobleRes.OPEN_IMAGES[position]);
			holder.tvName.setTextColor(context.getResources().getColor(R.color.color_noble_name_open));
		} else {
			holder.ivBg.setImageResource(NobleRes.CLOSE_IMAGES[position]);
			holder.tvName.setTextColor(context.getResources().getColor(R.color.color_noble_name_close));
		}
	}

	public interface OnItemClickListener {
		/**
		 * Receives the tapped adapter position.
		 */
		void onItemClick(int nobleLevel);
	}

	public class ContentViewHolder extends RecyclerView.ViewHolder {
		public View root;
		public ImageView ivBg;
		public TextView tvName;

		public ContentViewHolder(View itemView) {
			super(itemView);
			root = itemView;
			ivBg = (ImageView) itemView.findViewById(R.id.item_iv_bg);
			tvName = (TextView) itemView.findViewById(R.id.item_tv_name);
		}
	}
}
