package com.normemex.voice.user.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A dynamic's text, cut after a few lines; a tap asks for the whole of it.
 */
public class MyExpandableTextView extends AppCompatTextView {

    private static final int MAX_LINES = 6;

    /** The text was tapped: the screen shows all of it (its lists name the call either way). */
    public interface ExpandListener {
        default void onTextClick() {
            onExpand();
        }

        default void onExpand() {
        }
    }

    public MyExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMaxLines(MAX_LINES);
    }

    public void setmListener(ExpandListener listener) {
        setOnClickListener(v -> listener.onTextClick());
    }
}
