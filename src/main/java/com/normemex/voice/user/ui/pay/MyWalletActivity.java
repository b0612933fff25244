package com.normemex.voice.user.ui.pay;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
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
import com.normemex.voice.common.utils.BitmapUtils;
import com.normemex.voice.common.utils.ChatUtils;
import com.normemex.voice.common.utils.EventKeys;
import com.normemex.voice.common.utils.LogUtils;
import com.normemex.voice.common.utils.ToastUtils;
import com.normemex.voice.common.utils.WebViewUtils;
import com.normemex.voice.user.R;
import com.normemex.voice.user.audio.UserEventKeys;
import com.normemex.voice.user.audio.pay.WxPayHelper;
import com.normemex.voice.user.data.model.BalanceData;
import com.normemex.voice.user.data.model.CustomerServiceEntity;
import com.normemex.voice.user.data.model.OrderData;
import com.normemex.voice.user.data.model.WalletDataBean;
import com.normemex.voice.user.ui.activity.WebViewActivity;
import com.normemex.voice.user.ui.adapter.WalletMoneyAdapter;
import com.normemex.voice.user.ui.itemdecoration.WalletItemDecoration;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

// 我的钱包
public class MyWalletActivity extends AbsLifecycleActivity<WalletViewModel> implements View.OnClickListener {

    private static final String TAG = "MyWalletActivity";

    private ImmersionBar immersionBar;

    private TextView tv_money, tv_diamonds, btn_confirmpay;
    private EditText et_money;
    private RecyclerView rv_diamonds;

    private View fl_wechat, fl_ali;
    private TextView tv_qq, tv_qq_2;

    /**
     * Channel sent to createOrder. The WeChat tile sets 145 and the Alipay tile sets 100, and
     * nothing else changes it, so with no tile tapped the order goes out with 145.
     */
    private int payType = 145;// 支付方式: 100 支付宝, 145 H5 支付
    private int h5PayType = 145;// H5 支付方式
    /**
     * Amount in yuan for the next order. 0 means nothing is chosen. For input longer than six
     * digits the text watcher stores 1000001, so the confirm check rejects it as above the 1000000
     * cap.
     */
    private int payAmount = 0;

    private TextView tv_wechat, tv_ali, tv_gold_unit, tv_diamonds_amount;
    private ImageView iv_wechat, iv_ali;
    private TextView diamondCount;
    private View diamondRecord;
    private View goldRecord;
    private View goldContainer;
    private WalletMoneyAdapter walletMoneyAdapter;
    /**
     * Copied from each balance result. When it is 1, the gold entry opens GiftGoldActivity instead
     * of the gift list page.
     */
    private int unable_withdraw;

    // 充值弹层
    private View chargeDialog;
    private View chargeRoot;
    private View chargeDiamond;

    private TextView mtvServer;
    /**
     * Customer-service contact picked at random from the loaded list. It stays null until that
     * list arrives, and the tip link does nothing while it is null.
     */
    private CustomerServiceEntity mCustomerServiceEntity;
    private TextView mTvTxtRechargeRemind;

    private Dialog dialog;
    private boolean isClickPayBtn = true;

    /**
     * h5支付对象
     */
    private WebView mPayWebView;
    /**
     * Rebuilt by each initCustomerService call, so each of the two tip TextViews gets its own
     * builder; the field keeps only the last one.
     */
    private SpannableStringBuilder mStringBuilder;

    /**
     * 用于标记h5支付是否回调状态
     */
    private boolean isNoCallBackPay = false;


    @Override
    public int getLayoutId() {
        return R.layout.user_activity_wallet;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        // initTitleBar finds the views and binds listeners, so it must run before initData, which
        // uses rv_diamonds, et_money and the other fields it fills.
        initTitleBar();

        initData();
    }

