/*
 * Holds the shelf's downloaded books as a list that can be compared, searched and matched against
 * file requests. updateData appends a loaded batch, records the loaded flag and then passes this
 * list and the flag to every registered listener. Each loop here dereferences elements with !!, so
 * a null entry throws NullPointerException.
 */
package com.galmebex.dp.books.android.shelf

import app.book.BookInfo
import app.book.BookInfoList
import app.book.ui.BookCoverCache
import util.TextUtil
import app.decode.ReaderPaths.KeyValuePair
import app.util3.Logger

class DownloadedInfoList : ArrayList<BookInfo?> {
    @JvmField
    val listeners: ArrayList<ShelfCategoryLoader.ShelfCategoryCallback> = ArrayList()

    constructor() : super()

    /**
     * Compares element by element in order. Each pair must have equal topLevelId and sort. For
     * epubMobile and for udfFile, both must be null, or both present with equal version. The first
     * mismatch logs both entries and returns false. Only IndexOutOfBoundsException is caught.
     */
    fun equalEx(list: DownloadedInfoList): Boolean {
        if (size != list.size) {
            Logger.error("DownloadedInfoList.equalEx(): size() != list.size()")
            return false
        } else {
            try {
                var i = 0
                val len = size
                while (i < len) {
                    val info1 = get(i)
                    val info2 = list.get(i)
                    if ((info1!!.topLevelId != info2!!.topLevelId || info1.sort != info2.sort) ||
                        (if ((info1.epubMobile != null)) info2.epubMobile == null || info1.epubMobile!!.version != info2.epubMobile!!.version else (info2.epubMobile != null)) ||
                        (if ((info1.udfFile != null)) info2.udfFile == null || info1.udfFile!!.version != info2.udfFile!!.version else info2.udfFile != null)) {
                        val err = "DownloadedInfoList.equalEx(): i = " + i
                        Logger.error(err)
                        val err2 = "DownloadedInfoList.equalEx(): !info1.equalEx(info2)"
                        Logger.error(err2)
                        val err3 = "DownloadedInfoList.equalEx(): info1 = $info1"
                        Logger.error(err3)
                        val err4 = "DownloadedInfoList.equalEx(): info2 = $info2"
                        Logger.error(err4)
                        return false
                    }
                    i++
                }
                return true
            } catch (e: IndexOutOfBoundsException) {
                val err = "DownloadedInfoList.equalEx(): e = $e"
                Logger.error(err)
                return false
            }
        }
    }

    fun containsFile(datum: KeyValuePair): Boolean {
        for (info in this) {
            var `val`: BookInfo.BookFile? = null
            // The value selects the file kind: "pdf" picks udfFile and "epub" picks epubMobile.
            // Any other value leaves val null, so no book can match.
            when (datum.value!!) {
                "pdf" -> {
                    `val` = info!!.udfFile
                }

                "epub" -> {
                    `val` = info!!.epubMobile
                }

                else -> {
                }
            }

            if (`val` == null) {
                continue
            }

            val lang = datum.key!!
            // A book matches when its selected file's itemsIdStr equals the pair's key.
            if (lang == `val`.itemsIdStr) {
                return true
            }
        }

        return false
    }

    /**
     * Appends to result without clearing it, so earlier contents stay. A book is added once if its
     * name, auth or publisher contains the keyword.
     */
    fun searchBooks(keyword: String, result: ArrayList<BookInfo>) {
        for (info in this) {
            if (TextUtil.contains(info!!.name, keyword) || TextUtil.contains(info.auth, keyword) || TextUtil.contains(
                    info.publisher,
                    keyword
                )
            ) {
                result.add(info)
            }
        }
    }

    fun updateData(list: BookInfoList<*>?, loaded: Boolean) {
        if (list != null) {
            // Appends rather than replaces, so passing the same list twice duplicates its entries.
            this.addAll(list)
        }
        loaded_ = loaded

        for (l in listeners) {
            l.onResult(this, loaded_)
        }
    }

    fun updateIndexes() {
        var i = 0
        for (bookInfo in this) {
            // pid matches the list position only until the list is next inserted into, shortened
            // or reordered.
            bookInfo!!.pid = i
            i++
        }
    }

    /**
     * Starts true; updateData overwrites it before notifying listeners.
     */
    @JvmField
    var loaded_: Boolean = true

    companion object {
        private const val serialVersionUID = -7618494801858883L
    }
}
