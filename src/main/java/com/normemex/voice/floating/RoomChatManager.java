/*
 * One shared instance holds at most one button. show removes any earlier one, then adds a new
 * TextView to the given activity's content view; dismiss detaches it and clears the reference. A
 * click only calls RoomNavigator.returnToRoom, and the button stays until dismiss or the next
 * show.
 */
package com.normemex.voice.floating;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.normemex.voice.R;
import com.normemex.voice.common.utils.ChatUtils.RoomNavigator;

/**
 * The floating "back to room" button shown over other screens while the user keeps a room open
 * in the background (offline mode).
 */
public class RoomChatManager {

    private static final RoomChatManager INSTANCE = new RoomChatManager();

    private TextView floatView;

    public static RoomChatManager getInstance() {
        return INSTANCE;
    }

    public void show(Activity activity) {
        // Removing first means that showing on a new screen takes the button off the previous
        // screen instead of leaving two.
        dismiss();
        floatView = new TextView(activity);
        floatView.setText(R.string.back_to_room);
        floatView.setBackgroundResource(R.color.colorPrimary);
        floatView.setTextColor(0xFFFFFFFF);
        floatView.setPadding(24, 12, 24, 12);
        floatView.setOnClickListener(v -> RoomNavigator.returnToRoom());
        // FrameLayout params pin the button to the end edge, vertically centred. Its padding here
        // is in pixels.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(floatView, lp);
    }

    public void dismiss() {
        if (floatView != null && floatView.getParent() != null) {
            ((ViewGroup) floatView.getParent()).removeView(floatView);
        }
        floatView = null;
    }
}
