/*
 * Edits a nickname (type 1, the default) or a signature (any other type) that arrives in the
 * "content" extra, and returns the edited text as the "value" extra with RESULT_OK. initToolBar
 * reads the type for the title and for the confirm check. initViews sets the length cap to 8 or
 * 20, and a TextWatcher undoes any edit that goes over that cap.
 */
package com.normemex.voice.user.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.normemex.voice.arch.mvvm.base.AbsLifecycleActivity;
import com.normemex.voice.common.utils.ToastUtils;
import com.normemex.voice.user.R;
import com.normemex.voice.user.ui.mine.MineViewModel;

public class UpdateUserInfoActivity extends AbsLifecycleActivity<MineViewModel> {
    private EditText mEtText;
    private TextView mTvTextNumber;
    /**
     * -1 means no cap; initViews replaces it with 8 or 20 right after attaching the watcher.
     */
    private int mMaxMun = -1;
    /**
     * Minimum length, enforced only for nicknames on confirm.
     */
    private int mMinNum = 3;
    private TextView mBtnOk;
    private int type;

    @Override
    public int getLayoutId() {
        return R.layout.my_activity_update_user_info;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        showSuccess();
        mEtText = findViewById(R.id.et_text);
        mTvTextNumber = findViewById(R.id.tv_text_number);
        mBtnOk = findViewById(R.id.btn_confirm);
        mBtnOk.setOnClickListener(v -> {
            Editable text = mEtText.getText();
            // type comes from initToolBar; for nicknames, text shorter than 3 characters, for
            // example "ab", is rejected with a toast.
            if (type == 1) {
                if (text == null || text.length() < mMinNum) {
                    ToastUtils.show("昵称长度至少为3个字符～");
                    return;
                } else {
                    finishUpdataInfo();
                }
            } else {
                finishUpdataInfo();
            }
        });
        mEtText.addTextChangedListener(new TextWatcher() {
            private String lastText;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Snapshot of the text before each change, used to undo an edit that goes over the
                // cap.
                lastText = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Going over the cap restores the previous text and clamps the cursor into it. For
                // example, with a cap of 8, a paste that makes 10 characters is reverted to the
                // earlier text of 8 or fewer.
                if (s.toString().length() > mMaxMun && mMaxMun != -1) {
                    mEtText.setText(lastText);
                    mEtText.setSelection(Math.min(start, lastText.length()));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counter reads as length/cap, for example "5/8".
                mTvTextNumber.setText(mEtText.getText().length() + "/" + mMaxMun);
            }
        });
        // Reads the intent extra again rather than the type field, with the same default of 1.
        if (getIntent().getIntExtra("type", 1) == 1) {
            mMaxMun = 8;
        } else {
            mMaxMun = 20;
        }
        String content = getIntent().getStringExtra("content");
        // This setText passes through the watcher. Content longer than the cap is reverted to the
        // field's previous text; otherwise the counter is filled in.
        mEtText.setText(content);
        mEtText.setSelection(mEtText.getText().length());
    }

    private void finishUpdataInfo() {
        Intent intent = new Intent();
        intent.putExtra("value", mEtText.getText().toString());
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void initToolBar() {
        TextView tvTitle = findViewById(R.id.tv_fqbar_title);
        type = getIntent().getIntExtra("type", 1);
        if (type == 1) {
            tvTitle.setText("修改昵称");
        } else {
            tvTitle.setText("修改签名");
        }
        findViewById(R.id.iv_fqbar_left_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
