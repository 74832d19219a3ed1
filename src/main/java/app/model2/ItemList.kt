/*
 * Mutable list of Identifiable entries with lookup by id, a Serializable holder for passing such a
 * list, and a plain id-and-name entry type.
 */
package app.model2

import app.json.JsonObjectList
import app.text.TextBuilder
import java.io.Serializable

public class ItemList : ArrayList<Identifiable> {

	constructor() : super()

	@Suppress("UNCHECKED_CAST")
	constructor(list: JsonObjectList<*>) : super(list as Collection<Identifiable>)

	/**
	 * Scans in list order and returns the first match, so with duplicate ids the earliest wins.
	 * Returns null for an empty list or no match.
	 */
	fun findById(id: Int): Identifiable? {
		for (item in this) {
			if (item.id == id) return item
		}
		return null
	}

	private companion object {
		private const val serialVersionUID = 7894862063265955920L
	}



	class ItemListHolder(val list: ItemList) : Serializable {

		private companion object {
			private const val serialVersionUID = 8574474918531042848L
		}
	}



	class ItemEntry(val itemId: Int, val itemName: String) : Identifiable, Serializable {

		private companion object {
			private const val serialVersionUID: Long = 7480871578263374180L
		}

		/**
		 * Copies id and name out of any Identifiable into a Serializable entry.
		 */
		constructor(d: Identifiable) : this(d.id, d.name)


		override val id: Int
			get() = itemId

		override val name: String
			get() = itemName

		override fun toString(): String {
			return TextBuilder.arrayToString(itemId, itemName)
		}
	}
}
