package com.normemex.voice.user.ui.login.listener;

import android.view.View;

import java.util.Date;

/**
 * The date the user picked.
 */
public interface TimeSelectListener {
    void onTimeSelected(Date date, View view);
}
