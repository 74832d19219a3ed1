/*
 * Colours a tab strip by value: setSelected gives every tab whose value equals the given one its
 * accent colour, and gives every other tab its title colour and a transparent underline.
 */
package tabs

import android.view.View
import android.widget.TextView
import com.galmebex.dp.books.android.R
import com.galmebex.readlib.v3.view.rltab.RlTab

/**
 * The tabs of one tab strip; exactly the tab whose value is selected shows the accent colour on
 * its title and underline.
 */
class TabList : ArrayList<RlTab>() {

    fun setSelected(value: String?) {
        for (tab in this) {
            // A null value selects no tab; tabs missing either view are passed over by the safe
            // calls.
            val selected = value != null && value == tab.value
            tab.findViewById<TextView?>(R.id.tvTabTitle)?.setTextColor(if (selected) tab.accentColor else tab.titleColor)
            val underline = tab.findViewById<View?>(R.id.vBottom)
            if (selected) underline?.setBackgroundColor(tab.accentColor)
            else underline?.setBackgroundResource(android.R.color.transparent)
        }
    }

    companion object {
        private const val serialVersionUID: Long = 3318257000964219843L
    }
}
