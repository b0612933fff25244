/*
 * Lets a user set or change the login password for the phone number passed in the arguments, in
 * one of three modes chosen by KEY_JUMP_FROM: after code login, after a forgotten password, or
 * when changing a known password. initArguments reads the mode, phone and call id, and initViews
 * binds the views and shapes the layout for the mode through setupViews. Text watchers keep one
 * flag per field that enables the submit button, and onClick validates the two new passwords
 * before the view model is asked to bind them. Results come back through LiveBus keys subscribed
 * in initStatusHeight: code sending (with a daily count, a captcha fallback and a 59-second
 * countdown), password binding, login and logout. onDestroy disposes the countdown and drops
 * pending delayed handler work.
 */
package com.normemex.voice.user.ui.login;

import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.normemex.voice.arch.mvvm.base.AbsLifecycleFragment;
import com.normemex.voice.arch.mvvm.event.LiveBus;
import com.normemex.voice.common.base.SubPageActivity;
import com.normemex.voice.common.data.repository.UserSession;
import com.normemex.voice.common.data.model.BaseResponse;
import com.normemex.voice.common.data.model.UserEntity;
import com.normemex.voice.common.network.ApiConstants;
import com.normemex.voice.common.utils.AppConfig;
import com.normemex.voice.common.utils.ChatUtils;
import com.normemex.voice.common.utils.LifecycleUtils;
import com.normemex.voice.common.utils.LogUtils;
import com.normemex.voice.common.utils.ToastUtils;
import com.normemex.voice.user.R;
import com.normemex.voice.user.audio.captcha.CaptchaHelper;
import com.normemex.voice.user.data.model.EaseCodeEntity;
import com.normemex.voice.user.ui.mine.fragment.UserDataFragment;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

/**
 * @description: 设置登录密码
 **/
public class SetLoginPasswordFragment extends AbsLifecycleFragment<LoginViewModel> implements View.OnClickListener {
    /**
     * Argument key for the screen mode. The value should be one of the three JUMP_FROM_ constants,
     * because setupViews, the bind result handler and the submit logic all branch on it.
     */
    public static final String KEY_JUMP_FROM = "jump_from";
    public static final int JUMP_FROM_CODE_LOGIN = 1;
    public static final int JUMP_FROM_FORGOT_PASSWORD = 2;
    public static final int JUMP_FROM_CHANGE_PASSWORD = 3;
    /**
     * Argument keys for the account phone and the call id. The phone is masked in the header and
     * sent with every code and password request. The call id is passed on after login or to the
     * forgot-password screen.
     */
    public static final String KEY_LOGIN_PHONE = "login_phone";
    public static final String KEY_CALL_ID = "call_id";

    private ImageView backButton;
    private ConstraintLayout oldPasswordContainer, newPassword1Container, newPassword2Container, setPasswordContainer;
    private TextView remindText, titleText, forgetPasswordText, wrongPasswordText, passwordDifferentText, getCodeText;
    private EditText verificationCodeInput, oldPasswordInput, newPassword1Input, newPassword2Input;
    private ImageView deleteOldPasswordIcon, deleteNewPassword1Icon, deleteNewPassword2Icon;
    private CheckBox showOldPasswordCheckBox, showNewPassword1CheckBox, showNewPassword2CheckBox;
    private Button setPasswordButton;

    private int jumpFrom;
    private String loginPhone;
    /**
     * Subscription of the running resend countdown, kept so it can be disposed on completion or in
     * onDestroy.
     */
    private Disposable countdownDisposable;
    /**
     * 是否含有旧密码和新密码
     */
    private boolean hasOldPassword, hasNewPassword1, hasNewPassword2;
    private String callId;

    private CaptchaHelper captchaHelper;
    /**
     * Captcha data saved by the verify callback; the code shown only writes it.
     */
    private String verifyCode;
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * the fragment. onDestroy clears it so a delayed send-code result never runs after the
     * fragment is gone.
     */
    private final Handler sendCodeHandler = new Handler();

    @Override
    public int getLayoutId() {
        return R.layout.fragment_set_login_password;
    }

