/*
 * Shows a bottom dialog for a single true-love red pack. Callers call setViewModel and then
 * bindData, which keeps the pack's ids and asks the view model for details. The view model's
 * answers arrive on LiveBus keys, and the observers update avatars, texts, true-love membership
 * and the grab state. All of them ignore events while the dialog is hidden. One CountDownHelper
 * drives both the pre-grab countdown and the retry delay after a 401 grab result. A successful
 * grab closes this dialog and opens the reward dialog. Closing the dialog removes three LiveBus
 * keys and cancels the helper.
 */
package com.normemex.voice.liveroom.ui.redpack;

import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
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
import com.normemex.voice.common.image.loader.ImageLoader;
import com.normemex.voice.common.data.model.BuyTrueLoveEntity;
import com.normemex.voice.common.utils.AnimationUtils2;
import com.normemex.voice.common.utils.CountDownHelper;
import com.normemex.voice.common.utils.LifecycleUtils;
import com.normemex.voice.common.utils.LogUtils;
import com.normemex.voice.common.utils.ToastUtils;
import com.normemex.voice.liveroom.R;
import com.normemex.voice.liveroom.chatutil.LiveBusKeys;
import com.normemex.voice.liveroom.data.model.RedPackBean;
import com.normemex.voice.liveroom.data.model.RedPackDetail;
import com.normemex.voice.liveroom.data.model.WelfareRedPackResult;
import com.normemex.voice.liveroom.ui.RoomViewModel;
import com.normemex.voice.liveroom.ui.headview.TrueLoveUserDialog;

/**
 * 真爱红包相关的Dialog类
 */
public class TrueLoveRedPackDialogs {

    /**
     * 开通真爱粉红包对话框
     */
    public static class OpenRedPackDialog extends Dialogs.Builder<OpenRedPackDialog> {

        private final LifecycleOwner lifecycleOwner;
        private RoomViewModel viewModel;
        private CountDownHelper timer;
        private View obtainBg;
        private View obtainRedPack;
        private View obtainDesc;
        private TextView countTime;
        private ImageView grabAnim;
        private AnimationDrawable grabAnimation;
        /**
         * Built once in initViews and reused. Detail responses feed it the sender, and a
         * successful grab shows it with the coin amount.
         */
        private RedPackResultDialogs.RedPackResultDialog rewardDialog;
        private TextView openTruth;
        private TextView tipText;
        private TextView sendCount;
        private ImageView srcAvatar;
        private ImageView dstAvatar;

        /**
         * redId and rid identify the pack in every view model request, and dstUid is passed when
         * opening the true-love dialog. All three are set only by bindData.
         */
        private String redId;
        private int rid;
        private int dstUid;
        /**
         * Gates onGrabClick. It is false during a countdown and for unopened packs, and true for
         * status 0 or 2 or once the countdown reaches 1.
         */
        private boolean grabbable;
        /**
         * Last countdown tick value. It stays 0 until the first tick, so RED_PACK_REFRESH events
         * before any countdown request nothing.
         */
        private long remainingSeconds;
        /**
         * Set to false when a countdown starts at exactly 10. Example: a countdown from 25
         * requests details at tick 10; the reply restarts the countdown at 10 with this flag
         * false, so that reply does not trigger yet another request.
         */
        boolean requestAtTen;

        private boolean isTrueLove;
        private String dstNickname;

        public OpenRedPackDialog(FragmentActivity activity) {
            super(activity);
            setContentView(R.layout.dialog_open_truth_red_envelope);
            setAnimStyle(BaseDialog.AnimStyle.BOTTOM);
            setGravity(Gravity.BOTTOM);

            initViews();

            lifecycleOwner = LifecycleUtils.getLifecycleOwner(getActivity());
            observeLiveBus(lifecycleOwner);

            // 注册对话框关闭监听器
            addOnDismissListener(dialog -> {
                // 清理LiveBus监听
                clearLiveBusKeys((BaseDialog) dialog);
                timer.cancel();
            });
        }

        /**
         * Removes the refresh, grab-result and detail keys from LiveBus, so this dialog's
         * observers for those keys stop receiving events.
         */
        private static void clearLiveBusKeys(BaseDialog dialog) {
            LiveBus.get().remove(LiveBusKeys.RED_PACK_REFRESH);
            LiveBus.get().remove(LiveBusKeys.GRAB_RED_PACK_RESULT);
            LiveBus.get().remove(LiveBusKeys.RED_PACK_DETAIL);
        }

