/*
 * Drives the welfare red packet bottom dialog. bindRedPack stores ids and requests details, which
 * arrive on WELFARE_RED_PACK_DETAIL. Status 1 starts a countdown that hides the grab button until
 * one second remains; statuses 2 and 0 show the button at once. Tapping the backdrop animates and
 * calls grabRedPack. A WelfareRedPackResult closes this dialog and opens the coin result. A null
 * result or a non-401 Integer code restores the button, while 401 retries after 300. Every
 * observer returns early unless the dialog is showing.
 */
package com.normemex.voice.liveroom.ui.redpack;

import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.normemex.voice.arch.mvvm.event.LiveBus;
import com.normemex.voice.common.base.AppMemContext;
import com.normemex.voice.common.base.BaseDialog;
import com.normemex.voice.common.base.Dialogs;
import com.normemex.voice.common.utils.AnimationUtils2;
import com.normemex.voice.common.utils.CountDownHelper;
import com.normemex.voice.common.utils.LifecycleUtils;
import com.normemex.voice.common.utils.LogUtils;
import com.normemex.voice.common.utils.ToastUtils;
import com.normemex.voice.liveroom.R;
import com.normemex.voice.liveroom.chatutil.LiveBusKeys;
import com.normemex.voice.liveroom.data.model.OpenRedPackArg;
import com.normemex.voice.liveroom.data.model.RedPackBean;
import com.normemex.voice.liveroom.data.model.RedPackDetail;
import com.normemex.voice.liveroom.data.model.WelfareRedPackResult;
import com.normemex.voice.liveroom.ui.RoomViewModel;

/**
 * 福利红包弹框
 */
public class WelfareRedEnvelopes {


    public static class WelfareRedEnvelopeDialog extends Dialogs.Builder<WelfareRedEnvelopeDialog> {

        private View obtainDescView;
        private View obtainButton;
        private RoomViewModel viewModel;
        /**
         * Holds the latest timer tick. Grabbing is allowed only when it is 1 or less, and statuses
         * 2 and 0 set it to 0.
         */
        private long countdown;//弹框放开的倒计时
        private LifecycleOwner lifecycleOwner;
        private TextView countTimeView;

        /**
         * Set to false when a countdown starts at exactly 10, so the tick at 10 does not trigger
         * yet another detail reload.
         */
        private boolean refreshEnabled;

        private String redId;//红包ID
        private int roomId;// 房间ID
        private TextView titleView;
        //红包个数描述
        private TextView countDescView;
        private int userCount;//红包个数
        //福利拆红包玩家拆红包结果
        private RedPackResultDialogs.RedPackResultDialog resultDialog;


        private CountDownHelper timer;
        private View obtainBgView;
        private ImageView grabAnimView;
        private AnimationDrawable grabAnimation;

        public WelfareRedEnvelopeDialog(FragmentActivity activity) {
            super(activity);
            setContentView(R.layout.dialog_welfare_red_envelope);
            setAnimStyle(BaseDialog.AnimStyle.BOTTOM);
            setGravity(Gravity.BOTTOM);
            initViews();

            // Observers are registered once, in the constructor, against the activity's lifecycle
            // owner. They persist across shows and rely on the isShowing checks to ignore events
            // while hidden.
            lifecycleOwner = LifecycleUtils.getLifecycleOwner(getActivity());
            observeLiveData(lifecycleOwner);

            // Stops the grab animation so it does not keep running while hidden. It then clears
            // the check, grab-result and detail keys this dialog observes; the update key is left
            // alone.
            addOnDismissListener(dialog -> {
                if (grabAnimation != null) grabAnimation.stop();
                LiveBus.get().clear(LiveBusKeys.WELFARE_RED_PACK_CHECK);
                //福利红包拆红包结果通知
                LiveBus.get().clear(LiveBusKeys.WELFARE_RED_PACK_GRAB_RESULT);
                //福利红包更新红包信息
                LiveBus.get().clear(LiveBusKeys.WELFARE_RED_PACK_DETAIL);
            });
        }

        private void initViews() {
            //拆红包结果
            resultDialog = new RedPackResultDialogs.RedPackResultDialog(getActivity());
            resultDialog.setResultType(1);


            obtainDescView = findViewById(R.id.obtainDesc);
            obtainButton = findViewById(R.id.obtainRedPack);
            countTimeView = findViewById(R.id.countTime);
            titleView = findViewById(R.id.welfareTitle);
            countDescView = findViewById(R.id.welfareCountDesc);
            timer = new CountDownHelper();
            obtainBgView = findViewById(R.id.welfareObtainBg);
            grabAnimView = findViewById(R.id.grabAnim);
            grabAnimation = AnimationUtils2.createFrameAnimation("anim_grab_", 6, 150, getContext());
            grabAnimView.setImageDrawable(grabAnimation);
            // Clicks go to the backdrop view, not to obtainButton, so the backdrop's visibility
            // decides whether a grab can start.
            obtainBgView.setOnClickListener(this::onObtainClick);
        }


