/*
 * Shows a horizontally scrolling row of tag cards, one CardView per Tag, where at most one tag is
 * meant to be selected at a time. setTags fills a single horizontal LinearLayout, `container`,
 * with the cards and, optionally, a leading image with a reset click listener. Each child view
 * carries its Tag through a TagViewHolder stored in View.tag. Selection state lives on the Tag
 * objects: findSelection scans the children for a Tag whose flag is set, and updateTagState
 * repaints a card's background and label colour from that flag. The style attribute picks one of
 * two colour schemes used by both the text colours and createTagBackground.
 */
package com.galmebex.readlib.v3.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import appbase.App2
import app.text.TextBuilder
import com.galmebex.dp.books.android.R
import app.tags.ScrollToSelectedTask
import app.util3.DrawableFactory
import app.util3.Logger
import view.effects.ColorFilterEffect
import view.effects.ViewEffects

//單向可選單的按鈕列
open class TagList(context: Context, attrs: AttributeSet) : HorizontalScrollView(context, attrs) {
    /**
     * Stored in a view's View.tag so any child of the container can be mapped back to its Tag.
     */
    class TagViewHolder {
        var tag: Tag? = null

        companion object {
            /**
             * Reuses an existing holder. Anything else in View.tag is replaced by a new empty
             * holder, so the result is never null.
             */
            fun forView(v: View): TagViewHolder {
                var h = v.tag
                if (h !is TagViewHolder) {
                    h = TagViewHolder()
                    v.tag = h
                }
                return h
            }
        }
    }

    class Selection(
        val view: View,
        val tag: Tag,
    )

    /**
     * Scans the children in order and returns the first one whose Tag is selected. Because forView
     * attaches a holder when none exists, the scan can write View.tag on children that had none.
     */
    fun findSelection(): Selection? {
        for (i in 0..<container.childCount) {
            val view = container.getChildAt(i)
            val holder = TagViewHolder.forView(view)
            val tag = holder.tag
            if (tag != null && tag.selected) {
                return Selection(view, tag)
            }
        }
        return null
    }

    /**
     * Recomputed by a full scan on every read; nothing is cached.
     */
    val selected: Tag?
        get() = findSelection()?.tag

    /**
     * Clears only the first selected tag found, then repaints its card. The listener in holder is
     * not called here.
     */
    fun clearSelection() {
        val selection = findSelection()
        if (selection == null) {
            return
        }
        selection.tag.selected = false
        // updateTagState needs a CardView that contains a tvTag TextView.
        updateTagState(false, selection.view as CardView)
    }

    /**
     * The same Tag instance is read by setTags for its initial look, so a tag's selected flag
     * carries over when a list is passed again.
     */
    class Tag(
        val kind: Int,
        val value: Int,
        @param:DrawableRes val iconRes: Int,
        val label: String,
    ) {
        var selected: Boolean = false

        override fun toString(): String {
            return TextBuilder.arrayToString(kind, value, label)
        }
    }

    /**
     * Assigned from the first attribute index and not read anywhere else in this class.
     */
    var shape: Int = 0
    /**
     * Fixed pixel height of every card. The width wraps the content.
     */
    var tagHeight: Int = 0
    /**
     * Half of tagHeight, so each card has fully rounded ends. For example, a 56 px height gives a
     * 28 px radius.
     */
    var cornerRadius: Int = 0
    var style: Int = 0
    var selectedTextColor: Int = 0
    var unselectedTextColor = 0
    var strokeWidth: Int = 0
    lateinit var container: LinearLayout

