package com.normemex.voice.common.base;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.normemex.voice.arch.mvvm.base.AbsLifecycleActivity;
import com.normemex.voice.arch.mvvm.base.AbsViewModel;
import com.normemex.voice.common.R;

/**
 * A screen with the common title bar (back arrow, title) and lists that show a hint when empty.
 */
public abstract class AbstractCommonViewActivity<T extends AbsViewModel> extends AbsLifecycleActivity<T> {

    /** The title bar's text; its back arrow closes the screen. */
    public void setTitle(String title) {
        ((TextView) findViewById(R.id.tv_fqbar_title)).setText(title);
        findViewById(R.id.iv_fqbar_left_btn).setOnClickListener(v -> finish());
    }

    public void onClick(View view) {
    }

    /** Shows text (and the icon, when not 0) in place of the adapter's rows. */
    public void setEmptyView(BaseQuickAdapter adapter, RecyclerView recyclerView, String text, int icon) {
        adapter.setEmptyView(emptyView(recyclerView, text, icon));
    }

    static View emptyView(RecyclerView recyclerView, String text, int icon) {
        View empty = LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.layout_no_data, recyclerView, false);
        empty.setVisibility(View.VISIBLE);
        ((TextView) empty.findViewById(R.id.tv_hiht)).setText(text);
        if (icon != 0) {
            ((ImageView) empty.findViewById(R.id.iv_hiht_bg)).setImageResource(icon);
        }
        return empty;
    }
}
