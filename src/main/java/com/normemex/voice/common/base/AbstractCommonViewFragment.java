package com.normemex.voice.common.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.normemex.voice.arch.mvvm.base.AbsLifecycleFragment;
import com.normemex.voice.arch.mvvm.base.AbsViewModel;
import com.normemex.voice.common.R;

/**
 * A list screen: reads its arguments, sets its views up (initView) once the view model exists,
 * then observes its data (observeLiveData); an empty or failed list shows a picture and a line in
 * place of the rows, and a failed one reloads when tapped.
 */
public abstract class AbstractCommonViewFragment<T extends AbsViewModel> extends AbsLifecycleFragment<T> {

    @Override
    protected void initArguments(@NonNull Bundle bundle) {
        readArguments(bundle);
    }

    protected void readArguments(Bundle bundle) {
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        initView(savedInstanceState);
        observeLiveData();
    }

    public void initView(Bundle savedInstanceState) {
    }

    protected void observeLiveData() {
    }

    /** Loads the list again from its first page. */
    public void reload() {
    }

    protected void showEmptyView(BaseQuickAdapter adapter, RecyclerView recyclerView, int icon, String text, int marginTop) {
        showEmptyView(adapter, recyclerView, icon, text, marginTop, false);
    }

    protected void showEmptyView(BaseQuickAdapter adapter, RecyclerView recyclerView, int icon, String text, int marginTop, boolean retry) {
        View empty = LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.layout_no_data, recyclerView, false);
        empty.setVisibility(View.VISIBLE);
        empty.setPadding(0, marginTop, 0, 0);
        ((ImageView) empty.findViewById(R.id.iv_hiht_bg)).setImageResource(icon);
        ((TextView) empty.findViewById(R.id.tv_hiht)).setText(text);
        if (retry) {
            empty.setOnClickListener(v -> reload());
        }
        adapter.setEmptyView(empty);
    }
}
