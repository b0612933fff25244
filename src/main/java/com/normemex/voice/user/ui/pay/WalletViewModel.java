package com.normemex.voice.user.ui.pay;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.normemex.voice.arch.mvvm.base.AbsViewModel;
import com.normemex.voice.arch.mvvm.event.EventKeyFactory;
import com.normemex.voice.common.utils.ToastUtils;
import com.normemex.voice.user.audio.pay.SignVerifier;
import com.normemex.voice.user.data.model.WalletDataBean;
import com.normemex.voice.user.data.repository.UserDataRepository;

import java.util.ArrayList;

/**
 * The model of the wallet pages: balance, recharge tiers, orders and their check, customer service.
 */
public class WalletViewModel extends AbsViewModel<UserDataRepository> {

    /** The recharge tiers in yuan, smallest first (one yuan buys 1000 diamonds). */
    static final int[] TIERS = {6, 30, 98, 298, 518, 998};
    static final String BALANCE_KEY = "ucenter/user/getBalance";

    public String orderEventKey = "/mobile/pay/createOrder";
    public String checkOrderKey = "/mobile/pay/checkOrder";
    public String customerServiceKey = EventKeyFactory.newKey("customer_service");
    public String customerServiceEventKey = customerServiceKey;
    /** The order last created, which checkOrder asks about. */
    public String orderId;

    private final Handler main = new Handler(Looper.getMainLooper());

    public WalletViewModel(Application application) {
        super(application);
    }

    public ArrayList<WalletDataBean> getWalletDataList() {
        ArrayList<WalletDataBean> list = new ArrayList<>();
        for (int money : TIERS) {
            list.add(new WalletDataBean(money));
        }
        return list;
    }

    public ArrayList<WalletDataBean> getWalletList() {
        return getWalletDataList();
    }

    public void loadBalance() {
        mRepository.loadUserBalance(BALANCE_KEY);
    }

    public void getBalance() {
        loadBalance();
    }

    public void loadCustomerServices() {
        mRepository.loadCustomerServices(customerServiceKey);
    }

    public void loadCustomerService() {
        loadCustomerServices();
    }

    public void createOrder(int amount, int type) {
        mRepository.createOrder(amount, type, orderEventKey);
    }

    /** Asks the server about the order last created, unless its check was stopped. */
    public void checkOrder() {
        if (orderId != null) {
            mRepository.checkOrder(orderId, checkOrderKey);
        }
    }

    /** The order is settled: later checks ask nothing. */
    public void stopCheckOrder() {
        orderId = null;
    }

    /** The signed-in user is loaded again (its balance changed). */
    public void refreshUserInfo() {
        mRepository.loadUser();
    }

    public void onRechargeSuccess() {
        refreshUserInfo();
    }

    public void refreshAfterPay() {
        refreshUserInfo();
    }

    /**
     * Pays the signed order string with Alipay off the main thread; a payment whose signature
     * holds is checked with the server, a cancelled or failed one is reported.
     */
    public void aliPay(Activity activity, String orderInfo) {
        new Thread(() -> {
            String result = new com.alipay.sdk.app.d(activity).a(orderInfo, true);
            main.post(() -> onAliPayResult(result));
        }).start();
    }

    void onAliPayResult(String result) {
        String status = result.contains("resultStatus={9000}") ? "9000" : result.contains("resultStatus={6001}") ? "6001" : "";
        if (new SignVerifier(result).checkSign() == 1) {
            ToastUtils.show("支付结果验签失败");
        } else if ("9000".equals(status)) {
            checkOrder();
        } else if ("6001".equals(status)) {
            ToastUtils.show("支付取消");
        } else {
            ToastUtils.show("支付失败，订单未支付");
        }
    }

    /** Opens a chat with the QQ number (the QQ app), or says that QQ is missing. */
    public void openQQ(Activity activity, String qq) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + qq));
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(intent);
        } else {
            ToastUtils.show("请先安装QQ");
        }
    }

    public void contactQQ(Activity activity, String qq) {
        openQQ(activity, qq);
    }

    public void showCoinText(Activity activity, String coin, TextView textView) {
        textView.setText(coin);
    }

    public void showSoftInput(Activity activity, EditText editText) {
        editText.requestFocus();
        KeyboardUtils.showSoftInput(editText);
    }

    public void hideSoftInput(Activity activity, EditText editText) {
        KeyboardUtils.hideSoftInput(activity);
    }
}
