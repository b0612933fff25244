/*
 * Lets the user bind a phone number in a chain of server replies, each arriving on a LiveBus key
 * of LoginViewModel. The send button is enabled only when the field holds exactly eleven
 * characters, and a click calls bindPhoneNumber. A CODE_OK reply, or a confirmed 701 conflict
 * dialog, calls submitCode. Its EaseCodeEntity reply decides whether the captcha runs before
 * bindWithVoice. A successful reply to that call opens CodeFragment in binding mode with the
 * phone, captcha token and callId. When CodeFragment completes a bind it posts UI_EVENT_24, and
 * this activity finishes on it.
 */
package com.normemex.voice.user.ui.login;

import android.content.Intent;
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

import com.gyf.immersionbar.ImmersionBar;
import com.normemex.voice.arch.mvvm.base.AbsLifecycleActivity;
import com.normemex.voice.arch.mvvm.event.LiveBus;
import com.normemex.voice.common.base.BaseDialog;
import com.normemex.voice.common.base.SubPageActivity;
import com.normemex.voice.common.data.model.BaseResponse;
import com.normemex.voice.common.dialog.CommonDialog;
import com.normemex.voice.common.network.ApiConstants;
import com.normemex.voice.common.utils.EventKeys;
import com.normemex.voice.common.utils.LogUtils;
import com.normemex.voice.common.utils.ToastUtils;
import com.normemex.voice.user.R;
import com.normemex.voice.user.data.model.EaseCodeEntity;
import com.normemex.voice.user.ui.activity.WebViewActivity;
import com.normemex.voice.user.audio.captcha.CaptchaHelper;

/**
 * 绑定手机
 */

public class BindPhoneActivity2 extends AbsLifecycleActivity<LoginViewModel> implements View.OnClickListener {

    private ImageView ivLeftBack;
    private TextView btnSendCode;
    private EditText etNumber;
    /**
     * number holds the text read at the last send click, not the live field content; callId is
     * only passed on to CodeFragment.
     */
    private String number, callId;
    private ImageView mIvLoad;
    private ImageView ivDeleteNumber;
    private TextView tvRuler;
    private CaptchaHelper mHelper;
    /**
     * Stays null until a captcha succeeds; jumpNext forwards whatever it holds, so with the
     * captcha off CodeFragment receives null here.
     */
    private String mValidate;

    @Override
    protected void initBundleData() {
        super.initBundleData();
        Intent intent = getIntent();
        // Without an intent or without the extra, callId stays null and is forwarded as null.
        if (intent != null) {
            callId = intent.getStringExtra("callId");
        }
    }

