/*
 * Holds one LiveBus event key per login or bind operation and forwards each UI request to
 * LoginRepository together with the key its result should be published under. A screen observes
 * LiveBus with the same key field it relied on here, so the key passed to the repository decides
 * which observer receives the outcome. The keys are all created once in the constructor and stay
 * fixed for the view model's lifetime, and the methods are independent calls with no required
 * order.
 */
package com.normemex.voice.user.ui.login;

import android.app.Application;

import com.normemex.voice.arch.mvvm.base.AbsViewModel;
import com.normemex.voice.arch.mvvm.event.EventKeyFactory;
import com.normemex.voice.user.data.repository.LoginRepository;

public class LoginViewModel extends AbsViewModel<LoginRepository> {
    /**
     * Each key is handed to the repository and also read by screens as a LiveBus channel name, so
     * renaming or reusing a field changes which observer gets a result.
     */
    public String phoneLoginKey = null;
    public String accountLoginKey = null;
    public String sendCodeKey = null;
    public String codeSubmitKey = null;
    public String verifyKey = null;
    public String bindKey = null;
    public String bindPhoneKey = null;
    public String bindCodeKey = null;
    public String bindSendKey = null;
    public String bindVerifyKey = null;
    public String bindLoginKey = null;
    public String bindStateKey = null;
    public String autoLoginKey = null;

    public LoginViewModel(Application application) {
        super(application);
        // Login-flow keys are created with the "login" prefix and bind-flow keys with "bind";
        // whether equal prefixes yield distinct keys depends on EventKeyFactory.
        phoneLoginKey = EventKeyFactory.createKey("login");
        accountLoginKey = EventKeyFactory.createKey("login");
        sendCodeKey = EventKeyFactory.createKey("login");
        codeSubmitKey = EventKeyFactory.createKey("login");
        verifyKey = EventKeyFactory.createKey("login");
        bindKey = EventKeyFactory.createKey("bind");
        bindPhoneKey = EventKeyFactory.createKey("bind");
        bindCodeKey = EventKeyFactory.createKey("bind");
        bindSendKey = EventKeyFactory.createKey("bind");
        bindVerifyKey = EventKeyFactory.createKey("bind");
        bindLoginKey = EventKeyFactory.createKey("bind");
        bindStateKey = EventKeyFactory.createKey("bind");
        autoLoginKey = EventKeyFactory.createKey("login");
    }


    public void resetSession(String currentNamespaceId, String password, String codeKey) {
        mRepository.resetSession();
    }

    public void autoLogin() {
        // The result is published under autoLoginKey, the only method using that key.
        mRepository.autoLogin(autoLoginKey);
    }

    public void loginWithCredentials(String namespaceId, String username, String password, String verifyValue) {
        mRepository.loginWithCredentials(namespaceId, username, password, verifyValue);
    }

    public void loginByPhone(String phone, String verificationCode, String validate) {
        mRepository.loginByPhone(phone, verificationCode, phoneLoginKey, validate);
    }

    public void requestLoginCode(String phone, String phoneKey) {
        // Publishes under accountLoginKey, not phoneLoginKey, so phone-login observers of
        // phoneLoginKey do not see this result.
        mRepository.requestLoginCode(phone, phoneKey, accountLoginKey);
    }

    /**
     * The second argument carries the captcha validate value from PhoneLoginActivity, an empty
     * string when no captcha was passed.
     */
    public void sendVoiceCode(String phone, String phoneKey) {
        mRepository.sendVoiceCode(phone, sendCodeKey, phoneKey);
    }

    public void resendCode(String phone, String phoneKey) {
        // Shares sendCodeKey with sendVoiceCode, so an observer of that key receives results from
        // both without being able to tell them apart.
        mRepository.resendCode(phone, sendCodeKey, phoneKey);
    }

    public void bindWithCode(String phone, String code, String sid, String validate) {
        // Publishes under bindLoginKey, as bindWithCaptcha does, so one observer handles both bind
        // outcomes.
        mRepository.bindWithCode(bindLoginKey, phone, code, sid, validate);
    }

    public void bindWithCaptcha(String deviceId, String ticket, String validate, String sessionId, String randStr) {
        mRepository.bindWithCaptcha(bindLoginKey, deviceId, ticket, validate, sessionId, randStr);
    }

    public void submitCode() {
        // Its result arrives as an EaseCodeEntity under codeSubmitKey, which PhoneLoginActivity
        // uses to decide whether a captcha is needed.
        mRepository.submitCode(codeSubmitKey);
    }

    public void bindPhoneNumber(String id, String token) {
        mRepository.bindPhoneNumber(id, token, bindKey);
    }

    public void bindWithVoice(String id, String token) {
        mRepository.bindWithVoice(id, bindPhoneKey, token);
    }

    public void bindSendCode(String deviceId, String phone, String phoneKey) {
        mRepository.bindSendCode(deviceId, phone, bindCodeKey, phoneKey);
    }

    public void bindVerifyCode(String id, String key, String type) {
        mRepository.bindVerifyCode(id, key, type, bindSendKey);
    }

    public void bindLoginCode(String id, String sid, String name) {
        mRepository.bindLoginCode(id, sid, name, bindVerifyKey);
    }

    public void bindByAccount(String phone) {
        mRepository.bindByAccount(phone, bindStateKey);
    }

}
