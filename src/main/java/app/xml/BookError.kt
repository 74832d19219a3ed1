/*
 * Loads an unpacked EPUB from disk into a serializable object that holds the parsed package
 * document and a table-of-contents list, and answers layout questions about the book. parse finds
 * the unpack folder and calls parseEpub. parseEpub reads META-INF/container.xml and picks the OPF
 * rootfile, then parses that OPF into a Manifest. It builds the contents list from the manifest's
 * navigation document, or from the spine's NCX file when the first source gives nothing. One
 * DocumentBuilder is reused for every XML parse, and each failure reason goes into one shared
 * StringBuffer, which parse logs only when the result is null.
 */
package app.xml

import androidx.annotation.WorkerThread
import appbase.App2
import account.AccountInfo
import app.book.ui.BookCoverCache
import app.book.ui.HttpHelper
import app.catalog.CatItemList
import app.decode.ReaderPaths
import app.epub.ManifestItem
import app.epub.manifest.ManifestItem as RootFile
import app.epub.manifest.ManifestItemList as RootFileList
import app.model2.BookDetail
import app.text.TextBuilder
import app.util3.Logger
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.io.File
import java.io.IOException
import java.io.Serializable
import java.io.StringReader
import java.nio.charset.StandardCharsets
import javax.xml.parsers.DocumentBuilderFactory
import javax.xml.parsers.ParserConfigurationException
import org.jsoup.Jsoup
import manifest.Manifest
import org.w3c.dom.Document
import org.w3c.dom.Element
import org.w3c.dom.Node
import org.w3c.dom.NodeList
import org.xml.sax.InputSource
import org.xml.sax.SAXException

/**
 * Pairs the parsed package with its contents list. parseEpub creates one only after both the
 * Manifest and a non-null CatItemList exist.
 */
class BookError : Serializable {

    /**
     * Parsed package document. The layout and direction queries below read its metadata and spine.
     */
    val pkg: Manifest
    val catItemList: CatItemList

    constructor(pkg: Manifest, catItemList: CatItemList) {
        this.pkg = pkg
        this.catItemList = catItemList
    }

    /**
     * The literal is the receiver, so a null layout mode gives false. The match is exact, so
     * "Pre-Paginated" also gives false.
     */
    fun isPrePaginated(): Boolean {
        return "pre-paginated".equals(this.pkg.metadata.layoutMode)
    }

    /**
     * A spine item's own rendition:layout property overrides the book-wide mode. Example: a book
     * that is pre-paginated as a whole, with item 3 set to "reflowable", returns false for 3. An
     * item with no such property falls back to isPrePaginated. A null index or an index with no
     * itemRef is logged and also falls back.
     */
    fun isFixChapter(i: Int?): Boolean {
        if (i != null) {
            val itemRef = pkg.spine.itemRefs.getItemRef(i)
            if (itemRef != null) {
                val property = itemRef.properties.getProperty("rendition:layout")
                if (property != null) {
                    return "pre-paginated".equals(property.second)
                }
            } else {
                Logger.error("Epub.isFixChapter(): itemRef == null")
            }
        } else {
            Logger.error("Epub.isFixChapter(): chapter == null")
        }
        return this.isPrePaginated()
     }

    fun isRightToLeft(): Boolean {
        return this.pkg.spine.pageProgressionDirection.equals("rtl")
    }

    fun isEpub3(): Boolean {
        return this.pkg.metadata.version.equals("1.0.0")
    }

