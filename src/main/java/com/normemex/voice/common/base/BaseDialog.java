package com.normemex.voice.common.base;

import android.content.Context;

import androidx.appcompat.app.AppCompatDialog;

/**
 * The app's dialog window; Dialogs.Builder fills it.
 */
public class BaseDialog extends AppCompatDialog {

    /**
     * Window animations by where a dialog appears (0 is none).
     */
    public static final class AnimStyle {
        public static final int BOTTOM = android.R.style.Animation_InputMethod;
        public static final int CENTER = android.R.style.Animation_Dialog;
        public static final int TOP = android.R.style.Animation_Toast;

        private AnimStyle() {
        }
    }

    public interface OnDialogShowListener {
        void onShow(BaseDialog dialog);
    }

    public BaseDialog(Context context) {
        super(context);
    }
}
