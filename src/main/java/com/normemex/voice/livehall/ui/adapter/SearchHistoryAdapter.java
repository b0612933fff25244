/*
 * Shows each keyword as one row and hands a row tap to an OnHistoryClickListener as the keyword
 * itself.
 */
package com.normemex.voice.livehall.ui.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.normemex.voice.livehall.R;

import java.util.ArrayList;

/**
 * The search history: one entry per keyword, the list the screen keeps.
 */
public class SearchHistoryAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public interface OnHistoryClickListener {
        void onClick(String keyword);
    }

    public SearchHistoryAdapter(Context context, ArrayList<String> history) {
        super(R.layout.hall_item_search_history, history);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.tv_title, item);
    }

    public void clearData() {
        // Empties the backing list without a notify call, so the caller must refresh the view
        // afterwards.
        mData.clear();
    }

    public void setOnItemClickListener(OnHistoryClickListener listener) {
        // Wraps the keyword listener in the library's position-based listener, and
        // getItem(position) turns the tapped row back into its keyword.
        setOnItemClickListener((adapter, view, position) -> listener.onClick(getItem(position)));
    }
}
