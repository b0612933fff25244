package com.normemex.voice.user.data.repository;

import com.normemex.voice.common.base.AppMemContext;
import com.normemex.voice.common.data.model.BaseResponse;
import com.normemex.voice.common.data.model.UserEntity;
import com.normemex.voice.common.data.repository.UserSession;
import com.normemex.voice.common.network.rx.ApiCallback;
import com.normemex.voice.common.network.rx.RxSchedulers;
import com.normemex.voice.common.utils.deviceinfo.RequestHeaderManager;
import com.normemex.voice.user.data.UserRepository;
import com.normemex.voice.user.data.model.EaseCodeEntity;
import com.ut.device.UTDevice;

import io.reactivex.Observable;

/**
 * Sign-in and account security. Sign-ins keep the user in UserSession and post the UserEntity, or
 * the server's message when refused; the other calls post the server's answer (a refusal as a
 * BaseResponse with its code and message) under the caller's key.
 */
public class LoginRepository extends UserRepository {

    private static final String OS = "1";

    /** Posts the answer, or a BaseResponse with the refusal's code and message. */
    private void answer(Observable<BaseResponse> call, String key) {
        addDisposable(call.compose(RxSchedulers.applySchedulers()).subscribeWith(new ApiCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                postEvent(key, response);
            }

            @Override
            public void onFailure(String msg, int code) {
                BaseResponse refused = new BaseResponse();
                refused.setCode(code);
                refused.setMessage(msg);
                postEvent(key, refused);
            }

            @Override
            protected void onNoNetWork() {
                onFailure("网络异常，请稍后重试", -1);
            }
        }));
    }

    /** Keeps the signed-in user and posts it, or posts the refusal's message. */
    private void signIn(Observable<BaseResponse<UserEntity>> call, String key) {
        addDisposable(call.compose(RxSchedulers.applySchedulers()).subscribeWith(new ApiCallback<BaseResponse<UserEntity>>() {
            @Override
            public void onSuccess(BaseResponse<UserEntity> response) {
                UserSession.getInstance().updateUser(response.getData());
                if (key != null) {
                    postEvent(key, response.getData());
                }
            }

            @Override
            public void onFailure(String msg, int code) {
                if (key != null) {
                    postEvent(key, (Object) msg);
                }
            }

            @Override
            protected void onNoNetWork() {
                onFailure("网络异常，请稍后重试", -1);
            }
        }));
    }

    private static RequestHeaderManager.HeaderData headers() {
        return RequestHeaderManager.getInstance().headers;
    }

    public void loginByPhone(String phone, String code, String key, String validate) {
        signIn(api.loginPhone(phone, code, "", AppMemContext.deviceId, headers().androidId, AppMemContext.deviceLabel,
                headers().mac, headers().imei, UTDevice.getUtdid(AppMemContext.appContext), validate), key);
    }

    /** Password sign-in. */
    public void requestLoginCode(String phone, String password, String key) {
        signIn(api.passwordLogin(headers().imei, phone, password, "", AppMemContext.deviceId), key);
    }

    public void loginWithCredentials(String namespaceId, String username, String password, String verifyValue) {
        requestLoginCode(username, password, null);
    }

    /** The sign-in code. */
    public void sendVoiceCode(String phone, String key, String validate) {
        answer(api.getLoginMessageCode(phone, OS, validate), key);
    }

    /** The code for setting a password. */
    public void resendCode(String phone, String key, String validate) {
        answer(api.getMessageCode(phone, validate), key);
    }

    /** Sets a new password with the code (forgotten password). */
    public void bindWithCode(String key, String phone, String code, String password1, String password2) {
        answer(api.forgetPwd(phone, code, password1, password2), key);
    }

    /** Changes the password with the code and the old password. */
    public void bindWithCaptcha(String key, String phone, String code, String oldPassword, String password1, String password2) {
        answer(api.changePwd(phone, code, oldPassword, password1, password2), key);
    }

    /** Whether the security check is needed before the next code. */
    public void submitCode(String key) {
        addDisposable(api.getEaseStatus().compose(RxSchedulers.applySchedulers()).subscribeWith(new ApiCallback<BaseResponse<EaseCodeEntity>>() {
            @Override
            public void onSuccess(BaseResponse<EaseCodeEntity> response) {
                postEvent(key, response.getData());
            }

            @Override
            public void onFailure(String msg, int code) {
            }
        }));
    }

    /** Whether the phone can be bound (200), belongs to an account it can move from (701) or not (702). */
    public void bindPhoneNumber(String phone, String type, String key) {
        answer(api.getMobileStatus(phone, type), key);
    }

    public void bindByAccount(String phone, String key) {
        bindPhoneNumber(phone, "2", key);
    }

    /** The code for binding a phone. */
    public void bindWithVoice(String phone, String key, String validate) {
        answer(api.getBindMessageCode(phone, OS, validate), key);
    }

    /** Binds the phone with its code. */
    public void bindSendCode(String phone, String code, String key, String type) {
        answer(api.verifyBindingMobile(phone, code, type), key);
    }

    public void bindVerifyCode(String phone, String code, String type, String key) {
        bindSendCode(phone, code, key, type);
    }

    /** Binds a phone to a third-party sign-in. */
    public void bindLoginCode(String source, String accessToken, String type, String key) {
        answer(api.bindingMobileThird(source, accessToken, type), key);
    }

    /** Signs out on the server and here; posts true once done. */
    public void autoLogin(String key) {
        addDisposable(api.logout().compose(RxSchedulers.applySchedulers()).subscribeWith(new ApiCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                resetSession();
                postEvent(key, (Object) Boolean.TRUE);
            }

            @Override
            public void onFailure(String msg, int code) {
                onSuccess(null);
            }
        }));
    }

    public void resetSession() {
        UserSession.getInstance().logout();
    }
}
