/*
 * A FrameLayout with rounded corners that can differ per corner. Children are drawn into an
 * offscreen layer, then each corner area outside a quarter circle is erased there with a DST_OUT
 * paint before the layer is composited back. Radii and sizing come from XML attributes in the
 * constructor. When aspectRatio is positive, onMeasure also derives the height from the width and
 * offsetY.
 */
package com.normemex.voice.liveroom.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.normemex.voice.liveroom.R;

public class RoundAngleFrameLayout extends FrameLayout {
    private float cornerRadius; //统一设置四个角的半径
    private float topLeftRadius;
    private float topRightRadius;
    private float bottomRightRadius;
    private float bottomLeftRadius;
    private Paint fillPaint;
    private Paint layerPaint;


    /**
     * Width divided by height; zero or negative leaves measuring to FrameLayout.
     */
    public float aspectRatio;
    /**
     * Pixels added to the derived height; it is read from XML only when aspectRatio is unset.
     */
    private float offsetY;

    public RoundAngleFrameLayout(Context context) {
        this(context, null);
    }

    public RoundAngleFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundAngleFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RoundAngleFrameLayout);
            cornerRadius = array.getDimension(R.styleable.RoundAngleFrameLayout_cornerRadius, 0);
            topLeftRadius = array.getDimension(R.styleable.RoundAngleFrameLayout_topLeftRadius, cornerRadius);
            topRightRadius = array.getDimension(R.styleable.RoundAngleFrameLayout_topRightRadius, cornerRadius);
            bottomLeftRadius = array.getDimension(R.styleable.RoundAngleFrameLayout_bottomLeftRadius, cornerRadius);
            bottomRightRadius = array.getDimension(R.styleable.RoundAngleFrameLayout_bottomRightRadius, cornerRadius);
            //如果设置了统一圆角之后，其它圆角都用这一角
            if (cornerRadius != 0) {
                topLeftRadius = cornerRadius;
                topRightRadius = cornerRadius;
                bottomLeftRadius = cornerRadius;
                bottomRightRadius = cornerRadius;
            }
            aspectRatio = array.getFloat(R.styleable.RoundAngleFrameLayout_aspectRatio, -1);
           // -1 is the unset default. The ratio can then come from scaleProvideX over
           // scaleProvideY when both are positive; for example, 16 and 9 give about 1.78.
           if (aspectRatio == -1){
               float xScale=array.getFloat(R.styleable.RoundAngleFrameLayout_scaleProvideX,-1);
               float yScale=array.getFloat(R.styleable.RoundAngleFrameLayout_scaleProvideY,-1);
               offsetY = array.getDimensionPixelOffset(R.styleable.RoundAngleFrameLayout_offsetY,0);
               if (xScale>0&&yScale>0){
                   aspectRatio = xScale /yScale ;
               }
           }
            array.recycle();
        }
        //用于把四个角挖成透明的画笔
        fillPaint = new Paint();
        fillPaint.setColor(Color.WHITE);
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
        // DST_OUT removes destination alpha wherever this paint covers, so the opaque white only
        // makes the corner pixels transparent; the color itself never shows.
        fillPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        //saveLayer 的时候用的。
        layerPaint = new Paint();
        layerPaint.setXfermode(null);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The layer confines the erasing to the children's pixels; without it, DST_OUT would act
        // on whatever is already drawn beneath this view.
        canvas.saveLayer(new RectF(0, 0, canvas.getWidth(), canvas.getHeight()), layerPaint, Canvas.ALL_SAVE_FLAG);
        //先画子View
        super.dispatchDraw(canvas);
        //用 Paint 把4个（或者小于4个）小圆圈画成透明
        drawTopLeftCorner(canvas);
        drawTopRightCorner(canvas);
        drawBottomLeftCorner(canvas);
        drawBottomRightCorner(canvas);

        //此处只是让画布回滚到 saveLayer 之前的东西。
        canvas.restore();
    }

    /**
     * The path is the corner square minus a quarter disk: down the edge to the corner, across,
     * then along the arc back. With r = 20 it erases the 20x20 corner outside the circle of radius
     * 20. The sweep of -90 from -90 degrees runs from the circle's top point to its left point.
     */
    private void drawTopLeftCorner(Canvas canvas) {
        if (topLeftRadius > 0) {
            //创建想要通过裁剪创建的形状。
            Path path = new Path();
            //移动起点
            path.moveTo(0, topLeftRadius);
            path.lineTo(0, 0);
            path.lineTo(topLeftRadius, 0);
            path.arcTo(new RectF(0, 0, topLeftRadius * 2, topLeftRadius * 2), -90, -90);
            path.close();
            canvas.drawPath(path, fillPaint);
        }
    }

    private void drawTopRightCorner(Canvas canvas) {
        if (topRightRadius > 0) {
            int width = getWidth();

            Path path = new Path();
            path.moveTo(width - topRightRadius, 0);
            path.lineTo(width, 0);
            path.lineTo(width, topRightRadius);
            // Arc from 0 degrees (rightmost point) back by 90 to the top point, closing the
            // top-right corner region.
            path.arcTo(new RectF(width - topRightRadius * 2, 0, width, topRightRadius * 2), 0, -90);
            path.close();
            canvas.drawPath(path, fillPaint);
        }
    }

    private void drawBottomLeftCorner(Canvas canvas) {
        if (bottomLeftRadius > 0) {
            int height = getHeight();

            Path path = new Path();
            path.moveTo(0, height - bottomLeftRadius);
            path.lineTo(0, height);
            path.lineTo(bottomLeftRadius, height);
            // Arc from 90 degrees (bottom point) through to 180 (left point) for the bottom-left
            // region.
            path.arcTo(new RectF(0, height - bottomLeftRadius * 2, bottomLeftRadius * 2, height), 90, 90);
            path.close();
            canvas.drawPath(path, fillPaint);
        }
    }


    private void drawBottomRightCorner(Canvas canvas) {
        if (bottomRightRadius > 0) {
            int height = getHeight();
            int width = getWidth();

            Path path = new Path();
            path.moveTo(width - bottomRightRadius, height);
            path.lineTo(width, height);
            path.lineTo(width, height - bottomRightRadius);
            // Arc from 0 degrees (right point) through to 90 (bottom point) for the bottom-right
            // region.
            path.arcTo(new RectF(width - bottomRightRadius * 2, height - bottomRightRadius * 2, width, height), 0, 90);
            path.close();
            canvas.drawPath(path, fillPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (aspectRatio > 0) {
            int widthSize = MeasureSpec.getSize(widthMeasureSpec);
            // Height is width / ratio + offsetY, truncated. For example, width 1080 at 16:9 with
            // offset 0 gives 607. The width's mode is reused, so an exact width yields an exact
            // height.
            int newHeightSpec = MeasureSpec.makeMeasureSpec((int) (widthSize / aspectRatio + offsetY), MeasureSpec.getMode(widthMeasureSpec));
            super.onMeasure(widthMeasureSpec, newHeightSpec);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Any positive value switches the next measure to width-derived height; zero or negative
     * switches back.
     */
    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
        requestLayout();
    }

    public void setOffsetY(float offsetY) {
        this.offsetY = offsetY;
        // The height depends on offsetY, so the view is measured again.
        requestLayout();
    }
    public void setWidthAndHeightScale(float widthAndHeightScale) {
        this.aspectRatio = widthAndHeightScale;
        requestLayout();
    }
}