    /**
     * Loads the H5 pay page from createOrder in the off-screen WebView, whose client from
     * initWxH5Pay then catches the redirect to the pay app. The flag is raised first so onResume
     * checks the order after the user returns, and it is lowered again when the URL is empty.
     */
    private void h5Play(String payUrl, int h5PayType) {
        isNoCallBackPay = true;
        // Reuses the WebView made when the charge overlay opened. That click builds one only if
        // none exists yet.
        if (mPayWebView == null) {
            initWxH5Pay();
        }
        if (TextUtils.isEmpty(payUrl)) {
            isNoCallBackPay = false;
            ToastUtils.show("支付参数错误，请重新下单");
            return;
        }
        // Types 179 and 153 load with a fixed Referer header, while 145 and any other value load
        // the URL plain. The only caller passes 145.
        if (h5PayType == 179) {
            Map<String, String> extraHeaders = new HashMap();
            extraHeaders.put("Referer", "https://www.feihuo.com");
            mPayWebView.loadUrl(payUrl, extraHeaders);
        } else if (h5PayType == 153) {
            Map<String, String> extraHeaders = new HashMap();
            extraHeaders.put("Referer", "https://v.xiaodutv.com");
            mPayWebView.loadUrl(payUrl, extraHeaders);
        } else if (h5PayType == 145) {
            mPayWebView.loadUrl(payUrl);
        } else {
            mPayWebView.loadUrl(payUrl);
        }
    }

    private void initTitleBar() {
        ((TextView) findViewById(R.id.tv_fqbar_title)).setText("我的钱包");

        tv_diamonds_amount = findViewById(R.id.mywallet_tv_diamonds_amount);
        tv_gold_unit = findViewById(R.id.tv_gold_amount);
        rv_diamonds = findViewById(R.id.mywallet_rv_diamonds);
        View leftBtn = findViewById(R.id.iv_fqbar_left_btn);

        fl_wechat = findViewById(R.id.mywallet_fl_wechat);
        tv_wechat = findViewById(R.id.mywallet_tv_wechat);
        iv_wechat = findViewById(R.id.mywallet_iv_wechat);
        mTvTxtRechargeRemind = findViewById(R.id.txt_recharge_remind);
        mtvServer = findViewById(R.id.tv_server);
        fl_wechat.setOnClickListener(this);

        fl_ali = findViewById(R.id.mywallet_fl_ali);
        iv_ali = findViewById(R.id.mywallet_iv_ali);
        tv_ali = findViewById(R.id.mywallet_tv_ali);
        fl_ali.setOnClickListener(this);

        btn_confirmpay = findViewById(R.id.mywallet_btn_confirmpay);
        btn_confirmpay.setOnClickListener(this);

        leftBtn.setOnClickListener(view -> finish());

        tv_money = findViewById(R.id.mywallet_tv_money);
        et_money = findViewById(R.id.mywallet_et_money);
        tv_diamonds = findViewById(R.id.mywallet_tv_diamonds);
        tv_qq = findViewById(R.id.mywallet_tv_qq);
        tv_qq_2 = findViewById(R.id.mywallet_tv_qq_2);

        tv_money.setOnClickListener(this);
        et_money.setOnClickListener(this);

        tv_qq.setOnClickListener(this);
        tv_qq_2.setOnClickListener(this);

        diamondRecord = findViewById(R.id.diamondRecord);
        goldRecord = findViewById(R.id.goldRecord);

        diamondRecord.setOnClickListener(this);
        goldRecord.setOnClickListener(this);

        // 充值弹层

        chargeDialog = findViewById(R.id.chargeDialog);
        chargeRoot = findViewById(R.id.chargeRoot);
        chargeDiamond = findViewById(R.id.chargeDiamond);
        goldContainer = findViewById(R.id.goldContainer);
        diamondCount = findViewById(R.id.diamondCount);


        // A null listener still makes the panel clickable, so taps inside it are consumed and
        // never reach chargeRoot, whose click closes the overlay.
        chargeDialog.setOnClickListener(null);
        // Tapping the dimmed area outside the panel hides the overlay and restores the white
        // status bar, the same as onBackPressed.
        chargeRoot.setOnClickListener(view -> {
            immersionBar.statusBarColor(R.color.white);
            immersionBar.init();
            chargeRoot.setVisibility(View.GONE);
        });

        // Opening the overlay darkens the status bar to match the dim background. It also builds
        // the pay WebView ahead of time so h5Play can reuse it.
        chargeDiamond.setOnClickListener(view -> {
            immersionBar.statusBarColor(R.color.color_80000000);
            immersionBar.init();
            chargeRoot.setVisibility(View.VISIBLE);

            if (mPayWebView == null) {
                initWxH5Pay();
            }
        });

        goldContainer.setOnClickListener(this);
        // Hosts see the gold record. Others get INVISIBLE rather than GONE, which keeps its layout
        // space, and onClick also ignores gold taps for them.
        if (isHost())
            goldRecord.setVisibility(View.VISIBLE);
        else
            goldRecord.setVisibility(View.INVISIBLE);

        initCustomerService(mtvServer);
        initCustomerService(mTvTxtRechargeRemind);

    }


