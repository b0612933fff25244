/*
 * Shows the user's wallet figures (coin balance, monthly income, withdrawal ratio and withdrawable
 * cash) and routes taps to withdrawal, record, agreement and help pages. initViews wires the click
 * listeners and calls getBalance. The reply arrives on the "ucenter/user/getBalance" LiveBus key;
 * it fills the views and caches the withdrawable amount plus three texts that later taps use. A
 * BALANCE_CHANGED event repeats the fetch and posts WALLET_UPDATED.
 */
package com.normemex.voice.user.ui.pay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.normemex.voice.arch.mvvm.base.AbsLifecycleActivity;
import com.normemex.voice.arch.mvvm.event.LiveBus;
import com.normemex.voice.common.base.AppMemContext;
import com.normemex.voice.common.utils.CoinFormatUtils;
import com.normemex.voice.user.R;
import com.normemex.voice.user.audio.UserEventKeys;
import com.normemex.voice.user.data.model.BalanceData;
import com.normemex.voice.user.ui.activity.WebViewActivity;
import com.normemex.voice.user.ui.advertise.AdvertiseActivity;
import com.normemex.voice.user.ui.pay.dialog.WithDrawTipsDialog;

import java.util.Locale;

public class GiftGoldActivity extends AbsLifecycleActivity<WalletViewModel> implements View.OnClickListener {

    private View leftBack;
    private TextView title;

    private TextView currentGold;
    private TextView cashCount;
    private View goldTips;
    private View withdrawal;
    private TextView incomeCount;
    private View incomeTips;
    private TextView giftPercent;
    private View xieyi;
    /**
     * Token coin balance from the last balance reply, formatted before it is shown in currentGold.
     */
    private long goldCoin;
    /**
     * Withdrawable amount from the last reply; it is the only number placed into the withdrawal
     * link.
     */
    private float canWithDraw;
    /**
     * Two placeholders: %s takes the user token and %f the withdrawable amount.
     */
    private String format = "https://h5.webapp.example/cashWithdrawal/cashWithdrawal?token=%s&money=%f";

    @Override
    public int getLayoutId() {
        return R.layout.activity_gift_gold;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        leftBack = findViewById(R.id.iv_fqbar_left_btn);
        title = findViewById(R.id.tv_fqbar_title);
        xieyi = findViewById(R.id.protocol);
        leftBack.setOnClickListener(this);
        title.setText("");

        currentGold = findViewById(R.id.currentGold);
        cashCount = findViewById(R.id.cashCount);
        goldTips = findViewById(R.id.goldTips);
        withdrawal = findViewById(R.id.withdrawal);
        incomeCount = findViewById(R.id.incomeCount);
        incomeTips = findViewById(R.id.incomeTips);
        giftPercent = findViewById(R.id.giftPercent);
        View withdrawRecord = findViewById(R.id.withdrawRecord);
        View detailIncome = findViewById(R.id.detailIncome);
        View customQuestion = findViewById(R.id.customQuestion);
        customQuestion.setOnClickListener(this);
        detailIncome.setOnClickListener(this);
        withdrawRecord.setOnClickListener(this);
        incomeTips.setOnClickListener(this);
        goldTips.setOnClickListener(this);
        withdrawal.setOnClickListener(this);
        xieyi.setOnClickListener(this);
        // Requests the balance only once the views and listeners exist, since the reply writes
        // into those views.
        initData();
    }

    public void initData() {
        mViewModel.getBalance();
    }

