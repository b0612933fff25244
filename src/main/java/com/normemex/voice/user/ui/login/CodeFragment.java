/*
 * Code-entry page reached after a code was sent, used for phone login and, when its arguments
 * carry type "binding", for binding a phone. Once the field holds six characters the code goes to
 * LoginViewModel. Replies come back on LiveBus keys and are routed through the Handler with up to
 * a one-second delay before they finish the flow or restore the resend button. A 59-tick RxJava
 * countdown keeps the resend button disabled after each successful send. onDestroy disposes the
 * countdown, drops pending Handler messages and stops the spinner, so no delayed work reaches the
 * views afterwards.
 */
package com.normemex.voice.user.ui.login;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;

import cn.jiguang.verifysdk.api.JVerificationInterface;
import cn.jiguang.verifysdk.api.RequestCallback;

import com.normemex.voice.arch.mvvm.base.AbsLifecycleFragment;
import com.normemex.voice.arch.mvvm.event.LiveBus;
import com.normemex.voice.common.base.AppMemContext;
import com.normemex.voice.common.base.SubPageActivity;
import com.normemex.voice.common.data.model.BaseResponse;
import com.normemex.voice.common.data.model.UserEntity;
import com.normemex.voice.common.network.ApiConstants;
import com.normemex.voice.common.utils.EventKeys;
import com.normemex.voice.common.utils.LogUtils;
import com.normemex.voice.common.utils.ScreenUtils;
import com.normemex.voice.common.utils.ToastUtils;
import com.normemex.voice.common.utils.ChatUtils.RoomNavigator;
import com.normemex.voice.user.R;
import com.normemex.voice.user.ui.mine.fragment.UserDataFragment;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.util.concurrent.TimeUnit;

/**
 * 输入验证码页
 */
public class CodeFragment extends AbsLifecycleFragment<LoginViewModel> implements View.OnClickListener {


    private EditText etCode;
    private TextView btnSendCode;
    private LinearLayout bottomLayout;

    /**
     * Argument keys shared with BindPhoneActivity2, which fills them in jumpNext.
     */
    public static final String KEY_LOGIN_PHONE = "login_phone";
    public static final String KEY_LOGO_VALIDATE = "logo_validate";

    public static final String KEY_LOGO_TYPE = "logo_type";
    private static final int DELAY_MS = 1000;
    /**
     * Handler message codes are 1 to 3; MSG_SHOW_RESULT and MSG_BIND_SUCCESS are declared further
     * down.
     */
    private static final int MSG_RESET_SEND = 1;
    private String phone;
    private String validate;
    /**
     * Holds only the latest countdown subscription; each startCountdown overwrites it.
     */
    private Disposable countdownDisposable;
    private ObjectAnimator loadAnimator;

    /**
     * Bound to the looper of the thread creating the fragment. Every code first restores the send
     * button and hides the spinner; MSG_SHOW_RESULT then hands msg.obj to handleLoginResult and
     * MSG_BIND_SUCCESS ends the flow.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_RESET_SEND) {
                btnSendCode.setVisibility(View.VISIBLE);
                ivLoad.setVisibility(View.GONE);
            } else if (msg.what == MSG_SHOW_RESULT) {
                btnSendCode.setVisibility(View.VISIBLE);
                ivLoad.setVisibility(View.GONE);
                handleLoginResult(msg.obj);
            } else if (msg.what == MSG_BIND_SUCCESS) {
                btnSendCode.setVisibility(View.VISIBLE);
                ivLoad.setVisibility(View.GONE);
                finishLoginAuth();
            }
        }
    };

    /**
     * UI_EVENT_24 makes BindPhoneActivity2 finish, then the host activity closes and the
     * JVerification login-auth page is dismissed; the dismiss result is ignored.
     */
    private void finishLoginAuth() {
        LiveBus.getDefault().postEvent(EventKeys.UI_EVENT_24, true);
        getActivity().finish();
        JVerificationInterface.dismissLoginAuthActivity(true, new RequestCallback() {
            @Override
            public void onResult(int i, Object o) {
                handleDismissResult(i, (String) o);
            }

            public void handleDismissResult(int code, String message) {

            }
        });
    }

    private ImageView ivLoad;
    private TextView tvTitle;
    private TextView tvContent;
    private static final int MSG_SHOW_RESULT = 2;
    private static final int MSG_BIND_SUCCESS = 3;
    private TextView tvTips;
    private ImageView ivLeftBack;

    /**
     * type picks bind or login mode; callId is only forwarded to UserDataFragment or
     * RoomNavigator.
     */
    private String type;
    private String callId;


    @Override
    public int getLayoutId() {
        return R.layout.login_code_fragment;
    }

