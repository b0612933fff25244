/*
 * Collects an 11-character phone number, requests a verification code for it and opens
 * CodeFragment once the send succeeds. gainCode either sends right away or, after five sends
 * recorded today, first asks via submitCode whether a captcha is on; a passed captcha sends again
 * with its validate value. Results come back through LiveBus observers on the view model's
 * sendCodeKey and codeSubmitKey, and the success path updates a per-day send counter before
 * calling jumpNext. The fields number and mValidate are written before the send and read later by
 * the asynchronous handlers. Other buttons switch to password login, QQ or WeChat login, or the
 * user agreement page.
 */
package com.normemex.voice.user.ui.login;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;

import com.blankj.utilcode.util.TimeUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.normemex.voice.arch.mvvm.base.AbsLifecycleActivity;
import com.normemex.voice.arch.mvvm.event.LiveBus;
import com.normemex.voice.common.base.SubPageActivity;
import com.normemex.voice.common.data.model.BaseResponse;
import com.normemex.voice.common.network.ApiConstants;
import com.normemex.voice.common.utils.AppConfig;
import com.normemex.voice.common.utils.LogUtils;
import com.normemex.voice.common.utils.ScreenUtils;
import com.normemex.voice.common.utils.ToastUtils;
import com.normemex.voice.common.utils.statistics.StatisticsTracker;
import com.normemex.voice.user.R;
import com.normemex.voice.user.audio.captcha.CaptchaHelper;
import com.normemex.voice.user.data.model.EaseCodeEntity;
import com.normemex.voice.user.ui.activity.WebViewActivity;

public class PhoneLoginActivity extends AbsLifecycleActivity<LoginViewModel> implements View.OnClickListener {
    private static final String TAG = "PhoneLoginActivity";
    private EditText etNumber;
    private TextView btnSendCode;
    private ImageView loginQQ;
    private ImageView loginWechat;
    private ImageView loginPassword;
    private CaptchaHelper mHelper;
    private String phone;
    /**
     * Phone text captured in gainCode and reused by the captcha callback and jumpNext, so it must
     * be set before either runs.
     */
    private String number;
    /**
     * Last measured visible window height; 0 means no measurement yet, and the first layout pass
     * only records it.
     */
    int rootViewVisibleHeight;
    private TextView tvRuler;
    private ImageView ivDeleteNumber;
    private ImageView ivLeftBack;
    /**
     * Read from the launching intent and forwarded unchanged to every screen opened from here.
     */
    private String callId;
    private boolean isShowBack;
    /**
     * Captcha validate value; stays null when no captcha was passed, and is then put into
     * CodeFragment's bundle as null.
     */
    private String mValidate;
    private FrameLayout mContainer;
    private ImageView mIvTop;
    private ImageView mIvLoad;
    private View mRlInput;

    private TextWatcher textWatcherNumber = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The length counts characters, not digits, so any 11-character text enables the
            // button; for example 10 characters leave it at alpha 0.6 and disabled.
            String number = s.toString();
            if (number.length() > 0) {
                ivDeleteNumber.setVisibility(View.VISIBLE);
            } else {
                ivDeleteNumber.setVisibility(View.GONE);
                btnSendCode.setAlpha(0.6F);
                btnSendCode.setEnabled(false);
            }
            // This check runs after the first one and decides the final button state, so the
            // empty-text branch above only matters for the delete icon.
            if (number.length() == 11) {
                btnSendCode.setAlpha(1.0F);
                btnSendCode.setEnabled(true);
            } else {
                btnSendCode.setAlpha(0.6F);
                btnSendCode.setEnabled(false);
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.user_activity_phone_login;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        StatisticsTracker.track("A2 ");
        showSuccess();

        // The helper is attached here, but its callback is only set later when the captcha setting
        // comes back as open.
        mHelper = new CaptchaHelper();
        mHelper.attach(this);

        opRootVIew();
        mRlInput = findViewById(R.id.rl_);
        etNumber = ((EditText) findViewById(R.id.et_phone));
        tvRuler = (TextView) findViewById(R.id.tv_ruler);
        btnSendCode = (TextView) findViewById(R.id.btn_send_code);
        loginQQ = (ImageView) findViewById(R.id.iv_qq);
        loginWechat = (ImageView) findViewById(R.id.iv_wechat);
        loginPassword = (ImageView) findViewById(R.id.iv_password_or_code);
        ivDeleteNumber = (ImageView) findViewById(R.id.iv_delete_number);
        ivLeftBack = (ImageView) findViewById(R.id.iv_left_back);
        mContainer = (FrameLayout) findViewById(R.id.container);
        mIvTop = (ImageView) findViewById(R.id.iv_top);
        mIvLoad = (ImageView) findViewById(R.id.iv_load);

        ivLeftBack.setOnClickListener(this);

        // The button starts disabled and only the text watcher enables it.
        btnSendCode.setAlpha(0.6F);
        btnSendCode.setEnabled(false);
        // When the extra is false the layout's own visibility is left as is.
        if (isShowBack)
            ivLeftBack.setVisibility(View.VISIBLE);
        btnSendCode.setOnClickListener(this);
        tvRuler.setOnClickListener(this);
        loginQQ.setOnClickListener(this);
        loginWechat.setOnClickListener(this);
        loginPassword.setOnClickListener(this);
        ivDeleteNumber.setOnClickListener(this);
        etNumber.addTextChangedListener(textWatcherNumber);

        // 返回按钮下移刘海高度
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) ivLeftBack.getLayoutParams();
        // The margin is 21.5 dp converted to pixels plus the notch height from the base class; at
        // a density of 2 that is 43 px plus the notch.
        layoutParams.topMargin = ScreenUtils.dpConverter.toPx(this, 21.5f) + notchScreenHeight;
        ivLeftBack.setLayoutParams(layoutParams);