    /**
     * h5支付
     */
    private void initWxH5Pay() {

        // Created in code and added to no layout here. It only loads pay pages and intercepts
        // their redirects, so it draws nothing on screen.
        mPayWebView = new WebView(this);
        mPayWebView.setVisibility(View.VISIBLE);

        WebViewUtils.setupWebView(mPayWebView);

        mPayWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                LogUtils.log(TAG, "onPageStarted: 2020/9/10 url=====>" + url);
                //加dialog给用户反馈
                if (dialog == null) {
                    dialog = BitmapUtils.createLoadingDialog(MyWalletActivity.this, "正在启动微信。。。", true);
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
                // cancel stops the load on any certificate error, so a page with a failing
                // certificate is not shown.
                handler.cancel();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Skips dismissal while finishing; onDestroy dismisses the dialog itself.
                if (!isFinishing()) {
                    //页面加载结束后隐藏dialog
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true keeps the WebView from loading the URL. Direct pay links go to
                // the external app through ACTION_VIEW, links that parseScheme accepts are parsed
                // as intent URIs, and everything else loads in the WebView.
                LogUtils.log(TAG, "shouldOverrideUrlLoading: 2020/9/10" + "url===>" + url);

                if (url.startsWith("weixin://wap/pay?") || url.startsWith("alipays://platformapi/startApp?")) {

                    //只在点击支付按钮后跳转一次
                    LogUtils.log(TAG, "shouldOverrideUrlLoading: 2020/9/10-------------1111---------");
                    // Any pay link after the first one for this tap, for example a repeated
                    // redirect, returns false and is left to the WebView instead of opening the
                    // app a second time.
                    if (!isClickPayBtn) {
                        LogUtils.log(TAG, "shouldOverrideUrlLoading: 2020/9/10-------------22222---------");
                        return false;
                    }
                    isClickPayBtn = false;
                    // When the matching app is missing, the flag is cleared so onResume does not
                    // query an order that was never paid. The URL is still consumed so the WebView
                    // does not try to load it.
                    if (url.startsWith("alipays://platformapi/startApp?")) {
                        if (!checkAliPayInstalled()) {
                            isNoCallBackPay = false;
                            ToastUtils.show("支付失败!支付宝未安装!");
                            return true;
                        }
                    } else {
                        if (url.startsWith("weixin://wap/pay?")) {
                            if (!checkWxInstalled()) {
                                isNoCallBackPay = false;
                                ToastUtils.show("支付失败!微信未安装!");
                                return true;
                            }
                        }
                    }

                    LogUtils.log(TAG, "shouldOverrideUrlLoading: 2020/9/10" + "startActivity===1111");

                    //跳转到微信或支付宝
                    Intent intentXinFun = new Intent();
                    intentXinFun.setAction("android.intent.action.VIEW");
                    Uri data = Uri.parse(url);
                    intentXinFun.setData(data);
                    startActivity(intentXinFun);
                    return true;
                } else if (parseScheme(url)) {
                    LogUtils.log(TAG, "shouldOverrideUrlLoading: 2020/9/10" + "startActivity===2222");
                    try {    //自定义scheme
                        Intent intent;
                        // Adding BROWSABLE and clearing the component and selector means the
                        // parsed intent can only reach activities that accept browsable links, not
                        // a component named inside the URI.
                        intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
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
                } else {
                    return false;
                }
            }
        });
    }