    @Override
    protected void initArguments(Bundle bundle) {
        super.initArguments(bundle);
        // Missing keys leave these fields null; a null type means login mode.
        phone = bundle.getString(KEY_LOGIN_PHONE);
        callId = bundle.getString("callId");
        validate = bundle.getString(KEY_LOGO_VALIDATE);
        type = bundle.getString(KEY_LOGO_TYPE);

    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        etCode = (EditText) findViewById2(R.id.et_code);

        btnSendCode = findViewById2(R.id.tv_send_code);
        tvTips = findViewById2(R.id.tv_tips);
        ivLeftBack = findViewById2(R.id.iv_left_back);
        ivLoad = findViewById2(R.id.iv_load);
        bottomLayout = findViewById2(R.id.bottom);
        tvTitle = findViewById2(R.id.tv_title);
        tvContent = findViewById2(R.id.tv_content);
        updateTitle();
        ivLeftBack.setOnClickListener(this);
        btnSendCode.setOnClickListener(this);
        etCode.addTextChangedListener(codeWatcher);
        // The countdown starts at once because the previous page has just sent a code.
        startCountdown();
        tvTips.setText("已发送验证码至" + phone);

    }


    private void updateTitle() {
        // Only type "binding" selects the bind texts; null or any other value shows the login
        // texts.
        if (!TextUtils.isEmpty(type) && isBindingMode()) {
            tvTitle.setText(getResources().getString(R.string.user_bind_phone));
            tvContent.setText(getResources().getString(R.string.user_bind_str_tips));
        } else {
            tvTitle.setText(getResources().getString(R.string.user_login_str_regist_login));
            tvContent.setText(getResources().getString(R.string.user_login_str_tips));
        }
    }

    private boolean isBindingMode() {
        return "binding".equals(type);
    }

    private void adjustBottomHeight() {
        // Sets the bottom block to 65% of screen height, truncated: a 2000-px screen gives 1300
        // px. The cast needs a ConstraintLayout parent.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) bottomLayout.getLayoutParams();
        layoutParams.height = (int) (ScreenUtils.INSTANCE.getScreenHeight(getContext()) * 0.65);
        bottomLayout.setLayoutParams(layoutParams);

    }

    private void showLoading3() {
        ivLoad.setVisibility(View.VISIBLE);
        // Cancelling the old animator keeps at most one rotation running; the new one spins 360
        // degrees per second, repeating without end (-1) until the next call or onDestroy, even
        // while the handler has hidden the view.
        if (loadAnimator != null) {
            loadAnimator.cancel();
        }
        ObjectAnimator rotation = ObjectAnimator.ofFloat(ivLoad, "rotation", 360.0f);
        loadAnimator = rotation;
        rotation.setDuration(1000);
        rotation.setRepeatCount(-1);
        rotation.setRepeatMode(ValueAnimator.RESTART);
        rotation.start();
    }


