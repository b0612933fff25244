/*
 * Runs the phone-number-and-password login screen. Two text watchers track whether each field is
 * filled enough and enable the login button only when both are. A click checks the inputs again
 * before asking the view model to log in. The result comes back on a LiveBus key and is handled in
 * jumpAnother: a user entity leads on to the next page, and an error string is shown, with
 * repeated wrong-password replies raising a dialog. The screen also links to code login, QQ or
 * WeChat login, the user agreement and password setup, and it passes callId and the back-button
 * flag along.
 */
package com.normemex.voice.user.ui.login;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;

import com.gyf.immersionbar.ImmersionBar;
import com.normemex.voice.arch.mvvm.base.AbsLifecycleActivity;
import com.normemex.voice.arch.mvvm.event.LiveBus;
import com.normemex.voice.common.base.SubPageActivity;
import com.normemex.voice.common.data.model.UserEntity;
import com.normemex.voice.common.utils.ChatUtils;
import com.normemex.voice.common.utils.LogUtils;
import com.normemex.voice.common.utils.ScreenUtils;
import com.normemex.voice.common.utils.ToastUtils;
import com.normemex.voice.user.R;
import com.normemex.voice.user.audio.captcha.CaptchaHelper;
import com.normemex.voice.user.ui.activity.WebViewActivity;
import com.normemex.voice.user.ui.mine.fragment.UserDataFragment;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PhonePasswordLoginActivity extends AbsLifecycleActivity<LoginViewModel> implements View.OnClickListener {
    private static final String TAG = "PhonePasswordLoginActivity";
    private ImageView loginQQ;
    private ImageView loginWechat;
    private EditText etNumber;
    private EditText etPassword;
    private ImageView ivDeleteNumber;
    private ImageView ivDeletePassword;
    private ImageView ivLeftBack;
    private ImageView loginVerificationCode;
    private TextView tvRuler;
    private FrameLayout mContainer;
    private CheckBox cbShowPassword;
    private Button btnLogin;
    private TextView tvForgetPassword;
    private String callId;
    private TextView tvWrongPassword;
    private CaptchaHelper mHelper;
    int rootViewVisibleHeight;
    /**
     * Written only by the two text watchers; setLoginButtonEnable reads them together to decide
     * whether the login button is enabled.
     */
    private boolean isPhoneReady = false;
    private boolean isPasswordReady = false;

    /**
     * Counts server replies that equal the wrong-password message. The shown code only increments
     * it, so the count builds up over the activity's lifetime.
     */
    private int wrongTime = 0;
    /**
     * Read from the launching intent and passed on to the code-login screen, so the back-button
     * choice survives switching between login modes.
     */
    private boolean isShowBack;

    @Override
    public int getLayoutId() {
        return R.layout.user_activity_phone_password_login;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        showSuccess();
        mHelper = new CaptchaHelper();
        mHelper.attach(this);
        etNumber = findViewById(R.id.et_phone);
        etPassword = findViewById(R.id.et_password);
        tvRuler = findViewById(R.id.tv_ruler);
        loginQQ = findViewById(R.id.iv_qq);
        loginWechat = findViewById(R.id.iv_wechat);
        loginVerificationCode = findViewById(R.id.iv_password_or_code);
        ivDeleteNumber = findViewById(R.id.iv_delete_number);
        ivDeletePassword = findViewById(R.id.iv_delete_password);
        ivLeftBack = findViewById(R.id.iv_left_back);// 返回
        mContainer = findViewById(R.id.container);
        cbShowPassword = findViewById(R.id.cb_show_password);
        btnLogin = findViewById(R.id.btn_login);
        tvWrongPassword = findViewById(R.id.tv_wrong_password);
        tvForgetPassword = findViewById(R.id.tv_forget_password);
        tvForgetPassword.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        tvForgetPassword.getPaint().setAntiAlias(true);//抗锯齿

        ivLeftBack.setOnClickListener(this);
        // Only ever makes the button visible; when the flag is false, the visibility comes from
        // the layout.
        if (isShowBack) {
            ivLeftBack.setVisibility(View.VISIBLE);
        }
        tvRuler.setOnClickListener(this);
        loginQQ.setOnClickListener(this);
        loginWechat.setOnClickListener(this);
        loginVerificationCode.setImageResource(R.mipmap.ic_user_phone_login_verification_code);
        loginVerificationCode.setOnClickListener(this);
        ivDeleteNumber.setOnClickListener(this);
        ivDeletePassword.setOnClickListener(this);
        tvForgetPassword.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        cbShowPassword.setOnCheckedChangeListener(onCheckedChangeListener);
        etNumber.addTextChangedListener(textWatcherNumber);
        etPassword.addTextChangedListener(textWatcherPassword);

        // Places the back button 21.5dp plus notchScreenHeight (a field of the base class) from
        // the top, keeping it below the notch area.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) ivLeftBack.getLayoutParams();
        layoutParams.topMargin = ScreenUtils.DpConverter.dp2px(this, 21.5f) + notchScreenHeight;
        ivLeftBack.setLayoutParams(layoutParams);
    }

    @Override
    protected void initBundleData() {
        super.initBundleData();
        Intent intent = getIntent();
        if (intent != null) {
            callId = intent.getStringExtra("callId");
            // Defaults to true when the extra is absent, so the back button shows unless a caller
            // turns it off.
            isShowBack= intent.getBooleanExtra("isshowback", true);
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // Rechecks the inputs because the button's enable rule is looser. The number must be
        // exactly 11 characters, with no digit check here, and the trimmed password needs at least
        // 8 characters, so "abc1234" (7) is rejected with a toast even though the button was
        // enabled.
        if (i == R.id.btn_login) {
            String number = etNumber.getText().toString();
            if (number.length() != 11) {
                ToastUtils.show("请输入正确手机号");
                return;
            }
            String ps1 = etPassword.getText().toString().trim();
            if (ps1.length() < 8 || etPassword.length() > 20) {
                ToastUtils.show("密码错误");
                return;
            }
            // The outcome is not returned here; it arrives through the accountLoginKey
            // subscription in dataObserver.
            mViewModel.requestLoginCode(number, ps1);
        } else if (i == R.id.iv_password_or_code) {
            // Switches to code login with the same callId and back flag, then finishes so the two
            // login screens don't stack.
            Intent intent = new Intent(this, PhoneLoginActivity.class);
            intent.putExtra("callId", callId);
            intent.putExtra("isshowback", isShowBack);
            startActivity(intent);
            finish();

        } else if (i == R.id.iv_qq) {
            Intent qqLoginIntent = new Intent(this, ThirdLoginHandlerActivity.class);
            // login_type tells the handler which provider to use (1 here, 2 for WeChat). This
            // screen stays open underneath.
            qqLoginIntent.putExtra("login_type", 1);
            qqLoginIntent.putExtra("callId", callId);
            qqLoginIntent.putExtra("from", 1);
            startActivity(qqLoginIntent);

        } else if (i == R.id.iv_wechat) {
            Intent wechatLoginIntent = new Intent(this, ThirdLoginHandlerActivity.class);
            wechatLoginIntent.putExtra("login_type", 2);
            wechatLoginIntent.putExtra("callId", callId);
            wechatLoginIntent.putExtra("from", 1);
            startActivity(wechatLoginIntent);

        } else if (i == R.id.tv_ruler) {
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("title", "用户协议");
            intent.putExtra("url", "http://h5.voiceapp.example/mobileapp/userAgreement/app");
            startActivity(intent);

        } else if (i == R.id.iv_left_back) {
            finish();

        } else if (i == R.id.iv_delete_number) {
            etNumber.setText("");

        } else if (i == R.id.iv_delete_password) {
            etPassword.setText("");

        } else if (i == R.id.tv_forget_password) {//忘记密码
            // Setting a password needs a number: an empty or blank field is refused first, then
            // any length other than 11 characters is refused through isPhoneReady.
            if (TextUtils.isEmpty(etNumber.getText().toString().trim())) {
                ToastUtils.show("请先输入手机号码！");
                return;
            }
            if (isPhoneReady) {
                jump2SetPassword();
            } else {
                ToastUtils.show("手机号不合法！");
            }
        }
    }

    private TextWatcher textWatcherNumber = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String number = s.toString();
            if (number.length() > 0) {
                ivDeleteNumber.setVisibility(View.VISIBLE);
            } else {
                ivDeleteNumber.setVisibility(View.GONE);
            }
            // Only an exact length of 11 counts as ready, so 10 or 12 characters keep the button
            // disabled. Both branches refresh the button so that deleting a character disables it
            // again.
            if (number.length() == 11) {
                isPhoneReady = true;
                setLoginButtonEnable();
            } else {
                isPhoneReady = false;
                setLoginButtonEnable();
            }
        }
    };

    private TextWatcher textWatcherPassword = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String number = s.toString();
            if (number.length() > 0) {
                ivDeletePassword.setVisibility(View.VISIBLE);
            } else {
                ivDeletePassword.setVisibility(View.GONE);
            }
            // Any length from 1 to 20 counts as ready. The 8-character minimum is enforced only on
            // click.
            if (number.length() > 0 && number.length() <= 20) {
                isPasswordReady = true;
                setLoginButtonEnable();
            } else {
                isPasswordReady = false;
                setLoginButtonEnable();
            }
        }
    };

    private CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                // Changing the input type can move the caret, so it is put back at the end of the
                // text in both branches.
                etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                etPassword.setSelection(etPassword.getText().toString().length());//设置光标位置
            } else {
                etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                etPassword.setSelection(etPassword.getText().toString().length());//设置光标位置
            }

        }
    };

    private void showWrongPasswordDialog() {
        // Offers two ways out after repeated wrong passwords: switch to code login (carrying the
        // same extras and closing this screen) or go to password setup.
        new JsDialog.JsCallback(PhonePasswordLoginActivity.this).setOnChoiceListener(new JsDialog.OnChoiceListener() {
            @Override
            public void onCodeLogin() {
                Intent intent = new Intent(PhonePasswordLoginActivity.this, PhoneLoginActivity.class);
                intent.putExtra("callId", callId);
                intent.putExtra("isshowback", isShowBack);
                startActivity(intent);
                finish();
            }

            @Override
            public void onSetPassword() {
                jump2SetPassword();
            }
        }).show();
    }

    @Override
    protected void dataObserver() {
        super.dataObserver();
        // Any value posted on this key closes the screen, so whichever login screen succeeds can
        // close the others, including this one.
        LiveBus.getDefault().subscribe("phone_act_finish", Integer.class).observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                finish();
            }
        });
        // accountLoginKey belongs to the view model. Each posted login result, entity or message,
        // is routed to jumpAnother.
        LiveBus.getDefault().subscribe(mViewModel.accountLoginKey, Object.class).observe(this, new Observer<Object>() {
            @Override
            public void onChanged(Object o) {
                jumpAnother(o);
            }
        });
    }

    /**
     * Builds the setup page arguments from the current trimmed number and callId. jump_from 1
     * marks this screen as the source.
     */
    private void jump2SetPassword() {
        Bundle bundle = new Bundle();
        bundle.putString("login_phone", etNumber.getText().toString().trim());
        bundle.putString("call_id", callId);
        bundle.putInt("jump_from", 1);
        SubPageActivity.startSubPageActivity(PhonePasswordLoginActivity.this, SetLoginPasswordFragment.class, bundle);
    }

    /**
     * 处理登录结果，登录成功跳转下个页面
     */
    private void jumpAnother(Object data) {
        // On success, a profile flag of 0 sends the user to fill in profile data with callId. Any
        // other value navigates straight to the room for callId. Either way the screen finishes
        // and then broadcasts phone_act_finish so other subscribed login screens close too.
        if (data != null && data instanceof UserEntity) {
            UserEntity userEntity = (UserEntity) data;
            ToastUtils.show("登陆成功");
            if (userEntity.getIs_perfect() == 0) {
                Bundle bundle = new Bundle();
                bundle.putString("callId", callId);
                SubPageActivity.startSubPageActivity(PhonePasswordLoginActivity.this, UserDataFragment.class, bundle);
            } else {
                LogUtils.debug("dataObserver callId = " + callId);
                ChatUtils.RoomNavigator.navigate(callId);
            }
            finish();
            LiveBus.getDefault().postEvent("phone_act_finish", 0);
        } else if (data instanceof String) {
            ToastUtils.show(data.toString());
            if (data.equals("密码或者用户名错误，请重新登陆")) {
                wrongTime++;
                if (wrongTime < 2) {
                    tvWrongPassword.setVisibility(View.VISIBLE);
                } else {
                    showWrongPasswordDialog();
                    tvWrongPassword.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Back simply finishes, with no extra navigation.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    private boolean isMobileNO(String mobiles) {
        // Returns false for null or empty input before the regex runs.
        if (TextUtils.isEmpty(mobiles)) return false;
        // Accepts 11 characters: a three-digit prefix from the allowed groups followed by eight
        // digits. For example, "13800000000" matches, while "14400000000" fails because the 14
        // group allows only 5, 7 or 9 next.
        Pattern p = Pattern.compile("^((13[0-9])|(14[5,7,9])|(15[^4])|(18[0-9])|(17[0,1,3,5,6,7,8]))\\d{8}$");
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }

    @Override
    protected void initStatusBar() {
        // Dark status bar text keeps the status icons readable against a light screen background.
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .init();
    }

    private void setLoginButtonEnable() {
        // Enabled only while both readiness flags are true. The watchers call this after each
        // edit, so the button follows the current field contents.
        btnLogin.setEnabled(isPhoneReady && isPasswordReady);
    }
}
