/*
 * Fills a shape with a top-to-bottom gradient between two colors: rounded top corners, straight
 * sides and a bottom edge that sags toward the middle. onLayout caches the view size, and onDraw
 * reads it to rebuild the shader and path on each draw. Until the first layout both sizes are 0,
 * so nothing visible is drawn.
 */
package com.normemex.voice.user.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import com.normemex.voice.common.utils.ScreenUtils
import com.normemex.voice.user.R

class LoginCodeFragmentQuadView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    private var mHeight = 0f
    private var mWidth = 0f
    private var cornerRadius = 0f
    private var paint: Paint? = null

    init {

        // 12dp in pixels, used as the inset of each top corner curve.
        cornerRadius = ScreenUtils.DpConverter.dpToPx(context, 12f).toFloat()
        paint = Paint()
        paint!!.style = Paint.Style.FILL
        //抗锯齿
        paint!!.isAntiAlias = true
        paint!!.isFilterBitmap = true
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        mHeight = height.toFloat()
        mWidth = width.toFloat()
    }

    override fun onDraw(canvas: Canvas?) {
        val lg = LinearGradient(
            0f,
            0f,
            0f,
            mHeight,
            context.resources.getColor(R.color.color_F44C64),
            context.resources.getColor(R.color.color_F88267),
            Shader.TileMode.CLAMP
        )
        paint?.shader = lg
        // The sides stop 30dp above the bottom. The final quad goes right to left with its control
        // point at (mWidth/2, mHeight). For example, with height 200px and 30dp = 90px, the sides
        // end at y=110. The curve's midpoint is 0.25*110 + 0.5*200 + 0.25*110 = 155.
        val bezierBaseline = mHeight - ScreenUtils.DpConverter.dpToPx(context, 30f)
        val mPath = Path()
        mPath.moveTo(0f, cornerRadius)
        mPath.quadTo(0f, 0f, cornerRadius, 0f)
        mPath.lineTo(mWidth - cornerRadius, 0f)
        mPath.quadTo(mWidth, 0f, mWidth, cornerRadius)
        mPath.lineTo(mWidth, bezierBaseline)
        mPath.quadTo(mWidth / 2, mHeight, 0f, bezierBaseline)
        // The path ends at (0, bezierBaseline) unclosed; the FILL style closes it back to the
        // start at (0, cornerRadius).
        canvas?.drawPath(mPath, paint!!)
        super.onDraw(canvas)
    }


}
