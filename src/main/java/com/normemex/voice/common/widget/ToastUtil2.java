/*
 * Shows toasts with a custom layout from the app-wide context, all placed by one shared gravity
 * and offset.
 */
package com.normemex.voice.common.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.normemex.voice.common.R;
import com.normemex.voice.common.base.AppMemContext;

public class ToastUtil2 {

	/** Where toasts show: the middle of the screen until a screen asks otherwise. */
	private static int gravity = Gravity.CENTER, xOffset, yOffset;

	/**
	 * Applies to every later toast from any caller until it is changed again.
	 */
	public static void setGravity(int toastGravity, int x, int y) {
		gravity = toastGravity;
		xOffset = x;
		yOffset = y;
	}

	public static void showShort(String msg) {
		show(msg, Toast.LENGTH_SHORT);
	}

	public static void showLong(String msg) {
		show(msg, Toast.LENGTH_LONG);
	}

	private static void show(String msg, int duration) {
		// Uses the application context held by AppMemContext, so that context must be set before
		// the first toast.
		Context context = AppMemContext.appContext;
		View view= LayoutInflater.from(context).inflate(R.layout.custom_toast,null);
		TextView textView=view.findViewById(R.id.tv_msg);
		textView.setText(msg);

		Toast toast = new Toast(context);
		toast.setGravity(gravity, xOffset, yOffset);
		toast.setDuration(duration);
		toast.setView(view);
		toast.show();
	}
}
