/*
 * Shows a full-screen-width novice recharge popup and, from it, a bottom payment-method sheet.
 * While the popup is open it observes LiveBus CHAT_EVENT_3 for a Long prize amount. Once a prize
 * arrives the popup swaps its images and text, and the charge button then reports the prize and
 * closes instead of opening the pay sheet. Dismissing the popup posts RECHARGE_DIALOG_DISMISSED
 * and removes that observer. On the pay sheet, row taps set the shared payType field, which the
 * recharge button passes to the room navigator's pay call.
 */
package com.normemex.voice.liveroom.ui.marketing;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.normemex.voice.arch.mvvm.event.LiveBus;
import com.normemex.voice.common.utils.ChatUtils;
import com.normemex.voice.common.utils.EventKeys;
import com.normemex.voice.common.utils.LifecycleUtils;
import com.normemex.voice.common.utils.ScreenUtils;
import com.normemex.voice.common.utils.ToastUtils;
import com.normemex.voice.liveroom.R;
import com.normemex.voice.liveroom.chatutil.LiveBusKeys;

public class NoviceRechargeDialog {
    private Context context;
    private AlertDialog dialog;
    private boolean claimed = false;
    private boolean hasPrize;//是否已在宝箱中抽到钻石
    private long prizeDiamonds;
    private Observer<Long> prizeObserver;

    private View contentView;
    /**
     * Shared by every pay sheet this instance opens. The Alipay row sets it to 100 and the WeChat
     * row to 110, so it starts on the Alipay code.
     */
    int payType = 100;
    private int defaultPayType=100;//默认使用支付宝 支付
    private AlertDialog payDialog;

    /**
     * Resets the prize state on each call, so a reused instance starts without a prize. The
     * context is kept for showRechargeDialog, which casts it to FragmentActivity.
     */
    public void showNoviceDialog(Context context) {
        this.context = context;
        hasPrize = false;
        prizeDiamonds = 0L;
        dialog = new AlertDialog.Builder(context, R.style.CustomBgTransparentDialog)
                .create();
        // The dialog is shown before its window is configured; the content view and width are
        // applied to the live window afterward.
        dialog.show();
        // The back key does not close the popup, but a touch outside it does.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_novice_rechrge,null);
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        // Forces the popup to the full screen width reported by ScreenUtils, rather than the
        // default dialog width.
        layoutParams.width = ScreenUtils.DpConverter.getScreenWidth(context);
        dialog.getWindow().setAttributes(layoutParams);
        window.setContentView(contentView);
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                LiveBus.get().post(LiveBusKeys.RECHARGE_DIALOG_DISMISSED, true);
                // Removing the observer here stops a prize posted after dismissal from updating
                // this popup's views, and lets a later showNoviceDialog register a fresh observer.
                if (prizeObserver != null) {
                    LiveBus.get().with(EventKeys.CHAT_EVENT_3, Long.class).removeObserver(prizeObserver);
                    prizeObserver = null;
                }
            }
        });

        ImageView closeIb = (ImageView) contentView.findViewById(R.id.ib_close);
        ImageView chargeIb = (ImageView) contentView.findViewById(R.id.ib_charge);
        ImageView bgIv = (ImageView) contentView.findViewById(R.id.iv_bg);
        TextView bgDesc = (TextView) contentView.findViewById(R.id.tv_diamond_result);


        closeIb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        chargeIb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: after CHAT_EVENT_3 delivers 50, a tap toasts "您在宝箱中抽到 50 钻石" and closes
                // the popup. Before any prize arrives, the same tap opens the pay sheet.
                if (hasPrize) {
                    ToastUtils.show("您在宝箱中抽到 " + prizeDiamonds + " 钻石");
                    dialog.dismiss();
                } else {
                    showPayDialog(context,0,"");
                }
            }
        });
        // Taps on the content view outside the buttons open the act tips dialog; the buttons
        // consume their own clicks.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRechargeDialog();
            }
        });
        // If no lifecycle owner is found for the context, no prize observer is registered and the
        // popup stays in its no-prize state.
        LifecycleOwner lifecycleOwner = LifecycleUtils.getLifecycleOwner(context);
        if (lifecycleOwner!=null) {
            LiveBus.get().with(EventKeys.CHAT_EVENT_3, Long.class).observe(lifecycleOwner, prizeObserver = new Observer<Long>() {
                @Override
                public void onChanged(Long s) {
                    bgIv.setImageResource(R.mipmap.ic_activity_one_bag_result);
                    String tips = "您在宝箱中抽到 " + s + " 钻石";
                    bgDesc.setText(tips);
                    prizeDiamonds = s;

                    hasPrize = true;
                    chargeIb.setImageResource(R.mipmap.ic_activity_one_abg_gain);

                }
            });
        }
    }
    /**
     * Each call inflates and shows a new bottom sheet. payType is not reset here, so it keeps the
     * value from the last row tap, or 100 if no row was tapped.
     */
    public void showPayDialog(Context context, int defaultPayType, String price){
        AlertDialog payAlertDialog = new AlertDialog.Builder(context, R.style.CustomBgTransparentDialog)
                .create();
        View payContentView = LayoutInflater.from(context).inflate(R.layout.active_fans_pay_layout,null);
        payAlertDialog.show();

        Window window = payAlertDialog.getWindow();

        window.setGravity(Gravity.BOTTOM);
        // Removing the decor padding and using a MATCH_PARENT width lets the sheet span edge to
        // edge at the bottom of the screen.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;//铺满屏幕
        window.setAttributes(layoutParams);
        window.setWindowAnimations(R.style.dialogWindowAnim);
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        payAlertDialog.setContentView(payContentView);

        ImageView payAliCheckIv = (ImageView)payContentView.findViewById(R.id.pay_ali_checked);
        ImageView payWechatCheckIv = (ImageView)payContentView.findViewById(R.id.pay_wechat_checked);
        RelativeLayout aliLayout = (RelativeLayout)payContentView.findViewById(R.id.rl_alipay);
        RelativeLayout wechatLayout = (RelativeLayout)payContentView.findViewById(R.id.rl_wechat);
        Button rechargeBtn = (Button)payContentView.findViewById(R.id.bt_recharge);


        aliLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                payAliCheckIv.setVisibility(View.VISIBLE);
                payWechatCheckIv.setVisibility(View.GONE);
                payType = 100;
            }
        });

        wechatLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                payAliCheckIv.setVisibility(View.GONE);
                payWechatCheckIv.setVisibility(View.VISIBLE);
                payType = 110;
            }
        });

        rechargeBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Sends 1 with the currently selected payType. The sheet stays open after the
                // call.
                ChatUtils.RoomNavigator.pay(1,payType);

            }
        });

        payAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
    }

    /**
     * Both branches resolve to the same 100 and 110 codes the row listeners use, whatever
     * bIsIndependent is.
     */
    private void updatePayType(boolean bIsAliPayChecked, boolean bIsIndependent) {
        if (bIsAliPayChecked){
            payType = getAlipayType(bIsIndependent);
        }else {
            payType = getWechatType(bIsIndependent) ;
        }
    }

    /**
     * Requires the context passed to showNoviceDialog to be a FragmentActivity; any other Context
     * type throws ClassCastException at this cast.
     */
    private void showRechargeDialog() {
        new ActTips.ActTipsDialog(((FragmentActivity) context)).show();
    }

    private int getAlipayType(boolean bIndependent) {
        return 100;
    }

    private int getWechatType(boolean bIndependent) {
        return 110;
    }

    public void onEvent(String key, int type,Bundle bundle) {
    }
}
