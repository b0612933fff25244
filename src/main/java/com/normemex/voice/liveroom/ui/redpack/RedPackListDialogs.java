/*
 * Shows a centered dialog that pages through red packs in a ViewPager2. It starts with
 * RedPackManager's true-love list, and setRedPacks can replace that list later. A page transformer
 * fans the following pages out to the right, with less elevation the further out they are. Each
 * item shows the sender and count, plus one of three states: a countdown, a grab icon, or a
 * pending label. Countdown ticks are kept tied to the item currently bound. Tapping an item posts
 * it on LiveBus under RED_PACK_SELECTED and closes the dialog.
 */
package com.normemex.voice.liveroom.ui.redpack;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.viewpager2.widget.ViewPager2;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.normemex.voice.arch.mvvm.event.LiveBus;
import com.normemex.voice.common.base.BaseDialog;
import com.normemex.voice.common.base.Dialogs;
import com.normemex.voice.common.image.loader.ImageLoader;
import com.normemex.voice.common.utils.CountDownHelper;
import com.normemex.voice.common.utils.LifecycleUtils;
import com.normemex.voice.common.utils.ScreenUtils;
import com.normemex.voice.liveroom.R;
import com.normemex.voice.liveroom.chatutil.LiveBusKeys;
import com.normemex.voice.liveroom.data.model.RedPackBean;
import com.normemex.voice.liveroom.ui.RoomViewModel;

import java.util.List;

/**
 * 红包列表相关的Dialog类
 */
public class RedPackListDialogs {

    /**
     * 红包列表对话框
     */
    public static class RedPackListDialog extends Dialogs.Builder<RedPackListDialog> {

        private ViewPager2 viewPager;
        /**
         * Holds the list last given to setRedPacks. The pages that are shown always come from the
         * adapter's setNewData calls, not from this field directly.
         */
        private List<RedPackBean.DataBean> redPacks;
        private RoomViewModel viewModel;
        private LifecycleOwner lifecycleOwner;
        private RedPackAdapter adapter;

        public RedPackListDialog(FragmentActivity activity) {
            super(activity);
            setContentView(R.layout.dialog_red_pack_list);
            setAnimStyle(BaseDialog.AnimStyle.CENTER);
            setGravity(Gravity.CENTER);

            initViews();

            lifecycleOwner = LifecycleUtils.getLifecycleOwner(getActivity());
            observeLiveBus(lifecycleOwner);
        }

        private void initViews() {
            viewPager = findViewById(R.id.viewPager);
            // Keeps up to three pages on each side of the current one attached, so the neighbours
            // that transformPage shifts and raises stay laid out instead of being detached.
            viewPager.setOffscreenPageLimit(3);

            // A 40dp gap converted to pixels for the current screen. transformPage adds it once
            // per page of distance to each following page's shift.
            int marginPx = ScreenUtils.DpConverter.dp2px(getContext(), 40.0F);

            // 设置页面转换动画
            viewPager.setPageTransformer((page, position) -> {
                transformPage(marginPx, page, position);
            });

            // The adapter is built here, in the constructor, before any setRedPacks call, so its
            // rows are filled by the setNewData call below.
            adapter = new RedPackAdapter(R.layout.item_red_list, redPacks);
            viewPager.setAdapter(adapter);

            // Seeds the pager from RedPackManager's shared true-love list, so the dialog has
            // content without waiting for setRedPacks.
            List<RedPackBean.DataBean> oriData = RedPackManager.getInstance().getTrueloveList();
            adapter.setNewData(oriData);
        }

        /**
         * Runs for every attached page on each scroll frame. Pages at position -1 or less, or 2 or
         * more, are hidden. Only the current page and the next two fractional slots in [0, 2) are
         * shifted and raised; pages in (-1, 0) keep their default placement.
         */
        private static void transformPage(int marginPx, View view, float position) {
            // 根据位置控制可见性
            if ((position >= 2.0f) || (position <= -1.0f)) {
                view.setVisibility(View.GONE);
            } else {
                view.setVisibility(View.VISIBLE);
            }

            // 对相邻页面应用变换
            if (position >= 0.0f && position < 2.0f) {
                // 偏移页面
                float offset = position;
                // The shift grows linearly with distance. For example, with a 300px page, a 120px
                // margin and position 1, the translation is 300 + 120 = 420px; at position 0.5 it
                // is 210px.
                view.setTranslationX(view.getWidth() * offset + marginPx * offset);
                // 对相邻页面应用阴影效果
                float elevation = 5.0f;
                // Elevation is 5 × (3 − position), so the current page gets 15 and the next page
                // 10. Nearer pages therefore draw above the ones further right.
                ViewCompat.setElevation(view, elevation * (3.0f - position));
            }
        }

        public void bindViewModel(RoomViewModel viewModel, int roomId) {
            this.viewModel = viewModel;
        }

