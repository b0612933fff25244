/*
 * Opens the system date picker set to eighteen years before today, with future dates blocked. It
 * passes the chosen day at midnight to the listener.
 */
package com.normemex.voice.user.audio;

import android.app.DatePickerDialog;
import android.content.Context;

import com.normemex.voice.user.ui.login.listener.TimeSelectListener;

import java.util.Calendar;

/**
 * Picks a birthday (starting at 18 years ago).
 */
public final class DatePickerHelper {

    private DatePickerHelper() {
    }

    public static void show(Context context, TimeSelectListener listener) {
        showDatePicker(context, listener);
    }

    public static void showDatePicker(Context context, TimeSelectListener listener) {
        Calendar start = Calendar.getInstance();
        start.add(Calendar.YEAR, -18);
        DatePickerDialog dialog = new DatePickerDialog(context, (view, year, month, day) -> {
            Calendar picked = Calendar.getInstance();
            // month is zero-based as the picker delivers it; hours, minutes and seconds are set to
            // zero.
            picked.set(year, month, day, 0, 0, 0);
            listener.onTimeSelected(picked.getTime(), view);
        }, start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH));
        // Capping at now keeps future days from being chosen.
        dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        dialog.show();
    }
}
