/*
 * Starts a payment for the amount and pay type passed in the intent, then waits for the order to
 * be confirmed. initViews fetches the current balance and creates an order, and the order reply
 * picks startALiPaySDK for type 100 or WxPayHelper for type 110. On the first route the result
 * string is parsed and sign-checked on the main thread through mHandler, and status "9000"
 * triggers a user refresh and checkOrder; a success in mWXPayCallBack does the same. When a
 * checkOrder reply reports is_pay, checking stops, the added amount is posted under CHAT_EVENT_3
 * and the screen closes.
 */
package com.normemex.voice.user.ui.pay;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.alipay.sdk.app.d;
import com.gyf.immersionbar.ImmersionBar;
import com.normemex.voice.arch.mvvm.base.AbsLifecycleActivity;
import com.normemex.voice.arch.mvvm.event.LiveBus;
import com.normemex.voice.common.base.AppMemContext;
import com.normemex.voice.common.utils.EventKeys;
import com.normemex.voice.common.utils.LogUtils;
import com.normemex.voice.common.utils.ToastUtils;
import com.normemex.voice.user.R;
import com.normemex.voice.user.audio.pay.SignVerifier;
import com.normemex.voice.user.audio.pay.WxPayHelper;
import com.normemex.voice.user.data.model.BalanceData;
import com.normemex.voice.user.data.model.OrderData;

/**
 * 发起支付并查询订单结果
 */
public class PayTranclateActivity extends AbsLifecycleActivity<WalletViewModel> {

    /**
     * Intent extra keys; a missing extra leaves money or payType at 0.
     */
    public static final String MONEY = "pay_money";
    public static final String TYPE = "pay_type";
    private int money;
    private int payType;

    /**
     * Balance fetched before payment, one of the two baselines for the added amount; set to 0 when
     * the reply is null.
     */
    private long mCurrMoney;

    @Override
    protected void initBundleData() {
        super.initBundleData();
        money = getIntent().getIntExtra(MONEY, 0);
        payType = getIntent().getIntExtra(TYPE, 0);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_translate_act;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);

