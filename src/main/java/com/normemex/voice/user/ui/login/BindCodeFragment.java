/*
 * Confirms a phone number binding with a six-character code, shows a resend countdown on the
 * send-code control, and lets the user request another code. Requests go out through
 * LoginViewModel calls, and replies come back on three LiveBus keys that initStatusHeight
 * subscribes to with this fragment as lifecycle owner. When the server asks for a check,
 * CaptchaHelper runs a verification and its validate string is sent with the resend request. A
 * bind success stores the phone on the in-memory user, then messageHandler waits DELAY_MS before
 * finishing the activity and posting PHONE_BIND_SUCCESS. A per-day send counter kept in
 * AppCnfSpHelper decides between a direct resend and the check flow.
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
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;

import com.blankj.utilcode.util.TimeUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.normemex.voice.arch.mvvm.base.AbsLifecycleFragment;
import com.normemex.voice.arch.mvvm.event.LiveBus;
import com.normemex.voice.common.base.AppMemContext;
import com.normemex.voice.common.base.SubPageActivity;
import com.normemex.voice.common.data.model.BaseResponse;
import com.normemex.voice.common.data.model.UserEntity;
import com.normemex.voice.common.network.ApiConstants;
import com.normemex.voice.common.utils.EventKeys;
import com.normemex.voice.common.utils.LogUtils;
import com.normemex.voice.common.utils.ToastUtils;
import com.normemex.voice.common.utils.ChatUtils.RoomNavigator;
import com.normemex.voice.common.utils.AppConfig.AppCnfSpHelper;
import com.normemex.voice.user.R;
import com.normemex.voice.user.audio.captcha.CaptchaHelper;
import com.normemex.voice.user.data.model.EaseCodeEntity;
import com.normemex.voice.user.ui.mine.fragment.UserDataFragment;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.util.concurrent.TimeUnit;

/**
 * 修改绑定的手机号
 */
public class BindCodeFragment extends AbsLifecycleFragment<LoginViewModel> implements View.OnClickListener {
    /**
     * initArguments uses these argument keys to read the login phone, validate code and bind type,
     * and it reads callId under a plain string key.
     */
    public static final String KEY_LOGIN_PHONE = "login_phone";
    public static final String KEY_BIND_TYPE = "bind_type";
    public static final String KEY_VALIDATE_CODE = "logo_validate";
    public static final String KEY_LOGO_TYPE = "logo_type";
    /**
     * These are the what values handled by messageHandler; for MSG_LOGIN_RESULT, obj is passed on
     * to handleLoginResult as the result.
     */
    private static final int MSG_RESET_CODE_BUTTON = 1;
    private static final int MSG_LOGIN_RESULT = 2;
    private static final int MSG_BIND_SUCCESS = 3;

    /**
     * Delay in milliseconds before messageHandler acts on a reset or bind-success message, e.g.
     * the activity closes one second after the success toast.
     */
    private static final int DELAY_MS = 1000;
    private String phone;
    private String code;
    private EditText codeInput;
    private TextView tipsView;
    private TextView sendCodeView;
    private TextView bindOkButton;
    private ImmersionBar immersionBar;
    private ImageView loadingView;
    private String callId;
    private Disposable countdownDisposable;
    private View toolbar;
    private TextView titleView;
    /**
     * validateCode starts from the arguments and is replaced by the captcha's validate string
     * after a successful check.
     */
    private String bindType, validateCode;
    private CaptchaHelper bindPresenter;
    /**
     * Every message kind first shows the send-code text and hides the loading spinner;
     * MSG_LOGIN_RESULT and MSG_BIND_SUCCESS then go on to their own handling.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_RESET_CODE_BUTTON) {
                sendCodeView.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.GONE);
            } else if (msg.what == MSG_LOGIN_RESULT) {
                sendCodeView.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.GONE);
                handleLoginResult(msg.obj);
            } else if (msg.what == MSG_BIND_SUCCESS) {
                sendCodeView.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.GONE);
                finishAndNotify();
            }
        }
    };

    /**
     * Finishes the host activity only while one is attached, but posts PHONE_BIND_SUCCESS with
     * true on LiveBus in either case.
     */
    private void finishAndNotify() {
        if (getActivity() != null) {
            getActivity().finish();
        }
        LiveBus.getInstance().postEvent(EventKeys.PHONE_BIND_SUCCESS, true);
    }

    @Override
    public int getLayoutId() {
        return R.layout.user_fragment_update_bind_phone;
    }

