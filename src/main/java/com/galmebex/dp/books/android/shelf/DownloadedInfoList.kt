package com.galmebex.dp.books.android.shelf

import app.book.BookInfo
import app.book.BookInfoList
import app.book.ui.BookCoverCache
import app.decode.ReaderPaths.KeyValuePair
import util.Logger

class DownloadedInfoList : ArrayList<BookInfo?> {
    @JvmField
    val listeners: ArrayList<ShelfCategory.ShelfCategoryCallback> = ArrayList()

    constructor() : super()

    fun equalEx(list: DownloadedInfoList): Boolean {
        if (size != list.size) {
            Logger.log("DownloadedInfoList.equalEx(): size() != list.size()")
            return false
        } else {
            try {
                var i = 0
                val len = size
                while (i < len) {
                    val info1 = get(i)
                    val info2 = list.get(i)
                    // Entries match when id, type and the version of each present file agree; a
                    // file present on one side and absent on the other is a mismatch. A null entry
                    // throws here, since only IndexOutOfBoundsException is caught.
                    if ((info1!!.bookId != info2!!.bookId || info1.bookType != info2.bookType) ||
                        (if ((info1.epubFile != null)) info2.epubFile == null || info1.epubFile!!.version != info2.epubFile!!.version else (info2.epubFile != null)) ||
                        (if ((info1.pdfFile != null)) info2.pdfFile == null || info1.pdfFile!!.version != info2.pdfFile!!.version else info2.pdfFile != null)) {
                        val err = "DownloadedInfoList.equalEx(): i = " + i
                        Logger.log(err)
                        val err2 = "DownloadedInfoList.equalEx(): !info1.equalEx(info2)"
                        Logger.log(err2)
                        val err3 = "DownloadedInfoList.equalEx(): info1 = $info1"
                        Logger.log(err3)
                        val err4 = "DownloadedInfoList.equalEx(): info2 = $info2"
                        Logger.log(err4)
                        return false
                    }
                    i++
                }
                return true
            } catch (e: IndexOutOfBoundsException) {
                val err = "DownloadedInfoList.equalEx(): e = $e"
                Logger.log(err)
                return false
            }
        }
    }

    fun containsFile(datum: KeyValuePair): Boolean {
        for (info in this) {
            var `val`: BookInfo.FileInfo? = null
            // Types other than pdf or epub leave the file null, so no entry matches them.
            when (datum.value!!) {
                "pdf" -> {
                    `val` = info!!.pdfFile
                }

                "epub" -> {
                    `val` = info!!.epubFile
                }

                else -> {
                }
            }

            if (`val` == null) {
                continue
            }

            val lang = datum.key!!
            // The key of the pair is compared against the file key of the chosen format.
            if (lang == `val`.fileKey()) {
                return true
            }
        }

        return false
    }

    fun searchBooks(keyword: String, result: ArrayList<BookInfo>) {
        for (info in this) {
            if (BookCoverCache.containsKeyword(info!!.name, keyword) || BookCoverCache.containsKeyword(info.auth, keyword) || BookCoverCache.containsKeyword(
                    info.publisher,
                    keyword
                )
            ) {
                result.add(info)
            }
        }
    }

    fun updateData(list: BookInfoList?, loaded: Boolean) {
        if (list != null) {
            // Entries are appended, not replaced, so calling this twice duplicates books.
            this.addAll(list)
        }
        loaded_ = loaded

        // Listeners are notified even when the list is null, so they still learn the loaded flag.
        for (l in listeners) {
            l.onResult(this, loaded_)
        }
    }

    fun updateIndexes() {
        var i = 0
        for (bookInfo in this) {
            // pid becomes the list position, so this must run again after any reorder, insert or
            // removal.
            bookInfo!!.pid = i
            i++
        }
    }

    @JvmField
    var loaded_: Boolean = true

    companion object {
        private const val serialVersionUID = -7618494801858883L
    }
}