        StatisticsTracker.trackPage("903");
    }

    private void showLoad() {
        mIvLoad.setVisibility(View.VISIBLE);
        ObjectAnimator valueAnimator = ObjectAnimator.ofFloat(mIvLoad, "rotation", 360);
        valueAnimator.setDuration(1000);
        valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
        valueAnimator.setRepeatMode(ValueAnimator.RESTART);
        valueAnimator.start();
    }

    /**
     * 上滑监听（动态监听键盘是否弹起）
     */
    private void opRootVIew() {
        final View decorView = getWindow().getDecorView();
        // Runs on every global layout pass, so the early returns keep repeated passes with an
        // unchanged height from doing anything.
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect rect = new Rect();
            decorView.getWindowVisibleDisplayFrame(rect);//获取屏幕显示高度

            int heightDifference = rect.height();
            if (rootViewVisibleHeight == 0) {
                rootViewVisibleHeight = heightDifference;
                return;
            } else if (rootViewVisibleHeight == heightDifference) {
                //两次结果相等不处理
                return;
            }
            // With a baseline of 2000 and a new height of 1200 the drop of 800 exceeds 200 and
            // counts as the keyboard opening; a later return to 2000 counts as closing. Changes of
            // 200 or less, such as a navigation bar, fall through and leave the baseline
            // unchanged.
            if (rootViewVisibleHeight - heightDifference > 200) {
                //键盘弹起
                updateMargin(false);
                rootViewVisibleHeight = heightDifference;
                return;
            }//大于200判断为键盘高度，否则为虚拟键的高度
            if (heightDifference - rootViewVisibleHeight > 200) {
                //键盘回落
                updateMargin(true);
                rootViewVisibleHeight = heightDifference;
            }
        });
    }

    private void updateMargin(boolean up) {
    }

    private void updateContainer() {
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) mContainer.getLayoutParams();
        lp.height = (int) (ScreenUtils.dpConverter.getScreenHeight(this) * 0.65);
        mContainer.setLayoutParams(lp);
    }

    @Override
    protected void initBundleData() {
        super.initBundleData();
        // isShowBack is read in initViews, so this must have run by then for the extra to take
        // effect.
        Intent intent = getIntent();
        if (intent != null) {
            callId = intent.getStringExtra("callId");
            // Defaults to true when the extra is missing, so the back button is shown unless the
            // caller turns it off.
            isShowBack = intent.getBooleanExtra("isshowback", true);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_send_code) {
            gainCode();
        } else if (id == R.id.iv_password_or_code) {
            // Passes the same callId and isShowBack on and finishes this screen, so going back
            // does not return to it.
            Intent intent = new Intent(this, PhonePasswordLoginActivity.class);
            intent.putExtra("callId", callId);
            intent.putExtra("isshowback", isShowBack);
            this.startActivity(intent);
            StatisticsTracker.track("A5");
            finish();
        } else if (id == R.id.iv_qq) {
            Intent intent = new Intent(this, ThirdLoginHandlerActivity.class);
            // QQ and WeChat share one handler activity and are told apart only by login_type 1 or
            // 2; this screen stays open behind it.
            intent.putExtra("login_type", 1);
            intent.putExtra("callId", callId);
            intent.putExtra("from", 1);
            startActivity(intent);
            StatisticsTracker.track("A3");
        } else if (id == R.id.iv_wechat) {
            Intent intent = new Intent(this, ThirdLoginHandlerActivity.class);
            intent.putExtra("login_type", 2);
            intent.putExtra("callId", callId);
            intent.putExtra("from", 1);
            startActivity(intent);
            StatisticsTracker.track("A4");
        } else if (id == R.id.tv_ruler) {
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("title", "用户协议");
            intent.putExtra("url", "http://h5.app.example/mobileapp/userAgreement");
            startActivity(intent);

        } else if (id == R.id.iv_left_back) {
            finish();
        } else if (id == R.id.iv_delete_number) {
            // Clearing the text fires the watcher, which hides the delete icon and disables the
            // send button.
            etNumber.setText("");
        }
    }

    private void gainCode() {
        number = etNumber.getText().toString();
        // Repeats the length check because gainCode reads the field directly instead of relying on
        // the button state.
        if (number.length() != 11) {
            ToastUtils.show("请输入正确手机号");
            return;
        }
        // The button is hidden while a request is pending to stop repeated sends; the response
        // handler or captcha cancel and close show it again.
        btnSendCode.setVisibility(View.GONE);
        // The count is per day; with 4 sends recorded the code is sent directly with an empty
        // validate, while at 5 or more the captcha setting is requested first.
        if (AppConfig.AppCnfSpHelper.getInstance().getSendCount() < 5) {
            mViewModel.sendVoiceCode(number, "");
        } else {
            mViewModel.submitCode();
        }
    }

    private void jumpNext() {
        Bundle bundle = new Bundle();
        // CodeFragment receives the phone, the captcha validate (null when none was used) and
        // callId under these keys.
        bundle.putString("login_phone", number);
        bundle.putString("logo_validate", mValidate);
        bundle.putString("callId", callId);
        SubPageActivity.startSubPageActivity(this, CodeFragment.class, bundle);
    }

    @Override
    protected void dataObserver() {
        super.dataObserver();
        // Any Integer posted on this channel closes the screen; the value itself is ignored.
        LiveBus.getInstance().getLiveData("phone_act_finish", Integer.class).observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer code) {
                handleFinish(code);
            }

            public void handleFinish(Integer code) {
                finish();
            }
        });
        LiveBus.getInstance().getLiveData(mViewModel.sendCodeKey, BaseResponse.class).observe(this, new Observer<BaseResponse>() {
            @Override
            public void onChanged(final BaseResponse baseResponse) {
                handleResponse(baseResponse);
            }

            public void handleResponse(final BaseResponse baseResponse) {
                // The Handler is created inside onChanged and so uses that thread's looper; the
                // result is handled one second later.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mIvLoad.setVisibility(View.GONE);
                        if (baseResponse != null && baseResponse.getCode() == ApiConstants.CODE_OK) {
                            ToastUtils.show("验证码已发送");
                            //并且将发送验证码次数记录,记录时间
                            if (TimeUtils.isToday(AppConfig.AppCnfSpHelper.getInstance().getLastSendTime())) {
                                AppConfig.AppCnfSpHelper.getInstance().setSendCount(AppConfig.AppCnfSpHelper.getInstance().getSendCount() + 1);
                            } else {
                                AppConfig.AppCnfSpHelper.getInstance().setLastSendTime(System.currentTimeMillis());
                                AppConfig.AppCnfSpHelper.getInstance().setSendCount(1);
                            }
                            jumpNext();
                        } else {
                            ToastUtils.show(baseResponse.getMessage());
                            // A 4004 response also requests the captcha setting, the same path as
                            // reaching the daily limit.
                            if (baseResponse.getCode() == 4004) {
                                mViewModel.submitCode();

                            }
                        }
                        // Runs after both outcomes, so the button comes back even after navigating
                        // to CodeFragment.
                        btnSendCode.setVisibility(View.VISIBLE);
                    }
                }, 1000);


            }
        });
        LiveBus.getInstance().getLiveData(mViewModel.codeSubmitKey, EaseCodeEntity.class).observe(this, new Observer<EaseCodeEntity>() {
            @Override
            public void onChanged(final EaseCodeEntity easeCodeEntity) {
                handleEaseCode(easeCodeEntity);
            }

            public void handleEaseCode(final EaseCodeEntity easeCodeEntity) {

                LogUtils.debug("CodeFragment", "onChanged: 2020/4/28=====是否开启结果" + easeCodeEntity.getIsOpen());
                // An isOpen value of 1 routes the send through the captcha; any other value sends
                // directly with an empty validate.
                if (easeCodeEntity.getIsOpen() == 1) {
                    mHelper.setCallback(new CaptchaHelper.VerifyCallback() {
                        @Override
                        public void onVerify(String ticket, String validate, String errMsg) {

                            // A non-empty validate is stored in mValidate before sending, so
                            // jumpNext later passes it to CodeFragment.
                            if (!TextUtils.isEmpty(validate)) {
                                mValidate = validate;
                                ToastUtils.show("验证成功");
                                mViewModel.sendVoiceCode(number, validate);
                            } else {
                                ToastUtils.show("验证失败");
                            }

                        }

                        @Override
                        public void onFailure(int code, String message) {

                        }

                        @Override
                        public void onReady() {
                        }

                        @Override
                        public void onCancel() {
                            // No request is pending after the captcha is cancelled or closed, so
                            // the send button is shown again.
                            btnSendCode.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onClose() {
                            btnSendCode.setVisibility(View.VISIBLE);
                        }
                    });
                } else {
                    mViewModel.sendVoiceCode(number, "");
                }

            }
        });
    }

    @Override
    public void onBackPressed() {
        // Finishes directly instead of using the default back behaviour.
        finish();
    }

    private boolean isMobileNO(String mobiles) {
        if (TextUtils.isEmpty(mobiles)) {
            return false;
        }
        String telRegex = "^((13[0-9])|(14[5,7,9])|(15[^4])|(18[0-9])|(17[0,1,3,5,6,7,8]))\\d{8}$";
        return mobiles.matches(telRegex);
    }

    @Override
    protected void initStatusBar() {
        // Dark status bar text keeps it readable on a light background.
        ImmersionBar.with(this).statusBarDarkFont(true).init();
    }
}
