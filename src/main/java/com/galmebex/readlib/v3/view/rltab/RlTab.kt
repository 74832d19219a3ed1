/*
 * Builds a tab from a RelativeLayout holding a title TextView and a 4dp transparent bar whose id
 * is vBottom. Both are created in init from RlTab attributes. The mode attribute sets the vertical
 * arrangement: MODE_BOTTOM pins the bar to the parent's bottom with the title above it, and any
 * other mode pins the title to the top with the bar below it. The bar's left and right edges are
 * aligned to the title, so it spans the title's width. value holds a free string from the
 * attributes, read back with getVal, and setTitle changes the text later by finding the title's
 * id.
 */
package com.galmebex.readlib.v3.view.rltab

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import com.galmebex.dp.books.android.R
import app.util3.Logger
import view.effects.ViewEffects

open class RlTab(context: Context, attrs: AttributeSet) : RelativeLayout(context, attrs) {
    companion object {
        const val MODE_TOP: Int = 0
        const val MODE_BOTTOM: Int = 1
    }

    @ColorInt
    var titleColor: Int = 0

    @ColorInt
    var accentColor: Int = 0
    var value: String? = null

    init {
        // The label lets the catch block leave early with no children created. The vals declared
        // before the try are only definitely assigned on the path that passes through it.
        run prvInit@{
            val a = context.theme.obtainStyledAttributes(attrs, R.styleable.RlTab, 0, 0)
            val mode: Int
            val titleSize: Int
            val title: String?
            val titleMarginLeft: Int
            val titleMarginTop: Int
            val titleMarginRight: Int
            val titleMarginBottom: Int
            try {
                // Attribute indexes: 0 mode, 1 to 4 margins (bottom, left, right, top), 5 title, 6
                // accent colour, 7 title colour, 8 text size and 9 value.
                mode = a.getInteger(0, MODE_TOP)

                this.accentColor =
                    a.getColor(6, ContextCompat.getColor(context, R.color.C5))
                this.titleColor =
                    a.getColor(7, ContextCompat.getColor(context, R.color.C8))
                titleSize = a.getDimension(
                    8,
                    context.getResources().getDimensionPixelSize(R.dimen.H2).toFloat()
                ).toInt()
                title = a.getString(5)

                titleMarginLeft = a.getDimension(2, 0f).toInt()
                titleMarginTop = a.getDimension(4, 0f).toInt()
                titleMarginRight = a.getDimension(3, 0f).toInt()
                titleMarginBottom = a.getDimension(1, 0f).toInt()

                this.value = a.getString(9)
            } catch (e: Exception) {
                Logger.error("prvInit(): e = $e")
                return@prvInit
            } finally {
                a.recycle()
            }

            val textView = TextView(context)

            textView.id = R.id.tvTabTitle
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize.toFloat())
            textView.setTextColor(this.titleColor)
            textView.setText(title)

            val layoutParams = LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
            )
            layoutParams.setMargins(
                titleMarginLeft,
                titleMarginTop,
                titleMarginRight,
                titleMarginBottom
            )
            if (mode == MODE_BOTTOM) {
                // The rule refers to the bar's id before the bar is added. RelativeLayout resolves
                // these rules by id at layout time, so the order of the addView calls does not
                // matter.
                layoutParams.addRule(ABOVE, R.id.vBottom)
            } else {
                // -1 is RelativeLayout.TRUE, which is used for rules that take no anchor.
                layoutParams.addRule(ALIGN_PARENT_TOP, -1)
            }

            layoutParams.addRule(CENTER_HORIZONTAL, -1)
            this.addView(textView, layoutParams)

            val underline = View(context)

            underline.setBackgroundResource(android.R.color.transparent)
            underline.id = R.id.vBottom

            val layoutParams2 = LayoutParams(
                LayoutParams.WRAP_CONTENT,
                Logger.dpToPx(4, context).toInt()
            )
            // Aligning both edges to the title makes the bar's width follow the title text even
            // though its own width is WRAP_CONTENT.
            layoutParams2.addRule(ALIGN_LEFT, textView.id)
            layoutParams2.addRule(ALIGN_RIGHT, textView.id)
            if (mode == MODE_BOTTOM) {
                layoutParams2.addRule(ALIGN_PARENT_BOTTOM, -1)
            } else {
                layoutParams2.addRule(BELOW, textView.id)
            }

            this.addView(underline, layoutParams2)

            ViewEffects.applyPressEffectColor(this, 0x77DDDDDD)
        }
    }

    fun getVal(): String? {
        return value
    }

    /**
     * A null title is ignored and the current text stays. The cast needs the tvTabTitle view that
     * init creates.
     */
    fun setTitle(title: String?) {
        if (title == null) {
            return
        }
        (this.findViewById<View?>(R.id.tvTabTitle) as TextView).setText(title)
    }
}
