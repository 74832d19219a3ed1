/*
 * Draws a white four-cornered shape over the lower part of a LinearLayout when the drawMask
 * attribute is true. onSizeChanged records the new size in maskSize and, if drawMask is set,
 * allocates an ARGB bitmap of that size with its own canvas. onDraw computes the shape's corners
 * from maskSize, fills them into that bitmap with drawVertices, and copies the bitmap to the
 * view's canvas before the normal drawing. Until a size change has created the bitmap, the mask
 * steps are skipped.
 */
package com.galmebex.readlib.v3.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.widget.LinearLayout
import kotlin.math.tan
import com.galmebex.dp.books.android.R
import mask.MaskSize
import tuple.Pair
import app.util3.Logger

open class ViewBackMask(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    /**
     * One colour per value in vertices, all set to white in init, so the fill is a uniform white.
     */
    val colors = IntArray(8)
    /**
     * Four x,y pairs for the corners, filled in on each draw.
     */
    val vertices = FloatArray(8)

    var maskBitmap: Bitmap? = null
    var maskCanvas: Canvas? = null
    val maskSize: MaskSize
    val paint = Paint()
    var drawMask = false


    init {
        maskSize = MaskSize(0, 0)

        val a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ViewBackMask, 0, 0)
        try {
            drawMask = a.getBoolean(0, false)
        } catch (e: Exception) {
            Logger.error("prvInit(): e = " + e)
        } finally {
            a.recycle()
        }

        colors.fill(Color.WHITE)

        paint.setColor(Color.WHITE)
        paint.setAntiAlias(true)
        // A layout draws nothing of its own by default; the mask is drawn in onDraw.
        setWillNotDraw(false)
    }


    public final override fun onDraw(canvas: Canvas) {
        if (drawMask) {
            val maskSize: Pair<*> = this.maskSize

            // The midpoint of the height. The top edge is tilted around this line.
            val y = (maskSize.second as Number).toInt() / 2

            // The tilt is tan(0.1 rad), about 0.1, times the width. With width 1000 and height
            // 400, range is 100 and y is 200. That gives corners at (0,300), (1000,100),
            // (1000,400) and (0,400).
            val range: Int = (tan(0.1) * (maskSize.first as Number).toInt()).toInt()

            // Quadrilateral whose top edge rises slightly from left to right
            vertices[0] = 0f
            vertices[1] = y + range.toFloat()
            vertices[2] = (maskSize.first as Number).toInt().toFloat()
            vertices[3] = y - range.toFloat()
            vertices[4] = (maskSize.first as Number).toInt().toFloat()
            vertices[5] = (maskSize.second as Number).toInt().toFloat()
            vertices[6] = 0f
            vertices[7] = (maskSize.second as Number).toInt().toFloat()


            if (maskCanvas != null) {
                // The vertex count is the number of floats, 8, which makes four corners drawn as a
                // triangle fan.
                maskCanvas!!.drawVertices(
                    Canvas.VertexMode.TRIANGLE_FAN,
                    vertices.size,
                    vertices,
                    0,
                    null,
                    0,
                    colors,
                    0,
                    null,
                    0,
                    0,
                    paint
                )
            }

            if (maskBitmap != null) {
                canvas.drawBitmap(maskBitmap!!, 0f, 0f, null)
            }
        }

        super.onDraw(canvas)
    }


    public final override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        // The non-short-circuit `or` is true when either dimension differs.
        if ((w != oldw) or (h != oldh)) {
            if (drawMask) {
                // A new bitmap replaces the old one on each resize, and only when drawMask is
                // true.
                maskBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
                maskCanvas = Canvas(maskBitmap!!)
            }


            maskSize.setWidth(w)
            maskSize.setHeight(h)
        }


        super.onSizeChanged(w, h, oldw, oldh)
    }
}