        /**
         * Any of these stops a grab: a countdown still above 1, a known user with wealth level
         * under 6, or a missing red id or zero room id. For example, a countdown of 3 returns at
         * once while 1 passes. Otherwise the backdrop and button hide, the animation runs, and the
         * view model is asked to grab.
         */
        private void onObtainClick(View view) {
            if (countdown > 1) return;
            if (AppMemContext.getUser() != null) {
                // With no logged-in user the level check is skipped entirely.
                if (AppMemContext.getUser().getWealth_level() < 6) {
                    ToastUtils.show("6级以上才能领取～");
                    return;
                }
            }

            if (TextUtils.isEmpty(redId) || roomId == 0) return;
            grabAnimView.setVisibility(View.VISIBLE);
            obtainBgView.setVisibility(View.INVISIBLE);
            obtainButton.setVisibility(View.GONE);
            if (!grabAnimation.isRunning()) grabAnimation.start();
            viewModel.grabRedPack(redId, roomId, false);

        }

        private void observeLiveData(LifecycleOwner lifecycleOwner) {
            LiveBus.get().with(LiveBusKeys.WELFARE_RED_PACK_CHECK, Boolean.class).observe(lifecycleOwner, new Observer<Boolean>() {
                @Override
                public void onChanged(Boolean aBoolean) {
                    if (!getDialog().isShowing()) return;
                    if (viewModel != null) {
                        LogUtils.debug("dddddddddddd", "福利红包校验");
                        // A check signal reloads details for the currently bound ids, and they
                        // return through WELFARE_RED_PACK_DETAIL.
                        viewModel.loadRedPackDetail(redId, roomId, LiveBusKeys.WELFARE_RED_PACK_DETAIL);
                    }
                }
            });

            //收到红包数据信息
            LiveBus.get().with(LiveBusKeys.WELFARE_RED_PACK_UPDATE, RedPackBean.DataBean.class).observe(lifecycleOwner, new Observer<RedPackBean.DataBean>() {
                @Override
                public void onChanged(RedPackBean.DataBean dataBean) {
                    if (!getDialog().isShowing()) return;
                    // Replaces the bound ids and count with the pushed packet before reloading its
                    // details, so later grabs target this packet.
                    redId = dataBean.getRed_id();
                    roomId = dataBean.getRid();
                    userCount = dataBean.getUserCount();
                    if (viewModel != null) {
                        LogUtils.debug("dddddddddddd", "更新福利红包");
                        viewModel.loadRedPackDetail(redId, roomId, LiveBusKeys.WELFARE_RED_PACK_DETAIL);
                    }
                }
            });

            //拆红包结果通知
            LiveBus.get().with(LiveBusKeys.WELFARE_RED_PACK_GRAB_RESULT, WelfareRedPackResult.class).observe(lifecycleOwner, new Observer<WelfareRedPackResult>() {
                @Override
                public void onChanged(WelfareRedPackResult result) {
                    if (!getDialog().isShowing()) return;
                    // A null result is handled like a failed grab: the animation stops and the
                    // idle backdrop and button return.
                    if (result == null) {
                        grabAnimation.stop();
                        obtainBgView.setVisibility(View.VISIBLE);
                        obtainButton.setVisibility(View.VISIBLE);
                        grabAnimView.setVisibility(View.GONE);
                        return;
                    }
                    LogUtils.debug("dddddddddddd", "福利抢成功");
                    grabAnimation.stop();
                    // This dialog closes first. The coin and userCount, the latter set by
                    // bindRedPack or the update event, then go to the result dialog.
                    dismiss();
                    int coin = result.getCoin();
                    resultDialog.showResult(coin, userCount);
                    // When the result dialog already exists, it is dismissed and shown again so it
                    // reappears with the new result.
                    if (resultDialog.getDialog() != null) {
                        resultDialog.getDialog().dismiss();
                        resultDialog.getDialog().show();
                    } else {
                        resultDialog.show();
                    }
                    // The title is updated after dismissal, so the next show displays the packet
                    // count, e.g. "共5个红包" for a userCount of 5.
                    titleView.setText(String.format("共%d个红包", userCount));
                }
            });

            //拆红包结果通知
            LiveBus.get().with(LiveBusKeys.WELFARE_RED_PACK_GRAB_RESULT, Integer.class).observe(lifecycleOwner, new Observer<Integer>() {
                @Override
                public void onChanged(Integer integer) {
                    LogUtils.debug("dddddddddddd", "真爱抢失败");
                    if (!getDialog().isShowing())
                        return;
                    // Code 401 schedules another grab after a 300 delay on the shared timer while
                    // the animation keeps running. Any other code restores the idle view.
                    if (integer == 401) {
                        timer.delay(300, (c) -> retryLoot(c));

                    } else {
                        grabAnimation.stop();
                        obtainBgView.setVisibility(View.VISIBLE);
                        obtainButton.setVisibility(View.VISIBLE);
                        grabAnimView.setVisibility(View.GONE);
                    }
                }

                // The retry is dropped if the dialog closed during the delay. Each further 401
                // schedules another retry, and nothing here limits their number.
                private void retryLoot(long c) {
                    if (!getDialog().isShowing()) return;
                    viewModel.grabRedPack(redId, roomId, false);
                }
            });


            LiveBus.get().with(LiveBusKeys.WELFARE_RED_PACK_DETAIL, RedPackDetail.class).observe(lifecycleOwner, new Observer<RedPackDetail>() {
                @Override
                public void onChanged(RedPackDetail redPackDetail) {
                    if (!getDialog().isShowing()) return;
                    LogUtils.debug("ddddddddddd", "获取福利红包详情");
                    RedPackBean.DataBean info = redPackDetail.getInfo();
                    // For example, a userCount of 5 in the detail shows "5个红包，即将开启~".
                    countDescView.setText(String.format("%d个红包，即将开启~", info.getUserCount()));
                    // Status values other than 1, 2 and 0 leave the current view and timer
                    // unchanged.
                    int redStatus = info.getRed_status();
                    //待开启状态
                    if (redStatus == 1) {
                        setObtainVisible(false);
                        startCountdown(info.getDown_time());
                    } else if (redStatus == 2) {
                        // Cancelling the timer and zeroing countdown lets onObtainClick pass its
                        // countdown check immediately.
                        timer.cancel();
                        countdown = 0;
                        setObtainVisible(true);
                    } else if (redStatus == 0) {
                        timer.cancel();
                        countdown = 0;
                        setObtainVisible(true);
                    }
                }
            });
        }