    @Override
    protected void initArguments(Bundle bundle) {
        super.initArguments(bundle);
        phone = bundle.getString(KEY_LOGIN_PHONE);
        callId = bundle.getString("callId");
        validateCode = bundle.getString(KEY_VALIDATE_CODE);
        bindType = bundle.getString(KEY_BIND_TYPE);
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        // The helper is set up with the host activity here, before any codeSubmitKey reply can
        // call startVerify on it.
        bindPresenter = new CaptchaHelper();
        bindPresenter.init(getActivity());
        titleView = findViewById2(R.id.tv_fqbar_title);
        titleView.setText("绑定手机号码");
        toolbar = findViewById2(R.id.toolbar);
        findViewById2(R.id.iv_fqbar_left_btn).setOnClickListener(v -> onBackClick(v));
        codeInput = findViewById2(R.id.et_code);
        sendCodeView = findViewById2(R.id.tv_send_code);
        tipsView = findViewById2(R.id.tv_tips);
        loadingView = findViewById2(R.id.iv_load);
        bindOkButton = findViewById2(R.id.tv_bind_ok);
        bindOkButton.setOnClickListener(this);
        // The button stays disabled until codeTextWatcher sees exactly six characters.
        bindOkButton.setEnabled(false);
        sendCodeView.setOnClickListener(this);
        codeInput.addTextChangedListener(codeTextWatcher);

        // The countdown starts as soon as the views exist, so the send-code control is locked for
        // its first 59 ticks.
        startCountdown();
        tipsView.setText("已发送验证码至" + phone);

    }

    private void onBackClick(View v) {
        getActivity().finish();
    }

    /**
     * Makes the spinner visible and rotates it to 360 degrees every 1000 ms with infinite
     * restarts; messageHandler and the bind observer hide the view later.
     */
    private void showLoading2() {
        loadingView.setVisibility(View.VISIBLE);
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(loadingView, "rotation", 360f);
        objectAnimator.setDuration(1000);
        objectAnimator.setRepeatCount(ValueAnimator.INFINITE);
        objectAnimator.setRepeatMode(ValueAnimator.RESTART);
        objectAnimator.start();
    }

