/*
 * A dialog button click listener whose onClick ignores both the dialog and the button index.
 */
package app.pdf.reader

import android.content.DialogInterface

/** Empty [DialogInterface.OnClickListener]. */
class NoOpDialogClickListener : DialogInterface.OnClickListener {
	override fun onClick(dialog: DialogInterface?,
			which: Int) { // Does nothing
	}
}
