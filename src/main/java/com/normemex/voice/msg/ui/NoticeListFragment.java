/*
 * Lists notices in a RecyclerView under a title bar. The view model's LiveData for sessionKey
 * feeds the adapter, and an empty-state view shows instead when the list is null or empty. Setting
 * up the views resets the unread count, and the back button finishes the host activity.
 */
package com.normemex.voice.msg.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.normemex.voice.arch.mvvm.base.AbsLifecycleFragment;
import com.normemex.voice.common.utils.TimeUtils;
import com.normemex.voice.msg.R;
import com.normemex.voice.msg.data.model.NoticeHistoryEntity;

import java.util.List;

/**
 * The system notices from the server (their first page), newest first.
 */
public class NoticeListFragment extends AbsLifecycleFragment<MessageCenterViewModel> {

    private final BaseQuickAdapter<NoticeHistoryEntity, BaseViewHolder> adapter =
            new BaseQuickAdapter<NoticeHistoryEntity, BaseViewHolder>(R.layout.msg_notice_list_item, null) {
                @Override
                protected void convert(BaseViewHolder helper, NoticeHistoryEntity item) {
                    helper.setText(R.id.tv_title, item.getTitle());
                    helper.setText(R.id.tv_content, item.getText());
                    // create_time is taken as seconds. Multiplying by 1000L gives milliseconds in
                    // long arithmetic, so 1,700,000,000 becomes 1,700,000,000,000 without
                    // overflowing an int.
                    helper.setText(R.id.tv_time, TimeUtils.TimeFormatter.formatTime(item.getCreate_time() * 1000L));
                }
            };
    private View noDataView;

    @Override
    public int getLayoutId() {
        return R.layout.msg_notice_list_fragment;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        ((TextView) findViewById(R.id.tv_fqbar_title)).setText("通知");
        findViewById(R.id.iv_fqbar_left_btn).setOnClickListener(v -> getActivity().finish());
        // Kept as a field because the data observer toggles it on every update.
        noDataView = findViewById(R.id.ll_no_data);
        ((TextView) findViewById(R.id.tv_hiht)).setText("暂无通知");
        RecyclerView list = findViewById(R.id.rv_list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(adapter);
        viewModel.resetUnreadCount();
    }

    @Override
    protected void dataObserver() {
        getLiveData(viewModel.sessionKey, List.class).observe(this, list -> {
            // Each emission replaces the adapter's data. The no-data view depends only on whether
            // the emitted list is null or empty.
            adapter.setNewData(list);
            noDataView.setVisibility(list == null || list.isEmpty() ? View.VISIBLE : View.GONE);
        });
    }
}