    /**
     * Uses the code stored by codeTextWatcher, and the bind button is enabled only at length six,
     * so a click sends a six-character code; the reply arrives on bindCodeKey.
     */
    private void bindPhone() {
        viewModel.bindSendCode(phone, code, bindType);

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_bind_ok) {
            bindPhone();
        } else if (v.getId() == R.id.tv_send_code) {
            sendCode();
        }

    }

    @Override
    protected void initStatusHeight() {
        super.initStatusHeight();

        // Bind result: success shows the server message, stores the new phone on the in-memory
        // user and schedules MSG_BIND_SUCCESS; failure shows the message only when a response
        // exists.
        LiveBus.getInstance().subscribe(viewModel.bindCodeKey, BaseResponse.class).observe(this, new Observer<BaseResponse>() {
            @Override
            public void onChanged(BaseResponse baseResponse) {
                loadingView.setVisibility(View.GONE);
                if (baseResponse != null && baseResponse.getCode() == ApiConstants.CODE_OK) {
                    ToastUtils.show(baseResponse.getMessage());
                    AppMemContext.getUser().setPhone(phone);
                    messageHandler.sendEmptyMessageDelayed(MSG_BIND_SUCCESS, DELAY_MS);
                    LogUtils.debug("CodeFragment", "onChanged: 2020/5/6绑定成功");
                } else {
                    if (baseResponse != null) {
                        ToastUtils.show(baseResponse.getMessage());
                    }
                    LogUtils.debug("CodeFragment", "onChanged: 2020/5/6绑定失败");
                }
            }
        });

        /**
         * 监听验证码结果返回
         */
        LiveBus.getInstance().subscribe(viewModel.codeSubmitKey, EaseCodeEntity.class).observe(this, new Observer<EaseCodeEntity>() {
            @Override
            public void onChanged(EaseCodeEntity easeCodeEntity) {

                LogUtils.debug("CodeFragment", "onChanged: 2020/4/28=====是否开启结果" + easeCodeEntity.getIsOpen());


                // Only isOpen equal to 1 launches the captcha; any other value leaves the page as
                // it is. A non-empty validate string is kept in validateCode and sent with
                // bindWithVoice, whose reply arrives on bindPhoneKey.
                if (easeCodeEntity.getIsOpen() == 1) {
                    bindPresenter.startVerify(new CaptchaHelper.VerifyCallback() {
                        @Override
                        public void onValidate(String code,
                                               String validate,
                                               String msg) {
                            if (!TextUtils.isEmpty(validate)) {
                                validateCode = validate;
                                ToastUtils.show("验证成功");
                                viewModel.bindWithVoice(phone, validate);
                            } else {
                                ToastUtils.show("验证失败");
                            }
                        }

                        @Override
                        public void onReady() {

                        }

                        // Closing or cancelling the captcha shows the send-code control again so
                        // the user can retry.
                        @Override
                        public void onClose() {
                            sendCodeView.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onCancel() {
                            sendCodeView.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onError(int code, String msg) {

                        }
                    });
                }


            }
        });

        /**
         * 监听验证码发送的回调
         */
        LiveBus.getInstance().subscribe(viewModel.bindPhoneKey, BaseResponse.class).observe(this, new Observer<BaseResponse>() {
            @Override
            public void onChanged(BaseResponse baseResponse) {
                // Send result: success restarts the countdown, clears the loading state after
                // DELAY_MS and updates the daily send counter.
                if (baseResponse != null && baseResponse.getCode() == ApiConstants.CODE_OK) {
                    startCountdown();
                    messageHandler.sendEmptyMessageDelayed(MSG_RESET_CODE_BUTTON, DELAY_MS);
                    ToastUtils.show("验证码已发送");
                    // If TimeUtils.isToday accepts the stored send time, the count goes up. Otherwise the
                    // window restarts now with a count of 1. sendCode switches to submitCode once
                    // the count reaches 5.
                    if (TimeUtils.isToday(AppCnfSpHelper.getInstance().getSendCodeTime())) {
                        AppCnfSpHelper.getInstance().setSendCodeCount(AppCnfSpHelper.getInstance().getSendCodeCount() + 1);
                    } else {
                        AppCnfSpHelper.getInstance().setSendCodeTime(System.currentTimeMillis());
                        AppCnfSpHelper.getInstance().setSendCodeCount(1);
                    }

                } else {
                    // On failure the send control is re-enabled and the server message is shown;
                    // code 4004 also calls submitCode, whose reply on codeSubmitKey may open the
                    // captcha.
                    if (sendCodeView != null) {
                        sendCodeView.setEnabled(true);
                    }
                    if (baseResponse != null) {
                        ToastUtils.show(baseResponse.getMessage());
                        if (baseResponse.getCode() == 4004) {
                            /**
                             * 4004 弹出验证码
                             */
                            viewModel.submitCode();
                        }
                    }
                    sendCodeView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Accepts either a UserEntity or a String, and ignores null or any other type. A user whose
     * is_perfect is 0 goes to UserDataFragment with callId, otherwise RoomNavigator.navigate
     * receives callId, and both paths finish the activity. A String is shown as a toast and the
     * send control reappears.
     */
    private void handleLoginResult(Object result) {
        if (result != null && result instanceof UserEntity) {
            UserEntity resultData = (UserEntity) result;
            ToastUtils.show("登陆成功");
            if (resultData.getIs_perfect() == 0) {
                Bundle bundle = new Bundle();
                bundle.putString("callId", callId);
                SubPageActivity.startSubPageActivity(getContext(), UserDataFragment.class, bundle);
            } else {
                LogUtils.log("dataObserver callId = " + callId);
                RoomNavigator.navigate(callId);
            }
            getActivity().finish();
        } else if (result != null && result instanceof String) {
            ToastUtils.show(result.toString());
            sendCodeView.setVisibility(View.VISIBLE);

        }
    }


    TextWatcher codeTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Only an exact length of six stores the code and enables the bind button; typing a
            // seventh character or deleting one disables it again, while code keeps the last
            // six-character value.
            if (s.length() == 6) {
                code = s.toString();
                bindOkButton.setEnabled(true);
            } else {
                bindOkButton.setEnabled(false);

            }
        }
    };

    private void startCountdown() {
        // interval emits 0, 1, 2 and so on one second apart starting immediately, take(59) stops
        // after 59 values, and map turns them into 59 down to 1. For example, tick 0 shows 59s and
        // tick 58 shows 1s, then onComplete runs about 58 seconds after subscribing.
        Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(59)
                .map(new Function<Long, Long>() {
                    @Override
                    public Long apply(Long aLong) throws Exception {
                        return 59 - aLong;
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // The disposable is kept so unregisterLiveBusKeys and onDestroy can stop
                        // the countdown; the control stays greyed and disabled while it runs.
                        countdownDisposable = d;
                        sendCodeView.setTextColor(getResources().getColor(R.color.color_bdbdbd));
                        sendCodeView.setEnabled(false);
                    }

                    @Override
                    public void onNext(Long aLong) {
                        sendCodeView.setText(aLong + "s");
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                        sendCodeView.setTextColor(getResources().getColor(R.color.color_4a4a4a));
                        sendCodeView.setText("获取验证码");
                        sendCodeView.setEnabled(true);
                        // Disposes the finished subscription held in countdownDisposable.
                        unregisterLiveBusKeys();
                    }
                });
    }

    /**
     * Stops the running countdown; it does nothing when no countdown was ever started.
     */
    public void unregisterLiveBusKeys() {
        if (countdownDisposable != null) {
            countdownDisposable.dispose();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing here stops countdown callbacks from touching views after the fragment is
        // destroyed.
        unregisterLiveBusKeys();
    }

    @Override
    public void initImmersionBar() {
        super.initImmersionBar();
        // Sets a full-screen status bar with light status-bar text that fits system windows.
        ImmersionBar.with(this)
                .fullScreen(true)
                .fitsSystemWindows(true)
                .statusBarDarkFont(false)
                .init();
    }

    /**
     * Pushes the toolbar down by notchScreenHeight; the toolbar must sit in a ConstraintLayout, or
     * the cast fails.
     */
    private void adjustToolbarMargin() {
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) toolbar.getLayoutParams();
        lp.topMargin = notchScreenHeight;
        toolbar.setLayoutParams(lp);
    }

    private void sendCode() {
        // While fewer than five sends are counted, a code is requested directly with an empty
        // validate string. At five or more, e.g. a count of 5 after five successful sends today,
        // submitCode starts the check flow instead.
        if (AppCnfSpHelper.getInstance().getSendCodeCount() < 5) {
            viewModel.bindWithVoice(phone, "");

        } else {
            viewModel.submitCode();
        }

    }
}
