/*
 * Fills this list with a tree of table-of-contents entries, taken either from an XML navPoint tree
 * or from nested HTML ol/li lists. Both methods build one CatItem per entry and recurse into that
 * item's own children list at level + 1. Only after that do they decide whether to add the entry,
 * so empty branches are pruned from the bottom up.
 */
package app.catalog

import app.xml.ElementList
import app.xml.BookError.Companion.findChildElement as findChild
import app.xml.BookError.Companion.getChildElements as findChildren
import app.book.ui.HttpHelper.child
import org.jsoup.select.Elements as HtmlElements
import app.util3.Logger

class CatItemList : ArrayList<CatItem>() {

  companion object {
    /**
     * Pins the serialization version of this list, since ArrayList is Serializable.
     */
    private const val serialVersionUID: Long = -243348521454997507
  }

  fun parseNavPoints(name: String, level: Int, navPoints: ElementList) {
    // name, src -> content.src, label -> navLabel.text.
    for (navPoint in navPoints) {
      val catItem = CatItem(level)
        .apply {
          this.name = name
          val content = findChild(navPoint, "content")
          src = if (content != null) content!!.getAttribute("src") else ""
          label = findChild(navPoint, "navLabel")
            ?.let {
              findChild(it, "text")
            }
            ?.textContent
            ?: ""
        }
      val subNavPoints = findChildren(navPoint, "navPoint")
      // Children are parsed first, so an entry without a label is kept only if one of its
      // descendants was kept. For example, an empty-label entry with a child labeled "Ch1" stays
      // at level 1 and holds that child at level 2.
      catItem.children.parseNavPoints(name, level + 1, subNavPoints)
      // Keep items that have a label or children.
      if (!(catItem.label.isEmpty() && catItem.children.isEmpty())) {
        add(catItem)
      }
    }
  }

  // For EPUB3 文件來源, 直接從 olList 生成 catItemList.
  fun parseListItems(name: String, level: Int, olList: HtmlElements) {
    // Check the number of `ol` element; only one "ol" is expected at level 1.
    if (level == 1 && olList.size != 1) {
      // The mismatch is only logged, and parsing still walks every ol in the list.
      Logger.error("CatItemList.epub3From(): level == 1 && olList.size() != 1" +
                  "CatItemList.epub3From(): olList.size() = ${olList.size}")
    }

    for (ol in olList) {
      val listItems = child("li", ol)
      for (listItem in listItems) {
        // 結構 "li" 再拆 "ol".
        val catItem = CatItem(level)
        // The leading ">" limits the match to a direct child, so links inside nested lists are not
        // taken for this entry.
        val a = listItem.selectFirst(">" + "a")
        if (a != null) {
          catItem.name = name
          catItem.src = a.attr("href")
          catItem.label = a.text()
        } else {
          Logger.warn("CatItem.epub3From(): a == null")
          // A span entry gets a name and label, but no src is assigned here.
          val span = listItem.selectFirst(">" + "span")
          if (span != null) {
            catItem.name = name
            catItem.label = span.text()
          } else {
            Logger.error("CatItem.epub3From(): span == null")
          }
        }

        val subOl = child("ol", listItem)
        catItem.children.parseListItems(name, level + 1, subOl)
        if (!(catItem.label.isEmpty() && catItem.children.isEmpty())) {
          add(catItem)
        }
      }
    }
  }

}