        private void initViews() {
            rewardDialog = new RedPackResultDialogs.RedPackResultDialog(getActivity());
            rewardDialog.setResultType(0);

            obtainDesc = findViewById(R.id.obtainDesc);
            obtainBg = findViewById(R.id.obtainBg);
            obtainRedPack = findViewById(R.id.obtainRedPack);
            openTruth = findViewById(R.id.openTruth);
            countTime = findViewById(R.id.countTime);
            dstAvatar = findViewById(R.id.dstAvatar);
            srcAvatar = findViewById(R.id.srcAvatar);
            sendCount = findViewById(R.id.sendCount);
            tipText = findViewById(R.id.tip1);

            grabAnim = findViewById(R.id.grabAnim);
            // The same drawable is kept in the field, so the click handler and the result
            // observers can start and stop it.
            AnimationDrawable grabAnimation = this.grabAnimation = AnimationUtils2.createFrameAnimation("anim_grab_", 6, 150, getContext());
            grabAnim.setImageDrawable(grabAnimation);

            timer = new CountDownHelper();

            obtainBg.setOnClickListener(this::onGrabClick);
            openTruth.setOnClickListener(this::onOpenClick);
        }

        /**
         * 处理抢红包点击事件
         */
        private void onGrabClick(View v) {
            // Only a logged-in user below wealth level 6 is blocked. For example, level 5 gets the
            // toast and level 6 passes; with no user, the check is skipped.
            if (AppMemContext.getUser() != null && AppMemContext.getUser().getWealth_level() < 6) {
                ToastUtils.show("6级以上才能领取～");
                return;
            }
            // Clicks during a countdown or on an unopened pack do nothing. Otherwise the button is
            // swapped for the running grab animation while the request is pending.
            if (grabbable) {
                obtainBg.setVisibility(View.INVISIBLE);
                obtainRedPack.setVisibility(View.GONE);
                grabAnim.setVisibility(View.VISIBLE);
                if (!grabAnimation.isRunning()) {
                    grabAnimation.start();
                }
                // The answer comes back on GRAB_RED_PACK_RESULT, where two observers are
                // registered: one for a WelfareRedPackResult and one for an Integer code.
                viewModel.grabRedPack(redId, rid, true);
            }
        }

        /**
         * 处理开通真爱团按钮点击事件
         */
        private void onOpenClick(View v) {
            showTrueLoveDialog();
        }

        /**
         * 开通真爱团 弹出真爱团用户弹窗
         */
        private void showTrueLoveDialog() {
            // Without a view model the true-love info cannot be requested, so the tap is ignored.
            if (viewModel == null) return;

            // Assumes the dialog's context is a FragmentActivity; any other context makes this
            // cast throw.
            TrueLoveUserDialog.Builder dialogBuilder = new TrueLoveUserDialog.Builder((FragmentActivity) getContext());
            dialogBuilder.setViewModel(viewModel);
            dialogBuilder.getTrueLoveInfo(String.valueOf(dstUid), String.valueOf(rid));
            if (dialogBuilder.getDialog() == null) {
                dialogBuilder.show();
            } else {
                dialogBuilder.getDialog().show();
            }
        }