        mViewModel.getBalance();
        // Both requests go out together, so mCurrMoney stays 0 unless the balance reply arrives
        // before the checkOrder reply.
        mViewModel.createOrder(money, payType);
    }

    @Override
    protected void dataObserver() {
        super.dataObserver();

        LiveBus.getDefault().subscribe("ucenter/user/getBalance", BalanceData.class).observe(this, data -> {
            if (data != null) {
                mCurrMoney = data.getMoney();
            } else {
                mCurrMoney = 0;
            }
        });
        LiveBus.getDefault().subscribe("/mobile/pay/checkOrder", BalanceData.class).observe(this, data -> {
            if (data != null) {
                // Replies with is_pay false are ignored, which keeps the screen open for later
                // checkOrder replies.
                if (data.isIs_pay()) {
                    mViewModel.stopCheckOrder();
                    long oldMoney = Long.valueOf(AppMemContext.getUser().getMoney());
                    // The baseline is the larger of the stored user money and the fetched balance:
                    // stored 100, fetched 120 and an order reply of 170 give addTime 50.
                    long money = oldMoney > mCurrMoney ? oldMoney : mCurrMoney;
                    long addTime = data.getMoney() - money;

                    LiveBus.getDefault().postEvent(EventKeys.CHAT_EVENT_3, addTime);
                    finish();
                }
            }
        });
        LiveBus.getDefault().subscribe(mViewModel.orderEventKey, OrderData.class).observe(this, data -> {
            if (data != null) {
                // The order id is stored on the view model before either payment route starts.
                mViewModel.orderId = data.getOrderid();
                // Types other than 100 and 110 start nothing and leave the screen open.
                if (data.getType() == 100) {
                    startALiPaySDK(data.getParams().getSign());
                } else if (data.getType() == 110) {
                    WxPayHelper.init(this, data.getParams().getAppid());
                    WxPayHelper.getInstance().pay(data.getParams().getAppid(),
                            data.getParams().getPartnerid(),
                            data.getParams().getPrepayid(),
                            data.getParams().getPackageX(),
                            data.getParams().getNoncestr(),
                            data.getParams().getTimestamp(),
                            data.getParams().getSign(),
                            mWXPayCallBack);
                }
            }
        });
    }

    /**
     * Message code linking payRunnable's result to the matching case in mHandler.
     */
    private static final int SDK_PAY_FLAG = 2;

    public void startALiPaySDK(String sign) {
        // The call with the sign runs on a new thread, and its string result is handed to mHandler
        // as msg.obj with SDK_PAY_FLAG.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                d alipay = new d(PayTranclateActivity.this);
                String result = alipay.a(sign, true);
                // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Created with no Looper argument while the activity is constructed, so it is bound to the
     * main thread and handleMessage can show dialogs and toasts.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case SDK_PAY_FLAG: {
                        String resultInfo = (String) msg.obj;

                        LogUtils.debug("pay result = " + resultInfo);
                        try {
                            // Example: "resultStatus={9000};memo={...}" yields "9000", because the
                            // start skips the 14 characters of "resultStatus={" and the end is the
                            // "};memo=" marker. A result missing either marker, or a null result,
                            // throws, and the catch below shows the raw result.
                            int index = resultInfo.indexOf("resultStatus=");
                            String resultStatus = resultInfo.substring(index + "resultStatus={".length(),
                                    resultInfo.indexOf("};memo="));

                            SignVerifier sign = new SignVerifier(resultInfo);
                            // A return of 1 shows the check_sign_failed alert and skips the status
                            // check.
                            int retVal = sign.checkSign();

                            LogUtils.debug("pay retVal = " + retVal);
                            if (retVal == 1) {
                                PayDialogHelper.showAlert(PayTranclateActivity.this, "",
                                        PayTranclateActivity.this.getResources().getString(R.string.check_sign_failed),
                                        android.R.drawable.ic_dialog_alert);
                            } else {
                                if (resultStatus.equals("9000")) {
                                    ToastUtils.show("");
                                    // Success marks is_one_bag on the user and refreshes; the
                                    // screen stays open until a checkOrder reply reports is_pay.
                                    AppMemContext.getUser().setIs_one_bag(1);
                                    //检查订单
                                    mViewModel.refreshUserInfo();
                                    mViewModel.checkOrder();
                                } else if (resultStatus.equals("6001")) {
                                    LogUtils.debug("tagatagatag", "");
                                    ToastUtils.show("");
                                    finish();
                                } else {
                                    PayDialogHelper.showAlert(PayTranclateActivity.this, "", "",
                                            R.drawable.infoicon);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            PayDialogHelper.showAlert(PayTranclateActivity.this, "", resultInfo,
                                    R.drawable.infoicon);
                        }
                        break;
                    }
                }
            } catch (Exception e) {
                // The outer catch only logs; no dialog is shown for failures caught here.
                LogUtils.debug("", "" + e.getMessage());
            }
        }
    };

    /**
     * onError and onCancel both close the screen, while onSuccess leaves it open for the
     * checkOrder reply.
     */
    private WxPayHelper.WxPayCallback mWXPayCallBack = new WxPayHelper.WxPayCallback() {
        @Override
        public void onSuccess() {
            ToastUtils.show("");

            //检查订单
            mViewModel.checkOrder();
            mViewModel.refreshUserInfo();
        }

        @Override
        public void onError(int code) {
            // Codes other than 1 to 3 show no toast but still close the screen.
            if (code == 1) {
                ToastUtils.show("\u672a\u5b89\u88c5\u5fae\u4fe1\u6216\u5fae\u4fe1\u7248\u672c\u8fc7\u4f4e");
            } else if (code == 2) {
                ToastUtils.show("");
            } else if (code == 3) {
                ToastUtils.show("");
            }

            finish();
        }

        @Override
        public void onCancel() {
            Toast.makeText(getApplication(), "", Toast.LENGTH_SHORT).show();
            finish();
        }

    };

    @Override
    protected void initStatusBar() {
        // Dark status bar icons and text for this screen.
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .init();
    }
}
