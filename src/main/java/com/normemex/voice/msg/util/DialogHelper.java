/*
 * Builds ready-made dialogs and popups: a transparent dialog, a full-screen dialog with no dim, a
 * text-input dialog and a confirm dialog, plus a popup bubble placed above or below a point. The
 * dialog factories first return null when given an Activity that is already destroyed, and the
 * input and confirm dialogs show themselves, then replace their content with an inflated layout
 * and report button taps through DialogCallback.
 */
package com.normemex.voice.msg.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tencent.qcloud.tim.uikit.utils.ScreenUtil;
import com.tencent.qcloud.tim.uikit.utils.SoftKeyBoardUtil;
import com.normemex.voice.common.base.AppMemContext;
import com.normemex.voice.common.utils.ScreenUtils;
import com.normemex.voice.msg.R;

public class DialogHelper {

    /**
     * 创建透明Dialog
     */
    public static AlertDialog createTransparentDialog(Activity activity) {
        // Activity.isDestroyed exists only from API 17, so older devices skip the check and always
        // get a dialog.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (activity.isDestroyed()) {
                return null;
            }
        }
        AlertDialog.Builder builder =
            new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.TUIKit_Theme_Transparent));
        builder.setTitle("");
        builder.setCancelable(true);
        // The dialog is returned unshown; the caller must set its content and call show().
        AlertDialog alDialog = builder.create();
        alDialog.setCanceledOnTouchOutside(true);

        return alDialog;
    }


    /**
     * 创建一个全屏Dialog
     */
    public static AlertDialog createFullScreenDialog(Activity activity) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (activity.isDestroyed()) {
                return null;
            }
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("");
        builder.setCancelable(true);
        AlertDialog dialog = builder.create();
        Window window = dialog.getWindow();
        // A dim amount of 0 leaves the screen behind the dialog undarkened.
        window.setDimAmount(0.0f);
        dialog.setCanceledOnTouchOutside(true);
        // The dialog is shown before its window is resized and its background removed, so it is
        // already on screen when this method returns.
        dialog.show();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Clearing the window background leaves only the caller's content visible across the
        // full-screen area.
        dialog.getWindow().setBackgroundDrawable(null);
        return dialog;
    }


    /**
     * 创建Dialog
     */
    public static final AlertDialog createInputDialog(Context context, String title,
                                                      String cancelLabel, String sureLabel, final boolean dismissAgain,
                                                      final DialogCallback callback) {
        if (context instanceof Activity) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (((Activity) context).isDestroyed()) {
                    return null;
                }
            }
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        // Back and outside taps cannot close this dialog, so it ends only through the two buttons.
        builder.setCancelable(false);
        final AlertDialog dialog = builder.create();
        // show() runs before setContentView, and setContentView replaces the whole AlertDialog
        // layout, so the builder's title is hidden and the layout's own dialog_title view shows it
        // instead.
        dialog.show();
        View dialogView = LayoutInflater.from(context).inflate(R.layout.layout_dialog, null);
        ((TextView) (dialogView.findViewById(R.id.dialog_title))).setText(title);
        ((TextView) (dialogView.findViewById(R.id.dialog_cancel_btn))).setText(cancelLabel);
        ((TextView) (dialogView.findViewById(R.id.dialog_sure_btn))).setText(sureLabel);
        final EditText editor = (EditText) dialogView.findViewById(R.id.dialog_editor);
        dialogView.findViewById(R.id.dialog_sure_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden before the callback runs, and the callback gets the
                // editor's current text as a String, which may be empty.
                SoftKeyBoardUtil.hideKeyBoard(editor);
                if (callback != null) {
                    callback.onConfirm(editor.getText().toString());
                }
                dialog.dismiss();
                // With dismissAgain set, dismiss is called a second time on the same dialog after
                // the callback.
                if (dismissAgain) {
                    dialog.dismiss();
                }
            }
        });

        dialogView.findViewById(R.id.dialog_cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoftKeyBoardUtil.hideKeyBoard(editor);
                if (callback != null) {
                    callback.onCancel();
                }
                dialog.dismiss();
            }
        });

        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // The width is fixed at 320dp converted to pixels, and the height wraps the inflated
        // layout.
        lp.width = ScreenUtil.getPxByDp(320);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        dialog.setContentView(dialogView);
        // AlertDialog blocks the soft keyboard when it finds no text input in its own layout;
        // clearing this flag lets the EditText in the replacement layout open the keyboard.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        return dialog;
    }

    public static final AlertDialog createConfirmDialog(Context context, String title, String content,
                                                        String cancelLabel, String sureLabel, final DialogCallback callback) {
        if (context instanceof Activity) {
            // This check has no API level guard.
            if (((Activity) context).isDestroyed()) {
                return null;
            }
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setCancelable(false);
        final AlertDialog dialog = builder.create();
        dialog.show();
        View dialogView = LayoutInflater.from(context).inflate(R.layout.layout_ensure_dialog, null);
        ((TextView) (dialogView.findViewById(R.id.dialog_title))).setText(title);
        ((TextView) (dialogView.findViewById(R.id.dialog_cancel_btn))).setText(cancelLabel);
        ((TextView) (dialogView.findViewById(R.id.dialog_sure_btn))).setText(sureLabel);
        // An empty or null content hides the content view with GONE, so the layout shows only the
        // title and buttons.
        if (!TextUtils.isEmpty(content)) {
            ((TextView) (dialogView.findViewById(R.id.dialog_content))).setText(content);
        } else {
            dialogView.findViewById(R.id.dialog_content).setVisibility(View.GONE);
        }
        dialogView.findViewById(R.id.dialog_sure_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    // The confirm dialog has no input, so onConfirm always receives null here.
                    callback.onConfirm(null);
                }
                dialog.dismiss();
            }
        });

        dialogView.findViewById(R.id.dialog_cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onCancel();
                }
                dialog.dismiss();
            }
        });

        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = ScreenUtil.getPxByDp(320);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        dialog.setContentView(dialogView);
        // Clears the same keyboard-blocking flag as the input dialog.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        return dialog;
    }


    /**
     * 显示气泡
     */
    public static PopupWindow showPopupWindow(View contentView, View view, int x, int y) {

        /*
        contentView 需要显示的
        view  相对于那个View
         */
        PopupWindow popWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置外部点击 关闭popWIndow 根据是否重置背景进行拦截
        popWindow.setOutsideTouchable(true);
        // Making the popup focusable lets it take touches and the back key before the views
        // beneath it.
        popWindow.setFocusable(true);
        popWindow.setBackgroundDrawable(new ColorDrawable(0xaeeeee00));
        int screenHeight = ScreenUtils.DpConverter.getScreenHeight(AppMemContext.appContext);

        // The popup's gravity depends on which half of the screen y falls in; with a 1920px screen
        // the split is at 960, so y = 400 opens with BOTTOM gravity and y = 1200 with TOP gravity,
        // and both are centered horizontally.
        if (y < screenHeight / 2) {
            popWindow.showAsDropDown(view, x, y, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        } else {
            popWindow.showAsDropDown(view, x, y, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        }

        return popWindow;
    }

    /**
     * Computes an {x, y} offset inside the anchor's bounds so the bubble stays on screen: it moves
     * up by 150dp when it is near the anchor's bottom, and left by the popup's own width when it
     * is near the right edge.
     */
    private static int[] computePopupOffset(View contentView, View anchor, float x, float y) {
        int[] location = new int[2];
        int[] postion = new int[2];
        postion[0] = anchor.getWidth();
        postion[1] = anchor.getHeight();
        // measure(0, 0) passes the UNSPECIFIED spec in both directions, so the measured width is
        // the content's natural width.
        contentView.measure(0, 0);
        int threadShodle = ScreenUtil.getPxByDp(150);
        int pWidth = contentView.getMeasuredWidth();
        // Example at 3x density, where the threshold is 450px, on a 1080x1800 anchor: y = 1500
        // leaves 300px, which is under 450, so y becomes 1050; x = 900 with a 300px popup leaves
        // 180px, which is under 300, so x becomes 600.
        if (postion[1] - y < threadShodle) {
            //显示向上的气泡
            location[1] = 0 + (int) y - threadShodle;
        } else {
            location[1] = 0 + (int) y;
        }
        if (postion[0] - x < pWidth) {
            location[0] = (int) x - pWidth;
        } else {
            location[0] = (int) x;
        }

        return location;
    }


    // 对话框按钮的回调
    public interface DialogCallback {
        /**
         * onConfirm gets the typed text from the input dialog and null from the confirm dialog.
         */
        void onConfirm(Object result);

        void onCancel();
    }

}
