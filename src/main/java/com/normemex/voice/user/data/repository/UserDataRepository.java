package com.normemex.voice.user.data.repository;

import android.text.TextUtils;

import com.normemex.voice.common.data.model.BaseResponse;
import com.normemex.voice.common.network.rx.ApiCallback;
import com.normemex.voice.common.network.rx.RxSchedulers;
import com.normemex.voice.common.utils.ToastUtils;
import com.normemex.voice.user.data.UserRepository;
import com.normemex.voice.user.data.model.BalanceData;
import com.normemex.voice.user.data.model.CustomerServiceEntity;
import com.normemex.voice.user.data.model.OrderData;

import java.util.List;

/**
 * Each load method starts one request, registers it through addDisposable, and reports the outcome
 * by posting an event under the caller's key.
 */
public class UserDataRepository extends UserRepository {

    /**
     * A non-200 code posts null under key. A failure only shows the message as a toast and posts
     * nothing, so an observer of key gets no event on failure.
     */
    public void loadOrder(int page, int pagesize, final String key) {
        addDisposable(api.getOrderList(page, pagesize)
                .a(RxSchedulers.applySchedulers())
                .e(new ApiCallback() {
                    @Override
                    public void onSuccess(Object response) {
                        // Unchecked cast. A response of another type throws ClassCastException
                        // here.
                        handleOrderResponse((BaseResponse<OrderData>) response);
                    }

                    @Override
                    protected void onNoNetWork() {
                        super.onNoNetWork();
                    }

                    public void handleOrderResponse(BaseResponse<OrderData> response) {
                        // Data is passed on only for a non-null response with code 200. Anything
                        // else posts null under the same key.
                        if (response != null && response.getCode() == 200) {
                            postEvent(key, response.getData());
                        } else {
                            postEvent(key, (Object) null);
                        }
                    }

                    @Override
                    public void onFailure(String message, int code) {
                        ToastUtils.show(message);
                    }
                }));
    }

    /**
     * 根据用户Id查询余额
     *
     * @param uid
     * @param key
     */
    public void loadBalanceByUid(String uid, final String key) {
        // Handled the same way as loadOrder: a non-200 code posts null, and a failure only shows a
        // toast.
        addDisposable(api.getBalanceByUid(uid)
                .a(RxSchedulers.applySchedulers())
                .e(new ApiCallback() {
                    @Override
                    public void onSuccess(Object response) {
                        handleBalanceResponse((BaseResponse<BalanceData>) response);
                    }

                    @Override
                    protected void onNoNetWork() {
                        super.onNoNetWork();
                    }

                    public void handleBalanceResponse(BaseResponse<BalanceData> response) {
                        if (response != null && response.getCode() == 200) {
                            postEvent(key, response.getData());
                        } else {
                            postEvent(key, (Object) null);
                        }
                    }

                    @Override
                    public void onFailure(String message, int code) {
                        ToastUtils.show(message);
                    }
                }));
    }

    /**
     * 查询用户余额
     */
    public void loadUserBalance(final String key) {
        // Unlike the by-uid load, a failure here also posts null, so the observer of key hears
        // back on failure too.
        addDisposable(api.getUserBalance()
                .a(RxSchedulers.applySchedulers())
                .e(new ApiCallback() {
                    @Override
                    public void onSuccess(Object response) {
                        handleUserBalanceResponse((BaseResponse<BalanceData>) response);
                    }

                    @Override
                    protected void onNoNetWork() {
                        super.onNoNetWork();
                    }

                    public void handleUserBalanceResponse(BaseResponse<BalanceData> response) {
                        if (response != null && response.getCode() == 200) {
                            postEvent(key, response.getData());
                        } else {
                            postEvent(key, (Object) null);
                        }
                    }

                    @Override
                    public void onFailure(String message, int code) {
                        postEvent(key, (Object) null);
                    }
                }));
    }

    public void loadPackageOrder(int page, int pagesize, final String key) {
        // Uses the order-by-type request with the type fixed to "onePackage". A failure posts null
        // instead of showing a toast.
        addDisposable(api.getOrderListByType(page, pagesize, "onePackage")
                .a(RxSchedulers.applySchedulers())
                .e(new ApiCallback() {
                    @Override
                    public void onSuccess(Object response) {
                        handleOrderResponse((BaseResponse<OrderData>) response);
                    }

                    @Override
                    protected void onNoNetWork() {
                        super.onNoNetWork();
                    }

                    public void handleOrderResponse(BaseResponse<OrderData> response) {
                        if (response != null && response.getCode() == 200) {
                            postEvent(key, response.getData());
                        } else {
                            postEvent(key, (Object) null);
                        }
                    }

                    @Override
                    public void onFailure(String message, int code) {
                        postEvent(key, (Object) null);
                    }
                }));
    }

    public void loadCustomerServices(final String key) {
        // Posts only on code 200. Any other code posts nothing. A failure shows its message only
        // when the message is non-empty.
        addDisposable(api.cusCustomerService()
                .a(RxSchedulers.applySchedulers())
                .e(new ApiCallback() {
                    @Override
                    public void onSuccess(Object response) {
                        handleCustomerServiceResponse((BaseResponse<List<CustomerServiceEntity>>) response);
                    }

                    public void handleCustomerServiceResponse(BaseResponse<List<CustomerServiceEntity>> response) {
                        if (response.getCode() == 200)
                            postEvent(key, response.getData());
                    }

                    @Override
                    public void onFailure(String message, int code) {
                        if (!TextUtils.isEmpty(message))
                            ToastUtils.show(message);
                    }

                }));
    }

    /**
     * Creates a recharge order of amount yuan paid by type (100 Alipay, 110 WeChat, 145 WeChat H5)
     * and posts it under key; a refusal shows the server's message.
     */
    public void createOrder(int amount, int type, final String key) {
        addDisposable(api.createOrder(amount, type)
                .a(RxSchedulers.applySchedulers())
                .e(new ApiCallback<BaseResponse<OrderData>>() {
                    @Override
                    public void onSuccess(BaseResponse<OrderData> response) {
                        postEvent(key, (Object) response.getData());
                    }

                    @Override
                    public void onFailure(String message, int code) {
                        ToastUtils.show(message);
                    }
                }));
    }

    /**
     * Asks the server whether the order was paid and posts the answer (is_pay and the balance)
     * under key; an unpaid order also shows the server's message.
     */
    public void checkOrder(String orderid, final String key) {
        addDisposable(api.checkOrder(orderid)
                .a(RxSchedulers.applySchedulers())
                .e(new ApiCallback<BaseResponse<BalanceData>>() {
                    @Override
                    public void onSuccess(BaseResponse<BalanceData> response) {
                        BalanceData data = response.getData();
                        if (data != null && !data.isIs_pay() && !TextUtils.isEmpty(response.getMessage())) {
                            ToastUtils.show(response.getMessage());
                        }
                        postEvent(key, (Object) data);
                    }

                    @Override
                    public void onFailure(String message, int code) {
                        ToastUtils.show(message);
                    }
                }));
    }
}
