/*
 * Builds the bottom-sheet emoji picker for the live room. The expression list arrives over LiveBus
 * and is cut into pages of ten, each shown as a five-column grid in a ViewPager with a dot
 * indicator. A tap posts the chosen expression back on LiveBus. The list subscription is tied to
 * the hosting activity's lifecycle, not the dialog's, so every list posted while the activity
 * lives rebuilds all pages. Nothing appears until a non-null list has been posted, because the
 * dialog never asks for one itself.
 */
package com.normemex.voice.liveroom.ui.roomfooter;

import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.normemex.voice.arch.mvvm.event.LiveBus;
import com.normemex.voice.common.base.BaseDialog;
import com.normemex.voice.common.base.Dialogs;
import com.normemex.voice.common.utils.ClickUtils;
import com.normemex.voice.common.utils.LifecycleUtils;
import com.normemex.voice.common.utils.ToastUtils;
import com.normemex.voice.common.utils.statistics.StatisticsTracker;
import com.normemex.voice.liveroom.R;
import com.normemex.voice.liveroom.chatutil.LiveBusKeys;
import com.normemex.voice.liveroom.data.model.ExpressionEntity;
import com.normemex.voice.liveroom.widget.indicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义弹窗
 */
public class ExpressionDialogs {

    //**************************************************************************************************************************//
    // 表情弹窗
    //**************************************************************************************************************************//
    public static final class ExpressionDialog extends Dialogs.Builder<ExpressionDialog> {

        private ViewPager viewPager;
        private CirclePageIndicator indicator;
        private List<ExpressionEntity> expressions;

        /**
         * Items per ViewPager page. With the five-column grid set in showExpressions, this gives
         * two rows per page.
         */
        public static final int PAGE_SIZE = 10;

        public ExpressionDialog(@NonNull FragmentActivity activity) {
            super(activity);
            setContentView(R.layout.dialog_live_room_expression);
            setAnimStyle(BaseDialog.AnimStyle.BOTTOM);
            setGravity(Gravity.BOTTOM);
            setBackgroundDimEnabled(true);
            //没有蒙层
            setBackgroundDimAmount(0);

            viewPager = findViewById(R.id.vp_emoj);
            indicator = findViewById(R.id.cpi);

            //监听表情列表
            LifecycleOwner observerOwner = LifecycleUtils.getLifecycleOwner(activity);
            // If no lifecycle owner can be found for the activity, the subscription is skipped and
            // the pager stays empty for the dialog's life.
            if (null != observerOwner) {
                // The observer stays registered until the activity's lifecycle ends, so it can
                // fire while the dialog is hidden. The raw List.class key makes the cast below
                // unchecked: it assumes the poster sends ExpressionEntity items.
                LiveBus.get().subscribe(LiveBusKeys.EXPRESSION_LIST, List.class).observe(observerOwner, new Observer() {
                    @Override
                    public void onChanged(@Nullable Object value) {
                        onListChanged((List<ExpressionEntity>) value);
                    }

                    public void onListChanged(List<ExpressionEntity> list) {
                        // A null post is ignored and leaves the current pages in place.
                        if (null != list) {
                            showExpressions(list);
                        }
                    }
                });
            }

        }


        ///////////////////////////////////////////////////////////////////////////
        // view viewPager
        ///////////////////////////////////////////////////////////////////////////
        private void showExpressions(List<ExpressionEntity> expressions) {
            // The whole list is kept here, while each page's click listener holds only its own
            // slice.
            this.expressions = expressions;
            List<View> pageViews = new ArrayList<>();
            // Ceiling division. For 23 expressions, 23 / 10 = 2, plus 1 for the remainder of 3,
            // gives 3 pages; an empty list gives 0 pages and an empty pager.
            int pageCount = expressions.size() / PAGE_SIZE + (expressions.size() % PAGE_SIZE > 0 ? 1 : 0);
            for (int page_index = 0; page_index < pageCount; ++page_index) {
                List<ExpressionEntity> temp = new ArrayList<>();
                View pView = View.inflate(getContext(), R.layout.dialog_live_room_expression_rv, null);
                RecyclerView rv = pView.findViewById(R.id.rv_emoj);
                // Walks the page's full index window and keeps only indices inside the list. On
                // the last page of 23 items it scans 20 to 29 but takes only 20, 21 and 22.
                for (int rv_index = page_index * PAGE_SIZE; rv_index < (page_index + 1) * PAGE_SIZE; ++rv_index) {
                    if (rv_index < this.expressions.size()) {
                        temp.add(this.expressions.get(rv_index));
                    }
                }
                rv.setLayoutManager(new GridLayoutManager(getContext(), 5));
                rv.setHasFixedSize(true);
                ExpressionAdapter adapter = new ExpressionAdapter(getContext());
                // RecyclerView's default animator is a DefaultItemAnimator, which is a
                // SimpleItemAnimator, so the cast holds as long as no other animator has been set.
                // Turning off change animations stops the cross-fade when an item is rebound.
                SimpleItemAnimator itemAnimator = (SimpleItemAnimator) rv.getItemAnimator();
                itemAnimator.setSupportsChangeAnimations(false);
                rv.setAdapter(adapter);
                adapter.addData(temp);
                // The listener gets this page's own slice, so the adapter position on the page
                // indexes that slice directly.
                adapter.setOnItemClickListener(new ExpressionItemClickListener(temp));
                pageViews.add(pView);
            }
            ExpressionVPAdapter vpAdapter = new ExpressionVPAdapter(pageViews);
            // Old page views are dropped; the new adapter and the indicator binding cover only the
            // pages built in this call.
            viewPager.setAdapter(vpAdapter);
            indicator.setViewPager(viewPager);
        }

        /**
         * Inner, non-static class so it can reach viewPager for the click throttle. One instance
         * is made per page.
         */
        private class ExpressionItemClickListener implements BaseQuickAdapter.OnItemClickListener {

            private List<ExpressionEntity> expressions;

            public ExpressionItemClickListener(List<ExpressionEntity> expressions) {
                this.expressions = expressions;
            }

            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                // Taps within 3200 ms of an earlier accepted tap, as ClickUtils tracks it for
                // viewPager, are turned away with a toast before any tracking or posting.
                if(ClickUtils.isFastClickWithin(viewPager,3200)){
                    ToastUtils.show("三秒后才能发哦");
                    return;
                }

                // The click event is counted before the bounds and null checks, so a tap that ends
                // up posting nothing is still tracked.
                StatisticsTracker.trackEvent("C2");
                if (null != expressions && position < expressions.size()) {
                    ExpressionEntity info = expressions.get(position);
                    if (null != info) {
                        // 统计 表情ID
                        StatisticsTracker.trackCustomEvent("hdemoj-" + info.getId());

                        // Sending is left to whatever listens on SEND_EXPRESSION; the dialog stays
                        // open after a send.
                        LiveBus.get().postEvent(LiveBusKeys.SEND_EXPRESSION, info);

                    }
                }
            }

        }


    }



}
