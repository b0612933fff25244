/*
 * Builds a bottom sheet for sending a red pack. Two text fields set the envelope count and the
 * amount, a help icon opens a tip sheet, and the send button submits through RoomViewModel. Each
 * edit re-parses its field into an int field and shows a toast when the value is out of range,
 * while send refuses out-of-range values without any message. Callers must supply the view model
 * and the target argument before sending. The sheet also closes itself whenever a dismiss event is
 * posted on its LiveBus channel, for as long as the activity's lifecycle owner is alive.
 */
package com.normemex.voice.liveroom.ui.redpack;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.normemex.voice.arch.mvvm.event.LiveBus;
import com.normemex.voice.common.base.BaseDialog;
import com.normemex.voice.common.base.Dialogs;
import com.normemex.voice.common.utils.LifecycleUtils;
import com.normemex.voice.common.utils.LogUtils;
import com.normemex.voice.common.utils.ToastUtils;
import com.normemex.voice.liveroom.R;
import com.normemex.voice.liveroom.chatutil.LiveBusKeys;
import com.normemex.voice.liveroom.data.model.TruthRedPackArg;
import com.normemex.voice.liveroom.ui.RoomViewModel;

public class RedEnvelopeDialogs {

    public static class RedEnvelopeDialog extends Dialogs.Builder<RedEnvelopeDialog> {

        private EditText redCountInput, redMoneyInput;
        private TextView sendButton;
        /**
         * Both start at 10, which is inside the allowed ranges, so send works before the user
         * edits either field.
         */
        private int redCount = 10, redMoney = 10;

        private RoomViewModel viewModel;
        private TruthRedPackArg redPackArg;
        private final LifecycleOwner owner;

        public RedEnvelopeDialog(FragmentActivity activity) {
            super(activity);
            setContentView(R.layout.dialog_truth_red_envelope);
            setAnimStyle(BaseDialog.AnimStyle.BOTTOM);
            setGravity(Gravity.BOTTOM);
            initViews();
            // The activity's lifecycle owner scopes the LiveBus observer, so the subscription ends
            // with that owner and not with this dialog.
            owner = LifecycleUtils.getLifecycleOwner(getActivity());
            observeDismissEvent(owner);
        }

        private void observeDismissEvent(LifecycleOwner owner) {
            // Any posted Boolean dismisses the sheet, whether true or false, because the value is
            // never inspected.
            LiveBus.get().with(LiveBusKeys.DISMISS_TRUTH_RED_ENVELOPE, Boolean.class).observe(owner, new Observer<Boolean>() {
                @Override
                public void onChanged(Boolean bool) {
                    onDismissEvent(bool);
                }

                public void onDismissEvent(Boolean event) {
                    dismiss();
                }
            });

        }

        private void initViews() {
            redCountInput = findViewById(R.id.redCountEt);
            redMoneyInput = findViewById(R.id.redMoneyEt);
            sendButton = findViewById(R.id.send);
            ImageView redHelp = findViewById(R.id.truthRedTop);

            sendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Nothing is sent until setRedPackArg has supplied a target. setViewModel must
                    // also have been called before a send.
                    if (redPackArg == null)
                        return;
                    // These are the same bounds the text watchers warn about: count 5 to 30 and
                    // amount 1 to 200. A tap with values outside them is dropped with no message.
                    if (redCount < 5 || redCount > 30 || redMoney < 1 || redMoney > 200)
                        return;
                    LogUtils.log("TruthRedEnvelopeDialog", "redNum:" + redCount);
                    LogUtils.log("TruthRedEnvelopeDialog", "redMoney:" + redMoney);
                    LogUtils.log("TruthRedEnvelopeDialog", "getRid:" + redPackArg.getRid());
                    // The amount is sent multiplied by 1000, matching the k units in the toasts.
                    // For example, an entry of 20 sends 20000 along with the target's uid and room
                    // id.
                    viewModel.sendTruthRedPack(redPackArg.getDstuid(), redPackArg.getRid(), redCount, redMoney * 1000);
                }
            });
            redMoneyInput.addTextChangedListener(new SimpleTextWatcher() {
                @Override
                public void afterTextChanged(Editable editable) {
                    checkMoneyInput();
                }
            });
            redCountInput.addTextChangedListener(new SimpleTextWatcher() {
                @Override
                public void afterTextChanged(Editable editable) {
                    checkCountInput();
                }
            });
            redHelp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The true flag selects the truth tip layout. If the builder already holds a
                    // dialog, that dialog is shown directly; otherwise the builder's own show is
                    // used.
                    RedPackDialogs.RedTipDialog dialog = new RedPackDialogs.RedTipDialog(getActivity(), true);
                    if (dialog.getDialog() != null) {
                        dialog.getDialog().show();
                    } else {
                        dialog.show();
                    }
                }
            });

        }

        public void setViewModel(RoomViewModel viewModel) {
            this.viewModel = viewModel;
        }

        public void setRedPackArg(TruthRedPackArg redPackArg) {
            this.redPackArg = redPackArg;
        }

        private void checkMoneyInput() {
            String moneyStr = redMoneyInput.getText().toString();
            // An empty field becomes 0, which then triggers the minimum toast.
            if (TextUtils.isEmpty(moneyStr)) {
                redMoney = 0;
            } else {
                // Input longer than five characters keeps the previous value and skips the toasts,
                // so send uses the last number that was parsed.
                if (moneyStr.length() > 5) {
                    return;
                }
                redMoney = Integer.parseInt(moneyStr);
            }
            if (redMoney < 1) {
                ToastUtils.show("最少发送1k红包哦");
                return;
            }
            // The out-of-range value is still stored, so send rejects it until the field is
            // corrected.
            if (redMoney > 200)
                ToastUtils.show("最多发送200k红包哦");
        }

        private void checkCountInput() {
            String countStr = redCountInput.getText().toString();
            if (TextUtils.isEmpty(countStr)) {
                redCount = 0;
            } else {
                if (countStr.length() > 5)
                    return;
                redCount = Integer.parseInt(countStr);
            }
            // For example, typing 3 stores 3 and shows the minimum toast, and typing 40 stores 40
            // and shows the maximum toast. In both cases send then refuses.
            if (redCount < 5) {
                ToastUtils.show("最少发送5个红包哦");
                return;
            }
            if (redCount > 30)
                ToastUtils.show("最多发送30个红包哦");

        }

        @Override
        public BaseDialog create() {
            return super.create();
        }

        @Override
        public BaseDialog getDialog() {
            return super.getDialog();
        }
    }

    /**
     * TextWatcher with empty bodies, so callers override only afterTextChanged.
     */
    public static class SimpleTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
}
