/*
 * Collects an 11-character phone number and opens CodeFragment with it. The text watcher shows the
 * clear icon whenever the field has text and enables the send button once the length reaches 11. A
 * click on that button goes through unregisterLiveBusKeys, which checks the length again and
 * passes the number and the callId from the arguments to the next page. The back icon finishes the
 * host activity and the clear icon empties the field.
 */
package com.normemex.voice.user.ui.login;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.normemex.voice.arch.mvvm.base.AbsLifecycleFragment;
import com.normemex.voice.common.base.SubPageActivity;
import com.normemex.voice.common.utils.ToastUtils;
import com.normemex.voice.user.R;

public class AnotherPhoneFragment extends AbsLifecycleFragment<LoginViewModel> implements View.OnClickListener {

    private ImageView leftBackIcon;
    private TextView sendCodeButton;
    private ImageView deleteNumberIcon;
    private EditText phoneInput;
    /**
     * Read from the fragment arguments in initArguments and forwarded unchanged to CodeFragment,
     * so the next page receives the same value.
     */
    private String callId;
    TextWatcher phoneTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String str = s.toString();
            if (str.length() > 0) {
                deleteNumberIcon.setVisibility(View.VISIBLE);
            } else {
                deleteNumberIcon.setVisibility(View.GONE);
            }
            // Only an exact length of 11 turns the button on, and this watcher never turns it off,
            // so unregisterLiveBusKeys repeats the length check before navigating.
            if (str.length() == 11) {
                sendCodeButton.setAlpha(1f);
                sendCodeButton.setEnabled(true);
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

        phoneInput = findViewById2(R.id.et_phone);
        sendCodeButton = findViewById2(R.id.btn_send_code);
        leftBackIcon = findViewById2(R.id.iv_left_back);
        deleteNumberIcon = findViewById2(R.id.iv_delete_number);
        // The button starts dimmed at 0.6 alpha and disabled until the watcher sees 11 characters.
        sendCodeButton.setAlpha(0.6f);
        sendCodeButton.setEnabled(false);
        sendCodeButton.setOnClickListener(this);
        deleteNumberIcon.setOnClickListener(this);
        leftBackIcon.setOnClickListener(this);
        phoneInput.addTextChangedListener(phoneTextWatcher);

    }

    @Override
    protected void initArguments(Bundle bundle) {
        super.initArguments(bundle);
        // bundle is dereferenced directly, so this fragment has to be opened with arguments.
        callId = bundle.getString("callId");
    }


    @Override
    protected void initStatusHeight() {
        super.initStatusHeight();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_left_back) {
            getActivity().finish();
        } else if (v.getId() == R.id.btn_send_code) {
            unregisterLiveBusKeys();
        } else if (v.getId() == R.id.iv_delete_number) {
            phoneInput.setText("");
        }


    }

    private void unregisterLiveBusKeys() {
        String phoneStr = phoneInput.getText().toString();
        // Any other length, e.g. 10 digits, shows a toast and stays on this page without
        // navigating.
        if (phoneStr.length() != 11) {
            ToastUtils.show("请输入正确手机号");
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("login_phone", phoneStr);
        bundle.putString("callId", callId);
        SubPageActivity.startSubPageActivity(getContext(), CodeFragment.class, bundle);
    }
}
