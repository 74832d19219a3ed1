/*
 * When run, hides the soft keyboard for the given layout; with a null layout it does nothing.
 */
package app.pdf.reader

import android.view.View
import android.widget.RelativeLayout
import app.book.ui.BookUtil

class ShowViewRunnable(
		layout: RelativeLayout?) : Runnable {
	val view: View? = layout

	override fun run() {
		if (view != null) BookUtil.hideKeyboard(view)
	}
}