        /**
         * Replaces the pages shown. The adapter already exists after construction, so this can be
         * called at any time after the constructor.
         */
        public void setRedPacks(List<RedPackBean.DataBean> redPacks) {
            this.redPacks = redPacks;
            adapter.setNewData(redPacks);
        }

        private void observeLiveBus(LifecycleOwner lifecycleOwner) {
        }

        @Override
        public BaseDialog create() {
            return super.create();
        }

        @Override
        public BaseDialog getDialog() {
            return super.getDialog();
        }

        /**
         * 红包列表适配器
         */
        class RedPackAdapter extends BaseQuickAdapter<RedPackBean.DataBean, BaseViewHolder> {
            /**
             * Item countdowns use a helper kept per view holder instead of this one.
             */
            private CountDownHelper countdownTimer = new CountDownHelper();

            public RedPackAdapter(int layoutResId, List<RedPackBean.DataBean> data) {
                super(layoutResId, data);
            }

            @Override
            protected void convert(BaseViewHolder helper, RedPackBean.DataBean item) {
                bindItem(helper, item);
            }

            /**
             * Fills one page from a red pack. The status picks the view: 1 shows a countdown until
             * it can be grabbed, 2 shows the grab icon, and any other value shows the pending
             * label.
             */
            protected void bindItem(BaseViewHolder holder, RedPackBean.DataBean data) {
                // 加载头像
                ImageLoader.getInstance().loadImage(mContext, data.getSrc_headimage(),
                        holder.getView(R.id.avatar));

                // 设置发红包者名称和数量
                String name = String.format("%s发出%d个红包", data.getSrc_nickname(), data.getUserCount());
                SpannableString spannableString = new SpannableString(name);
                // Colours only the nickname, which is the first part of the formatted text. For
                // example, nickname "abc" with 3 users gives "abc发出3个红包", and characters 0–2 are
                // coloured.
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FFEA5E")),
                        0, data.getSrc_nickname().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                holder.<TextView>getView(R.id.srcName).setText(spannableString);

                // 设置抢红包状态文本和倒计时
                TextView obtainText = holder.getView(R.id.obtainDesc);
                TextView countTime = holder.getView(R.id.countTime);
                ImageView obtainRedPack = holder.getView(R.id.obtainRedPack);
                // Marks which red pack this view now shows. Tick callbacks compare against this
                // tag by reference, so a recycled view ignores ticks started for an earlier item.
                countTime.setTag(data);

                if (data.getRed_status() == 1) {
                    // 倒计时中
                    obtainText.setText("后开抢");
                    obtainText.setVisibility(View.VISIBLE);
                    countTime.setText(String.valueOf(data.getDown_time()));
                    obtainRedPack.setVisibility(View.GONE);
                    countTime.setVisibility(View.VISIBLE);

                    // 启动倒计时
                    CountDownHelper timer = (CountDownHelper) holder.itemView.getTag(R.id.countTime);
                    if (timer == null) {
                        timer = new CountDownHelper();
                        holder.itemView.setTag(R.id.countTime, timer);
                    }
                    timer.countDown(data.getDown_time(), (t) -> {
                        // Reference check: if the holder has since been bound to another item,
                        // this tick is dropped rather than overwriting the newer item's text.
                        if (countTime.getTag() == data) {
                            updateItemCountdown(countTime, obtainText, obtainRedPack, t);
                        }
                    });
                } else if (data.getRed_status() == 2) {
                    // 可抢红包
                    obtainRedPack.setVisibility(View.VISIBLE);
                    countTime.setVisibility(View.GONE);
                    obtainText.setVisibility(View.GONE);
                } else {
                    // 待开启
                    obtainText.setText("待开启");
                    obtainText.setVisibility(View.VISIBLE);
                    countTime.setVisibility(View.GONE);
                    obtainRedPack.setVisibility(View.GONE);
                }

                // 设置item点击事件
                holder.itemView.setOnClickListener(v -> {
                    onItemClick(data, v);
                });
            }

            /**
             * Writes the tick value into the counter. When the value reaches 1, the label and
             * counter are hidden and the grab icon is shown, matching the status 2 layout.
             */
            private void updateItemCountdown(TextView countTime, TextView obtainText,
                                             ImageView obtainRedPack, long time) {
                countTime.setText(String.valueOf(time));
                if (time == 1) {
                    obtainText.setVisibility(View.GONE);
                    countTime.setVisibility(View.GONE);
                    obtainRedPack.setVisibility(View.VISIBLE);
                }
            }

            /**
             * 处理item点击事件
             */
            private void onItemClick(RedPackBean.DataBean data, View view) {
                // Listeners on RED_PACK_SELECTED receive the tapped item, then the list dialog
                // closes.
                LiveBus.get().post(LiveBusKeys.RED_PACK_SELECTED, data);
                dismiss();
            }
        }
    }
}