    @Override
    protected void initArguments(Bundle arguments) {
        super.initArguments(arguments);
        // getInt returns 0 when the key is absent. That matches none of the three modes, so
        // setupViews leaves the default layout and submission takes the bindWithCode path.
        jumpFrom = arguments.getInt(KEY_JUMP_FROM);
        // loginPhone must be non-null and at least three characters long, because setupViews takes
        // substrings from both of its ends.
        loginPhone = arguments.getString(KEY_LOGIN_PHONE);
        callId = arguments.getString(KEY_CALL_ID);
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        // The captcha helper is created and initialised with the host activity before any result
        // arrives, since the codeSubmitKey observer registers its callback on it.
        captchaHelper = new CaptchaHelper();
        captchaHelper.init(getActivity());
        titleText = (TextView) findViewById(R.id.tv_fqbar_title);
        backButton = (ImageView) findViewById(R.id.iv_fqbar_left_btn);
        remindText = (TextView) findViewById(R.id.tv_forget_password_remind);
        forgetPasswordText = (TextView) findViewById(R.id.tv_forget_password);
        wrongPasswordText = (TextView) findViewById(R.id.tv_wrong_password);
        passwordDifferentText = (TextView) findViewById(R.id.tv_password_different);
        getCodeText = (TextView) findViewById(R.id.tv_get_code);
        verificationCodeInput = (EditText) findViewById(R.id.et_verification_code);
        oldPasswordInput = (EditText) findViewById(R.id.et_old_password);
        newPassword1Input = (EditText) findViewById(R.id.et_new_password_1);
        newPassword2Input = (EditText) findViewById(R.id.et_new_password_2);
        setPasswordButton = (Button) findViewById(R.id.btn_set_password);
        deleteOldPasswordIcon = (ImageView) findViewById(R.id.iv_delete_old_password);
        deleteNewPassword1Icon = (ImageView) findViewById(R.id.iv_delete_new_password_1);
        deleteNewPassword2Icon = (ImageView) findViewById(R.id.iv_delete_new_password_2);
        showOldPasswordCheckBox = (CheckBox) findViewById(R.id.cb_show_old_password);
        showNewPassword1CheckBox = (CheckBox) findViewById(R.id.cb_show_new_password_1);
        showNewPassword2CheckBox = (CheckBox) findViewById(R.id.cb_show_new_password_2);
        setPasswordContainer = (ConstraintLayout) findViewById(R.id.cl_set_password_container);
        oldPasswordContainer = (ConstraintLayout) findViewById(R.id.cl_old_password_container);
        newPassword1Container = (ConstraintLayout) findViewById(R.id.cl_new_password_container_1);
        newPassword2Container = (ConstraintLayout) findViewById(R.id.cl_new_password_container_2);

        // setupViews must run after all the lookups above, because it changes the visibility and
        // margins of those views.
        setupViews();

        backButton.setOnClickListener(this);
        deleteOldPasswordIcon.setOnClickListener(this);
        deleteNewPassword1Icon.setOnClickListener(this);
        deleteNewPassword2Icon.setOnClickListener(this);
        setPasswordButton.setOnClickListener(this);
        getCodeText.setOnClickListener(this);
        forgetPasswordText.setOnClickListener(this);
        setPasswordContainer.setOnClickListener(this);

        // Watchers and the visibility listener are attached after setupViews, so the submit button
        // state only follows user edits from here on.
        oldPasswordInput.addTextChangedListener(oldPasswordWatcher);
        newPassword1Input.addTextChangedListener(newPassword1Watcher);
        newPassword2Input.addTextChangedListener(newPassword2Watcher);
        showOldPasswordCheckBox.setOnCheckedChangeListener(passwordVisibilityListener);
        showNewPassword1CheckBox.setOnCheckedChangeListener(passwordVisibilityListener);
        showNewPassword2CheckBox.setOnCheckedChangeListener(passwordVisibilityListener);
    }

