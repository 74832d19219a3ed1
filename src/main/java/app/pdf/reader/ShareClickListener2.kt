/*
 * Shares the part of a PDF page under the crop frame as an image. It reads the page view's drawing
 * cache and cuts out the frame's inner rectangle. It then saves that piece to the media store and
 * hands it to BookCoverCache.shareImage, with a title and text built from the open item's details.
 * The crop overlay is faded out and cleared only when that sharing step throws.
 */
package app.pdf.reader

import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.widget.Toast
import app.book.ui.BookCoverCache
import appbase.App2
import app.util3.Logger
import com.galmebex.dp.books.android.R
import view.effects.ViewEffects

class ShareClickListener2(
		val owner: AbsPdfActivity.CropView) : View.OnClickListener {
	override fun onClick(v: View?) {
		val act = owner.activity
		// Nothing is shared without open parameters, since the title and item id both come from
		// openParams.detail.
		if (act.openParams == null) {
			Logger.error("tvEnter.onClick(): mCtl == null")
			return
		}
		val ivCrop: View = act.findViewById(R.id.ivCrop) ?: return
		// The crop rectangle is the ivCrop view shrunk by inset on every side; for a 300 by 200
		// view with inset 10, w is 280, h is 180 and the origin moves 10 pixels right and down.
		val w: Int = ivCrop.getWidth() - owner.inset * 2
		val h: Int = ivCrop.getHeight() - owner.inset * 2
		var startX: Int = ivCrop.getX().toInt() + owner.inset
		var startY: Int = ivCrop.getY().toInt() + owner.inset
		val pdfPage: View? = owner.findCropRoot().findViewById(R.id.rlPdfPage)
		// A frame lying past the left or top edge starts at the page origin but keeps its full
		// width and height until the clamp below.
		if (startX < 0) {
			startX = 0
		}
		if (startY < 0) {
			startY = 0
		}
		// The drawing cache is enabled only for this read and is switched off again once the crop
		// has been copied.
		pdfPage!!.setDrawingCacheEnabled(true)
		val cacheBitmap: Bitmap? = pdfPage.getDrawingCache()
		var bitmap: Bitmap? = null
		if (cacheBitmap != null) {
			// Clamp the crop area to the cached page bitmap
			val w1: Int
			val h1: Int
			// Example: a cache width of 1000, startX 900 and w 280 give w1 100, so the copy stops
			// at the bitmap's right edge.
			if (startX + w > cacheBitmap.getWidth()) {
				w1 = cacheBitmap.getWidth() - startX
			} else {
				w1 = w
			}
			if (startY + h > cacheBitmap.getHeight()) {
				h1 = cacheBitmap.getHeight() - startY
			} else {
				h1 = h
			}
			try {
				// createBitmap throws IllegalArgumentException when the rectangle is empty or
				// outside the source, for example when startX is at or past the cache width; that
				// is logged and toasted, and nothing is shared.
				bitmap = Bitmap.createBitmap(cacheBitmap, startX, startY, w1, h1)
			} catch (e: IllegalArgumentException) {
				Logger.error("generateBitmapFromView(): e = $e")
				if (act != null) {
					Toast.makeText(act, e.toString(), Toast.LENGTH_LONG).show()
				}
				bitmap = null
			}
		} else {
			Logger.error("generateBitmapFromView(): cacheBitmap == null")
		}
		pdfPage.setDrawingCacheEnabled(false)
		if (bitmap != null) {
			val reqView: Boolean
			val data = act.openParams!!.detail
			val title: String = data.title
			val bookId = data.itemsId
			reqView = try {
				val shareTitle: String = act.getStringFormatted(
						R.string.share_from) + title
				val share2Friend: String = App2.shareToFriend
				val shareText: String = act.getStringFormatted(
						R.string.title_share,
						title,
						"https://reading.example/v2/ShareReading?iid=" + bookId)
				// insertImage stores the bitmap in the device image collection under the item
				// title and returns a content URI string; any exception from it or from the share
				// call sets reqView to false.
				BookCoverCache.shareImage(
						act, shareTitle, shareText, Uri.parse(MediaStore.Images.Media.insertImage(act.contentResolver,
						bitmap, title, null)),
						0
				)
				true
			} catch (e: Exception) {
				Logger.error("shareImg(): e = $e")
				false
			}
			if (!reqView) {
				val cropView = act.cropView
				if (cropView != null) {
					ViewEffects.fadeOut(cropView.findCropRoot())
					act.cropView = null
				}
			}
		}
	}
}