    @Override
    protected void dataObserver() {
        super.dataObserver();
        // Reply codes: CODE_OK continues at once, 400 shows the server message, 701 and 702 go to
        // showBindDialog; any other code is ignored and leaves the send button as it was.
        LiveBus.getDefault().subscribe(mViewModel.bindKey, BaseResponse.class).observe(this, new Observer<BaseResponse>() {
            @Override
            public void onChanged(BaseResponse baseResponse) {
                onBindResult(baseResponse);
            }

            public void onBindResult(BaseResponse bindPhoneData) {
                if (bindPhoneData.getCode() == ApiConstants.CODE_OK) {
                    // Hiding the send button keeps a second click from starting another request
                    // mid-chain; the captcha close and cancel callbacks and the bindPhoneKey reply
                    // show it again.
                    btnSendCode.setVisibility(View.GONE);
                    // The switch value comes back on captchaSwitchEvent; the bind request is sent
                    // from the captcha callback below, or at once when the captcha is off.
                    mViewModel.submitCode();
                } else if (bindPhoneData.getCode() == 400) {
                    //失败
                    ToastUtils.show(bindPhoneData.getMessage());
                } else if (bindPhoneData.getCode() == 701) {
                    // 701 leads to a confirm dialog; 702 only gets a failure toast inside
                    // showBindDialog.
                    showBindDialog(1);

                } else if (bindPhoneData.getCode()==702) {
                    showBindDialog(2);
                }
            }

        });
        LiveBus.getDefault().subscribe(mViewModel.codeSubmitKey, EaseCodeEntity.class).observe(this, new Observer<EaseCodeEntity>() {
            @Override
            public void onChanged(EaseCodeEntity easyCodeEntity) {
                onEaseCode(easyCodeEntity);
            }

            public void onEaseCode(EaseCodeEntity data) {
                LogUtils.d("CodeFragment", "onChanged: 2020/4/28=====是否开启结果" + data.getIsOpen());
                // A switch value of 1 starts the captcha; any other value sends the bind request
                // without it.
                if (data.getIsOpen() == 1) {
                    // mHelper was created and initialised with this activity in initViews, which
                    // must have run before this reply arrives.
                    mHelper.validate(new CaptchaHelper.VerifyCallback() {
                        @Override
                        public void onValidate(String result, String validate, String message) {
                            // An empty token counts as a failed captcha; this branch does not show
                            // the send button again.
                            if (!TextUtils.isEmpty(validate)) {
                                //验证成功
                                mValidate = validate;
                                ToastUtils.show("验证成功");
                                // The token is also kept in mValidate so jumpNext can hand it to
                                // CodeFragment, which sends it again when the code is resent.
                                mViewModel.bindWithVoice(number, validate);
                            } else {
                                ToastUtils.show("验证失败");
                            }
                        }

                        @Override
                        public void onClose() {
                            // Closing or cancelling the captcha ends the chain, so the send button
                            // comes back for a retry.
                            btnSendCode.setVisibility(View.VISIBLE);

                        }

                        @Override
                        public void onCancel() {
                            btnSendCode.setVisibility(View.VISIBLE);

                        }

                        @Override
                        public void onReady() {

                        }


                        @Override
                        public void onError(int i, String s) {

                        }
                    });
                } else {
                    // With the captcha off an empty string is sent as the token, while mValidate
                    // stays unset.
                    mViewModel.bindWithVoice(number, "");
                }
            }
        });
        LiveBus.getDefault().subscribe(mViewModel.bindPhoneKey, BaseResponse.class).observe(this, new Observer<BaseResponse>() {
            @Override
            public void onChanged(BaseResponse baseResponse) {
                onCodeSent(baseResponse);
            }

            public void onCodeSent(BaseResponse result) {
                // The Handler is bound to the thread delivering this observer call, and the
                // one-second delay postpones hiding the loading image and showing the outcome.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mIvLoad.setVisibility(View.GONE);
                        if (result != null && result.getCode() == ApiConstants.CODE_OK) {
                            ToastUtils.show("验证码已发送");
                            // Only CODE_OK moves on to the code page; the send button is shown
                            // again in every case, so after returning the user can send once more.
                            jumpNext();
                        } else {
                            ToastUtils.show(result.getMessage());
                        }
                        btnSendCode.setVisibility(View.VISIBLE);

                    }
                }, 1000L);
            }

        });


        // Any value on UI_EVENT_24 closes this screen; CodeFragment posts true there once a bind
        // succeeds, so both pages close together.
        LiveBus.getDefault().subscribe(EventKeys.UI_EVENT_24, Boolean.class).observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                onFinishSignal(aBoolean);
            }

            public void onFinishSignal(Boolean finish) {
                finish();
            }
        });
    }

    private void showBindDialog(int type) {
        // Only type 1 (code 701) gets a dialog; any other type shows a toast and returns, so the
        // ternary below always takes its first text.
        if (type != 1) {
            ToastUtils.show("绑定失败，此手机号码已绑定其他账号");
            return;
        }
//绑定手机弹窗
        String info="";
       info=type==1?"已绑定其他账号。绑定成功将更换至绑定本账号，是否继续":"已有账号。绑定成功后原账户将被注销，是否继续绑定？";

        // The message starts with the typed number. Confirming repeats the CODE_OK path (hide
        // button, submitCode), while cancelling only dismisses and leaves the flow idle.
        new CommonDialog.ConfirmDialogBuilder(this)
                .setTitle((CharSequence) null)
                .setCancelable(true)
                .setTitle(number)
                .setMessage(number + info)
                .setCancelText(BindPhoneActivity2.this.getResources().getString(R.string.common_cancel))
                .setShowCancel(true)
                .setConfirmText("继续绑定")
                .setListener(new CommonDialog.ConfirmListener() {
                    @Override
                    public void onConfirm(BaseDialog dialog) {
                        btnSendCode.setVisibility(View.GONE);
                        mViewModel.submitCode();
                    }

                    @Override
                    public void onCancel(BaseDialog dialog) {
                        dialog.dismiss();
                    }
                }).show();
    }

    // 下一步
    private void jumpNext() {
        Bundle bundle = new Bundle();
        bundle.putString(CodeFragment.KEY_LOGIN_PHONE, number);
        bundle.putString(CodeFragment.KEY_LOGO_VALIDATE, mValidate);
        // Type "binding" makes CodeFragment show the bind titles and submit with bindSendCode
        // instead of loginByPhone.
        bundle.putString(CodeFragment.KEY_LOGO_TYPE, "binding");
        bundle.putString("callId", callId);
        SubPageActivity.startSubPageActivity(this, CodeFragment.class, bundle);
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        // One captcha helper per activity, reused by every validate call in dataObserver.
        mHelper = new CaptchaHelper();
        mHelper.init(this);
        etNumber = findViewById(R.id.et_phone);
        tvRuler = findViewById(R.id.tv_ruler);
        mIvLoad = findViewById(R.id.iv_load);
        ivDeleteNumber = findViewById(R.id.iv_delete_number);
        btnSendCode = findViewById(R.id.btn_send_code);
        ivLeftBack = findViewById(R.id.iv_left_back);
        tvRuler.setOnClickListener(this);
        btnSendCode.setOnClickListener(this);
        ivDeleteNumber.setOnClickListener(this);
        ivLeftBack.setOnClickListener(this);


        // The button starts dimmed and disabled; only the text watcher enables it.
        btnSendCode.setAlpha(0.6f);
        btnSendCode.setEnabled(false);
        etNumber.addTextChangedListener(textWatcherNumber);


    }

    @Override
    public int getLayoutId() {
        return R.layout.user_activity_phone_bind;
    }

    @Override
    protected void initStatusBar() {
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .init();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_ruler) {
            Intent intent = new Intent(BindPhoneActivity2.this, WebViewActivity.class);
            intent.putExtra("title", "用户协议");
            intent.putExtra("url", "http://h5.app.example/mobileapp/userAgreement/app");
            startActivity(intent);
        } else if (v.getId() == R.id.btn_send_code) {
            numberVerification();
        } else if (v.getId() == R.id.iv_delete_number) {
            // Clearing the text fires the watcher, which hides this icon and disables the send
            // button.
            etNumber.setText("");
        } else if (v.getId() == R.id.iv_left_back) {
            finish();
        }
    }

    private void numberVerification() {

        // Capturing the number here means the captcha, dialog and jumpNext all use the value seen
        // at click time even if the field changes later.
        number = etNumber.getText().toString();
        // Only the length is checked, not the characters themselves.
        if (number.length() != 11) {
            ToastUtils.show("请输入正确手机号");
        } else {
            mViewModel.bindPhoneNumber(number, "1");
        }

    }


    private TextWatcher textWatcherNumber = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            String et = editable.toString();
            // The first block only toggles the delete icon; the second if settles the button
            // state, e.g. 10 characters dimmed, 11 alpha 1 and enabled, 12 dimmed again.
            if (et.length() > 0) {
                ivDeleteNumber.setVisibility(View.VISIBLE);
            } else {
                ivDeleteNumber.setVisibility(View.GONE);
                btnSendCode.setAlpha(0.6f);
                btnSendCode.setEnabled(false);
            }
            if (et.length() == 11) {
                btnSendCode.setAlpha(1);
                btnSendCode.setEnabled(true);
            } else {
                btnSendCode.setAlpha(0.6f);
                btnSendCode.setEnabled(false);
            }
        }
    };

}
