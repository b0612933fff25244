/*
 * Collects an 11-digit phone number, asks LoginViewModel to send a code to it, and reacts to
 * results the view model posts on LiveBus keys. getCode starts the flow. A successful send result
 * on bindPhoneKey, handled after a one-second delay, updates a per-day send counter in
 * AppCnfSpHelper and opens BindCodeFragment through jumpNext. Results on bindKey choose between a
 * voice code and the captcha path, based on that counter. A captcha result on codeSubmitKey shows
 * CaptchaHelper, whose token is kept in mValidate and passed on. UI_EVENT_24 closes the screen
 * with RESULT_OK.
 */
package com.normemex.voice.user.ui.activity;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.blankj.utilcode.util.TimeUtils;
import com.normemex.voice.arch.mvvm.base.AbsLifecycleActivity;
import com.normemex.voice.arch.mvvm.event.LiveBus;
import com.normemex.voice.common.base.BaseDialog;
import com.normemex.voice.common.base.SubPageActivity;
import com.normemex.voice.common.data.model.BaseResponse;
import com.normemex.voice.common.dialog.CommonDialog;
import com.normemex.voice.common.network.ApiConstants;
import com.normemex.voice.common.utils.AppConfig.AppCnfSpHelper;
import com.normemex.voice.common.utils.EventKeys;
import com.normemex.voice.common.utils.LogUtils;
import com.normemex.voice.common.utils.ToastUtils;
import com.normemex.voice.user.R;
import com.normemex.voice.user.audio.captcha.CaptchaHelper;
import com.normemex.voice.user.data.model.EaseCodeEntity;
import com.normemex.voice.user.ui.login.BindCodeFragment;
import com.normemex.voice.user.ui.login.LoginViewModel;

import io.reactivex.disposables.Disposable;

/**
 * 功能：修改手机号码
 */

public class UpdateBindPhoneActivity extends AbsLifecycleActivity<LoginViewModel> implements View.OnClickListener {
    private EditText etNumber;
    private ImageView ivLoad;
    private TextView mTvTitle, mTvTipsContent;
    private View mPhoneView, mCodeView;
    private ImageView mIvLoad;
    private TextView btnSendCode, tvRuler, mTvTips;

    /**
     * Set only by getCode; the observers and the dialog reuse it, so they act on the number that
     * was submitted, not on whatever the field holds now.
     */
    private String number;
    private Disposable mDisposable;
    private ImageView ivDeleteNumber;
    private String callId;
    private CaptchaHelper mHelper;
    /**
     * Captcha token from a successful validation; it stays null unless a captcha has passed, and
     * jumpNext forwards it either way.
     */
    private String mValidate;
    private String mInptCode;

    /**
     * Value of the BIND_TYPE intent extra; "1" selects the bind tip text in initView, and it is
     * forwarded unchanged to the next page.
     */
    private String mType;
    /**
     * Used both as the intent extra key read in initBundleData and as the bundle key written in
     * jumpNext.
     */
    public static final String BIND_TYPE = "bind_type";

    /**
     * Shows the delete icon whenever the field is non-empty, and enables the send button only at
     * exactly 11 characters. For example, 10 characters is dimmed and disabled, 11 is full alpha
     * and enabled, and 12 is disabled again.
     */
    private TextWatcher textWatcherNumber = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String content = s.toString();
            if (content.length() > 0) {
                ivDeleteNumber.setVisibility(View.VISIBLE);
            } else {
                ivDeleteNumber.setVisibility(View.GONE);
                btnSendCode.setAlpha(0.6f);
                btnSendCode.setEnabled(false);
            }
            // This check runs after the empty check and always sets the button state, so any
            // length other than 11 ends disabled at 0.6 alpha.
            if (content.length() == 11) {
                btnSendCode.setAlpha(1.0f);
                btnSendCode.setEnabled(true);
            } else {
                btnSendCode.setAlpha(0.6f);
                btnSendCode.setEnabled(false);
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.user_activity_update_bind_phone;
    }

    @Override
    protected void initBundleData() {
        super.initBundleData();
        mType = getIntent().getStringExtra(BIND_TYPE);
    }

