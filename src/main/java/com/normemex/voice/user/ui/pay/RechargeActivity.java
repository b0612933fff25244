/*
 * Lets the user pick a recharge tier and a payment method, then pays through an order that the
 * view model creates. The confirm button sends the amount and pay type to createOrder. The
 * created-order event then routes by the returned type to an Alipay or WeChat SDK call, or to an
 * H5 page loaded in a WebView built in code, whose wallet-scheme redirects are handed to the
 * wallet app. checkOrder confirms the payment; it is called from the WeChat success callback, or
 * from onResume while an H5 payment is pending. A paid result refreshes the balance label and
 * posts a recharge-success event, and loading the balance can preselect the tier that covers a
 * shortfall passed in by the caller.
 */
package com.normemex.voice.user.ui.pay;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gyf.immersionbar.ImmersionBar;
import com.normemex.voice.arch.mvvm.base.AbsLifecycleActivity;
import com.normemex.voice.arch.mvvm.event.LiveBus;
import com.normemex.voice.common.base.AppMemContext;
import com.normemex.voice.common.utils.ChatUtils;
import com.normemex.voice.common.utils.EventKeys;
import com.normemex.voice.common.utils.LogUtils;
import com.normemex.voice.common.utils.BitmapUtils;
import com.normemex.voice.common.utils.ToastUtils;
import com.normemex.voice.common.utils.WebViewUtils;
import com.normemex.voice.user.R;
import com.normemex.voice.user.audio.pay.WxPayHelper;
import com.normemex.voice.user.audio.UserEventKeys;
import com.normemex.voice.user.data.model.BalanceData;
import com.normemex.voice.user.data.model.CustomerServiceEntity;
import com.normemex.voice.user.data.model.OrderData;
import com.normemex.voice.user.data.model.WalletDataBean;
import com.normemex.voice.user.ui.adapter.WalletMoneyAdapter;
import com.normemex.voice.user.ui.itemdecoration.WalletItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class RechargeActivity extends AbsLifecycleActivity<WalletViewModel> implements View.OnClickListener {
    private View placeHolder;
    private View fl_wechat, fl_ali;
    private ImageView iv_wechat, iv_ali;
    private TextView tv_wechat, tv_ali, btn_confirmpay, tv_qq_2, diamondCount;
    private RecyclerView rv_recharge;
    private WalletMoneyAdapter walletMoneyAdapter;
    /**
     * Pay type sent to createOrder; it starts at 145, the same value the WeChat tile sets in
     * onClick, and the Alipay tile sets 100.
     */
    private int payType = 145;//微信H5支付
    //单位：元
    private int payAmount = 0;
    /**
     * The same list is handed to the adapter; setCheckedPosition changes its check flags and then
     * notifies the adapter.
     */
    private ArrayList<WalletDataBean> walletDataBeans;
    private ImmersionBar immersionBar;
    private SpannableStringBuilder mStringBuilder;
    private TextView mTvTxtRechargeRemind;
    private TextView mTvJumpMyWallet;
    //微信,支付宝H5支付
    private Dialog dialog;
    /**
     * Created lazily by h5Play on the first H5 order, reused for later orders, and destroyed in
     * onDestroy.
     */
    private WebView mPayWebView;
    /**
     * Lets shouldOverrideUrlLoading launch a wallet app only once per confirm tap; onClick sets it
     * back to true after each createOrder call.
     */
    private boolean isClickPayBtn = true;
    /**
     * True while an H5 payment may have left the app without a callback, so onResume should poll
     * checkOrder; it is cleared when a launch fails or after the poll.
     */
    private boolean isNoCallBackPay = false;
    /**
     * Picked at random from the loaded list; the clickable tip does nothing until it is set.
     */
    private CustomerServiceEntity mCustomerServiceEntity;
    //需要补足的钻石数量
    private long needCount;

    @Override
    public int getLayoutId() {
        return R.layout.user_activity_recharge;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        initTitleBar();
        initData();
    }

    /**
     * Sets the pending flag before checking the URL, so onResume polls the order once the wallet
     * app returns; an empty URL undoes the flag. Types 179 and 153 load with a fixed Referer
     * header, and every other type loads the URL unchanged.
     */
    private void h5Play(String url, int type) {
        isNoCallBackPay = true;
        if (mPayWebView == null) {
            initWxH5Pay();
        }

        if (TextUtils.isEmpty(url)) {
            isNoCallBackPay = false;
            ToastUtils.show("支付参数错误，请重新下单");
            return;
        }
        //部分支付类型需携带Referer请求头
        if (type == 179) {
            Map<String, String> extraHeaders = new HashMap<>();
            extraHeaders.put("Referer", "https://www.feihuo.com");
            mPayWebView.loadUrl(url, extraHeaders);
        } else if (type == 153) {
            Map<String, String> extraHeaders = new HashMap<>();
            extraHeaders.put("Referer", "https://v.xiaodutv.com");
            mPayWebView.loadUrl(url, extraHeaders);
        } else if (type == 145) {
            mPayWebView.loadUrl(url);
        } else {
            mPayWebView.loadUrl(url);
        }

    }

    /**
     * Builds the payment WebView with the shared settings and a client that shows a loading dialog
     * while pages load and turns wallet redirects into app launches.
     */
    private void initWxH5Pay() {
        mPayWebView = new WebView(this);
        mPayWebView.setVisibility(View.VISIBLE);
        WebViewUtils.initSettings(mPayWebView);

        mPayWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                LogUtils.d("KuaiFu", "onPageStarted url:" + url);
                // One loading dialog is created on the first page start and shown again on later
                // starts; onPageFinished dismisses it.
                if (dialog == null) {
                    dialog = BitmapUtils.createLoadingDialog(RechargeActivity.this, "正在启动微信。。。", true);
                    dialog.show();
                } else {

                    if (!isFinishing() && dialog != null && !dialog.isShowing()) {
                        dialog.show();
                    }

                }

                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                //证书校验失败时不继续加载
                handler.cancel();
            }

            @Override
            public void onPageFinished(WebView view, String url) {

                super.onPageFinished(view, url);
                if (!isFinishing() && dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtils.d("KuaiFu", "支付 url:" + url);

                // Wallet deep links cannot load inside the WebView, so they go to the system as
                // VIEW intents; returning true stops the WebView from loading them.
                if (url.startsWith("weixin://wap/pay?") || url.startsWith("alipays://platformapi/startApp?")) {
                    // A second wallet redirect after the first launch for the same tap falls
                    // through to the WebView instead of opening the wallet again.
                    if (!isClickPayBtn) {
                        return false;
                    }
                    isClickPayBtn = false;
                    if (url.startsWith("alipays://platformapi/startApp?")) {
                        // When the app is missing, the pending flag is cleared so onResume does
                        // not poll an order that was never paid.
                        if (!checkAliPayInstalled()) {
                            isNoCallBackPay = false;
                            ToastUtils.show("支付失败!" + "支付宝未安装!");
                            return true;
                        }

                    } else if (url.startsWith("weixin://wap/pay?")) {
                        if (!checkWxInstalled()) {
                            isNoCallBackPay = false;
                            ToastUtils.show("支付失败!" + "微信未安装!");
                            return true;
                        }
                    }

                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);

                    return true;
                } else if (parseScheme(url)) {
                    try {
                        // Adding BROWSABLE and nulling the component and selector limit the launch
                        // to activities that accept browsable intents, instead of a target named
                        // in the URI.
                        Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        intent.addCategory("android.intent.category.BROWSABLE");
                        intent.setComponent(null);
                        intent.setSelector(null);
                        startActivity(intent);
                        return true;
                    } catch (Exception e) {
                        e.printStackTrace();
                        isNoCallBackPay = false;
                        ToastUtils.show("支付失败!" + "无法打开支付应用!");
                        return true;
                    }
                }
                // All other URLs keep loading inside the WebView.
                return false;
            }


        });

    }

    /**
     * 解析scheme
     *
     * @param url 请求url
     * @return 返回是否open scheme协议
     */
    public boolean parseScheme(String url) {
        if (url.contains("platformapi/startapp")) {
            return true;
        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            return url.contains("platformapi") && url.contains("startapp");
        } else {
            return false;
        }
    }

    /**
     * Callback for the native WeChat SDK path; a success asks the server to confirm the order, and
     * error codes other than 1 to 3 show no message.
     */
    private WxPayHelper.WxPayCallback mWXPayCallBack = new WxPayHelper.WxPayCallback() {
        @Override
        public void onPaySuccess() {
            ToastUtils.show("支付成功");
            mViewModel.checkOrder();
        }

        @Override
        public void onPayError(int error) {
            if (error == 1) {
                ToastUtils.show("未安装微信或微信版本过低");
            } else if (error == 2) {
                ToastUtils.show("参数错误");
            } else if (error == 3) {
                ToastUtils.show("支付失败");
            }

        }

        @Override
        public void onPayCancel() {
            Toast.makeText(getApplication(), "支付取消", Toast.LENGTH_SHORT).show();
        }
    };


    @Override
    protected void onResume() {
        super.onResume();
        // Polls only once createOrder has produced an order id, and clears the flag only then, so
        // a later resume can still poll.
        if (isNoCallBackPay) {
            if (!TextUtils.isEmpty(mViewModel.orderId)) {
                mViewModel.checkOrder();
                isNoCallBackPay = false;
            }
        }
    }


    /**
     * Finds the views and sets the click listeners that onClick and the observers rely on, after
     * starting the bottom slide-in transition, which the placeholder tap reverses.
     */
    private void initTitleBar() {
        overridePendingTransition(R.anim.slide_in_bottom_enter, R.anim.slide_in_bottom_exit);
        placeHolder = findViewById(R.id.view_recharge_placeholder);
        placeHolder.setOnClickListener(this);
        fl_wechat = findViewById(R.id.mywallet_fl_wechat);
        tv_wechat = findViewById(R.id.mywallet_tv_wechat);
        iv_wechat = findViewById(R.id.mywallet_iv_wechat);
        fl_wechat.setOnClickListener(this);

        mTvTxtRechargeRemind = findViewById(R.id.txt_recharge_remind);

        fl_ali = findViewById(R.id.mywallet_fl_ali);
        iv_ali = findViewById(R.id.mywallet_iv_ali);
        tv_ali = findViewById(R.id.mywallet_tv_ali);
        fl_ali.setOnClickListener(this);

        btn_confirmpay = findViewById(R.id.mywallet_btn_confirmpay);
        btn_confirmpay.setOnClickListener(this);


        tv_qq_2 = findViewById(R.id.mywallet_tv_qq_2);
        tv_qq_2.setOnClickListener(this);

        diamondCount = findViewById(R.id.diamondCount);

        rv_recharge = findViewById(R.id.rv_recharge);

        // Must come after mTvTxtRechargeRemind is found, because it casts that view and sets its
        // text.
        initCustomerService(mTvTxtRechargeRemind);

        //我的钱包
        mTvJumpMyWallet = findViewById(R.id.tv_my_wallet);
        mTvJumpMyWallet.setOnClickListener(this);

    }

    @Override
    protected void initBundleData() {
        super.initBundleData();
        // A missing extra gives 0, which leaves preselection off.
        needCount = getIntent().getLongExtra("key_recharge_need_count", 0);
    }

    /**
     * 文本多颜色设置
     */
    private void initCustomerService(View view) {
        // Characters 7 to 10 of the tips string (end exclusive) get both the click span and the
        // colour span, so the resource text must be at least 11 characters long and keep the link
        // text at those offsets.
        TextView mTvCustomerService = (TextView) view;
        mStringBuilder = new SpannableStringBuilder();
        mStringBuilder.append(getResources().getString(R.string.user_wallet_str_pay_tips));
        //点击字体模块
        ClickableSpan customerService = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (mCustomerServiceEntity == null) {
                    return;
                }
                String nickName = mCustomerServiceEntity.getNickName();
                // One specific nickname is replaced with another display name before the chat
                // opens.
                if (!TextUtils.isEmpty(nickName) && TextUtils.equals("番茄语音客服", nickName)) {
                    nickName = "鹅鹅语音客服";
                }
                ChatUtils.RoomNavigator.startChat(mCustomerServiceEntity.getUid(), nickName, true);
            }
        };
        mStringBuilder.setSpan(customerService, 7, 11, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan mCustomerColors = new ForegroundColorSpan(getResources().getColor(R.color.fanqie_primary_color));
        mStringBuilder.setSpan(mCustomerColors, 7, 11, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is needed for the ClickableSpan to receive taps.
        mTvCustomerService.setMovementMethod(LinkMovementMethod.getInstance());
        mTvCustomerService.setText(mStringBuilder);

    }


    private void initData() {
        // Three tiers per row.
        rv_recharge.setLayoutManager(new GridLayoutManager(this, 3));
        walletDataBeans = mViewModel.getWalletDataList();
        walletMoneyAdapter = new WalletMoneyAdapter(this, walletDataBeans);
        rv_recharge.setAdapter(walletMoneyAdapter);
        RecyclerView.ItemDecoration itemDecoration = new WalletItemDecoration(getResources().getDimensionPixelOffset(R.dimen.sw_10dp));
        rv_recharge.addItemDecoration(itemDecoration);
        // Taps go through setCheckedPosition, the same path formartCheckedPosition uses for
        // preselection.
        walletMoneyAdapter.setOnItemCheckedListener((position, adapterPosition) -> setCheckedPosition(position, adapterPosition));

        // Both results arrive through the LiveBus subscriptions in dataObserver.
        mViewModel.loadBalance();
        mViewModel.loadCustomerServices();
    }


    @Override
    protected void dataObserver() {
        super.dataObserver();
        LiveBus.getDefault().subscribe("ucenter/user/getBalance", BalanceData.class).observe(this, data -> {
            if (data != null) {
                // Mirrors the balance into the shared current user as strings before updating the
                // label.
                AppMemContext.currentUser.setMoney(data.getMoney() + "");
                AppMemContext.currentUser.setTokencoin(data.getTokencoin() + "");
                String d = String.format("(余额：%s)", BitmapUtils.formatMoney(data.getMoney()));
                diamondCount.setText(d);

                // Example: with needCount 5000 and a balance of 2000, a tier is preselected for
                // the 3000 shortfall; a balance that already covers the need leaves the selection
                // alone.
                if (needCount > 0) {
                    if ((data.getMoney() - needCount) < 0) {
                        formartCheckedPosition(needCount - data.getMoney());
                    }
                }

            } else {
                String d = String.format("(余额：%s)", "0");
                diamondCount.setText(d);
            }
        });
        //支付回调
        LiveBus.getDefault().subscribe("/mobile/pay/checkOrder", BalanceData.class).observe(this, data -> {
            // Only a paid result updates the label, posts RECHARGE_SUCCESS and refreshes; unpaid
            // results are ignored.
            if (data != null) {
                if (data.isIs_pay()) {
                    String d = String.format("(余额：%s)", BitmapUtils.formatMoney(data.getMoney()));
                    diamondCount.setText(d);
                    LiveBus.getDefault().postEvent(EventKeys.RECHARGE_SUCCESS, true);
                    mViewModel.refreshAfterPay();
                }
            }
        });

        LiveBus.getDefault().subscribe("/mobile/pay/createOrder", OrderData.class).observe(this, data -> {
            // Types other than 100, 110 and 145 are dropped without feedback.
            if (data != null) {
                // Stored before dispatch, so onResume can poll this order after an H5 launch.
                mViewModel.orderId = data.getOrderid();
                //支付宝
                if (data.getType() == 100) {
                    mViewModel.aliPay(this, data.getParams().getSign());
                } else if (data.getType() == 110) {
                    //微信支付
                    WxPayHelper.init(this, data.getParams().getAppid());
                    // The SDK is initialised with the order's app id before each pay call.
                    WxPayHelper.getInstance().pay(data.getParams().getAppid(),
                            data.getParams().getPartnerid(),
                            data.getParams().getPrepayid(),
                            data.getParams().getPackageX(),
                            data.getParams().getNoncestr(),
                            data.getParams().getTimestamp(),
                            data.getParams().getSign(),
                            mWXPayCallBack);

                } else if (data.getType() == 145) {
                    //微信H5支付
                    h5Play(data.getUrl(), 145);
                }
            }
        });

        // A balance-change event reloads the balance, which runs the getBalance observer again,
        // preselection included.
        LiveBus.getDefault().subscribe(UserEventKeys.BALANCE_CHANGED, String.class).observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                mViewModel.loadBalance();
            }
        });

        LiveBus.getDefault().subscribe(mViewModel.customerServiceKey, List.class).observe(this, new Observer<List>() {
            @Override
            public void onChanged(List list) {
                if (list != null && !list.isEmpty()) {
                    // Picks one entry uniformly at random; an empty or null list keeps the earlier
                    // choice.
                    int service = new Random().nextInt(list.size());
                    mCustomerServiceEntity = (CustomerServiceEntity) list.get(service);
                }
            }
        });

    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.view_recharge_placeholder) {
            finish();
            overridePendingTransition(R.anim.slide_out_bottom_enter, R.anim.slide_out_bottom_exit);
        } else if (view.getId() == R.id.mywallet_fl_wechat) {
            // The two selector tiles exclude each other: each one sets payType and restyles both
            // tiles.
            payType = 145;
            tv_wechat.setTextColor(ContextCompat.getColor(this, R.color.wallet_tv_select));
            iv_wechat.setImageResource(R.mipmap.user_wallet_icon_wechat_select);
            fl_wechat.setBackgroundResource(R.drawable.user_wallet_pay_bg_selected);
            iv_ali.setImageResource(R.mipmap.user_wallet_icon_ali_normal);
            tv_ali.setTextColor(ContextCompat.getColor(this, R.color.user_login_et_black));
            fl_ali.setBackgroundResource(R.drawable.user_wallet_pay_bg_normal);
        } else if (view.getId() == R.id.mywallet_fl_ali) {
            payType = 100;
            tv_wechat.setTextColor(ContextCompat.getColor(this, R.color.user_login_et_black));
            iv_wechat.setImageResource(R.mipmap.user_wallet_icon_wechat_normal);
            fl_wechat.setBackgroundResource(R.drawable.user_wallet_pay_bg_normal);
            iv_ali.setImageResource(R.mipmap.user_wallet_icon_ali_select);
            tv_ali.setTextColor(ContextCompat.getColor(this, R.color.wallet_tv_select));
            fl_ali.setBackgroundResource(R.drawable.user_wallet_pay_bg_selected);
        } else if (view.getId() == R.id.mywallet_btn_confirmpay) {

            // The checks run in order: 0 means no tier is selected, then an upper bound of
            // 1000000, then a lower bound of 1; for example 30 passes all three.
            if (payAmount == 0) {
                ToastUtils.show("请输入充值金额");
                return;
            }
            if (payAmount > 1000000) {
                ToastUtils.show("单次最多充值金额太大");
                return;
            }

            if (payAmount < 1) {
                ToastUtils.show("输入金额不得小于1元 ");
                return;
            }

            mViewModel.createOrder(payAmount, payType);

            // Re-arms the wallet launch guard for the redirects of the new order.
            isClickPayBtn = true;

        } else if (view.getId() == R.id.mywallet_tv_qq_2) {
            // Passes the shown text, trimmed, as the contact.
            mViewModel.contactQQ(this, tv_qq_2.getText().toString().trim());
        } else if (view.getId() == R.id.tv_my_wallet) {
            ChatUtils.RoomNavigator.openMyWallet();
        }
    }

    /**
     * 当前用户是否是主播
     *
     * @return 是否
     */
    private boolean isHost() {
        return AppMemContext.getUser() != null && AppMemContext.getUser().getIs_anchor() == 1;
    }

    /**
     * Selects the first tier whose amount times 1000 covers needMoney, so the smallest such tier
     * is found only if the list is in ascending order. If even the last tier falls short, the last
     * tier is selected, and the list must not be empty. Example with amounts 6, 30 and 98:
     * needMoney 20000 skips 6000 and stops at index 1 (30000), while 200000 exceeds 98000 and
     * picks index 2. The isCheck tests matter because setCheckedPosition toggles, so calling it on
     * a tier that is already checked would deselect it.
     */
    private void formartCheckedPosition(long needMoney) {
        if (needMoney <= walletDataBeans.get(walletDataBeans.size() - 1).getMoney() * 1000) {
            for (int i = 0; i < walletDataBeans.size(); i++) {
                if (needMoney <= walletDataBeans.get(i).getMoney() * 1000L) {
                    if (!walletDataBeans.get(i).isCheck()) {
                        setCheckedPosition(walletDataBeans.get(i).getMoney(), i);
                    }
                    break;
                }
            }
        } else {
            if (!walletDataBeans.get(walletDataBeans.size() - 1).isCheck()) {
                setCheckedPosition(walletDataBeans.get(walletDataBeans.size() - 1).getMoney(), walletDataBeans.size() - 1);
            }
        }

    }

    /**
     * Toggles the tier at adapterPosition and clears all the others, so tapping a checked tier
     * deselects it. position is the amount: it is shown on the button and stored in payAmount when
     * the tier ends up checked; otherwise payAmount drops to 0 and the button loses its price.
     * Example: position 30 gives "确认支付 (¥30.00)".
     */
    private void setCheckedPosition(int position, int adapterPosition) {
        for (int i = 0; i < walletDataBeans.size(); i++) {
            if (adapterPosition == i) {
                walletDataBeans.get(adapterPosition).setCheck(!walletDataBeans.get(adapterPosition).isCheck());
            } else {
                walletDataBeans.get(i).setCheck(false);
            }
        }

        if (walletDataBeans.get(adapterPosition).isCheck()) {
            btn_confirmpay.setText("确认支付 (¥" + position + ".00)");
            payAmount = position;
        } else {
            btn_confirmpay.setText("确认支付");
            payAmount = 0;
        }

        walletMoneyAdapter.notifyDataSetChanged();
    }

    @Override
    protected void initStatusBar() {
        // Dark status bar icons on a white bar, with the content laid out clear of the system
        // bars.
        immersionBar = ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarDarkFont(true)
                .statusBarColor(R.color.white);
        immersionBar.init();
    }


    /**
     * Reports true when some installed activity resolves a VIEW intent for the Alipay scheme; it
     * is checked before an alipays redirect is handed to the system.
     */
    public boolean checkAliPayInstalled() {
        Uri uri = Uri.parse("alipays://platformapi/startApp");
        Intent aliPayIntent = new Intent(Intent.ACTION_VIEW, uri);
        ComponentName componentName = aliPayIntent.resolveActivity(getPackageManager());
        return componentName != null;
    }

    /**
     * The same check for the WeChat pay scheme, used before a weixin redirect is handed to the
     * system.
     */
    public boolean checkWxInstalled() {
        Uri uri = Uri.parse("weixin://wap/pay?");
        Intent aliPayIntent = new Intent(Intent.ACTION_VIEW, uri);
        ComponentName componentName = aliPayIntent.resolveActivity(getPackageManager());
        return componentName != null;
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed first so its window does not outlive the activity; the WebView
        // is destroyed and dropped so it no longer holds this activity.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (mPayWebView != null) {
            mPayWebView.destroy();
            mPayWebView = null;
        }
        super.onDestroy();
    }

    /**
     * Starts the screen without the need-count extra, so no tier is preselected.
     */
    public static void open(Activity activity) {
        activity.startActivity(new Intent(activity, RechargeActivity.class));
    }
}