    companion object {
        /**
         * Fixes the Java serialization version, so that a change to the class shape alone does not
         * alter the id that serialized instances are checked against.
         */
        private const val serialVersionUID = 4895574273433754915L

        /**
         * Collects only direct children that are Element nodes whose name passes
         * TextBuilder.equalsIgnoreCase, in document order. If nothing matches, the result is an
         * empty list, never null.
         */
        @JvmStatic
        fun getChildElements(node: Node, elemName: String): ElementList {
            val result: ElementList = ElementList()
            val childNodes = node.childNodes
            if (childNodes != null) {
                for (i in 0 until childNodes.length) {
                    val item = childNodes.item(i)
                    if (item is Element && TextBuilder.equalsIgnoreCase(item.getNodeName(), elemName)) {
                        result.add(item)
                    }
                }
            }
            return result
        }

        // First direct child element with the given name, or null.
        @JvmStatic
        fun findChildElement(node: Node, elemName: String): Element? {
            val childNodes = node.childNodes
            var result: Node? = null
            val nodeList: NodeList? = childNodes
            if (nodeList != null) {
                for (i in 0..<nodeList.getLength()) {
                    val item = nodeList.item(i)
                    // A node whose name matches but which is not an element is skipped by the
                    // nodeType test, and the search goes on to later siblings.
                    if (TextBuilder.equalsIgnoreCase(item.nodeName, elemName) && Node.ELEMENT_NODE == item.nodeType) {
                        result = item
                        break
                    }
                }
            }
            return if (result is Element) result else null
        }

        /**
         * Does blocking file reads and XML parsing, so it must run off the main thread. It returns
         * null when ReaderPaths has no unpack folder for this account and book, or when any parse
         * stage fails. book.refresh() runs only after a successful parse.
         */
        @JvmStatic
        @WorkerThread
        fun parse(app: App2, account: AccountInfo, book: BookDetail): BookError? {
            val path = ReaderPaths.getUnpackEpubFolderPath2(app, account, book)
            if (path == null) {
                Logger.error("Epub.parse(): path == null")
                return null
            }
            // Every stage of parseEpub appends its failure messages here. The buffer is only
            // logged, so callers never see it.
            val sb = StringBuffer()
            val instance = DocumentBuilderFactory.newInstance()
            // Tells the parser to drop whitespace-only text between elements. The shared builder
            // applies this to container, OPF and NCX parses alike.
            instance.isIgnoringElementContentWhitespace = true
            val e = parseEpub(instance, path, sb)
            if (e == null) {
                Logger.error("Epub.parse(): $sb")
                return null
            }
            book.refresh()
            return e
        }

        // Returns null on failure; the reasons are appended to sb.
        private fun parseEpub(instance: DocumentBuilderFactory, path: String, sb: StringBuffer): BookError? {
            val newDocumentBuilder = try {
                instance.newDocumentBuilder()
            } catch (e: ParserConfigurationException) {
                Logger.error("Epub.prvParse(): e = $e")
                sb.append(e.message)
                return null
            }
            // Any external entity, such as a DTD named by an NCX or OPF file, resolves to an empty
            // input. Nothing outside the document is read while parsing.
            newDocumentBuilder.setEntityResolver { _, _ -> InputSource(StringReader("")) }
            // Looks for the container descriptor at its fixed location under the unpack folder.
            val xml =
                File(BookCoverCache.joinPath(path, "META-INF/container.xml"))
            val containerDocument: Document? = try {
                newDocumentBuilder.parse(xml)
            } catch (e: IOException) {
                Logger.error("Epub.prvParseContXml(): e = $e")
                sb.append(e.message)
                null
            } catch (e2: SAXException) {
                Logger.error("Epub.prvParseContXml(): e = $e2")
                sb.append(e2.message)
                null
            } catch (e3: Exception) {
                Logger.error("Epub.prvParseContXml(): e2 = $e3")
                sb.append(e3.message)
                FirebaseCrashlytics.getInstance().recordException(e3)
                FirebaseCrashlytics.getInstance().log(
                    "$e3" +
                            "\n************************************************\n" +
                            "epubPath = " +
                            path +
                            "************************************************"
                )
                null
            }
            // A failed container parse and a container with no usable rootfile both end up here,
            // so both report the same "Can not find OPF file" message.
            val rootFile: RootFile? =
                if (containerDocument != null) parseContainerXml(containerDocument) else null
            if (rootFile == null) {
                Logger.error("Epub.prvParse(): Can not find OPF file.")
                sb.append("Epub.prvParse(): Can not find OPF file.")
                return null
            }
            // The rootfile's full-path is resolved against the unpack folder, not against the
            // container file's folder.
            val file3 = File(BookCoverCache.joinPath(path, rootFile.fullPath))
            val opfDocument: Document? = try {
                newDocumentBuilder.parse(file3)
            } catch (e: SAXException) {
                Logger.error("Epub.prvParseOpfFile(): e = $e")
                sb.append(e.message)
                null
            } catch (e: IOException) {
                Logger.error("Epub.prvParseOpfFile(): e = $e")
                sb.append(e.message)
                null
            } catch (e5: Exception) {
                Logger.error("Epub.prvParseOpfFile(): e2 = $e5")
                sb.append(e5.message)
                FirebaseCrashlytics.getInstance().recordException(e5)
                FirebaseCrashlytics.getInstance().log(
                    "$e5" +
                            "\n************************************************\n" +
                            "epubPath = " +
                            path +
                            "************************************************"
                )
                null
            }
            // parseOpfFile returns null only when the OPF file has no parent folder. A parse error
            // has already left opfDocument null.
            val pkg = if (opfDocument != null) parseOpfFile(opfDocument, file3, sb) else null
            if (pkg == null) {
                Logger.error("Epub.prvParse(): pkg == null.")
                sb.append("Epub.prvParse(): pkg == null.")
                return null
            }
            val packageInfo = pkg.packageInfo
            var navCatItemList: CatItemList? = null
            var item: ManifestItem? = null
            // Linear scan for the first manifest item flagged as the navigation document. item
            // stays null when there is no such item, and parseEpub3NavFile then returns null.
            val it: Iterator<ManifestItem?> = packageInfo.items.iterator()
            while (true) {
                if (!it.hasNext()) {
                    item = null
                    break
                }
                item = it.next()
                if (item!!.isNavItem) {
                    break
                }
            }
            // Only IOException from reading the navigation file is caught here. A failure means
            // the code falls back to the NCX file rather than giving up.
            navCatItemList = try {
                parseEpub3NavFile(item, sb)
            } catch (e: IOException) {
                Logger.error("Epub.prvParseEpub3NavFile(): e = $e")
                sb.append(e.message)
                null
            }
            // The NCX fallback also runs when the navigation document parsed but gave an empty
            // list. navCatItemList is reset to null, so if the NCX path then fails, the whole
            // parse fails instead of keeping the empty list.
            if (navCatItemList == null || navCatItemList.isEmpty()) {
                Logger.info("************************************************")
                Logger.info("Epub.prvParse(): Parse Epub2 Toc File")
                Logger.info("************************************************")
                navCatItemList = null
                // The spine's toc value is the id of the NCX manifest item. An empty value skips
                // the fallback, and the method then returns null.
                val toc = pkg.spine.toc
                if (!toc.isEmpty()) {
                    var tocItem: ManifestItem? = null
                    val item2 = packageInfo.items.iterator()
                    while (true) {
                        if (!item2.hasNext()) {
                            tocItem = null
                            break
                        }
                        tocItem = item2.next()
                        // Ids are compared exactly, so a toc of "ncx" does not match an item with
                        // id "NCX".
                        if (tocItem!!.id.equals(toc)) {
                            break
                        }
                    }
                    if (tocItem != null) {
                        // The NCX path comes from the manifest item's own resolved href, not from
                        // the unpack folder.
                        val file3 =
                            File(tocItem.resolveHref())
                        val tocDocument: Document? = try {
                            newDocumentBuilder.parse(file3)
                        } catch (e2: SAXException) {
                            Logger.error("Epub.prvParseEpub2TocFile(): e = $e2")
                            sb.append(e2.message)
                            null
                        } catch (e: IOException) {
                            Logger.error("Epub.prvParseEpub2TocFile(): e = $e")
                            sb.append(e.message)
                            null
                        } catch (e6: Exception) {
                            Logger.error("Epub.prvParseEpub2TocFile(): e2 = $e6")
                            sb.append(e6.message)
                            FirebaseCrashlytics.getInstance().recordException(e6)
                            // Unlike the container and OPF stages, this Crashlytics log carries
                            // only the exception, without the unpack path.
                            FirebaseCrashlytics.getInstance().log("$e6")
                            null
                        }
                        if (tocDocument != null) {
                            // With a parent folder present, this returns a list even when the NCX
                            // has no navMap. Such a book therefore still succeeds with an empty
                            // contents list.
                            navCatItemList = parseEpub2TocFile(tocDocument, file3, sb)
                        }
                    } else {
                        Logger.error("Epub.prvParseEpub2TocFile(): tocItem == null")
                        Logger.error("Epub.prvParseEpub2TocFile(): toc = $toc")
                    }
                }
            }
            // An empty list is accepted here with just an error log. Example: an EPUB 2 book whose
            // navMap has no navPoint children yields a BookError with zero contents entries.
            if (navCatItemList != null) {
                if (navCatItemList.isEmpty()) {
                    Logger.error("Epub.prvParse(): catItemList.isEmpty()")
                }
                val e = BookError(
                    pkg,
                    navCatItemList
                )
                return e
            }
            sb.append("Epub.prvParse(): Can not find Epub3-Nav or Epub2-Toc.")
            return null
        }

        /**
         * Walks container, then rootfiles, then rootfile elements, and drops entries whose
         * fullPath is empty. When the count is not exactly one, it logs every path it kept. It
         * still returns the first entry whose media type is the OPF type, or null when none
         * matches.
         */
        private fun parseContainerXml(document: Document): RootFile? {
            var opfFile: RootFile? = null
            var container: Element? = null
            val rootFileList = RootFileList()
            // The search starts from the Document, so "container" must be the root element itself.
            findChildElement(document, "container").also { container = it }
            val doc = container
            if (doc != null) {
                findChildElement(doc, "rootfiles")?.let {
                    for (element in getChildElements(it, "rootfile")) {
                        val rootFile = RootFile(element)
                        if (!rootFile.fullPath.isEmpty()) {
                            rootFileList.add(rootFile)
                        }
                    }
                }
            }
            if (rootFileList.size != 1) {
                Logger.error(
                    "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!" +
                            "Epub.prvParseContXml(): rootFileList.size() = " + rootFileList.size
                )
                val it = rootFileList.iterator()
                while (it.hasNext()) {
                    Logger.error(
                        "Epub.prvParseContXml(): rootFile.getFullPath() = " + it.next().fullPath
                    )
                }
                Logger.error("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!")
            }
            val itRootFile = rootFileList.iterator()
            while (itRootFile.hasNext()) {
                val rootFile = itRootFile.next()
                if (rootFile.mediaType.equals("application/oebps-package+xml")) {
                    opfFile = rootFile
                    break
                }
            }
            return opfFile
        }

        /**
         * The OPF's own folder becomes the base path the Manifest gets. The package element passed
         * in may be null when the root element has a different name; what happens then is up to
         * Manifest.
         */
        private fun parseOpfFile(document: Document, opfFile: File, sb: StringBuffer): Manifest? {
            return if (opfFile.parentFile != null) {
                val path = opfFile.parentFile.absolutePath
                Manifest(path, findChildElement(document, "package"))
            } else {
                Logger.error(
                    "Epub.prvParseOpfFile(): file.getParentFile() == null." +
                            "Epub.prvParseOpfFile(): file.getAbsolutePath() = " + opfFile.absolutePath
                )
                sb.append("Epub.prvParseOpfFile(): file.getParentFile() == null.")
                null
            }
        }

        @Throws(IOException::class)
        private fun parseEpub3NavFile(navItem: ManifestItem?, sb: StringBuffer): CatItemList? {
            if (navItem == null) {
                return null
            }
            val file3 = File(navItem.resolveHref())
            val text = Jsoup.parse(
                file3,
                StandardCharsets.UTF_8.name()
            )
            var catItemList: CatItemList? = null
            var navElement: org.jsoup.nodes.Element? = null
            if (file3.parentFile != null) {
                val opfFolderPath = file3.parentFile.absolutePath
                val h2 = text.select("body")
                val MeleList = h2.select("nav")
                // A navigation document often holds several nav elements, for example toc,
                // landmarks and page-list. Their epub:type values are logged to help diagnose
                // books where no toc is found.
                if (MeleList.size != 1) {
                    Logger.info("CatItemList.prvGetTocNavElem(): elemList.size() = " + MeleList.size)
                    val it = MeleList.iterator()
                    while (it.hasNext()) {
                        Logger.info(
                            "CatItemList.prvGetTocNavElem(): elem.attr(Const.EPUB_TYPE) = " + it.next().attr("epub:type")
                        )
                    }
                }
                val it2 = MeleList.iterator()
                while (true) {
                    if (!it2.hasNext()) {
                        break
                    }
                    val h: org.jsoup.nodes.Element? = it2.next()
                    if ("toc" == (h!!.attr("epub:type"))) {
                        navElement = h
                        break
                    }
                }
                if (navElement != null) {
                    catItemList = CatItemList()
                    // Only the list element HttpHelper.child returns for "ol" on the toc nav is
                    // handed on for parsing into entries.
                    val MeleChild = HttpHelper.child("ol", navElement)
                    catItemList.parseListItems(
                        opfFolderPath, 1,
                        MeleChild
                    )
                } else {
                    Logger.error("CatItemList.epub3From(): nav == null")
                }
            } else {
                Logger.error(
                    "Epub.prvParseEpub3NavFile(): file.getParentFile() == null." +
                            "Epub.prvParseEpub3NavFile(): file.getAbsolutePath() = " + file3.absolutePath
                )
                sb.append("Epub.prvParseEpub3NavFile(): file.getParentFile() == null.")
            }
            return catItemList
        }

        /**
         * Reads the direct navPoint children of ncx and then navMap, with the NCX file's folder as
         * the base path and 1 as the starting level. A missing ncx or navMap gives an empty list,
         * not null. Only a missing parent folder returns null.
         */
        private fun parseEpub2TocFile(document: Document, tocFile: File, sb: StringBuffer): CatItemList? {
            return if (tocFile.parentFile != null) {
                val opfFolderPath = tocFile.parentFile.absolutePath
                val catItemList = CatItemList()
                val ncx = findChildElement(document, "ncx")
                if (ncx != null) {
                    val navMap = findChildElement(ncx, "navMap")
                    if (navMap != null) {
                        catItemList.parseNavPoints(
                            opfFolderPath,
                            1,
                            getChildElements(navMap, "navPoint")
                        )
                    }
                }
                catItemList
            } else {
                Logger.error(
                    "Epub.prvParseEpub2TocFile(): file.getParentFile() == null." +
                            "Epub.prvParseEpub2TocFile(): file.getAbsolutePath() = " + tocFile.absolutePath
                )
                sb.append("Epub.prvParseEpub2TocFile(): file.getParentFile() == null.")
                null
            }
        }
    }
}
