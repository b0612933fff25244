package com.normemex.voice.common.base;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.normemex.voice.arch.mvvm.base.AbsLifecycleFragment;
import com.normemex.voice.arch.mvvm.base.AbsViewModel;

/**
 * A page with lists that show a hint when empty.
 */
public abstract class AbstractCommonViewFragment<T extends AbsViewModel> extends AbsLifecycleFragment<T> {

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unregisterLiveBusKeys();
    }

    /** Pages drop the bus keys they subscribed to here, when their view goes. */
    public void unregisterLiveBusKeys() {
    }

    /** Shows text (and the icon, when not 0) in place of the adapter's rows. */
    public void showEmptyView(BaseQuickAdapter adapter, RecyclerView recyclerView, String text, int icon) {
        adapter.setEmptyView(AbstractCommonViewActivity.emptyView(recyclerView, text, icon));
    }
}
