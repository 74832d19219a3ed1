package com.lormelin.ericlib.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import app.res.Styleables
import app.util3.DrawableFactory
import view.effects.ProgressLayoutRunnable
import view.effects.ViewEffects

/**
 * Include rounded corners
 */
open class ProgressView
/**
 * @param context instance of [Context]
 * @param attrs instance of [AttributeSet] associated with the original use as an inflated markup tag
 */
(context: Context, attrs: AttributeSet?) : RelativeLayout(context, attrs) {

    var cornerRadius = 0
        private set
    // -0x1 is 0xFFFFFFFF, opaque white, and init reads the same value as its fallback.
    var baseColor = -0x1
        private set
    // -0x777778 is 0xFF888888, opaque grey, used for the filled part.
    var progColor = -0x777778
        private set

    private var progress = 0

    var maxVal = 100
        private set

    open fun setMax(tMax: Int) {
        // Zero or a negative max is ignored, which keeps the division in updateProgressWidth from
        // dividing by zero.
        if (tMax > 0) {
            maxVal = tMax
        }
    }

    /**
     * @param tProgress
     * MUST BE input progress value
     */
    open fun setProgress(tProgress: Int) {

        // A negative value keeps the old progress but the width is still refreshed. A value above
        // max is clamped, so 150 with max 100 stores 100.
        if (tProgress >= 0) {
            progress = tProgress
            if (tProgress > maxVal) {
                // error range over max size
                progress = maxVal
            }
        }

        updateProgressWidth()
    }

    // progress value
    open fun getProgress(): Int {
        return progress
    }

    /**
     * 조정
     */
    fun updateProgressWidth() {
        val v = findViewById<View>(android.R.id.progress)
        // The filled width is the view width times progress over max. For example, a width of 300
        // with 40 of 100 gives 120 pixels.
        val ratio = if (width > 0) {
            (width.toFloat() * progress / maxVal).toInt()
        } else {
            0
        }
        val effectsView = ViewEffects(v)
        effectsView.setWidth(ratio)
    }

    final override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        // update
        updateProgressWidth()
        // Runs the layout runnable after the current pass, once the new size has been applied.
        post(ProgressLayoutRunnable(this))
    }

    /**
     * passing the XML attributes defined in attrs.xml and
     * retrieving the custom attributes.
     * Attributes is retrieved as an array of integers
     * "default" styles, etc.
     */
    init {
        val a = context.theme.obtainStyledAttributes(attrs, Styleables.progressView, 0, 0)
        try {
            cornerRadius = a.getDimensionPixelSize(0, 0)
            baseColor = a.getColor(4, -0x1)
            progColor = a.getColor(3, -0x777778)
            // An XML max is taken as it is, without the positive check setMax makes, so a value of
            // 0 would divide by zero in updateProgressWidth.
            maxVal = a.getInteger(1, 100)
            // A progress value from XML is not clamped to the max.
            progress = a.getInteger(2, 0)
        } finally {
            // The typed array is recycled even when a read fails, so it is released on every path.
            a.recycle()
        }

        val backgroundView = View(context)
        // The background takes the platform id so it can be found in the same way as the progress
        // view.
        backgroundView.id = android.R.id.background

        // rounded drawable for backgroundView
        // with a corner radius of cornerRadius
        run {
            backgroundView.setBackgroundDrawable(
                DrawableFactory.createRoundedRectDrawable(baseColor, cornerRadius)
            )
        }
        this.addView(
            backgroundView, LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
            )
        )

        val progressView = View(context)
        // updateProgressWidth finds this child by the same id, so the two ids must stay in step.
        progressView.id = android.R.id.progress
        // rounded rect
        progressView.setBackgroundDrawable(DrawableFactory.createRoundedRectDrawable(progColor, cornerRadius))
        // The bar starts with zero width and only grows when updateProgressWidth is called.
        val params = LayoutParams(
            0, ViewGroup.LayoutParams.MATCH_PARENT
        )
        // Added after the background so it is drawn on top of it.
        this.addView(progressView, params)
    }
}
