/*
 * Minimal book contract: numeric id, title, path and whether the file is downloaded.
 */
package app.model2

interface BookBase {

	val pid: Int

	val title2: String

	val path: String

	/**
	 * 書籍已下載
	 */
	val isDownloaded: Boolean
}