    @Override
    protected void dataObserver() {
        super.dataObserver();
        LiveBus.getDefault().subscribe(((LoginViewModel) mViewModel).bindKey, BaseResponse.class).observe(this, new Observer<BaseResponse>() {
            @Override
            public void onChanged(BaseResponse bindResult) {
                handleBindResult(bindResult);
            }

            private void handleBindResult(BaseResponse bindResult) {
                if (bindResult.getCode() == ApiConstants.CODE_OK) {
                    // Daily send count decides the route: up to and including 5 sends go through
                    // bindWithVoice with an empty token, and more go to submitCode, whose answer
                    // arrives on codeSubmitKey. For example, a count of 5 takes the voice route
                    // and 6 takes the captcha route.
                    if (AppCnfSpHelper.getInstance().getSendCodeCount() <= 5) {
                        ((LoginViewModel) mViewModel).bindWithVoice(number, "");
                        return;
                    }
                    ((LoginViewModel) mViewModel).submitCode();
                } else if (bindResult.getCode() == 400) {
                    ToastUtils.show(bindResult.getMessage());
                } else if (bindResult.getCode() == 701) {
                    showBindDialog(1);
                } else if (bindResult.getCode() == 702) {
                    showBindDialog(2);
                }
            }
        });
        LiveBus.getDefault().subscribe(((LoginViewModel) mViewModel).bindPhoneKey, BaseResponse.class).observe(this, new Observer<BaseResponse>() {
            @Override
            public void onChanged(BaseResponse bindPhoneResult) {
                // Waits 1000 ms before handling, on the looper of the thread that delivered the
                // LiveData change.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        handleSendCodeResult(bindPhoneResult);
                    }
                }, 1000);
            }

