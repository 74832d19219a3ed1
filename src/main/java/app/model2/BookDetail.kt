/*
 * Full book record: text metadata, category ids and names, file and media paths, size, version and
 * flags for preview, extra media, lock and file existence, plus setAuth and refresh.
 */
package app.model2

interface BookDetail {

	val auth: String

	val title: String

	val prefKey: String

	val format: String

	val path: String

	val filePath: String

	val version: Int

	val summary: String

	val subcategory: String

	val isPreview: Boolean

	val maincategoryId: Int

	val publisher: String

	val itemsIdStr: String

	val size: Long

	val subcategoryId: Int

	val sort: String

	val isbn: String

	val maincategory: String

	val isExtraMedia: Boolean

	val itemsId: Int

	val mediaZipPath: String

	val mediaFolderPath: String

	val isLocked: Boolean

	fun setAuth(auth: String)

	fun refresh()

	val isFileExists: Boolean
}
