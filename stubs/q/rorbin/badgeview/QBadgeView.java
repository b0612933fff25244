// Stands in for BadgeView's QBadgeView: draws a number (a dot for -1) over the bound target at a gravity corner with an offset; a badge dragged away (farther than three badge heights) is gone (state 5).
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

public class QBadgeView extends View implements Badge {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private View target;
    private Drawable background;
    private int number, gravity = Gravity.END | Gravity.TOP;
    private float offsetX, offsetY;
    private OnDragStateChangedListener dragListener;

    public QBadgeView(Context context) {
        super(context);
        density = context.getResources().getDisplayMetrics().density;
        paint.setTextSize(11 * density);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void bindTarget(View view) {
        target = view;
        float[] down = new float[2];
        // This replaces any touch listener the target had, and dragging works with no drag
        // listener; the library allows dragging only once one is set.
        view.setOnTouchListener((v, event) -> {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                down[0] = event.getX();
                down[1] = event.getY();
                Rect r = badgeRect();
                r.inset(-(int) (8 * density), -(int) (8 * density));
                return number != 0 && r.contains((int) down[0], (int) down[1]);
            }
            if (event.getActionMasked() == MotionEvent.ACTION_UP && number != 0
                    && Math.hypot(event.getX() - down[0], event.getY() - down[1]) > 3 * badgeHeight()) {
                setBadgeNumber(0);
                if (dragListener != null) dragListener.onDragStateChanged(5, this, target);
            }
            return true;
        });
        // Drawn in the target's overlay here; the library instead wraps the target in a container
        // view holding the badge.
        view.getOverlay().add(new Drawable() {
            @Override
            public void draw(Canvas canvas) { drawBadge(canvas); }

            @Override
            public void setAlpha(int alpha) {
            }

            @Override
            public void setColorFilter(ColorFilter cf) {
            }

            @Override
            public int getOpacity() { return PixelFormat.TRANSLUCENT; }
        });
    }

    public void setGravityOffset(float x, float y, boolean isDpValue) {
        offsetX = isDpValue ? x * density : x;
        offsetY = isDpValue ? y * density : y;
        refresh();
    }

    public void setBadgeBackground(Drawable drawable) {
        background = drawable;
        refresh();
    }

    public void setOnDragStateChangedListener(OnDragStateChangedListener l) { dragListener = l; }

    public void setBadgeGravity(int gravity) {
        this.gravity = gravity;
        refresh();
    }

    // 0 hides, a negative number shows a dot
    public void setBadgeNumber(int number) {
        this.number = number;
        refresh();
    }

    /**
     * The flag is ignored and the badge goes at once; the library can play an explosion animation.
     */
    public void hide(boolean animate) { setBadgeNumber(0); }

    private void refresh() {
        if (target != null) target.invalidate();
    }

    private String text() {
        return number < 0 ? "" : number > 99 ? "99+" : String.valueOf(number);
    }

    private float badgeHeight() {
        return number < 0 ? 8 * density : paint.getTextSize() + 4 * density;
    }

    private Rect badgeRect() {
        float h = badgeHeight();
        float w = Math.max(h, paint.measureText(text()) + 8 * density);
        Rect r = new Rect();
        Gravity.apply(gravity, (int) w, (int) h, new Rect(0, 0, target.getWidth(), target.getHeight()),
                (int) offsetX, (int) offsetY, r, target.getLayoutDirection());
        return r;
    }

    private void drawBadge(Canvas canvas) {
        if (number == 0 || target == null) return;
        String text = text();
        float h = badgeHeight();
        Rect r = badgeRect();
        if (background != null) {
            background.setBounds(r);
            background.draw(canvas);
        } else {
            paint.setColor(Color.RED);
            canvas.drawRoundRect(r.left, r.top, r.right, r.bottom, h / 2, h / 2, paint);
        }
        paint.setColor(Color.WHITE);
        canvas.drawText(text, r.exactCenterX(), r.exactCenterY() - (paint.descent() + paint.ascent()) / 2, paint);
    }
}
