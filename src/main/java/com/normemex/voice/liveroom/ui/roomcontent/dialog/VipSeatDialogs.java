/*
 * Drives a bottom-sheet dialog for a room's VIP seat. It tracks a seat state (empty, occupied or
 * purchased) that decides what the up button does, and writes whether the current user holds the
 * seat into AppMemContext's current user. State arrives two ways: bindSeat applies a full
 * RoomVipSeatEntity snapshot, and onVipSeatMessage applies socket events of types 11, 12 and 13.
 * resetSeat clears it back to empty. While the current user holds the seat, a lazily created
 * CountDownHelper writes the remaining time into tvCountDown; it is cancelled and dropped when
 * another user takes the seat, when the seat empties, or on reset.
 */
package com.normemex.voice.liveroom.ui.roomcontent.dialog;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.normemex.voice.arch.mvvm.event.LiveBus;
import com.normemex.voice.common.base.AppMemContext;
import com.normemex.voice.common.base.BaseDialog;
import com.normemex.voice.common.base.Dialogs;
import com.normemex.voice.common.image.loader.ImageLoader;
import com.normemex.voice.common.utils.CountDownHelper;
import com.normemex.voice.common.utils.LogUtils;
import com.normemex.voice.common.utils.TimeUtils;
import com.normemex.voice.common.widget.CircularImageView;
import com.normemex.voice.liveroom.R;
import com.normemex.voice.liveroom.chatutil.LiveBusKeys;
import com.normemex.voice.liveroom.data.model.RoomVipSeatEntity;
import com.normemex.voice.liveroom.data.model.chat.VipMsgBodyEntity;

/**
 * Only a container for the builder class below.
 */
public class VipSeatDialogs {
    
    /**
     * All view fields are looked up in the constructor, so every other method relies on
     * construction having finished.
     */
    public final static class VipSeatDialog extends Dialogs.Builder<VipSeatDialog> implements View.OnClickListener {
        
        /**
         * Starts as an empty entity so the field is not null before the first bindSeat.
         */
        private RoomVipSeatEntity seatEntity = new RoomVipSeatEntity();
        
        /**
         * Stays null whenever no countdown is running; it is created on demand and set back to
         * null by cancelCountDown.
         */
        private CountDownHelper countDownHelper;
        private String countDownText = "";
        
        /**
         * Rebuilt from countDownText on every tick.
         */
        private SpannableStringBuilder countDownSpannable = null;
        
        /**
         * Inflates the layout, anchors the dialog to the bottom with the bottom animation, looks
         * up the views, and makes the up button and the click area the only click targets.
         */
        public VipSeatDialog(FragmentActivity context) {
            super(context);
            setContentView(R.layout.dialog_live_room_vip);
            setAnimStyle(BaseDialog.AnimStyle.BOTTOM);
            setGravity(Gravity.BOTTOM);
            tvTips = (TextView) findViewById(R.id.tv_tips);
            tvCountDown = (TextView) findViewById(R.id.tv_count_down);
            tvBottomTips = (TextView) findViewById(R.id.tv_bottom_tips);
            tvNickname = (TextView) findViewById(R.id.tv_nikename);
            rlHead = (RelativeLayout) findViewById(R.id.rl_head);
            civHead = (CircularImageView) findViewById(R.id.civ_head);
            ivUp = (ImageView) findViewById(R.id.iv_up);
            viewClick = findViewById(R.id.view_click);
            ivSofa = (ImageView) findViewById(R.id.iv_sofa);
            ivUp.setOnClickListener(this);
            viewClick.setOnClickListener(this);
        }
        
