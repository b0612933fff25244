/*
 * Shows voice style names in a horizontal picker and highlights the entry at its center. The
 * RecyclerView callbacks hand off to createHolder and bindHolder, while LocateCenterHorizontalView
 * calls getCenterView and onItemCentered to find and recolor items.
 */
package com.normemex.voice.user.ui.dynamic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.normemex.voice.user.R;
import com.normemex.voice.user.widget.dynamic.LocateCenterHorizontalView;

import java.util.List;

public class VoiceStyleAdapter extends RecyclerView.Adapter implements LocateCenterHorizontalView.CenterItemListener {

    private Context context;
    private List<String> styles;
    /**
     * Holds the item view inflated last, which getCenterView returns.
     */
    private View centerView;
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindHolder((StyleViewHolder) holder,position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent,viewType);
    }

    public VoiceStyleAdapter(Context context, List<String> styles){
        this.context = context;
        this.styles = styles;
    }

    public VoiceStyleAdapter.StyleViewHolder createHolder(@NonNull ViewGroup parent, int viewType){
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_voice_style, parent, false);
        // Each inflation overwrites it, so only the newest view is kept.
        centerView = itemView;
        return new VoiceStyleAdapter.StyleViewHolder(itemView);
    }

    public void bindHolder(VoiceStyleAdapter.StyleViewHolder holder, int position){
        // styles must hold an entry for every bound position.
        holder.textView.setText(styles.get(position));
    }

    @Override
    public int getItemCount() {
        return styles.size();
    }

    @Override
    public View getCenterView() {
        return centerView;
    }

    /**
     * The centered item gets the primary color, and any other item gets grey.
     */
    @Override
    public void onItemCentered(boolean isOnCenter, int position, RecyclerView.ViewHolder viewHolder, int offset) {
        if(isOnCenter){
            StyleViewHolder holder = (StyleViewHolder) viewHolder;
            holder.textView.setTextColor(context.getResources().getColor(R.color.fanqie_primary_color));
        }else{
            StyleViewHolder holder = (StyleViewHolder) viewHolder;
            holder.textView.setTextColor(context.getResources().getColor(R.color.color_bdbdbd));
        }
    }

    static class StyleViewHolder extends RecyclerView.ViewHolder {

        private TextView textView;

        public StyleViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.tv_style);
        }
    }
}