    init {
        // The indexes are positions in R.styleable.TagList: 0 is shape, 1 is style and 2 is
        // height, which defaults to 28dp. If a read throws, the fields read after it keep 0.
        // a.recycle() runs in every case.
        val a = context.theme.obtainStyledAttributes(attrs, R.styleable.TagList, 0, 0)
        try {
            val tempHeight = a.getDimension(2, Logger.dpToPx(28, context).toInt().toFloat())
            shape = a.getInteger(0, 0)
            tagHeight = tempHeight.toInt()
            cornerRadius = (tempHeight / 2).toInt()
            style = a.getInteger(1, 0)
        } catch (e: Exception) {
            Logger.error("TagList.prvInit(): e = $e")
        } finally {
            a.recycle()
        }

        // Style 1 and every other value use different colour pairs for the selected and unselected
        // label text.
        if (style == 1) {
            selectedTextColor = ContextCompat.getColor(context, R.color.C1)
            unselectedTextColor = ContextCompat.getColor(context, R.color.C8)
        } else {
            selectedTextColor = ContextCompat.getColor(context, R.color.C2)
            unselectedTextColor = ContextCompat.getColor(context, R.color.C5)
        }

        // Border width of 1dp, used by the stroked backgrounds.
        strokeWidth = Logger.dpToPx(1, context).toInt()

        // The only direct child of this scroll view. setTags adds every tag view to it.
        container = LinearLayout(context)
        container.orientation = LinearLayout.HORIZONTAL
        addView(container, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        setHorizontalScrollBarEnabled(false)
        setVerticalScrollBarEnabled(false)
    }

    /**
     * Builds a new drawable on each call. With style 1, the fill is always C2 and selection adds a
     * C1 border, which matches the press colour effect that setTags adds only for style 1. With
     * any other style, selection gives a solid C1 fill. Unselected cards get a state list built
     * from a plain C2 shape and a C2 shape with a C1 border.
     */
    fun createTagBackground(selected: Boolean): Drawable {
        if (style == 1) {
            val normalDrawable = DrawableFactory.createRoundedRectDrawable(ContextCompat.getColor(context, R.color.C2), cornerRadius)
            if (selected) {
                normalDrawable.setStroke(strokeWidth, ContextCompat.getColor(context, R.color.C1))
            }
            return normalDrawable
        } else {
            if (selected) {
                val selectedDrawable = DrawableFactory.createRoundedRectDrawable(ContextCompat.getColor(context, R.color.C1), cornerRadius)
                return selectedDrawable
            }
            val normalDrawable = DrawableFactory.createRoundedRectDrawable(ContextCompat.getColor(context, R.color.C2), cornerRadius)
            val pressedBorderDrawable = DrawableFactory.createRoundedRectDrawable(ContextCompat.getColor(context, R.color.C2), cornerRadius)
            pressedBorderDrawable.setStroke(strokeWidth, ContextCompat.getColor(context, R.color.C1))
            return DrawableFactory.createStateListDrawable(normalDrawable, pressedBorderDrawable)
        }
    }

    /**
     * Stays false until the first setTags call. Every later call clears the container before
     * rebuilding it.
     */
    @Deprecated("")
    var childListSet = false

    // Only logs the call; the children are kept.
    final override fun removeAllViews() {
        Logger.error("TagList.removeAllViews() was called.")
    }

    /**
     * Callback pair for a tag being chosen and for selection being cleared. It is held in holder.
     */
    interface SelectionListener {
        fun onTagSelected(tag: Tag?)
        fun onSelectionCleared()
    }

    var holder: SelectionListener? = null
    /**
     * Rebuilds the whole row from list. hasTotal only matters when the list has more than two
     * entries.
     */
    fun setTags(list: ArrayList<Tag>, hasTotal: Boolean) {
        val context = getContext()
        if (context == null) {
            Logger.error("setChildList(): context == null")
            return
        }

        if (!this.childListSet) {
            this.childListSet = true
        } else {
            // Clears the inner container. This view's own removeAllViews override only logs, so it
            // could not be used here.
            container.removeAllViews()
        }

        // For example, three tags with hasTotal give four children, with the image first. Its Tag
        // has kind 0, value Int.MIN_VALUE, no icon and an empty label.
        if (hasTotal && list.size > 2) {
            val tag = Tag(0, Int.MIN_VALUE, 0, "")
            val imageView = ImageView(context)
            imageView.scaleType = ImageView.ScaleType.CENTER_CROP
            imageView.setImageResource(R.drawable.fun_clear_filter)
            ColorFilterEffect.apply(imageView, App2.PRESS_COLOR)
            TagViewHolder.forView(imageView).tag = tag
            imageView.setOnClickListener(TagListResetListener(this))
            val marginLeft = context.getResources().getDimensionPixelSize(R.dimen.margin_16)
            val layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            layoutParams.gravity = Gravity.CENTER_VERTICAL
            layoutParams.setMargins(marginLeft, 0, 0, 0)
            container.addView(imageView, layoutParams)
        }


        // The loop is 1-based, so isFirst and isLast compare against 1 and list.size. An empty
        // list adds no cards. A single tag is both first and last.
        for (i in 1..list.size) {
            val tag = list.get(i - 1)
            val isFirst = i == 1
            val isLast = i == list.size
            val innerContainer = LinearLayout(context)
            innerContainer.orientation = LinearLayout.HORIZONTAL
            // Horizontal padding equal to the corner radius keeps the icon and label clear of the
            // rounded ends.
            innerContainer.setPadding(cornerRadius, 0, cornerRadius, 0)
            innerContainer.setBackgroundColor(Color.TRANSPARENT)

            // An iconRes of 0 means the card has no icon.
            if (tag.iconRes != 0) {
                val iconView = ImageView(context)
                iconView.scaleType = ImageView.ScaleType.CENTER_CROP
                iconView.setImageResource(tag.iconRes)
                val layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                layoutParams.gravity = Gravity.CENTER_VERTICAL
                layoutParams.setMargins(
                    0,
                    0,
                    context.getResources().getDimensionPixelSize(R.dimen.margin_4),
                    0
                )
                innerContainer.addView(iconView, layoutParams)
            }

            val tvTag = TextView(context)
            // Every card's label shares this id. updateTagState searches only inside the card it
            // is given, so the repeated id does not clash.
            tvTag.id = R.id.tvTag
            tvTag.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                context.getResources().getDimensionPixelSize(R.dimen.H4).toFloat()
            )
            tvTag.text = tag.label
            val layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            layoutParams.gravity = Gravity.CENTER_VERTICAL
            innerContainer.addView(tvTag, layoutParams)


            val cv = CardView(context)
            cv.cardElevation = 0f
            cv.radius = cornerRadius.toFloat()
            cv.addView(
                innerContainer,
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
            )


            // Paints the card from the tag's current flag before the holder and click listener are
            // attached.
            updateTagState(tag.selected, cv)


            TagViewHolder.forView(cv).tag = tag
            cv.setOnClickListener(TagClickListener(this))

            // Only style 1 gets a press colour effect. With the other style, unselected cards use
            // the state-list background from createTagBackground.
            if (style == 1) {
                ViewEffects.applyPressEffectColor(cv, App2.PRESS_COLOR)
            }


            // The first card gets margin_16 on the left and the others get margin_8. When the
            // image is present, the first card's 16 is added after the image's own left margin.
            var marginLeft = 0
            marginLeft = if (isFirst) {
                context.getResources().getDimensionPixelSize(R.dimen.margin_16)
            } else {
                context.getResources().getDimensionPixelSize(R.dimen.margin_8)
            }
            val marginRight = if (isLast) context.getResources()
                .getDimensionPixelSize(R.dimen.margin_16) else 0
            val layoutParams2 =
                LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, tagHeight)
            layoutParams2.setMargins(marginLeft, 0, marginRight, 0)
            container.addView(cv, layoutParams2)
        }
        // Deferred with post rather than run inside this call, so it executes later on the UI
        // thread, after the new children have been added.
        post(ScrollToSelectedTask(this))
    }

    /**
     * Replaces the background with a new drawable and recolours the label. The !! throws if the
     * card has no tvTag child.
     */
    fun updateTagState(selected: Boolean, cv: CardView) {
        val tvTag = cv.findViewById<TextView>(R.id.tvTag)!!
        if (selected) {
            cv.background = createTagBackground(true)
            tvTag.setTextColor(selectedTextColor)
        } else {
            cv.background = createTagBackground(false)
            tvTag.setTextColor(unselectedTextColor)
        }
    }
}