        public void setViewModel(RoomViewModel viewModel) {
            this.viewModel = viewModel;
        }

        /**
         * setViewModel must be called first, because the view model is used here without a null
         * check.
         */
        public void bindRedPack(OpenRedPackArg openRedPackArg) {
            redId = openRedPackArg.getRedPackId();
            roomId = openRedPackArg.getRoomId();
            userCount = openRedPackArg.getCount();
            viewModel.loadRedPackDetail(redId, roomId, LiveBusKeys.WELFARE_RED_PACK_DETAIL);
        }

        /**
         * The button starts visible only when the count is 1. Example: a start of 30 reloads
         * details once on reaching 10. That reload, if the status is still 1, re-enters here with
         * the new down_time, and a start of exactly 10 disables the reload so it cannot repeat.
         */
        public void startCountdown(long countdown) {

            setObtainVisible(countdown == 1);
            refreshEnabled = countdown != 10;
            timer.cancel();
            // Cancelling first keeps an earlier countdown from also writing to the label.
            timer.countDown(countdown, c -> updateCountdown(c));
        }

        private void updateCountdown(long c) {
            countdown = c;
            countTimeView.setText(countdown + "s");
            if (countdown == 10 && refreshEnabled)
                viewModel.loadRedPackDetail(redId, roomId, LiveBusKeys.WELFARE_RED_PACK_DETAIL);
            // The button appears at 1 rather than 0, matching the countdown > 1 guard in
            // onObtainClick.
            if (countdown == 1) {
                setObtainVisible(true);
            }
        }

        /**
         * Switches between the grab button and the countdown text plus description. The backdrop
         * click listener stays active in both states.
         */
        private void setObtainVisible(boolean isObtain) {
            if (isObtain) {
                obtainButton.setVisibility(View.VISIBLE);
                obtainDescView.setVisibility(View.GONE);
                countTimeView.setVisibility(View.GONE);
            } else {
                obtainButton.setVisibility(View.GONE);
                countTimeView.setVisibility(View.VISIBLE);
                obtainDescView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public BaseDialog create() {
            return super.create();
        }

        @Override
        public BaseDialog getDialog() {
            return super.getDialog();
        }
    }

}
