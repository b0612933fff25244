// Stands in for FlexibleDivider's HorizontalDividerItemDecoration (not served by a registry): a
// 1px line of one colour under each row; Builder.a(int) is the colour setter under its
// obfuscated name.
package com.yqritc.recyclerviewflexibledivider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class HorizontalDividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint paint = new Paint();

    HorizontalDividerItemDecoration(int color) {
        paint.setColor(color);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, 1);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + 1, paint);
        }
    }

    public static class Builder {
        private int color;

        public Builder(Context context) {
        }

        public Builder a(int color) {
            this.color = color;
            return this;
        }

        public HorizontalDividerItemDecoration build() {
            return new HorizontalDividerItemDecoration(color);
        }
    }
}
