package com.normemex.voice.common.base;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.normemex.voice.arch.mvvm.base.AbsLifecycleFragment;
import com.normemex.voice.arch.mvvm.base.AbsViewModel;

/**
 * A page with lists that show a hint when empty: reads its arguments; a failed list reloads when
 * its hint is tapped.
 */
public abstract class AbstractCommonViewFragment<T extends AbsViewModel> extends AbsLifecycleFragment<T> {

    @Override
    protected void initArguments(@NonNull Bundle bundle) {
        readArguments(bundle);
    }

    protected void readArguments(Bundle bundle) {
    }

    /** Loads the list again from its first page. */
    public void reload() {
    }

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

    protected void showEmptyView(BaseQuickAdapter adapter, RecyclerView recyclerView, int icon, String text, int marginTop) {
        showEmptyView(adapter, recyclerView, icon, text, marginTop, false);
    }

    /** The same, marginTop px below the list's top; with retry, a tap on it reloads. */
    protected void showEmptyView(BaseQuickAdapter adapter, RecyclerView recyclerView, int icon, String text, int marginTop, boolean retry) {
        View empty = AbstractCommonViewActivity.emptyView(recyclerView, text, icon);
        empty.setPadding(0, marginTop, 0, 0);
        if (retry) {
            empty.setOnClickListener(v -> reload());
        }
        adapter.setEmptyView(empty);
    }
}