        private void observeLiveBus(LifecycleOwner lifecycleOwner) {
            LiveBus.get().subscribe(LiveBusKeys.RED_PACK_REFRESH, Boolean.class).observe(lifecycleOwner, new Observer<Boolean>() {
                @Override
                public void onChanged(Boolean result) {
                    // Each observer returns early while the dialog is hidden, because the
                    // subscriptions outlive a dismissal.
                    if (!getDialog().isShowing()) {
                        return;
                    }
                    // A refresh re-requests details only while a countdown is still above 1. Once
                    // the pack is grabbable, or before any tick has arrived, the refresh is
                    // ignored.
                    if (viewModel != null && remainingSeconds > 1) {
                        viewModel.requestRedPackDetail(redId, rid, LiveBusKeys.RED_PACK_DETAIL);
                    }
                }
            });

            LiveBus.get().subscribe(LiveBusKeys.GRAB_RED_PACK_RESULT, WelfareRedPackResult.class).observe(lifecycleOwner, new Observer<WelfareRedPackResult>() {
                @Override
                public void onChanged(WelfareRedPackResult result) {
                    LogUtils.debug("dddddddddddd", "真爱抢成功");
                    if (!getDialog().isShowing()) {
                        return;
                    }
                    // A null result puts back the grab button and hides the animation, so the user
                    // can try again.
                    if (result == null) {
                        grabAnimation.stop();
                        obtainBg.setVisibility(View.VISIBLE);
                        obtainRedPack.setVisibility(View.VISIBLE);
                        grabAnim.setVisibility(View.GONE);
                        return;
                    }
                    // On success this dialog closes and the reward dialog shows the coin amount.
                    grabAnimation.stop();
                    dismiss();
                    int coin = result.getCoin();
                    rewardDialog.showObtainedDiamonds(coin);
                    // If the reward dialog was already created, it is hidden and shown again so it
                    // comes back to the front with the new amount.
                    if (rewardDialog.getDialog() != null) {
                        rewardDialog.getDialog().dismiss();
                        rewardDialog.getDialog().show();
                    } else {
                        rewardDialog.show();
                    }
                }
            });

            LiveBus.get().subscribe(LiveBusKeys.GRAB_RED_PACK_RESULT, Integer.class).observe(lifecycleOwner, new Observer<Integer>() {
                @Override
                public void onChanged(Integer code) {
                    LogUtils.debug("dddddddddddd", "真爱抢失败");
                    if (!getDialog().isShowing()) {
                        return;
                    }
                    // Code 401 retries the same grab after 300 ms, as long as the dialog is still
                    // showing. Any other code restores the grab button.
                    if (code == 401) {
                        timer.delay(300L, (t) -> {
                            if (!getDialog().isShowing()) {
                                return;
                            }
                            viewModel.grabRedPack(redId, rid, true);
                        });
                    } else {
                        grabAnimation.stop();
                        obtainBg.setVisibility(View.VISIBLE);
                        obtainRedPack.setVisibility(View.VISIBLE);
                        grabAnim.setVisibility(View.GONE);
                    }
                }
            });

            LiveBus.get().subscribe(LiveBusKeys.RED_PACK_DETAIL, RedPackDetail.class).observe(lifecycleOwner, new Observer<RedPackDetail>() {
                @Override
                public void onChanged(RedPackDetail redPackDetail) {
                    if (!getDialog().isShowing()) {
                        return;
                    }
                    // Refreshes the header, the true-love state and the sender shown in the reward
                    // dialog from the pack info.
                    RedPackBean.DataBean auctionData = redPackDetail.getInfo();
                    rewardDialog.showSender(auctionData);
                    ImageLoader.getInstance().loadImage(getContext(), auctionData.getSrc_headimage(), srcAvatar);
                    ImageLoader.getInstance().loadImage(getContext(), auctionData.getDst_headimage(), dstAvatar);
                    sendCount.setText(String.format("%s发出共%d个红包", auctionData.getSrc_nickname(),
                            auctionData.getUserCount()));
                    // refreshButton reads dstNickname, which bindData has already set from the
                    // list item; here it is replaced with the detail's value.
                    isTrueLove = redPackDetail.getIstruelove();
                    dstNickname = auctionData.getDst_nickname();
                    refreshButton();
                    // Status 1 restarts the countdown from down_time, and 0 or 2 make the pack
                    // grabbable at once. Any other status leaves grabbable and the view unchanged.
                    int status = auctionData.getRed_status();
                    if (status == 1) {
                        grabbable = false;
                        onCountdownTick(auctionData.getDown_time());
                    } else if (status == 2) {
                        grabbable = true;
                        showGrabState(true);
                    } else if (status == 0) {
                        grabbable = true;
                        showGrabState(true);
                    }
                }
            });

            // A completed true-love purchase flips the button and tip to the joined state without
            // waiting for new details.
            LiveBus.get().subscribe(LiveBusKeys.BUY_TRUE_LOVE, BuyTrueLoveEntity.class).observe(lifecycleOwner, new Observer<BuyTrueLoveEntity>() {
                @Override
                public void onChanged(BuyTrueLoveEntity t) {
                    if (!getDialog().isShowing()) {
                        return;
                    }
                    isTrueLove = true;
                    refreshButton();
                }
            });

            // Answer to bindData's request for an unopened pack. It updates only membership, so
            // the countdown and grab state stay as bindData left them.
            LiveBus.get().subscribe(LiveBusKeys.RED_PACK_UNOPENED_DETAIL, RedPackDetail.class).observe(lifecycleOwner, new Observer<RedPackDetail>() {
                @Override
                public void onChanged(RedPackDetail redPackDetail) {
                    if (!getDialog().isShowing()) {
                        return;
                    }
                    isTrueLove = redPackDetail.getIstruelove();
                    refreshButton();
                }
            });
        }

