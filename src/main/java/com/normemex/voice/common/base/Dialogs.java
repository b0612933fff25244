/*
 * Builds a BaseDialog from a layout through a self-typed fluent builder. A subclass inflates its
 * content with setContentView, finds views in it and sets window options (animation, gravity, dim,
 * cancel on outside touch). create() makes the dialog and applies those options to its window.
 * show() and the listener methods create the dialog on first need and reuse it afterwards, so
 * options changed after that have no effect until create() is called again.
 */
package com.normemex.voice.common.base;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

/**
 * Dialogs built from a layout: a subclass sets its content and window options on the builder,
 * then create() or show() makes the BaseDialog.
 */
public class Dialogs {

    /**
     * T is the concrete subclass, so each setter's cast to T keeps subclass methods available in a
     * chain, e.g. builder.setGravity(Gravity.BOTTOM).setAnimStyle(BaseDialog.AnimStyle.BOTTOM)
     * still returns the subclass type.
     */
    @SuppressWarnings("unchecked")
    public abstract static class Builder<T extends Builder<T>> {

        private final FragmentActivity activity;
        private View contentView;
        private BaseDialog dialog;
        /**
         * Defaults: centred, dialog animation, 50% dim, and a touch outside cancels.
         */
        private int animStyle = BaseDialog.AnimStyle.CENTER;
        private int gravity = android.view.Gravity.CENTER;
        private boolean dimEnabled = true;
        private float dimAmount = 0.5f;
        private boolean canceledOnTouchOutside = true;

        public Builder(FragmentActivity activity) {
            this.activity = activity;
        }

        public T setContentView(@LayoutRes int layoutId) {
            // Inflating with a null parent drops the root's layout params; the window size set in
            // create decides the size instead.
            contentView = LayoutInflater.from(activity).inflate(layoutId, null);
            return (T) this;
        }

        public <V extends View> V findViewById(@IdRes int id) {
            // Valid only after setContentView; before it, contentView is null and this throws.
            return contentView.findViewById(id);
        }

        public T setAnimStyle(int animStyle) {
            this.animStyle = animStyle;
            return (T) this;
        }

        public T setGravity(int gravity) {
            this.gravity = gravity;
            return (T) this;
        }

        public T setBackgroundDimEnabled(boolean enabled) {
            this.dimEnabled = enabled;
            return (T) this;
        }

        public T setBackgroundDimAmount(float amount) {
            this.dimAmount = amount;
            return (T) this;
        }

        public T setCanceledOnTouchOutside(boolean cancel) {
            this.canceledOnTouchOutside = cancel;
            return (T) this;
        }

        public FragmentActivity getActivity() {
            return activity;
        }

        public Context getContext() {
            return activity;
        }

        public Resources getResources() {
            return activity.getResources();
        }

        public String getString(int id) {
            return activity.getString(id);
        }

        public int getColor(int id) {
            return ContextCompat.getColor(activity, id);
        }

        public BaseDialog create() {
            // Each call makes a new dialog and replaces the one kept in the field.
            dialog = new BaseDialog(activity);
            // Window features must be requested before content is added, so this precedes
            // setContentView.
            dialog.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(contentView);
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            Window window = dialog.getWindow();
            if (window != null) {
                // A transparent window background lets the layout's own background and corners
                // show.
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                window.setGravity(gravity);
                // Full width, content height, placed by gravity.
                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                // 0 keeps the window's default animation.
                if (animStyle != 0) {
                    window.setWindowAnimations(animStyle);
                }
                if (dimEnabled) {
                    window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                    window.setDimAmount(dimAmount);
                } else {
                    window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                }
            }
            return dialog;
        }

        public BaseDialog getDialog() {
            return dialog;
        }

        public BaseDialog show() {
            // Repeated show() calls show the same dialog instead of making a new one.
            if (dialog == null) {
                create();
            }
            dialog.show();
            return dialog;
        }

        protected void dismiss() {
            if (dialog != null) {
                dialog.dismiss();
            }
        }

        public void addOnDismissListener(DialogInterface.OnDismissListener listener) {
            if (dialog == null) {
                create();
            }
            // Only one dismiss listener is kept; a later call replaces the earlier one.
            dialog.setOnDismissListener(listener);
        }

        public void addOnShowListener(BaseDialog.OnDialogShowListener listener) {
            if (dialog == null) {
                create();
            }
            // Passes the BaseDialog rather than the plain interface; as with dismiss, only the
            // last listener set is kept.
            dialog.setOnShowListener(d -> listener.onShow(dialog));
        }
    }
}