    TextWatcher codeWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence s, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Submits each time the length becomes exactly 6, so deleting and retyping the last
            // digit submits again; seven or more characters do not.
            if (editable.length() == 6) {
                submitCode(editable.toString());
            }
        }
    };

    private void submitCode(String code) {
        showLoading3();
        // INVISIBLE keeps the button's space in the layout while the spinner shows; the handler
        // makes it visible again.
        btnSendCode.setVisibility(View.INVISIBLE);

        // Binding sends the phone, the code and a "1"; login sends the phone, the code and the
        // captcha token from the previous page.
        if (isBindingMode()) {
            //绑定
            viewModel.bindSendCode(phone, code, "1");
        } else {
            viewModel.loginByPhone(phone, code, validate);
        }

    }

    @Override
    public void onClick(View v) {
        // Only the back icon and the send button have this listener, so every other click is a
        // resend.
        if (v.getId() == R.id.iv_left_back) {
            getActivity().finish();
        } else {
            //发送验证码
            resendCode();
        }
    }

    private void resendCode() {
        showLoading3();
        btnSendCode.setVisibility(View.INVISIBLE);
        // Resends with the previous page's captcha token, which is null when no captcha ran.
        viewModel.sendVoiceCode(phone, validate);
    }

    @Override
    protected void initStatusHeight() {
        super.initStatusHeight();
        // The login reply waits one second as MSG_SHOW_RESULT, keeping the spinner up before
        // handleLoginResult runs.
        LiveBus.getDefault().subscribe(viewModel.phoneLoginKey, Object.class).observe(this, new Observer<Object>() {
            @Override
            public void onChanged(Object o) {
                Message message = new Message();
                message.what = MSG_SHOW_RESULT;
                message.obj = o;
                handler.sendMessageDelayed(message, 1000L);
            }
        });

        LiveBus.getDefault().subscribe(viewModel.sendCodeKey, BaseResponse.class).observe(this, new Observer<BaseResponse>() {
            @Override
            public void onChanged(BaseResponse baseResponse) {
                onCodeSent(baseResponse);
            }

            public void onCodeSent(BaseResponse result) {

                // On success the countdown restarts and the button returns a second later. On
                // failure or a null reply it is re-enabled and restored at once, but only if the
                // view exists.
                if (result != null && result.getCode() == ApiConstants.CODE_OK) {
                    startCountdown();
                    handler.sendEmptyMessageDelayed(MSG_RESET_SEND, 1000);
                    ToastUtils.show("验证码已发送");
                } else if (btnSendCode != null) {
                    btnSendCode.setEnabled(true);
                    handler.sendEmptyMessage(MSG_RESET_SEND);
                }
            }
        });


        LiveBus.getDefault().subscribe(viewModel.bindCodeKey, BaseResponse.class).observe(this, new Observer<BaseResponse>() {
            @Override
            public void onChanged(BaseResponse baseResponse) {
                onBindResult(baseResponse);
            }

            public void onBindResult(BaseResponse result) {
                // On success the in-memory user takes the new phone before the delayed
                // MSG_BIND_SUCCESS closes the flow; a failure only restores the button and shows
                // no server message.
                if (result != null && result.getCode() == ApiConstants.CODE_OK) {
                    ToastUtils.show(result.getMessage());
                    AppMemContext.getUser().setPhone(phone);
                    handler.sendEmptyMessageDelayed(MSG_BIND_SUCCESS, 1000);
                    LogUtils.d("CodeFragment", "onChanged: 2020/5/6绑定成功");
                } else {
                    LogUtils.d("CodeFragment", "onChanged: 2020/5/6绑定失败");
                    handler.sendEmptyMessage(MSG_RESET_SEND);
                }
            }
        });

    }

    private void handleLoginResult(Object object) {
        // A UserEntity means success and a String is an error text; null or any other type does
        // nothing more, the handler having already restored the button.
        if (object != null && object instanceof UserEntity) {
            UserEntity me = (UserEntity) object;
            ToastUtils.show("登陆成功");
            // is_perfect 0 sends the user to fill in UserDataFragment with callId; any other value
            // goes straight to RoomNavigator.
            if (me.getIs_perfect() == 0) {
                Bundle bundle = new Bundle();
                bundle.putString("callId", callId);
                SubPageActivity.startSubPageActivity(getContext(), UserDataFragment.class, bundle);
            } else {
                LogUtils.d("dataObserver callId = " + callId);
                RoomNavigator.navigate(callId);
            }
            // After finishing the host, "phone_act_finish" is posted with 0 for screens observing
            // that key.
            getActivity().finish();
            LiveBus.getDefault().postEvent("phone_act_finish", 0);
        } else if (object != null && object instanceof String) {
            ToastUtils.show(object.toString());
            btnSendCode.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 倒计时
     */
    private void startCountdown() {
        // interval(0, 1s) emits 0, 1, 2… from time zero; take(59) keeps 0 to 58 and the map turns
        // them into 59 down to 1. The button shows 59s at once, 1s after 58 seconds, and then
        // onComplete resets it.
        Observable.interval(0, 1, TimeUnit.SECONDS).take(60 - 1)
                .map(new Function<Long, Long>() {
                    @Override
                    public Long apply(Long aLong) throws Exception {

                        return 60 - 1 - aLong;
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // The disposable is kept so onDestroy can stop the countdown; the button
                        // stays grey and disabled for the whole run.
                        countdownDisposable = d;
                        btnSendCode.setTextColor(getResources().getColor(R.color.color_bdbdbd));
                        btnSendCode.setEnabled(false);
                    }

                    @Override
                    public void onNext(Long m) {
                        showCountdown(m);
                    }


                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        btnSendCode.setTextColor(getResources().getColor(R.color.color_4a4a4a));
                        btnSendCode.setText("获取验证码");
                        btnSendCode.setEnabled(true);
                        unregisterLiveBusKeys();
                    }

                    public void showCountdown(Long num) {
                        btnSendCode.setText(num + "s");
                    }
                });
    }

    /**
     * Disposes the current countdown only; the LiveBus observers are tied to this fragment through
     * observe(this, ...).
     */
    public void unregisterLiveBusKeys() {
        if (countdownDisposable != null) {
            countdownDisposable.dispose();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterLiveBusKeys();
        // A null token removes every pending message, so no delayed reply reaches the views after
        // destruction.
        handler.removeCallbacksAndMessages(null);
        if (loadAnimator != null) {
            loadAnimator.cancel();
        }
    }

    @Override
    public void initStatusBar() {
        // The back icon's margin is set before the base class handles the status bar.
        adjustTopMargin();
        super.initStatusBar();
    }

    private void adjustTopMargin() {
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) ivLeftBack.getLayoutParams();
        // notchScreenHeight comes from the base fragment; 21.5 dp is added in pixels, about 43 px
        // at density 2.
        layoutParams.topMargin = notchScreenHeight + ScreenUtils.INSTANCE.dp2px(getContext(), 21.5f);
        ivLeftBack.setLayoutParams(layoutParams);

    }
}