    private void setupViews() {
        titleText.setText("密码设置");
        remindText.setVisibility(View.VISIBLE);

        // 手机号中间几位用*替代
        String firstThree = loginPhone.substring(0, 3);
        String last2 = loginPhone.substring(loginPhone.length() - 2, loginPhone.length());
        remindText.setText("请为账号" + firstThree + "******" + last2 + "设置密码");

        // Code-login and forgot-password modes hide the old password row and the forgot link. They
        // then give the first new-password row fixed side margins and a top margin, so it sits
        // directly under the reminder text.
        if (jumpFrom == JUMP_FROM_CODE_LOGIN) {
            remindText.setVisibility(View.VISIBLE);
            oldPasswordContainer.setVisibility(View.GONE);
            forgetPasswordText.setVisibility(View.GONE);
            ((ConstraintLayout.LayoutParams) newPassword1Container.getLayoutParams()).setMargins(
                    getContext().getResources().getDimensionPixelSize(R.dimen.sw_52dp),
                    getContext().getResources().getDimensionPixelSize(R.dimen.sw_15dp),
                    getContext().getResources().getDimensionPixelSize(R.dimen.sw_52dp),
                    0
            );
        } else if (jumpFrom == JUMP_FROM_FORGOT_PASSWORD) {
            oldPasswordContainer.setVisibility(View.GONE);
            forgetPasswordText.setVisibility(View.GONE);
            ((ConstraintLayout.LayoutParams) newPassword1Container.getLayoutParams()).setMargins(
                    getContext().getResources().getDimensionPixelSize(R.dimen.sw_52dp),
                    getContext().getResources().getDimensionPixelSize(R.dimen.sw_15dp),
                    getContext().getResources().getDimensionPixelSize(R.dimen.sw_52dp),
                    0
            );
        } else if (jumpFrom == JUMP_FROM_CHANGE_PASSWORD) {
            // Change mode keeps the old password row and underlines the forgot link, which onClick
            // turns into a forgot-password screen.
            forgetPasswordText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            forgetPasswordText.getPaint().setAntiAlias(true);
        }
    }