    @Override
    protected void dataObserver() {
        // Each non-null reply overwrites every cached value; a null reply keeps the previous ones.
        LiveBus.getDefault().subscribe("ucenter/user/getBalance", BalanceData.class).observe(this, data -> {
            if (data != null) {
                goldCoin = data.getTokencoin();
                String formatString = CoinFormatUtils.Companion.formatCoin(goldCoin);
                mViewModel.showCoinText(GiftGoldActivity.this, formatString, currentGold);
                incomeCount.setText(String.valueOf(data.getMonthincome()));
                giftWithDrawRatio = data.getWithdraw_ratio();
                // The ratio is an int shown as a percentage, so 40 becomes "40%".
                giftPercent.setText(giftWithDrawRatio + "%");

                canWithDraw = data.getCan_withdraw();
                cashCount.setText(String.valueOf(data.getCan_withdraw()));

                // These texts are only read when a tip or the withdraw button is tapped, and they
                // stay null until the first reply.
                withdrawTips = data.getWithdraw_introduce();
                dialogGoldTips = data.getWithdraw_pact();
                giftTips = data.getWithdraw_base();
            }
        });
        // Any non-null value triggers a fresh balance fetch and announces the change under
        // WALLET_UPDATED; the number itself is not used.
        LiveBus.getDefault().subscribe(UserEventKeys.BALANCE_CHANGED, Integer.class).observe(this, integer -> {
            if (integer != null) {
                mViewModel.getBalance();
                LiveBus.getDefault().postEvent(UserEventKeys.WALLET_UPDATED, "update");
            }
        });
    }

    @Override
    protected void initBundleData() {

    }

    @Override
    public void onClick(View v) {
        // Dispatches on the view id; ids not listed here do nothing.
        int i = v.getId();
        if (i == R.id.iv_fqbar_left_btn) {
            finish();
        } else if (i == R.id.incomeTips) {//提现 - 礼金  提示
            withdrawTip(WithDrawTipsDialog.TYPE_GIFT);
        } else if (i == R.id.goldTips) {// 提现-钻石 提示
            withdrawTip(WithDrawTipsDialog.TYPE_GOLD);
        } else if (i == R.id.protocol) {// 提现协议
            WebViewActivity.open(this, "http://h5.webapp.example/mobileapp/serviceAgreement", "");
        } else if (i == R.id.withdrawal) {// 立即提现
            // Opens the withdrawal page built from the cached token and amount, passing
            // withdrawTips along.
            AdvertiseActivity.open(this, getWithDrawLink(2), "", withdrawTips);
        } else if (i == R.id.withdrawRecord) {// 提现记录
            // Both list pages receive the current user's token as a query parameter.
            WebViewActivity.open(this, "https://h5.webapp.example/mobileapp/tixianList?token=" + AppMemContext.getUser().getToken(), "");
        } else if (i == R.id.detailIncome) {// 礼物收益明细
            WebViewActivity.open(this, "https://h5.webapp.example/mobileapp/giftList?token=" + AppMemContext.getUser().getToken(), "");
        } else if (i == R.id.customQuestion) {// 常见问题
            WebViewActivity.open(this, "http://h5.webapp.example/mobileapp/commonProblem", "");
        }
    }

    /**
     * Stays 40 until the first balance reply replaces it.
     */
    private int giftWithDrawRatio = 40;
    private String withdrawTips;// 奖励说明文案跳转地址
    private String dialogGoldTips;// 钻石说明文案
    private String giftTips;// 奖励说明文案

    /**
     * 奖励说明文案
     */
    public void withdrawTip(int type) {
        // Picks the cached text by type, so any other type shows nothing; both dialogs share the
        // tag "withdrawtip".
        if (type == WithDrawTipsDialog.TYPE_GOLD) {
            WithDrawTipsDialog.newInstance(type, dialogGoldTips).show(getSupportFragmentManager(), "withdrawtip");
        } else if (type == WithDrawTipsDialog.TYPE_GIFT) {
            WithDrawTipsDialog.newInstance(type, giftTips).show(getSupportFragmentManager(), "withdrawtip");
        }
    }

    public String getWithDrawLink(int goldCoinOrIncome) {
        // Locale.US keeps a period as the decimal separator on any device locale, and %f prints
        // six decimals, so 12.5 becomes "12.500000".
        return String.format(Locale.US, format, AppMemContext.getUser().getToken(), canWithDraw);
    }

    /**
     * Starts the screen without extras; everything it shows comes from the balance request.
     */
    public static void open(Context context) {
        Intent i = new Intent(context, GiftGoldActivity.class);
        context.startActivity(i);
    }

}
