/*
 * Builds a bottom sheet with two action rows and a cancel row, and forwards taps on the two
 * actions to one ActionSheetListener. Tapping an action leaves the sheet open; only cancel
 * dismisses it here. The first row can be set through either the setFirst methods or the shorter
 * setIcon, setText and setTextColor.
 */
package com.normemex.voice.user.ui.dynamic;

import android.view.Gravity;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.normemex.voice.common.base.BaseDialog;
import com.normemex.voice.common.base.Dialogs;
import com.normemex.voice.user.R;

/**
 * A dynamic's menu: up to two actions (icon, text, colour) and cancel, from the bottom.
 */
public class ActionSheet {

    /** The two actions; a sheet's listener answers the pair it uses. */
    public interface ActionSheetListener {
        /**
         * Each action method falls back to its click method, and those do nothing, so a listener
         * may override either pair.
         */
        default void onFirstAction() {
            onFirstClick();
        }

        default void onSecondAction() {
            onSecondClick();
        }

        default void onFirstClick() {
        }

        default void onSecondClick() {
        }
    }

    public static class ActionSheetDialog extends Dialogs.Builder<ActionSheetDialog> {

        private final TextView first, second;
        private ActionSheetListener listener;

        public ActionSheetDialog(FragmentActivity activity) {
            super(activity);
            setContentView(R.layout.dialog_action_sheet);
            setGravity(Gravity.BOTTOM);
            setAnimStyle(BaseDialog.AnimStyle.BOTTOM);
            first = findViewById(R.id.tv_first);
            second = findViewById(R.id.tv_second);
            first.setOnClickListener(v -> {
                // With no listener set, a tap does nothing.
                if (listener != null) listener.onFirstAction();
            });
            second.setOnClickListener(v -> {
                if (listener != null) listener.onSecondAction();
            });
            findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
        }

        public ActionSheetDialog setListener(ActionSheetListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * setIcon, setText and setTextColor all act on the first row only.
         */
        public void setIcon(int icon) {
            setFirstIcon(icon);
        }

        public void setText(String text) {
            setFirstText(text);
        }

        public void setTextColor(int color) {
            setFirstColor(color);
        }

        public void hideSecondAction() {
            // GONE also takes the row out of the layout.
            second.setVisibility(TextView.GONE);
        }

        public void setFirstIcon(int icon) {
            // The icon goes on the left; it is a drawable resource id, and 0 there means no
            // drawable.
            first.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
        }

        public void setFirstText(String text) {
            first.setText(text);
        }

        public void setFirstColor(int color) {
            // color is a colour resource id resolved through ContextCompat, not an ARGB value.
            first.setTextColor(ContextCompat.getColor(getContext(), color));
        }

        public void setSecondIcon(int icon) {
            second.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
        }

        public void setSecondText(String text) {
            second.setText(text);
        }

        public void setSecondColor(int color) {
            second.setTextColor(ContextCompat.getColor(getContext(), color));
        }
    }
}