        /**
         * Takes one of three paths by vip_uid (empty, held by the current user, held by someone
         * else), then the money check at the end may override the result.
         */
        public void bindSeat(RoomVipSeatEntity seatEntity) {
            this.seatEntity = seatEntity;
            // A vip_uid of 0 means nobody sits there. The tip shows the shortfall vip_money minus
            // my_money; for example 20000 and 5000 give "15000".
            if (seatEntity.getVip_uid() == 0) {
                seatState = STATE_EMPTY;
                ivSofa.setVisibility(View.VISIBLE);
                rlHead.setVisibility(View.GONE);
                ivUp.setVisibility(View.VISIBLE);
                tvTips.setVisibility(View.VISIBLE);
                tvCountDown.setVisibility(View.GONE);
                tvBottomTips.setVisibility(View.GONE);
                tvNickname.setText("贵宾位");
                AppMemContext.getCurrentUser().setIs_vip_seat(0);
                tvTips.setText(getContext().getString(R.string.room_live_vip_seat_tips, "" + (this.seatEntity.getVip_money() - this.seatEntity.getMy_money())));
            } else { //有人
                // Compared as strings because the current user's uid is a string while vip_uid is
                // numeric.
                if (String.valueOf(this.seatEntity.getVip_uid()).equals(AppMemContext.getCurrentUser().getUid())) { // 是我
                    AppMemContext.getCurrentUser().setIs_vip_seat(1);
                    ivUp.setVisibility(View.GONE);
                    tvTips.setVisibility(View.GONE);
                    tvCountDown.setVisibility(View.VISIBLE);
                    tvBottomTips.setVisibility(View.VISIBLE);
                    rlHead.setVisibility(View.VISIBLE);
                    tvNickname.setText(this.seatEntity.getNickname());
                    ImageLoader.getInstance().loadHeadImage(getContext(), this.seatEntity.getHeadimage(), civHead);
                    // An existing helper is reused and started again with the new time.
                    if (countDownHelper == null) {
                        countDownHelper = new CountDownHelper();
                    }
                    // end_time is treated as epoch seconds, so milliseconds are divided by 1000.
                    // An end 600 seconds after now gives a countdown of 600.
                    long time = this.seatEntity.getEnd_time() - System.currentTimeMillis() / 1000;
                    countDownHelper.start(time, new CountDownHelper.CountDownListener() {
                        @Override
                        public void action(long leftTime) {
                            // Each tick formats the seconds left into the string resource and
                            // colours characters 9 through 13 of the result.
                            countDownText = getContext().getString(R.string.room_live_vip_seat_count_down, TimeUtils.formatter.formatSeconds((int) leftTime));
                            countDownSpannable = new SpannableStringBuilder(countDownText);
                            countDownSpannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.room_live_chat_user_name)),
                                    9, 14, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            tvCountDown.setText(countDownSpannable);
                        }
                    });
                } else { // 不是我
                    AppMemContext.getCurrentUser().setIs_vip_seat(0);
                    seatState = STATE_OCCUPIED;
                    ivUp.setVisibility(View.VISIBLE);
                    tvTips.setVisibility(View.VISIBLE);
                    tvCountDown.setVisibility(View.GONE);
                    tvBottomTips.setVisibility(View.GONE);
                    tvNickname.setText(this.seatEntity.getNickname());
                    rlHead.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().loadHeadImage(getContext(), this.seatEntity.getHeadimage(), civHead);
                    tvTips.setText(getContext().getString(R.string.room_live_vip_seat_tips, "" + (this.seatEntity.getVip_money() - this.seatEntity.getMy_money())));
                }
            }
            
