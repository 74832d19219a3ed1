/*
 * Draws a horizontal storage bar from three color blocks stacked inside a RelativeLayout. The
 * constructor reads the styled attributes first, so the radius and colors are known, and then adds
 * one full-width block and two zero-width blocks in that order. On each size change, the two upper
 * blocks get widths from the clamped fractions, and a LayoutRunnable is posted. The setters only
 * store clamped values, so a new fraction appears on the next size change.
 */
package com.galmebex.dp.books.android.setting.storage

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import com.galmebex.dp.books.android.R
import storage.LayoutRunnable
import app.util3.DrawableFactory
import app.util3.Logger
import view.effects.ViewEffects

class StorageInfoView(context: Context, attrs: AttributeSet) : RelativeLayout(context, attrs) {

    @JvmField
    var radius = 0

    @JvmField
    var totalUsed = 0F

    @JvmField
    var appUsed = 0F

    @JvmField
    var totalUsedColor = Color.CYAN

    @JvmField
    var appUsedColor = Color.BLUE

    @JvmField
    var availableColor = Color.GRAY

    init {
        // Declared outside the try so the finally block can recycle it. If obtaining or reading
        // the attributes throws, the fields keep their defaults and the error is logged.
        var typedArr: TypedArray? = null
        try {
            typedArr = context.theme.obtainStyledAttributes(attrs, R.styleable.StorageInfoView, 0, 0)
            prvInitAttr(typedArr)
        } catch (e: Exception) {
            Logger.error("prvInitAttr(): e = $e")
        } finally {
            if (typedArr != null) {
                typedArr.recycle()
            } else {
                Logger.error("prvInitAttr(): typedArray == null")
            }
        }
        // Order matters here. Later children draw over earlier ones, so the full-width block stays
        // underneath and the sized blocks cover it from the left edge. radius must already be set,
        // because each drawable is built once with it.
        addColorBlock(context, R.id.StorageInfoView_vAvailable, availableColor, LayoutParams.MATCH_PARENT)
        addColorBlock(context, R.id.StorageInfoView_vAppUsed, appUsedColor, 0)
        addColorBlock(context, R.id.StorageInfoView_vTotalUsed, totalUsedColor, 0)
    }

    // Indices into R.styleable.StorageInfoView.
    private fun prvInitAttr(typedArray: TypedArray) {
        radius = typedArray.getDimensionPixelSize(3, 0)
        totalUsedColor = typedArray.getColor(5, Color.CYAN)
        appUsedColor = typedArray.getColor(1, Color.BLUE)
        availableColor = typedArray.getColor(2, Color.GRAY)
        totalUsed = clamp01(typedArray.getFloat(4, 0F))
        appUsed = clamp01(typedArray.getFloat(0, 0F))
    }

    private fun addColorBlock(context: Context, id: Int, color: Int, width: Int) {
        val v = View(context)
        v.id = id
        v.setBackgroundDrawable(DrawableFactory.createRoundedRectDrawable(color, radius))
        addView(v, LayoutParams(width, LayoutParams.MATCH_PARENT))
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        run {
            // Example: w = 200, totalUsed = 0.6 and appUsed = 0.25 give this block 120 px and the
            // next one (200 * 0.35) 70 px.
            val width = (w * totalUsed).toInt()
            val vGap = findViewById<View>(R.id.StorageInfoView_vAppUsed)
            ViewEffects(vGap).setWidth(width)
        }

        run {
            val width = (w * (totalUsed - appUsed)).toInt()
            val vGap = findViewById<View>(R.id.StorageInfoView_vTotalUsed)
            ViewEffects(vGap).setWidth(width)
        }
        post(LayoutRunnable(this))
    }

    fun setAppUsed(f:Float) {
        appUsed = clamp01(f)
    }


    fun setTotalUsed(f:Float) {
        totalUsed = clamp01(f)
    }

    companion object {

        @JvmStatic
        fun clamp01(f: Float): Float {
            // Example: 1.3 becomes 1, -0.2 becomes 0 and 0.4 is returned unchanged. NaN fails both
            // comparisons and is also returned unchanged.
            return if (f > 1F) 1F else if (f < 0F) 0F else f
        }
    }
}