            private void handleSendCodeResult(BaseResponse bindPhoneResult) {
                mIvLoad.setVisibility(View.GONE);
                if (bindPhoneResult != null && bindPhoneResult.getCode() == ApiConstants.CODE_OK) {
                    // The counter is scoped to a day: if the stored send time is today it is
                    // incremented, otherwise the time is reset to now and the count to 1. For
                    // example, a stored count of 5 from yesterday becomes 1 on today's first
                    // successful send.
                    if (TimeUtils.isToday(AppCnfSpHelper.getInstance().getSendCodeTime())) {
                        AppCnfSpHelper.getInstance().setSendCodeCount(AppCnfSpHelper.getInstance().getSendCodeCount() + 1);
                    } else {
                        AppCnfSpHelper.getInstance().setSendCodeTime(System.currentTimeMillis());
                        AppCnfSpHelper.getInstance().setSendCodeCount(1);
                    }
                    ToastUtils.show("验证码已发送");
                    jumpNext();
                } else {
                    ToastUtils.show(bindPhoneResult.getMessage());
                    // For code 4004 the message is still toasted, then submitCode starts the
                    // captcha path.
                    if (bindPhoneResult.getCode() == 4004) {
                        ((LoginViewModel) mViewModel).submitCode();
                    }
                }
                // The send button is shown again after both outcomes.
                btnSendCode.setVisibility(View.VISIBLE);
            }
        });
        LiveBus.getDefault().subscribe(((LoginViewModel) mViewModel).codeSubmitKey, EaseCodeEntity.class).observe(this, new Observer<EaseCodeEntity>() {
            @Override
            public void onChanged(EaseCodeEntity easeCodeEntity) {
                handleEaseCodeResult(easeCodeEntity);
            }

            private void handleEaseCodeResult(EaseCodeEntity easeCodeEntity) {
                LogUtils.log("CodeFragment", "onChanged: 2020/4/28=====是否开启结果" + easeCodeEntity.getIsOpen());
                // Only isOpen == 1 shows the captcha; any other value leaves the screen as it is.
                if (easeCodeEntity.getIsOpen() == 1) {
                    mHelper.showCaptcha(new CaptchaHelper.VerifyCallback() {
                        @Override
                        public void onReady() {
                        }

                        @Override
                        public void onValidate(String result, String validate, String message) {
                            // A non-empty token is stored for jumpNext and the send is retried
                            // through bindWithVoice with that token; an empty one only shows a
                            // failure toast.
                            if (!TextUtils.isEmpty(validate)) {
                                mValidate = validate;
                                ToastUtils.show("验证成功");
                                ((LoginViewModel) mViewModel).bindWithVoice(number, validate);
                            } else {
                                ToastUtils.show("验证失败");
                            }
                        }

                        @Override
                        public void onError(int code, String message) {

                        }

                        @Override
                        public void onClose() {
                            // Closing or cancelling the captcha restores the send button so the
                            // user can retry.
                            btnSendCode.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onCancel() {
                            btnSendCode.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }
        });
        LiveBus.getDefault().subscribe(com.normemex.voice.common.utils.EventKeys.UI_EVENT_24, Boolean.class).observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                handleBindSuccess(aBoolean);
            }

            private void handleBindSuccess(Boolean aBoolean) {
                // Any posted value, true or false, ends the screen with RESULT_OK.
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    /**
     * Any type other than 1 only shows a toast. Type 1 asks for confirmation, with the number
     * highlighted at the start of the message.
     */
    private void showBindDialog(int type) {
        if (type != 1) {
            ToastUtils.show("绑定失败，此手机号码已绑定其他账号");
            return;
        }
        String content = type == 1
                ? "已绑定其他账号。绑定成功将更换至绑定本账号，是否继续"
                : "已有账号。绑定成功后原账户将被注销，是否继续绑定？";
        new CommonDialog.ConfirmDialogBuilder(this)
                .setTitle((CharSequence) null)
                .setCancelable(true)
                .setHighlightText(number)
                .setContent(number + content)
                .setCancelText(getResources().getString(R.string.common_cancel))
                .setShowCancel(true)
                .setConfirmText("继续绑定").setListener(new CommonDialog.ConfirmListener() {
            @Override
            public void onConfirm(BaseDialog dialog) {
                // The threshold here is strict: a count of 4 uses bindWithVoice and a count of 5
                // already goes to submitCode, whereas the bindKey observer still sends voice at 5.
                if (AppCnfSpHelper.getInstance().getSendCodeCount() < 5) {
                    ((LoginViewModel) mViewModel).bindWithVoice(number, "");
                } else {
                    ((LoginViewModel) mViewModel).submitCode();
                }
            }

            @Override
            public void onCancel(BaseDialog dialog) {
                dialog.dismiss();
            }
        }).show();
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        initView();
        initData();
    }

    /**
     * Packs the number, captcha token, bind type and callId under these keys and opens
     * BindCodeFragment hosted in a SubPageActivity.
     */
    private void jumpNext() {
        Bundle bundle = new Bundle();
        bundle.putString("login_phone", number);
        bundle.putString("logo_validate", mValidate);
        bundle.putString(BIND_TYPE, mType);
        bundle.putString("callId", callId);
        SubPageActivity.startSubPageActivity(this, BindCodeFragment.class, bundle);
    }

    private void initView() {
        mPhoneView = findViewById(R.id.layout_send_number);
        mCodeView = findViewById(R.id.layout_input_code);
        mTvTitle = findViewById(R.id.tv_fqbar_title);
        mTvTipsContent = findViewById(R.id.tv_bind_tips);
        mTvTitle.setText("绑定手机号码");
        findViewById(R.id.iv_fqbar_left_btn).setOnClickListener(v -> finish());

        // The helper is initialised with this activity here, before any codeSubmitKey result can
        // call showCaptcha.
        mHelper = new CaptchaHelper();
        mHelper.init(this);

        etNumber = findViewById(R.id.et_phone);
        mIvLoad = findViewById(R.id.iv_load);
        ivDeleteNumber = findViewById(R.id.iv_delete_number);
        btnSendCode = findViewById(R.id.btn_send_code);
        mTvTips = findViewById(R.id.tv_tips);

        btnSendCode.setOnClickListener(this);
        ivDeleteNumber.setOnClickListener(this);

        // Starts in the same dimmed, disabled state that the watcher gives an empty field.
        btnSendCode.setAlpha(0.6f);
        btnSendCode.setEnabled(false);
        etNumber.addTextChangedListener(textWatcherNumber);

        // mType is dereferenced directly, so the intent must carry the BIND_TYPE extra.
        if (mType.equals("1")) {
            mTvTipsContent.setText("绑定手机号码将用于手机号登录及安全认证");
        } else {
            mTvTipsContent.setText("更换成功后将替换本账号的手机号码");
        }
    }

    private void initData() {
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_send_code) {
            getCode();
        } else if (view.getId() == R.id.iv_delete_number) {
            etNumber.setText("");
        }
    }

    /**
     * Makes ivLoad visible and rotates it to 360 degrees over 1000 ms, restarting forever.
     */
    private void showLoad() {
        ivLoad.setVisibility(View.VISIBLE);
        ObjectAnimator rotation = ObjectAnimator.ofFloat(ivLoad, "rotation", 360f);
        rotation.setDuration(1000);
        rotation.setRepeatCount(ObjectAnimator.INFINITE);
        rotation.setRepeatMode(ObjectAnimator.RESTART);
        rotation.start();
    }

    private void getCode() {
        number = etNumber.getText().toString();
        // Repeats the 11-character rule because the button's enabled state is the only other
        // guard.
        if (number.length() != 11) {
            ToastUtils.show("请输入正确手机号");
            return;
        }
        // The answer to this request arrives on bindPhoneKey and is handled in
        // handleSendCodeResult.
        mViewModel.bindPhoneNumber(number, mType);
    }

    private void codeBindPhone() {

    }
}
