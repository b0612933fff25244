/*
 * Shows a recharge guide popup. Its close button only dismisses, and its charge button dismisses
 * and then opens the recharge screen through the room navigator. Every dismissal, whether from a
 * button or an outside touch, posts RECHARGE_DIALOG_DISMISSED on LiveBus, the same key the novice
 * recharge popup posts.
 */
package com.normemex.voice.liveroom.ui.marketing;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.normemex.voice.arch.mvvm.event.LiveBus;
import com.normemex.voice.common.utils.ChatUtils;
import com.normemex.voice.liveroom.R;
import com.normemex.voice.liveroom.chatutil.LiveBusKeys;

public class RechargeGuideDialog {
    private Context context;
    private AlertDialog dialog;
    private View chargeButton;

    public RechargeGuideDialog(Context context) {
        this.context = context;
    }

    /**
     * Returns without showing anything for a null context. Each call builds a new dialog and
     * overwrites the dialog field, so the button listeners, which read that field, close the most
     * recent one.
     */
    public void show2(Callback2 callback) {
        if (context == null) return;

        dialog = new AlertDialog.Builder(context, R.style.CustomBgTransparentDialog).create();
        dialog.show();
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        View contentView = LayoutInflater.from(context).inflate(R.layout.ns_recharge_guide_dialog,null);
        chargeButton = contentView.findViewById(R.id.charge);
        window.setContentView(contentView);
        contentView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The isShowing check skips dismiss when the dialog has already closed.
                if (dialog != null && dialog.isShowing()) dialog.dismiss();
            }
        });
        chargeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) dialog.dismiss();
                ChatUtils.RoomNavigator.openRecharge();
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                LiveBus.get().post(LiveBusKeys.RECHARGE_DIALOG_DISMISSED, true);
            }
        });
    }

    public interface Callback2 {
        void onComplete();
    }
}