    public boolean parseScheme(String url) {
        boolean isPlatformapi = false;
        if (url.contains("platformapi/startapp")) {
            isPlatformapi = true;
        } else {
            if (Build.VERSION.SDK_INT > 23 && url.contains("platformapi") && url.contains("startapp")) {
                isPlatformapi = true;
            }
        }
        return isPlatformapi;
    }


    /**
     * Builds the tip from user_wallet_str_pay_tips and makes characters 7 to 10 a colored link
     * that opens a chat with the chosen contact. The string must be at least 11 characters long,
     * or setSpan throws IndexOutOfBoundsException.
     */
    private void initCustomerService(View view) {
        mStringBuilder = new SpannableStringBuilder();
        mStringBuilder.append(getResources().getString(R.string.user_wallet_str_pay_tips));
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // 客服列表尚未加载
                if (mCustomerServiceEntity == null) {
                    return;
                }

                String nickName = mCustomerServiceEntity.getNickName();
                if (!TextUtils.isEmpty(nickName)) {
                    // A contact whose nickname equals the first literal is shown in chat under the
                    // second one; other nicknames pass through unchanged.
                    if (TextUtils.equals("番茄语音客服", nickName)) {
                        nickName = "鹅鹅语音客服";
                    }
                }
                ChatUtils.RoomNavigator.openChat(mCustomerServiceEntity.getUid(), nickName, true);
            }
        };
        mStringBuilder.setSpan(clickableSpan, 7, 11, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.fanqie_primary_color));
        mStringBuilder.setSpan(colorSpan, 7, 11, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ((TextView) view).setMovementMethod(LinkMovementMethod.getInstance());
        ((TextView) view).setText(mStringBuilder);
    }

    private void initData() {

        // Sets up the three-column amount grid over the view model's list and the manual-amount
        // watcher. It then starts the balance and customer-service loads, whose results arrive in
        // dataObserver.
        rv_diamonds.setLayoutManager(new GridLayoutManager(this, 3));

        ArrayList<WalletDataBean> walletList = mViewModel.getWalletList();
        walletMoneyAdapter = new WalletMoneyAdapter(this, walletList);
        rv_diamonds.setAdapter(walletMoneyAdapter);
        WalletItemDecoration itemDecoration = new WalletItemDecoration(getResources().getDimensionPixelOffset(R.dimen.sw_10dp));
        rv_diamonds.addItemDecoration(itemDecoration);
        // Tapping a tile toggles it and unchecks the rest, so at most one tile is checked. For a
        // checked 30 tile, tv_money shows 30, tv_diamonds shows 30000 (1000 diamonds per yuan),
        // the button reads 确认支付 (¥30.00) and payAmount is 30. Unchecking resets these to empty and
        // 0.
        walletMoneyAdapter.setOnItemClickListener((money, position) -> {

            // 重置
            for (int k = 0; k < walletList.size(); k++) {
                if (position == k) {
                    walletList.get(position).setCheck(!walletList.get(position).isCheck());
                } else {
                    walletList.get(k).setCheck(false);
                }
            }

            // Both branches switch from the edit box back to the text display, so any typed amount
            // is hidden behind tv_money.
            mViewModel.hideSoftInput(this, et_money);
            if (walletList.get(position).isCheck()) {
                et_money.setVisibility(View.GONE);
                tv_money.setVisibility(View.VISIBLE);
                tv_money.setText(money + "");
                tv_diamonds.setText((money * 1000) + "");
                btn_confirmpay.setText("确认支付 (¥" + money + ".00)");
                payAmount = money;
            } else {
                tv_money.setText("");
                tv_diamonds.setText("");
                btn_confirmpay.setText("确认支付");
                et_money.setVisibility(View.GONE);
                tv_money.setVisibility(View.VISIBLE);
                payAmount = 0;
            }

            walletMoneyAdapter.notifyDataSetChanged();

        });
        // Any edit clears every tile selection, so a grid choice and a typed amount never both
        // count. "50" gives payAmount 50 and 50000 diamonds. "1234567" (seven digits) shows
        // 1234567000 through BigInteger, sets the 1000001 sentinel and shows a toast. Six digits
        // always fit an int, so parseInt cannot overflow.
        et_money.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // 重置
                for (int k = 0; k < walletList.size(); k++) {
                    walletList.get(k).setCheck(false);
                }
                walletMoneyAdapter.notifyDataSetChanged();

                if (TextUtils.isEmpty(s)) {
                    payAmount = 0;
                    tv_diamonds.setText("");
                    btn_confirmpay.setText("确认支付");
                } else if (s.length() > 6) {
                    payAmount = 1000001;
                    tv_diamonds.setText(new BigInteger(s.toString()).multiply(BigInteger.valueOf(1000)).toString());
                    btn_confirmpay.setText("确认支付");
                    ToastUtils.show("充值金额太大");
                } else {
                    payAmount = Integer.parseInt(s.toString());
                    tv_diamonds.setText((Long.parseLong(s.toString()) * 1000) + "");
                    btn_confirmpay.setText("确认支付 (¥" + s + ".00)");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int count, int after) {
            }
        });

        // 网络请求
        mViewModel.loadBalance();

        mViewModel.loadCustomerService();

    }

    @Override
    protected void onResume() {
        // Returning from an external pay app after an H5 payment brings no result callback, so the
        // order is checked here once. The flag is then cleared so later resumes do not query
        // again, and no query runs when no order was created.
        super.onResume();
        /**
         * 如果是h5支付情况下，滑动到后台时不会回调，回到页面会走到此方法回调，主动查询一下订单。
         */
        if (isNoCallBackPay && !TextUtils.isEmpty(mViewModel.orderId)) {
            mViewModel.checkOrder();
            isNoCallBackPay = false;
        }
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before the window goes away. The WebView is destroyed and
        // dropped so its resources are released.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (mPayWebView != null) {
            mPayWebView.destroy();
            mPayWebView = null;
        }
        super.onDestroy();
    }

    @Override
    protected void dataObserver() {
        super.dataObserver();

        // The balance result also updates the shared currentUser, so other screens read the new
        // money and tokencoin values. A null result shows zeros and leaves unable_withdraw
        // unchanged.
        LiveBus.getDefault().subscribe("ucenter/user/getBalance", BalanceData.class).observe(this, data -> {
            if (null != data) {

                AppMemContext.currentUser.setMoney(data.getMoney() + "");
                AppMemContext.currentUser.setTokencoin(data.getTokencoin() + "");

                tv_diamonds_amount.setText(BitmapUtils.formatCount(data.getMoney()));// 钻石
                tv_gold_unit.setText(BitmapUtils.formatCount(data.getTokencoin()));// 金币
                String coin = String.format("(余额：%s)", BitmapUtils.formatCount(data.getMoney()));
                diamondCount.setText(coin);

                unable_withdraw = data.getUnable_withdraw();
            } else {
                tv_diamonds_amount.setText("0");
                tv_gold_unit.setText("0");
                String coin = String.format("(余额：%s)", "0");
                diamondCount.setText(coin);
            }
        });

        // Only a paid order updates the display; it then posts RECHARGE_SUCCESS for other
        // subscribers and tells the view model. A null or unpaid result changes nothing.
        LiveBus.getDefault().subscribe("/mobile/pay/checkOrder", BalanceData.class).observe(this, data -> {
            if (data != null && data.isIs_pay()) {
                tv_diamonds_amount.setText(BitmapUtils.formatCount(data.getMoney()));// 钻石
                tv_gold_unit.setText(BitmapUtils.formatCount(data.getTokencoin()));// 金币
                String coin = String.format("(余额：%s)", BitmapUtils.formatCount(data.getMoney()));
                diamondCount.setText(coin);
                LiveBus.getDefault().postEvent(EventKeys.RECHARGE_SUCCESS, true);// 充值成功

                mViewModel.onRechargeSuccess();

            }
        });

        // orderId is stored before dispatch so onResume can check this order. Type 100 passes the
        // sign to aliPay, 110 hands the prepay fields to WxPayHelper with mWXPayCallBack, and 145
        // goes to h5Play; any other type does nothing.
        LiveBus.getDefault().subscribe("/mobile/pay/createOrder", OrderData.class).observe(this, data -> {
            if (data != null) {
                mViewModel.orderId = data.getOrderid();
                if (data.getType() == 100) {
                    mViewModel.aliPay(this, data.getParams().getSign());
                } else if (data.getType() == 110) {
                    WxPayHelper.init(MyWalletActivity.this, data.getParams().getAppid());
                    WxPayHelper.getInstance().pay(data.getParams().getAppid(),
                            data.getParams().getPartnerid(),
                            data.getParams().getPrepayid(),
                            data.getParams().getPackageX(),
                            data.getParams().getNoncestr(),
                            data.getParams().getTimestamp(),
                            data.getParams().getSign(),
                            mWXPayCallBack);
                } else if (data.getType() == 145) {
                    h5Play(data.getUrl(), 145);
                }
            }
        });

        // Any REFRESH_BALANCE event reloads the balance; the string payload is not used.
        LiveBus.getDefault().subscribe(UserEventKeys.REFRESH_BALANCE, String.class).observe(this, new Observer() {

            @Override
            public void onChanged(Object o) {
                // 刷新钱包余额
                refreshWallet((String) o);
            }

            private void refreshWallet(String argv) {
                mViewModel.loadBalance();
            }
        });

        // 随机选取一个客服
        LiveBus.getDefault().subscribe(mViewModel.customerServiceEventKey, List.class).observe(this, new Observer() {

            @Override
            public void onChanged(Object o) {
                pickRandomService((List) o);
            }

            // Picks one contact uniformly at random with a new Random. A null or empty list keeps
            // the earlier choice, which stays null if none came before.
            private void pickRandomService(List<CustomerServiceEntity> customerServices) {
                if (customerServices == null || customerServices.isEmpty())
                    return;

                Random random = new Random();
                int index = random.nextInt(customerServices.size());
                CustomerServiceEntity temp = customerServices.get(index);
                mCustomerServiceEntity = temp;
            }
        });

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.mywallet_fl_wechat) {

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
            if (payAmount == 0) {
                ToastUtils.show("请输入充值金额");
                return;
            } else if (payAmount > 1000000) {
                ToastUtils.show("单次最多充值金额太大");
                return;
            }


            if (payAmount < 1) {
                ToastUtils.show("输入金额不得小于1元 ");
                return;
            }

            // The result arrives on the /mobile/pay/createOrder subscription in dataObserver,
            // which picks the pay path.
            mViewModel.createOrder(payAmount, payType);
            // Allows one jump to the pay app for the H5 page this order may load.
            isClickPayBtn = true;
        } else if (view.getId() == R.id.mywallet_tv_money) {
            // Switches to the edit box. Copying a shown tile amount into it fires
            // afterTextChanged, which unchecks the tile and sets payAmount from the copied text.
            tv_money.setVisibility(View.GONE);
            et_money.setVisibility(View.VISIBLE);
            mViewModel.showSoftInput(this, et_money);
            if (!TextUtils.isEmpty(tv_money.getText().toString().trim())) {
                et_money.setText(tv_money.getText().toString().trim());
            }
        } else if (view.getId() == R.id.mywallet_tv_qq || view.getId() == R.id.mywallet_tv_qq_2) {
            // Both labels pass tv_qq's text, so tv_qq_2 opens the same value as tv_qq.
            mViewModel.openQQ(this, tv_qq.getText().toString().trim());
        } else if (view.getId() == R.id.diamondRecord) {
            // 充值钻石明细
            WebViewActivity.open(this, "https://h5.wallet.example/mobileapp/rechargeList?token=" + AppMemContext.getUser().getToken(), "充值钻石明细");
        } else if ((view.getId() == R.id.goldRecord || view.getId() == R.id.goldContainer) && isHost()) {
            // Reached only for hosts, because the branch condition requires isHost; other users'
            // taps do nothing.
            if (unable_withdraw == 1) {
                GiftGoldActivity.open(this);
            } else {
                // 收礼明细
                WebViewActivity.open(this, "https://h5.wallet.example/mobileapp/giftList?token=" + AppMemContext.getUser().getToken(), "收礼明细");
            }
        }
    }

    private boolean isHost() {
        // False when no user is loaded; otherwise true only when is_anchor equals 1.
        return AppMemContext.getUser() != null && AppMemContext.getUser().getIs_anchor() == 1;
    }

    @Override
    protected void initStatusBar() {
        // Kept in a field so the overlay handlers can change the status bar color and init it
        // again.
        immersionBar = ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarDarkFont(true)
                .statusBarColor(R.color.white);

        immersionBar.init();
    }

    @Override
    public void onBackPressed() {
        // Back first closes the charge overlay and restores the status bar. Only when the overlay
        // is hidden does back leave the screen.
        if (chargeRoot.getVisibility() == View.VISIBLE) {
            immersionBar.statusBarColor(R.color.white);
            immersionBar.init();
            chargeRoot.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 微信支付结果回调类
     */
    private WxPayHelper.WxPayCallback mWXPayCallBack = new WxPayHelper.WxPayCallback() {
        // Success queries the order, so the balance updates through the checkOrder subscription.
        @Override
        public void onPaySuccess() {
            ToastUtils.show("支付成功");

            mViewModel.checkOrder();
        }

        @Override
        public void onPayFailed(int errorCode) {
            // Codes 1 to 3 each show a message; any other code shows nothing.
            if (errorCode == 1) {
                ToastUtils.show("未安装微信或微信版本过低");
            } else if (errorCode == 2) {
                ToastUtils.show("参数错误");
            } else if (errorCode == 3) {
                ToastUtils.show("支付失败");
            }
        }

        @Override
        public void onPayCancel() {
            // This case uses the application context and Toast directly, while the others use
            // ToastUtils.
            Toast.makeText(getApplication(), "支付取消", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * 检测支付宝是否安装
     */
    public boolean checkAliPayInstalled() {

        Uri uri = Uri.parse("alipays://platformapi/startApp");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // resolveActivity returns null when no installed activity handles the scheme, so a null
        // component means the app is absent.
        ComponentName componentName = intent.resolveActivity(getPackageManager());
        boolean flag = componentName != null;
        return flag;
    }

    /**
     * 检测微信是否安装
     */
    public boolean checkWxInstalled() {

        Uri uri = Uri.parse("weixin://wap/pay?");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // Same probe as for Alipay, using the WeChat pay scheme that shouldOverrideUrlLoading
        // intercepts.
        ComponentName componentName = intent.resolveActivity(getPackageManager());
        boolean flag = componentName != null;

        return flag;
    }

    public static void open(Context context) {
        // Starts the wallet screen from the given context.
        context.startActivity(new Intent(context, MyWalletActivity.class));
    }
}
