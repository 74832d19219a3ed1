/*
 * Contract for a screen that exposes its root view, which may be null.
 */
package app.model2

import android.view.View

interface HasRootView {

	val rootView: View?
}
