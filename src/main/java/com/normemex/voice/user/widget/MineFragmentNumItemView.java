/*
 * Builds a vertical, centered pair of text views in code: an 18sp dark number that starts at "0",
 * and a 12sp grey label read from the itemName XML attribute. Only the number changes afterwards,
 * through setNum.
 */
package com.normemex.voice.user.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.normemex.voice.user.R;

/**
 * A counter of the "me" card: the number over its label (itemName).
 */
public class MineFragmentNumItemView extends LinearLayout {

    private final TextView num;

    public MineFragmentNumItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        num = new TextView(context);
        num.setTextSize(18);
        num.setTextColor(0xFF333333);
        num.setText("0");
        addView(num);
        TextView name = new TextView(context);
        name.setTextSize(12);
        name.setTextColor(0xFF999999);
        // The label uses MineFragmentCommonItemView's styleable, so layouts set itemName the same
        // way as for that view.
        android.content.res.TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MineFragmentCommonItemView);
        name.setText(a.getString(R.styleable.MineFragmentCommonItemView_itemName));
        // The TypedArray is recycled once the label is read, as the platform requires.
        a.recycle();
        addView(name);
    }

    public void setNum(String text) {
        num.setText(text);
    }
}
