/*
 * Renders a horizontally scrolling strip of subscription reminder cards and handles their
 * dismissal. showItems inflates one card per entry, sizes it with computeItemWidth, stores its
 * orderId in a PrvItemTag and wires a radio group whose choice is kept in a PrvOptTag. A tap on a
 * card's close label runs CloseClickListener, which records the close option in the account's
 * closed-subscription list, saves the list as JSON in preferences and calls the subclass's
 * onItemClose. removeItem finds a card by orderId, removes it and restores the trailing margin on
 * the new last card. clear, findCardView and removeItem only log and return when the fragment has
 * no view.
 */
package app.vallevex

import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.annotation.MainThread
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import app.book.RemindSubsItemList
import app.book.RemindSubsItemList.RemindSubsItem
import app.book.ui.BookCoverCache
import app.store.home.StoreSortBookAndMagFragment
import app.ui.BaseFragment
import com.galmebex.dp.books.android.R
import com.galmebex.dp.books.android.main.MainAct2c
import app.util3.Logger
import org.json.JSONException
import app.subscription.ClosedSubscriptions
import view.effects.ViewEffects

abstract class ValleVexItemListCtl(
    val act: MainAct2c,
    val fragment: BaseFragment<MainAct2c>
) {

    companion object {
        /**
         * Returns a card width in pixels: a single card fills the screen minus one padding per
         * side; otherwise the even split is raised to at least 272 dp and then widened to use
         * leftover space. E.g. widthPixels 1700, alignPadding 36, a minimum of 816 px and three
         * items: 518 is raised to 816, one slot fits with 848 px left, diff is 4, so the width
         * grows by (72 - 4) / 2 = 34 to 850.
         */
        @JvmStatic
        fun computeItemWidth(act: MainAct2c, numOfItem: Int, alignPadding: Int): Int {
            val displayMetrics = Logger.getDisplayMetrics2(act)
            val widthPixels = displayMetrics.widthPixels

            if (numOfItem <= 1)
                return widthPixels - (alignPadding * 2)

            // Even split with one padding before each card and one after the last, so numOfItem +
            // 1 paddings.
            var itemWidth = ((widthPixels - ((numOfItem + 1) * alignPadding)) / numOfItem)

            val minWidth = Logger.dpToPx(272, act).toInt()
            if (itemWidth < minWidth)
                itemWidth = minWidth

            // nPerLine counts whole card-plus-padding slots on one screen; remainSpace is the
            // width they leave over.
            val nPerLine = widthPixels / (itemWidth + alignPadding)
            val remainSpace = widthPixels - (nPerLine * (itemWidth + alignPadding))

            // A remainder of at most two paddings is spread, together with two more paddings, over
            // the visible cards; a remainder that falls short of a full slot by at most one
            // padding adds the rest of two paddings spread over nPerLine + 1 cards; any other
            // remainder keeps the width.
            if (remainSpace <= (alignPadding * 2))
                itemWidth += (remainSpace + (alignPadding * 2)) / nPerLine
            else {
                val diff = (itemWidth + alignPadding) - remainSpace
                if (diff <= alignPadding)
                    itemWidth += ((alignPadding * 2) - diff) / (nPerLine + 1) }

            return itemWidth }}

    @MainThread
    fun clear() {
        // Logs and returns when the fragment has no view.
        val fragView = fragment.view
        if (fragView == null) {
            Logger.error("AbsHsvValleVexItemListCtl.clear(): fragView == null")
            return }

        // These !! lookups throw if the layout lacks the ids.
        val hsvValleVexItemList = fragView.findViewById<HorizontalScrollView>(R.id.hsvValleVexItemList)!!
        val llValleVexItemList = hsvValleVexItemList.findViewById<LinearLayout>(R.id.llValleVexItemList)!!

        // A failure while removing children is only logged; the strip is hidden either way.
        try {
            llValleVexItemList.removeAllViews()
        }
        catch (e: Exception) {
            Logger.error("AbsHsvValleVexItemListCtl.clear() e = " + e)
        }

        hsvValleVexItemList.visibility = View.GONE
    }

    /**
     * Appends cards to whatever the row already holds; it does not call clear.
     */
    fun showItems(fragView: View, valleVexItemList: RemindSubsItemList) {
        val hsvValleVexItemList = fragView.findViewById<HorizontalScrollView>(R.id.hsvValleVexItemList)!!

        // An empty list hides the strip and leaves any existing children in place.
        if (valleVexItemList.size == 0) {
            hsvValleVexItemList.visibility = View.GONE
            return }

        val llValleVexItemList = hsvValleVexItemList.findViewById<LinearLayout>(R.id.llValleVexItemList)!!

        val alignPadding = Logger.dpToPx(12, act).toInt()
        val bottomPadding = Logger.dpToPx(16, act).toInt()

        // StoreSortBookAndMagFragment gets a 4 dp top margin; other fragments reuse the 16 dp
        // bottom value.
        val topPadding =
            if (fragment is StoreSortBookAndMagFragment)
                Logger.dpToPx(4, act).toInt()
            else
                bottomPadding

        val itemWidth = computeItemWidth(act, valleVexItemList.size, alignPadding)

        for (i in 0..valleVexItemList.size - 1) {
            val valleVexItem = valleVexItemList[i]

            // Inflated with the row as parent but not attached, so the LayoutParams built below
            // take effect on addView.
            val cardView = act.createLayoutInflater().inflate(R.layout.cv_rem_subs_item, llValleVexItemList, false) as CardView

            cardView.findViewById<TextView>(R.id.tvBookName)!!.text = valleVexItem.name

            // Formats the string with a placeholder argument and splits around it, so the count
            // sits in its own view between prefix and suffix; Kotlin's split keeps a trailing
            // empty part, so a placeholder at either end still gives two parts, while any other
            // count logs and leaves the three views as inflated.
            val format = act.getStringFormatted(R.string.remain_number_issues, "_num_")

            try {
                val strArr = format.split("_num_".toRegex())
                if (strArr.size != 2) {
                    Logger.error("prvProcViewTvRemainIssueXxx(): strArr.length != 2")
                    Logger.error("prvProcViewTvRemainIssueXxx(): remNumIssue = $format") }
                else { cardView.findViewById<TextView>(R.id.tvRemainIssueDesc0)!!.text = strArr[0]
                    cardView.findViewById<TextView>(R.id.tvRemainIssueDesc1)!!.text = strArr[1]
                    cardView.findViewById<TextView>(R.id.tvRemainIssue)!!.text = valleVexItem.issueAmountRemain.toString() } }
            catch (e: Exception) {
                Logger.error("prvProcViewTvRemainIssueXxx(): e = " + e) }

            val tvSubs = cardView.findViewById<TextView>(R.id.tvSubs)!!
            tvSubs.setOnClickListener(OpenBookDetailListener(this, valleVexItem))
            ViewEffects.applyPressEffect(tvSubs)

            val rgRemOpt = cardView.findViewById<RadioGroup>(R.id.rgRemOpt)!!
            // The listener is attached before rbRemLater is checked below, so that initial check
            // already runs it and stores CLOSE_OPT_REM_LATER in the group's tag.
            rgRemOpt.setOnCheckedChangeListener(CheckedChangeListener(rgRemOpt))

            // With issues remaining, rbRemLater starts checked and the group gets start margin 0;
            // otherwise nothing is checked and the start margin is -8888.
            val marginStart =
                if (valleVexItem.issueAmountRemain > 0) {
                    cardView.findViewById<RadioButton>(R.id.rbRemLater)!!.isChecked = true
                    0 }
                else
                    -8888

            ViewEffects(rgRemOpt).setMargins(marginStart, 0, 0, 0)

            val tvClose = cardView.findViewById<TextView>(R.id.tvClose)!!
            tvClose.setOnClickListener(CloseClickListener(valleVexItem, cardView))
            ViewEffects.applyPressEffect(tvClose)

            val valleVexKey = valleVexItem.orderId

            // Reuses a PrvItemTag already on the card and stores the orderId there for
            // findCardView.
            if (!(cardView.getTag() is PrvItemTag))
                cardView.tag = PrvItemTag()

            (cardView.tag as? PrvItemTag)?.subsKey = valleVexKey

            val lp = LinearLayout.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
            // Every card has a start margin of alignPadding and only the last one an end margin,
            // so the row reads padding, card, padding, card, padding.
            lp.setMargins(alignPadding, topPadding, if (i < valleVexItemList.size - 1) 0 else alignPadding, bottomPadding)
            llValleVexItemList.addView(cardView, lp) }

        hsvValleVexItemList.visibility = View.VISIBLE
    }

    abstract fun onItemClose(valleVexItem: RemindSubsItem)

    /**
     * Scans the row's children in order and returns the first CardView whose PrvItemTag holds this
     * key, or null; non-card children are logged and skipped, and untagged cards get a fresh tag.
     */
    fun findCardView(valleVexKey: String): CardView? {
        val fragView = fragment.view

        if (fragView == null) {
            Logger.error("prvGetValleVexView(): fragView == null")
            return null }

        val llValleVexItemList = fragView.findViewById<LinearLayout>(R.id.llValleVexItemList)!!

        for (i in 0..llValleVexItemList.childCount - 1) {
            val view = llValleVexItemList.getChildAt(i)

            if (view !is CardView) {
                Logger.error("prvGetValleVexView(): !(view instanceof CardView)")
                Logger.error("prvGetValleVexView(): view = $view")
                continue }

            if (!(view.getTag() is PrvItemTag))
                view.tag = PrvItemTag()

            val tag = (view.tag as? PrvItemTag)!!
            if (valleVexKey == tag.subsKey) return view }

        return null }

    /**
     * Marks a card with its orderId so it can be found again after the list changes.
     */
    class PrvItemTag {
        var subsKey: String = "" }

    /**
     * Treats act.remindList as the list after removal: an empty list only hides the strip, without
     * removing cards; otherwise the item's card is removed and the card of the list's last entry
     * gets an end margin.
     */
    fun removeItem(valleVexItem: RemindSubsItem) {
        val fragView = fragment.view

        if (fragView == null) {
            Logger.error("removeValleVexView(): fragView == null")
            return }

        val valleVexItemList = act.remindList
        if (valleVexItemList == null) {
            Logger.error("removeValleVexView(): valleVexItemList == null")
            return }

        if (valleVexItemList.size == 0) {
            val hsvValleVexItemList = fragView.findViewById<View>(R.id.hsvValleVexItemList)!!
            hsvValleVexItemList.visibility = View.GONE
            return }

        val cardView = findCardView(valleVexItem.orderId)

        if (cardView == null) {
            Logger.error("removeValleVexView(): cardView == null")
            return }

        val llValleVexItemList = fragView.findViewById<LinearLayout>(R.id.llValleVexItemList)!!
        llValleVexItemList.removeView(cardView)

        // If the removed item is still the list's last entry, its card is already gone, so this
        // lookup returns null and the call stops after logging.
        val lastValleVexItem = valleVexItemList[valleVexItemList.size - 1]
        val cardView2 = findCardView(lastValleVexItem.orderId)

        if (cardView2 == null) {
            Logger.error("removeValleVexView(): cardView2 == null")
            return }

        val vgPara = cardView2.layoutParams
        if (!(vgPara is LinearLayout.LayoutParams)) {
            Logger.error("PrvTvCloseOnClickListener.onClick(): !(vgPara instanceof LinearLayout.LayoutParams)")
            Logger.error("PrvTvCloseOnClickListener.onClick(): vgPara = $vgPara")
            return }

        val lp = vgPara
        // The end margin copies the start margin, which showItems set to alignPadding.
        lp.setMargins(lp.leftMargin, lp.topMargin, lp.leftMargin, lp.bottomMargin)

        // With one entry left, the card takes the single-card width, screen width minus its margin
        // on both sides, and keeps its current height.
        if (valleVexItemList.size == 1) {
            val itemWidth = computeItemWidth(act, valleVexItemList.size, lp.leftMargin)
            ViewEffects.setViewSize(cardView2, itemWidth, cardView2.height) }}

    /**
     * Holds the close option picked in a card's radio group, kept in the group's tag; a new tag
     * starts at 0.
     */
    class PrvOptTag {
        var closeOpt: Int = 0
    }

    inner class CloseClickListener(val valleVexItem: RemindSubsItem, val cardView: CardView) :
        View.OnClickListener {

        /**
         * Works out the close option, merges it into the account's saved closed list, writes the
         * list back, then prunes the reminder list and lets the subclass react.
         */
        override fun onClick(v: View) {

            val valleVexItemList = act.remindList
            if (valleVexItemList == null) {
                Logger.error("PrvTvCloseOnClickListener.onClick(): valleVexItemList == null")
                return
            }

            val acct = act.app.enjoyUser
            val closedValleVexList = ClosedSubscriptions.load(act.app, acct)

            val closeOpt: Int

            // Cards with no issues left have nothing checked, so they always close with
            // CLOSE_OPT_DO_NOT_REM.
            if (valleVexItem.issueAmountRemain == 0)
                closeOpt = ClosedSubscriptions.Entry.CLOSE_OPT_DO_NOT_REM
            else {
                val rgRemOpt: View = cardView.findViewById<View>(R.id.rgRemOpt)!!

                // Otherwise the option comes from the group's PrvOptTag; a missing tag is created
                // and its default closeOpt is used.
                if (rgRemOpt.tag is PrvOptTag)
                    closeOpt = (rgRemOpt.tag as PrvOptTag).closeOpt
                else {
                    rgRemOpt.tag = PrvOptTag()
                    closeOpt = (rgRemOpt.tag as PrvOptTag).closeOpt } }

            // An orderId already in the list is updated in place instead of being added twice.
            val closedValleVex = closedValleVexList.findByOrdId(valleVexItem.orderId)

            if (closedValleVex == null) {
                val newClosedValleVex = ClosedSubscriptions.Entry()
                newClosedValleVex.orderId = valleVexItem.orderId
                newClosedValleVex.closeOption = closeOpt
                closedValleVexList.add(newClosedValleVex) }
            else {
                // The only transition expected here is CLOSE_OPT_REM_LATER to
                // CLOSE_OPT_DO_NOT_REM; other cases are logged, but the new option is still
                // stored.
                if (closedValleVex.closeOption != ClosedSubscriptions.Entry.CLOSE_OPT_REM_LATER) {
                    Logger.error("JsonClosedRemSubsList.reg(): closedValleVex.closeOpt != JsonClosedRemSubs.CLOSE_OPT_REM_LATER")
                    Logger.error("JsonClosedRemSubsList.reg(): closedValleVex = $closedValleVex")  }

                if (closeOpt != ClosedSubscriptions.Entry.CLOSE_OPT_DO_NOT_REM) {
                    Logger.error("JsonClosedRemSubsList.reg(): opt != JsonClosedRemSubs.CLOSE_OPT_DO_NOT_REM")
                    Logger.error("JsonClosedRemSubsList.reg(): opt = $closeOpt") }

                closedValleVex.closeOption = closeOpt }

            // store the updated list in the account's preferences
            val app = act.app
            // A JSONException is only logged; the in-memory list is still applied below, so the
            // card closes even when saving fails.
            try {
                val json = closedValleVexList.toJsonArray().toString()
                app.putPrefString(BookCoverCache.prefKey("closedValleVexList", acct.userId), json)
            }
            catch (e: JSONException) {
                Logger.error("sonClosedValleVexList.toPref(): e = $e")
            }

            // Prunes act.remindList against the updated closed list before onItemClose runs.
            valleVexItemList.removeInvalid(closedValleVexList)
            onItemClose(valleVexItem) } }

    /**
     * Keeps the two labels' colors in step with the checked button (C1 for the chosen one, C9 for
     * the other) and stores the matching close option in the group's PrvOptTag for
     * CloseClickListener.
     */
    inner class CheckedChangeListener(val rgRemOpt: RadioGroup) : RadioGroup.OnCheckedChangeListener {

        override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
            val tvRemLater = rgRemOpt.findViewById<TextView>(R.id.tvRemLater)!!
            val tvDoNotRem = rgRemOpt.findViewById<TextView>(R.id.tvDoNotRem)!!

            val closeOpt =
                if (checkedId == R.id.rbRemLater) {
                    tvRemLater.setTextColor(ContextCompat.getColor(act, R.color.C1))
                    tvDoNotRem.setTextColor(ContextCompat.getColor(act, R.color.C9))
                    ClosedSubscriptions.Entry.CLOSE_OPT_REM_LATER }
                else if (checkedId == R.id.rbDoNotRem) {
                    tvRemLater.setTextColor(ContextCompat.getColor(act, R.color.C9))
                    tvDoNotRem.setTextColor(ContextCompat.getColor(act, R.color.C1))
                    ClosedSubscriptions.Entry.CLOSE_OPT_DO_NOT_REM }
                else {
                    Logger.error("PrvOnCheckedChangeListener.onCheckedChanged(): Unexpected checkedId <$checkedId>")
                    ClosedSubscriptions.Entry.CLOSE_OPT_REM_LATER }

            if (!(rgRemOpt.tag is PrvOptTag))
                rgRemOpt.tag = PrvOptTag()

            val tag = rgRemOpt.tag as? PrvOptTag
            tag!!.closeOpt = closeOpt
        }
    }
}
