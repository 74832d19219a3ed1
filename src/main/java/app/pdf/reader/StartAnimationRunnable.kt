/*
 * When run, casts the given view to PlayerView and starts it.
 */
package app.pdf.reader

import android.view.View
import reader.web.PlayerView

class StartAnimationRunnable(val view: View?) : Runnable {
	override fun run() {
		val v: PlayerView? = view as PlayerView?
		v!!.start()
	}

}
