/*
 * A node in the tree read from a table of contents. name, src and label are set after
 * construction, and child nodes are added to children. appendTo walks the tree in preorder into a
 * FlatCatItemList, numbering entries by their place in that list and leaving their page null.
 */
package app.catalog

import app.text.TextBuilder
import java.io.Serializable

/**
 * One entry of the table of contents (an EPUB3 nav "li" or an EPUB2 NCX navPoint), with its
 * nested entries. level starts at 1 for the top entries.
 */
class CatItem(val level: Int) : Serializable {

  companion object {
    private const val serialVersionUID: Long = 7346125098364412730L
  }

  // Folder of the nav or NCX file; src is resolved against it.
  var name: String = ""
  // href of the entry, possibly with a "#id" fragment.
  var src: String = ""
  var label: String = ""
  val children = CatItemList()

  /**
   * Appends this entry, then its children depth first, so the list keeps the reading order of
   * the table of contents.
   */
  fun appendTo(list: FlatCatItemList) {
    // list.size taken before the add becomes the new entry's index, so indexes run 0, 1, 2 in
    // reading order.
    val item = CatalogItem(name, src, list.size, null, level)
    item.caption = label
    list.add(item)
    for (child in children) {
      child.appendTo(list)
    }
  }

  override fun toString(): String {
    return TextBuilder.arrayToString(level, name, src, label, children.size)
  }
}
