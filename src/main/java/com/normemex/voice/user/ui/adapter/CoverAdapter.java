/*
 * Binds a list of strings through BaseQuickAdapter: convert casts each item to String and hands it
 * to convertCover, which a subclass fills in. Every position reports view type 0, so holder
 * creation always takes the first branch of onCreateDefViewHolder. A list holding anything other
 * than strings fails the cast with ClassCastException.
 */
package com.normemex.voice.user.ui.adapter;

import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class CoverAdapter extends BaseQuickAdapter {

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        convertCover(helper, (String) item);
    }

    public CoverAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }

    protected void convertCover(BaseViewHolder helper, String item) {

    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {

        if (viewType == 0) {
            return super.onCreateDefViewHolder(parent, viewType);
        }
        mLayoutResId = 1;
        return super.onCreateDefViewHolder(parent, viewType);
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }


}