        /**
         * Switches between the disabled joined state and the "open now" button, rebuilding the tip
         * around dstNickname. dstNickname must be non-null, because its length sets the coloured
         * span.
         */
        private void refreshButton() {
            if (isTrueLove) {
                openTruth.setText("");
                openTruth.setEnabled(false);
                String name = String.format("已加入%s真爱团，可以领取~", dstNickname);
                SpannableString spannableString = new SpannableString(name);
                // The nickname starts after the three-character prefix "已加入". For example, a
                // 4-character nickname colours characters 3 to 7; the other branch uses offset 2
                // for "加入".
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FFEA5E")), 3, dstNickname.length() + 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                tipText.setText(spannableString);
            } else {
                openTruth.setText("马上开通>");
                openTruth.setEnabled(true);
                String name = String.format("加入%s真爱团即可领取", dstNickname);
                SpannableString spannableString = new SpannableString(name);
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FFEA5E")), 2, dstNickname.length() + 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                tipText.setText(spannableString);
            }
        }

        public void setViewModel(RoomViewModel viewModel) {
            this.viewModel = viewModel;
        }

        /**
         * viewModel must be set first, because both branches call it directly.
         */
        public void bindData(RedPackBean.DataBean data) {
            redId = data.getRed_id();
            rid = data.getRid();
            dstUid = data.getDstUid();
            dstNickname = data.getDst_nickname();
            // Status -1 is an unopened pack. It fills the header from the list item right away,
            // leaves the pack not grabbable, and asks for details on the unopened key, whose
            // observer updates only the true-love state.
            if (data.getRed_status() == -1) {
                grabbable = false;
                ImageLoader.getInstance().loadImage(getContext(), data.getSrc_headimage(), srcAvatar);
                ImageLoader.getInstance().loadImage(getContext(), data.getDst_headimage(), dstAvatar);
                sendCount.setText(String.format("%s发出共%d个红包", data.getSrc_nickname(),
                        data.getUserCount()));
                countTime.setText("待开启");
                obtainDesc.setVisibility(View.GONE);
                openTruth.setText("");
                viewModel.requestRedPackDetail(data.getRed_id(), data.getRid(), LiveBusKeys.RED_PACK_UNOPENED_DETAIL);
            } else {
                viewModel.requestRedPackDetail(data.getRed_id(), data.getRid(), LiveBusKeys.RED_PACK_DETAIL);
            }
        }

        /**
         * Receives the remaining seconds, such as a detail's down_time. A start value of 1 shows
         * the grab button at once; any other value shows the counter.
         */
        public void onCountdownTick(long endTime) {
            showGrabState(endTime == 1);
            requestAtTen = endTime != 10;
            // Cancelling first ensures that a new detail response replaces the running countdown
            // instead of adding a second one on the same helper.
            timer.cancel();
            timer.countDown(endTime, (t) -> {
                updateCountdown(t);
            });
        }

        private void updateCountdown(long time) {
            remainingSeconds = time;
            // Shows the tick value with an "s" suffix, for example "7s".
            countTime.setText(remainingSeconds + "s");
            // Triggers one mid-countdown detail refresh at 10 seconds, unless the countdown itself
            // started at 10.
            if (remainingSeconds == 10 && requestAtTen) {
                viewModel.requestRedPackDetail(redId, rid, LiveBusKeys.RED_PACK_DETAIL);
            }
            // At 1 the pack opens. This matches the list item's switch to the grab icon at the
            // same tick value.
            if (remainingSeconds == 1) {
                grabbable = true;
                showGrabState(true);
            }
        }

        /**
         * true shows only the grab button; false shows the counter and its description instead.
         */
        private void showGrabState(boolean grabbing) {
            if (grabbing) {
                obtainRedPack.setVisibility(View.VISIBLE);
                obtainDesc.setVisibility(View.GONE);
                countTime.setVisibility(View.GONE);
            } else {
                obtainRedPack.setVisibility(View.GONE);
                countTime.setVisibility(View.VISIBLE);
                obtainDesc.setVisibility(View.VISIBLE);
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