    @Override
    protected void initStatusHeight() {
        super.initStatusHeight();
        // Handles the answer to a verification code request made by resendCode.
        LiveBus.getDefault().subscribe(viewModel.sendCodeKey, BaseResponse.class).observe(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                handleSendCodeResult((BaseResponse) o);
            }

            public void handleSendCodeResult(final BaseResponse baseResponse) {
                // The result is handled one second after it arrives, on a Handler created with
                // the fragment.
                sendCodeHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // On success the countdown starts and the daily send count is updated. If
                        // the stored send time is today, the count goes up by one; otherwise the
                        // time is reset to now and the count to 1. Example: three sends earlier
                        // today gives 4; a last send yesterday gives 1 with today's time.
                        if (baseResponse != null && baseResponse.getCode() == ApiConstants.CODE_OK) {
                            startCountdown();
                            ToastUtils.show("验证码已发送");
                            if (TimeUtils.isToday(AppConfig.AppCnfSpHelper.getInstance().getSendTime())) {
                                AppConfig.AppCnfSpHelper.getInstance().setSendCount(AppConfig.AppCnfSpHelper.getInstance().getSendCount() + 1);
                            } else {
                                AppConfig.AppCnfSpHelper.getInstance().setSendTime(System.currentTimeMillis());
                                AppConfig.AppCnfSpHelper.getInstance().setSendCount(1);
                            }
                        } else if (baseResponse.getCode() == 4004) {
                            viewModel.submitCode();
                        } else {
                            ToastUtils.show(baseResponse.getMessage());
                        }
                    }
                }, 1000L);


            }
        });
        // Handles the captcha switch returned by submitCode.
        LiveBus.getDefault().subscribe(viewModel.codeSubmitKey, EaseCodeEntity.class).observe(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                handleEaseCode((EaseCodeEntity) o);
            }

            public void handleEaseCode(EaseCodeEntity obj) {

                LogUtils.logInfo("CodeFragment", "onChanged: 2020/4/28=====是否开启结果" + obj.getIsOpen());
                // A callback is registered only when isOpen is 1. If verification succeeds with
                // non-empty data, the data is kept and the code request is repeated with it, so
                // its result returns to the sendCodeKey observer.
                if (obj.getIsOpen() == 1) {
                    captchaHelper.setVerifyCallback(new CaptchaHelper.VerifyCallback() {
                        @Override
                        public void onReset() {

                        }

                        @Override
                        public void onSuccess(String sessionId, String data, String message) {
                            if (!TextUtils.isEmpty(data)) {
                                verifyCode = data;
                                ToastUtils.show("验证成功");
                                viewModel.resendCode(loginPhone, data);
                            } else {
                                ToastUtils.show("验证失败");
                            }

                        }

                        @Override
                        public void onClose() {

                        }

                        @Override
                        public void onError(int errorCode, String errorMessage) {

                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                }
            }
        });
        // Handles the result of bindWithCode or bindWithCaptcha.
        LiveBus.getDefault().subscribe(viewModel.bindLoginKey, BaseResponse.class).observe(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                handleBindResult((BaseResponse) o);
            }

            public void handleBindResult(BaseResponse baseResponse) {
                if (baseResponse != null && baseResponse.getCode() == ApiConstants.CODE_OK) {
                    // After code login, the new password is used at once to log in. The UserEntity
                    // or error text then arrives on accountLoginKey.
                    if (jumpFrom == JUMP_FROM_CODE_LOGIN) {
                        viewModel.requestLoginCode(loginPhone, newPassword1Input.getText().toString().trim());
                    } else {
                        // Forgot and change modes ask for autoLogin, whose result on autoLoginKey
                        // triggers the logout below. Any other mode, including a missing one, only
                        // shows a toast. Every non-login mode then closes the activity.
                        if (jumpFrom==JUMP_FROM_CHANGE_PASSWORD||jumpFrom==JUMP_FROM_FORGOT_PASSWORD) {
                            Toast.makeText(getContext(), "密码设置成功,请重新登录", Toast.LENGTH_LONG).show();
                            viewModel.autoLogin();
                        }else {
                            ToastUtils.show("密码设置成功");
                        }
                        getActivity().finish();
                    }
                } else if (baseResponse.getCode() == 400) {
                    ToastUtils.show(baseResponse.getMessage());
                    if (baseResponse.getMessage().equals("旧密码错误")) {
                        wrongPasswordText.setVisibility(View.VISIBLE);
                        wrongPasswordText.setText(baseResponse.getMessage());
                    }
                } else {
                    ToastUtils.show(baseResponse.getMessage());
                }
            }
        });
        LiveBus.getDefault().subscribe(viewModel.accountLoginKey, Object.class).observe(this, new Observer<Object>() {
            @Override
            public void onChanged(Object o) {
                handleLoginResult(o);
            }
        });
        // Any value on autoLoginKey, true or false, leaves the current room, closes rooms, logs
        // the session out and finishes every activity, so the user must log in again.
        LiveBus.getDefault().subscribe(viewModel.autoLoginKey, Boolean.class).observe(this,new Observer(){
            @Override
            public void onChanged(Object o) {
                onLogout((Boolean) o);
            }
            public void onLogout(Boolean data){
                ChatUtils.RoomNavigator.exitRoom();
                ChatUtils.RoomNavigator.closeRooms();
                UserSession.getInstance().logout();
                LifecycleUtils.finishAll();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id, because one listener serves the back button, the three delete
        // icons, the code label, the submit button, the forgot link and the background container.
        int id = v.getId();
        if (id == R.id.iv_fqbar_left_btn) {
            getActivity().finish();
        } else if (id == R.id.iv_delete_old_password) {
            oldPasswordInput.setText("");
        } else if (id == R.id.iv_delete_new_password_1) {
            newPassword1Input.setText("");
        } else if (id == R.id.iv_delete_new_password_2) {
            newPassword2Input.setText("");
        } else if (id == R.id.tv_get_code) {
            requestVerifyCode();
        } else if (id == R.id.btn_set_password) {
            // Submit hides the keyboard and clears earlier error labels. It then checks that the
            // trimmed new passwords match before checking their format, and sends a request only
            // when both checks pass. Change mode also sends the old password through
            // bindWithCaptcha; the other modes use bindWithCode. Both carry the typed verification
            // code.
            KeyboardUtils.hideSoftInput(newPassword2Input);
            wrongPasswordText.setVisibility(View.GONE);
            passwordDifferentText.setVisibility(View.GONE);
            if (!newPassword1Input.getText().toString().trim().equals(newPassword2Input.getText().toString().trim())) {
                ToastUtils.show(getContext().getResources().getString(R.string.user_set_password_different));
                passwordDifferentText.setText(R.string.user_set_password_different);
                passwordDifferentText.setVisibility(View.VISIBLE);

            } else if (!isPasswordValid(newPassword1Input.getText().toString().trim())) {
                ToastUtils.show("密码必须是字母和数字的组合！");
                passwordDifferentText.setText("密码必须是字母和数字的组合");
                passwordDifferentText.setVisibility(View.VISIBLE);

            } else {
                if (jumpFrom == JUMP_FROM_CHANGE_PASSWORD) {
                    viewModel.bindWithCaptcha(loginPhone, verificationCodeInput.getText().toString().trim(), oldPasswordInput.getText().toString().trim(), newPassword1Input.getText().toString().trim(), newPassword2Input.getText().toString().trim());
                } else {
                    viewModel.bindWithCode(loginPhone, verificationCodeInput.getText().toString().trim(), newPassword1Input.getText().toString().trim(), newPassword2Input.getText().toString().trim());
                }

            }
        } else if (id == R.id.tv_forget_password) {
            // Opens a new screen in forgot-password mode for the same phone and call id, leaving
            // this one open underneath.
            Bundle bundle = new Bundle();
            bundle.putString(KEY_LOGIN_PHONE, loginPhone);
            bundle.putString(KEY_CALL_ID, callId);
            bundle.putInt(SetLoginPasswordFragment.KEY_JUMP_FROM, SetLoginPasswordFragment.JUMP_FROM_FORGOT_PASSWORD);
            SubPageActivity.startSubPageActivity(getContext(), SetLoginPasswordFragment.class, bundle);

        } else if (id == R.id.cl_set_password_container) {
            // Tapping the background container only dismisses the keyboard.
            KeyboardUtils.hideSoftInput(newPassword2Input);
        }
    }

    @Override
    public void initImmersionBar() {
        // White status bar with dark icons, and content kept clear of the system bars.
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarDarkFont(true)
                .statusBarColor(R.color.white)
                .init();
    }

    /**
     * Enabled only when every field the mode shows is non-empty: the old and both new passwords in
     * change mode, both new ones otherwise. Matching and format are checked later on click.
     */
    private void updateSubmitButton() {
        if (jumpFrom == JUMP_FROM_CHANGE_PASSWORD) {
            setPasswordButton.setEnabled(hasOldPassword && hasNewPassword1 && hasNewPassword2);
        } else {
            setPasswordButton.setEnabled(hasNewPassword1 && hasNewPassword2);
        }
    }

    /**
     * Shared by three check boxes and picks the field by check box id. Switching between visible
     * and hidden password input types can move the cursor, so each branch puts it back at the end
     * of the text.
     */
    private CompoundButton.OnCheckedChangeListener passwordVisibilityListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton v, boolean checked) {
            if (v.getId() == R.id.cb_show_old_password) {
                if (checked) {
                    oldPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    oldPasswordInput.setSelection(oldPasswordInput.getText().toString().length());
                } else {
                    oldPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    oldPasswordInput.setSelection(oldPasswordInput.getText().toString().length());
                }
            } else if (v.getId() == R.id.cb_show_new_password_1) {
                if (checked) {
                    newPassword1Input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    newPassword1Input.setSelection(newPassword1Input.getText().toString().length());
                } else {
                    newPassword1Input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    newPassword1Input.setSelection(newPassword1Input.getText().toString().length());
                }
            } else if (v.getId() == R.id.cb_show_new_password_2) {
                if (checked) {
                    newPassword2Input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    newPassword2Input.setSelection(newPassword2Input.getText().toString().length());
                } else {
                    newPassword2Input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    newPassword2Input.setSelection(newPassword2Input.getText().toString().length());
                }
            }
        }
    };

    /**
     * Each afterTextChanged sets its flag from whether the field is non-empty, shows the delete
     * icon only then, and recomputes the button. Clearing through a delete icon passes through
     * here too, so the button disables.
     */
    private TextWatcher oldPasswordWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s.toString().length() > 0) {
                hasOldPassword = true;
                deleteOldPasswordIcon.setVisibility(View.VISIBLE);
                updateSubmitButton();
            } else {
                hasOldPassword = false;
                deleteOldPasswordIcon.setVisibility(View.GONE);
                updateSubmitButton();
            }
        }
    };

    /**
     * Same rule as the old password watcher, for the first new password field.
     */
    private TextWatcher newPassword1Watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s.toString().length() > 0) {
                hasNewPassword1 = true;
                deleteNewPassword1Icon.setVisibility(View.VISIBLE);
                updateSubmitButton();
            } else {
                hasNewPassword1 = false;
                deleteNewPassword1Icon.setVisibility(View.GONE);
                updateSubmitButton();
            }
        }
    };

    /**
     * Same rule again, for the repeated new password field.
     */
    private TextWatcher newPassword2Watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s.toString().length() > 0) {
                hasNewPassword2 = true;
                deleteNewPassword2Icon.setVisibility(View.VISIBLE);
                updateSubmitButton();
            } else {
                hasNewPassword2 = false;
                deleteNewPassword2Icon.setVisibility(View.GONE);
                updateSubmitButton();
            }
        }
    };


    /**
     * Under five stored sends, the code is requested with empty captcha data; from five on, it
     * goes through submitCode and the captcha path. The count resets only when a send succeeds on
     * a new day, so the stored value is read here as is.
     */
    private void requestVerifyCode() {
        if (AppConfig.AppCnfSpHelper.getInstance().getSendCount() < 5) {
            viewModel.resendCode(loginPhone, "");
        } else {
            viewModel.submitCode();
        }

    }

    /**
     * interval emits 0, 1, 2 and so on, the first at once. take(59) keeps 0 to 58, and the map
     * gives 60 - n - 1, so the label counts 59s, 58s down to 1s, one step per second. The ticks
     * run on the io scheduler and the label updates on the main thread.
     */
    private void startCountdown() {
        Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(59)
                .map(new Function<Long, Long>() {
                    @Override
                    public Long apply(Long aLong) throws Exception {
                        return 60 - aLong - 1;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // The label is disabled for the whole countdown, so it cannot start a
                        // second request or a second countdown.
                        countdownDisposable = d;
                        getCodeText.setTextColor(getResources().getColor(R.color.color_bdbdbd));
                        getCodeText.setEnabled(false);
                    }

                    @Override
                    public void onNext(Long aLong) {
                        getCodeText.setText(aLong + "s");
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        // When the last tick is done, the label gets back its colour, text and
                        // click. The call below disposes the finished subscription.
                        getCodeText.setTextColor(getResources().getColor(R.color.color_4a4a4a));
                        getCodeText.setText("获取验证码");
                        getCodeText.setEnabled(true);
                        unregisterLiveBusKeys();
                    }
                });
    }

    /**
     * The accountLoginKey payload is a UserEntity on success or a String error message; any other
     * value is ignored.
     */
    private void handleLoginResult(Object obj) {
        // obj:UserEntity
        if (obj != null && obj instanceof UserEntity) {
            UserEntity userEntity = (UserEntity) obj;
            ToastUtils.show("登陆成功");
            // A profile with is_perfect 0 opens profile completion, with the call id under key
            // "callId"; otherwise the room for the call id opens. Either way the activity
            // finishes, and "phone_act_finish" is posted with 0 for any listening screen.
            if (userEntity.getIs_perfect() == 0) {
                //用户信息不完善,去完善
                Bundle bundle = new Bundle();
                bundle.putString("callId", callId);
                SubPageActivity.startSubPageActivity(getContext(), UserDataFragment.class, bundle);
            } else {
                LogUtils.logInfo("dataObserver callId = " + callId);
                ChatUtils.RoomNavigator.navigate(callId);
            }
            getActivity().finish();
            LiveBus.getDefault().postEvent("phone_act_finish", 0);
        } else if (obj instanceof String) {
            ToastUtils.show(obj.toString());
        }

    }

    /**
     * Accepts 8 to 20 letters or digits with at least one of each; the two negative lookaheads
     * reject all-digit and all-letter strings. "abc12345" passes, "12345678" and "abcdefgh" fail,
     * "abc1234" is too short, and "abc_12345" fails on the underscore.
     */
    private boolean isPasswordValid(String password) {
        if (TextUtils.isEmpty(password)) {
            return false;
        }
        String regex = "^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{8,20}$";
        return password.matches(regex);
    }

    /**
     * Only disposes the countdown subscription, if one was started; no LiveBus subscription is
     * removed here. RxJava disposal is idempotent, so the second call from onDestroy is harmless.
     */
    public void unregisterLiveBusKeys() {
        if (null != countdownDisposable) {
            countdownDisposable.dispose();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the countdown so it no longer updates the label, and the null token removes every
        // pending delayed send-code runnable.
        unregisterLiveBusKeys();
        sendCodeHandler.removeCallbacksAndMessages(null);
    }
}
