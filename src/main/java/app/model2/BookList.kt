/*
 * Exposes a home-data section list as a Serializable list of BookBase. It reuses the same list
 * object through an unchecked cast.
 */
package app.model2

import app.catalog.json.HomeData
import java.io.Serializable

public class BookList(bookList: HomeData.SectionItemList) : Serializable {

	@Suppress("UNCHECKED_CAST")
	val books: List<BookBase> = bookList as List<BookBase>

	private companion object {
		private const val serialVersionUID: Long = 7644794093965833481L
	}
}