            // Runs after every branch. Once my_money reaches vip_money (20000 against 20000
            // qualifies), the state becomes purchased and the tip text changes. It also overrides
            // the visibility set by the current-user branch.
            if (this.seatEntity.getMy_money() >= this.seatEntity.getVip_money()) {
                seatState = STATE_PURCHASED;
                ivUp.setVisibility(View.VISIBLE);
                tvTips.setVisibility(View.VISIBLE);
                tvCountDown.setVisibility(View.GONE);
                tvBottomTips.setVisibility(View.GONE);
                tvTips.setText(getString(R.string.room_live_vip_seat_have));
            }
        }
        
        /**
         * Applies one socket event. Types other than 11, 12 and 13 are ignored.
         */
        public void onVipSeatMessage(VipMsgBodyEntity msgBodyEntity) {
            LogUtils.log("Builder", "setVipSeat: 2020/2/28===socket 贵宾结束时间---11111---------" + msgBodyEntity.getEndTime());
            switch (msgBodyEntity.getType()) {
                case 11: //购买贵宾位
                    // Only the current user's own purchase changes the dialog; the price is kept
                    // in vipMoney for later type-12 events.
                    if (msgBodyEntity.getUid().equals(AppMemContext.getCurrentUser().getUid())) { // 是我
                        seatState = STATE_PURCHASED;
                        ivUp.setVisibility(View.VISIBLE);
                        tvTips.setVisibility(View.VISIBLE);
                        tvCountDown.setVisibility(View.GONE);
                        tvBottomTips.setVisibility(View.GONE);
                        tvTips.setText(getString(R.string.room_live_vip_seat_have));
                        vipMoney = msgBodyEntity.getVip_money();
                    }
                    break;
                case 12: // 上贵宾位成功
                    // Occupied for both sub-branches, though the else branch may upgrade it to
                    // purchased below.
                    seatState = STATE_OCCUPIED;
                    if (msgBodyEntity.getVip_uid().equals(AppMemContext.getCurrentUser().getUid())) {
                        AppMemContext.getCurrentUser().setIs_vip_seat(1);
                        ivUp.setVisibility(View.GONE);
                        tvTips.setVisibility(View.GONE);
                        tvCountDown.setVisibility(View.VISIBLE);
                        tvBottomTips.setVisibility(View.VISIBLE);
                        rlHead.setVisibility(View.VISIBLE);
                        tvNickname.setText(msgBodyEntity.getNickname());
                        ImageLoader.getInstance().loadHeadImage(getContext(), msgBodyEntity.getHeadimage(), civHead);
                        if (countDownHelper == null) {
                            countDownHelper = new CountDownHelper();
                        }
                        // Same seconds arithmetic as in bindSeat, but endTime comes from the
                        // message.
                        long time = msgBodyEntity.getEndTime() - System.currentTimeMillis() / 1000;
                        countDownHelper.start(time, new CountDownHelper.CountDownListener() {
                            @Override
                            public void action(long leftTime) {
                                countDownText = getContext().getString(R.string.room_live_vip_seat_count_down, TimeUtils.formatter.formatSeconds((int) leftTime));
                                countDownSpannable = new SpannableStringBuilder(countDownText);
                                countDownSpannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.room_live_chat_user_name)),
                                        9, 14, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                                tvCountDown.setText(countDownSpannable);
                            }
                        });
                    } else { // 别人有人
                        ivUp.setVisibility(View.VISIBLE);
                        tvTips.setVisibility(View.VISIBLE);
                        tvCountDown.setVisibility(View.GONE);
                        tvBottomTips.setVisibility(View.GONE);
                        rlHead.setVisibility(View.VISIBLE);
                        tvNickname.setText(msgBodyEntity.getNickname());
                        // The current user no longer holds the seat, so any countdown is stopped
                        // and dropped.
                        cancelCountDown();
                        ImageLoader.getInstance().loadHeadImage(getContext(), msgBodyEntity.getHeadimage(), civHead);
                        tvTips.setText(getContext().getString(R.string.room_live_vip_seat_tips, "" + msgBodyEntity.getVip_money()));
                        AppMemContext.getCurrentUser().setIs_vip_seat(0);
                        // vipMoney holds the price of the current user's last purchase seen
                        // through a type-11 event, or 0 if none. For example, a purchase at 20000
                        // against a seat price of 20000 keeps the user in the purchased state.
                        if (vipMoney >= msgBodyEntity.getVip_money()) {
                            seatState = STATE_PURCHASED;
                            ivUp.setVisibility(View.VISIBLE);
                            tvTips.setVisibility(View.VISIBLE);
                            tvCountDown.setVisibility(View.GONE);
                            tvBottomTips.setVisibility(View.GONE);
                            tvTips.setText(getString(R.string.room_live_vip_seat_have));
                        }
                    }
                    break;
                case 13: // 贵宾位空出
                    // Views are reset to the empty layout before the dialog is dismissed, so the
                    // next show starts from the empty look.
                    seatState = STATE_EMPTY;
                    ivUp.setVisibility(View.VISIBLE);
                    tvTips.setVisibility(View.VISIBLE);
                    tvCountDown.setVisibility(View.GONE);
                    tvBottomTips.setVisibility(View.GONE);
                    rlHead.setVisibility(View.GONE);
                    tvNickname.setText("贵宾席");
                    ivSofa.setVisibility(View.VISIBLE);
                    cancelCountDown();
                    tvTips.setText(getContext().getString(R.string.room_live_vip_seat_tips, "" + msgBodyEntity.getVip_money()));
                    AppMemContext.getCurrentUser().setIs_vip_seat(0);
                    getDialog().dismiss();
                    break;
                default:
                    break;
            }
        }
        
        /**
         * Returns the dialog to the empty state without closing it. The tip uses the fixed amount
         * "20000" instead of the price of any entity, and the sofa view's visibility is left as it
         * was.
         */
        public void resetSeat() {
            cancelCountDown();
            seatState = STATE_EMPTY;
            ivUp.setVisibility(View.VISIBLE);
            tvTips.setVisibility(View.VISIBLE);
            tvCountDown.setVisibility(View.GONE);
            tvBottomTips.setVisibility(View.GONE);
            rlHead.setVisibility(View.GONE);
            tvNickname.setText("");
            tvTips.setText(getContext().getString(R.string.room_live_vip_seat_tips, "20000"));
            AppMemContext.getCurrentUser().setIs_vip_seat(0);
        }
        
        /**
         * Setting the helper back to null makes the next countdown create a fresh helper.
         */
        private void cancelCountDown() {
            if (countDownHelper != null) {
                countDownHelper.cancel();
                countDownHelper = null;
            }
        }
        
        private TextView tvTips;
        private TextView tvCountDown;
        private TextView tvBottomTips;
        
        private TextView tvNickname;
        private RelativeLayout rlHead;
        private CircularImageView civHead;
        
        private ImageView ivUp;
        private View viewClick;
        private ImageView ivSofa;
        
        /**
         * Values for seatState. The initial 0 matches none of them, so the up button does nothing
         * until a state is set.
         */
        public final static int STATE_EMPTY = 1; //空闲状态
        public final static int STATE_OCCUPIED = 2; // 有人状态
        public final static int STATE_PURCHASED = 3; // 已购买状态
        /**
         * Price from the current user's last type-11 purchase event; 0 until one arrives.
         */
        private long vipMoney;
        
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.iv_up) {
                switch (seatState) {
                    case STATE_EMPTY:
                    case STATE_OCCUPIED:
                        LiveBus.getInstance().post(LiveBusKeys.VIP_SEAT_BUY, true);
                        getDialog().dismiss();
                        break;
                    case STATE_PURCHASED:
                        LiveBus.getInstance().post(LiveBusKeys.VIP_SEAT_UP, true);
                        break;
                }
            } else if (v.getId() == R.id.view_click) {
                getDialog().dismiss();
            }
        }
        
        /**
         * Written by bindSeat, onVipSeatMessage and resetSeat, and read only by onClick.
         */
        private int seatState;
        
        @Override
        public BaseDialog getDialog() {
            return super.getDialog();
        }
    }
}
