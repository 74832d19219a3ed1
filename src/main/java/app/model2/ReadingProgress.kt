/*
 * Reading position of a book, with format, start offset, page and chapter, plus setters including
 * an end offset.
 */
package app.model2

interface ReadingProgress {

	val format: String

	val startPos: Int

	val page: Int

	val chapter: Int

	fun setTitle(title: String)

	fun setPage(page: Int)

	fun setChapter(chapter: Int)

	val path: String

	fun setPath(path: String)

	fun setEndPos(endPos: Int)
}
