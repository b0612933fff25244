/*
 * Shows a bottom dialog where the user types a custom gift amount and hands a non-zero amount to a
 * listener. The confirm button and the keyboard's done action run the same check: trim, parse,
 * reject empty or zero, then call the listener, clear the field and dismiss. A TextWatcher records
 * the value before each edit and uses it afterwards to strip leading zeros, cap the input at 99999
 * and stop its own setText calls from looping. The soft keyboard is opened shortly after the
 * dialog is shown.
 */
package com.normemex.voice.liveroom.ui.gift;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.normemex.voice.common.base.BaseDialog;
import com.normemex.voice.common.base.Dialogs;
import com.normemex.voice.common.utils.LogUtils;
import com.normemex.voice.common.utils.ToastUtils;
import com.normemex.voice.liveroom.R;
import com.normemex.voice.liveroom.ui.roomcontent.RoomContentHost;

public class GiftCustomAmount {

  public static final class GiftCustomAmountDialog extends Dialogs.Builder<GiftCustomAmountDialog> {

    private EditText etAmount;
    private TextView btnComplet;

    public GiftCustomAmountDialog(FragmentActivity activity, final OnAmountSelectedListener listener) {
      super(activity);

      setContentView(R.layout.dialog_gift_custom_amount);
      //  设置动画样式
      setAnimStyle(0);
      //  设置 Dialog 对齐方式
      setGravity(Gravity.BOTTOM);
      setBackgroundDimEnabled(true);
      // Dimming is switched on, but with an amount of zero the window behind does not darken.
      setBackgroundDimAmount(0f);

      etAmount = findViewById(R.id.et_gift_othernum);
      btnComplet = findViewById(R.id.btn_giftnum_confirm);
      btnComplet.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          final String amount = etAmount.getText().toString().trim();
          // A zero or empty value leaves the dialog open and the text as typed.
          if (!TextUtils.isEmpty(amount) && Integer.valueOf(amount) != 0) {
            listener.onAmountSelected(Integer.valueOf(amount));
            etAmount.setText("");
            getDialog().dismiss();
          }
        }
      });

      etAmount.addTextChangedListener(new TextWatcher() {
        // Value before the edit: -1 for empty, 99999 once the text is longer than five characters,
        // otherwise the parsed number.
        private int temp = 0;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
          if (TextUtils.isEmpty(s)) {
            temp = -1;
          } else
            temp = s.length() > 5 ? 99999 : Integer.valueOf(s.toString());

          LogUtils.log("sch", "temp=" + temp);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

          // The watcher's own setText fires it again; this return ends that second pass when the
          // text already matches the value it had before the edit. For example typing "5" after
          // "1" gives temp 1 and "15", so it goes on and sets "15"; the repeat pass sees temp 15
          // and "15" and returns. A lone "0" passes, but "00" does not.
          if ((TextUtils.isEmpty(s) && temp == -1)
                  || (!TextUtils.isEmpty(s) && s.length() <= 5
                  && (Integer.valueOf(s.toString()) != 0 || (Integer.valueOf(s.toString()) == 0 && s.toString().length() <= 1))
                  && temp == Integer.valueOf(s.toString()))) {
            return;
          }
          // Leading zeros are removed one at a time, so "007" becomes "7", while a single "0" is
          // kept.
          while (s.toString().length() > 1 && s.toString().startsWith("0")) {
            s.delete(0, 1);
          }

          // Six or more characters are replaced by 99999; the toast saying the maximum of 99999 is
          // reached shows only if the field was already at that cap before this edit.
          if (s.length() > 5) {
            if (temp == 99999) {
              ToastUtils.show("已到最大数量99999个");
              etAmount.setText("99999");
              etAmount.setSelection(5);
            } else {
              etAmount.setText("99999");
              etAmount.setSelection(5);
            }
          } else {
            // Writes the cleaned text back and puts the cursor at its end, which re-enters the
            // watcher once.
            etAmount.setText(s);
            etAmount.setSelection(s.length());
          }
        }
      });

      etAmount.setOnEditorActionListener(new EditText.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
          // Hides the keyboard first, then returns true only when a valid amount was handed on, so
          // other done presses fall through.
          if (actionId == EditorInfo.IME_ACTION_DONE) {
            final InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isActive()) {
              imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
            }

            final String amount = etAmount.getText().toString().trim();
            if (!TextUtils.isEmpty(amount) && Integer.valueOf(amount) != 0) {
              listener.onAmountSelected(Integer.valueOf(amount));
              etAmount.setText("");
              getDialog().dismiss();
              return true;
            }
          }
          return false;
        }
      });

      addOnShowListener(new BaseDialog.OnDialogShowListener() {

        @Override
        public void onShow(BaseDialog dialog) {
          // Waits 60 ms after the dialog is shown before opening the keyboard on the field.
          etAmount.postDelayed(new Runnable() {
            @Override
            public void run() {
              cn.dreamtobe.kpswitch.util.KeyboardUtil.showKeyboard(etAmount);
            }
          }, 60);

        }
      });

    }

    @Override
    public BaseDialog getDialog() {
      return super.getDialog();
    }

    public static interface OnAmountSelectedListener {
      void onAmountSelected(int amount);
    }

  }

}
