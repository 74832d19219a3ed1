/*
 * Shows the store detail page for one catalog item, which is a book ("B"), a magazine ("M") or a
 * paper ("N") as given by data.mSort, and maps the BookDetailData passed in the arguments onto the
 * getters of BaseBookDetailFragment. initViews has to run before anything else, because it fills
 * the lateinit data that every getter and builder reads. createView adds the discount box, creates
 * the preview chooser and logs a screen event. bindExtraViews checks the shelf and builds the get
 * and trial buttons, and AddToShelfCallback rebuilds them after a successful add. Trial clicks
 * lead to AsyncDownloadPreview, which posts a request, writes the file and opens a PDF or EPUB
 * reader, while OptionAdapter lists the buy or subscribe options for magazines and papers.
 */
package bookdetail

import account.AccountInfo
import app.common.Transformer2
import analytics.AnalyticsEvent
import analytics.AnalyticsPage
import analytics.Tracker2
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.SpannableString
import android.text.style.StrikethroughSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import net.rallalin.ParamTask
import app.model2.BookBase
import app.book.ui.BitmapDrawableCache
import app.book.ui.BookCoverCache
import app.book.ui.BookListAdapter
import app.book.ui.BookUtil
import app.book.ui.ItemViewHolder
import app.catalog.json.BookDetailData
import app.catalog.json.ItemListData
import com.google.firebase.perf.network.FirebasePerfUrlConnection
import com.galmebex.dp.books.android.R
import com.galmebex.dp.books.android.app.App
import com.galmebex.dp.books.android.bookdtl.BookDtlAct2c
import com.galmebex.dp.books.android.reader.pdf.PdfAct2c
import com.galmebex.readlib.reader.epub.EpubAct
import com.galmebex.readlib.v3.model.shelf.AbsShelfBook
import app.util3.DrawableFactory
import app.util3.Logger
import appbase.App2
import common.UrlBuilder
import android.content.Context
import app.cover.ContextTask
import app.decode.ReaderPaths
import app.decode.ReaderSession
import app.book.detail.BookDtlActivity
import ui.dialog.ProgressDialogController
import view.effects.TextColorFilterListener
import view.effects.ViewEffects
import app.xml.BookError
import format.formatId
import app.lib.LibraryInfo
import app.model.StatusMessage
import app.model.ToggleState
import app.request.CookiePostTask
import app.request.FreeShippingTask
import app.pdf.reader.AbsPdfActivity
import app.shelf.ShelfBookPreview
import app.shelf.ui.DownloadFormatController
import app.store.StoreSortMapper
import app.util.format.Strings
import app.ui.AnalyticsActivity
import app.ui.WeakFragmentRef
import app.ui.BaseFragment.ActivityFragmentHolder
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStreamWriter
import java.lang.ref.WeakReference
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.URL
import javax.net.ssl.HttpsURLConnection

/**
 * 商品頁
 */
class BookDtlFragment : BaseBookDetailFragment() {

    /**
     * An option row with view type 1, holding both prices as strings that are already formatted.
     * OptionAdapter binds every row of this type through these two fields, and BuyItem and
     * SubscribeItem differ only in the click listener they get.
     */
    open class PriceItem(val sellingPrice: String, val retailPrice: String) : OptionItem(1)

    /**
     * Type 0 row. Each OptionAdapter constructor adds exactly one as its first item, so position 0
     * is always a header.
     */
    class HeaderItem(val title: String, val subtitle: String) : OptionItem(0)

    /**
     * Exists to give the option list a named type with a fixed serialVersionUID, so its Java
     * serialized form keeps the same id.
     */
    class OptionList : ArrayList<OptionItem>() {
        companion object {
            private const val serialVersionUID = 7448529833609542256L
        }
    }

    /**
     * Filled only by initViews from the "jsonBookDtlData" argument. Reading it before that throws
     * UninitializedPropertyAccessException. Its mSort decides which of bookData, magData or
     * paperData the getters below read.
     */
    lateinit var data: BookDetailData
    /**
     * Created in createView and rebuilt each time the view is made. While it is null,
     * updatePreviewDownload cannot show the format chooser and a two-format trial click does
     * nothing.
     */
    @JvmField
    var previewButtons: PreviewButtons? = null

    override fun getType(): String? {
        return data.mSort
    }

    /**
     * Gives the translator field for books and magazines, and an empty string for papers or any
     * other sort.
     */
    override fun getCategory(): String? {
        return when (data.mSort) {
            "B" -> data.bookData.translator
            "M" -> data.magData.translator
            else -> ""
        }
    }

    /**
     * Reads the extraMedia flag of the matching data block. Papers and unknown sorts are never
     * downloadable here.
     */
    override fun isDownloadable(): Boolean {
        return when (data.mSort) {
            "B" -> data.bookData.extraMedia
            "M" -> data.magData.extraMedia
            else -> false
        }
    }

    /**
     * Turns a selected tab index into a tracking label for each sort. Only indexes 1 to 3 are
     * tracked, and index 0 or any other value is logged as an error. The cast throws
     * ClassCastException if the host is not a BookDtlAct2c. For example, sort "M" with index 2
     * tracks the second magazine label.
     */
    override fun onPageSelected(activity: BookDtlActivity<*, *>, index: Int) {
        val activity2C = activity as BookDtlAct2c
        when (data.mSort) {
            "B" -> when (index) {
                1 -> trackIntroduction(
                    activity2C,
                    "\u66f8\u7c4d\u7c21\u4ecb"
                )

                2 -> trackIntroduction(
                    activity2C,
                    "\u4f5c\u8005\u4ecb\u7d39"
                )

                3 -> trackIntroduction(
                    activity2C,
                    "\u672c\u66f8\u76ee\u9304"
                )

                else -> Logger.error("prvOnFaEventIntroBook(): Unexpected introInd <$index>")
            }

            "M" -> when (index) {
                1 -> trackIntroduction(
                    activity2C,
                    "\u672c\u671f\u4ecb\u7d39"
                )

                2 -> trackIntroduction(
                    activity2C,
                    "\u672c\u671f\u76ee\u9304"
                )

                3 -> trackIntroduction(
                    activity2C,
                    "\u96dc\u8a8c\u4ecb\u7d39"
                )

                else -> Logger.error("prvOnFaEventIntroMag(): Unexpected introInd <$index>")
            }

            "N" -> when (index) {
                1 -> trackIntroduction(
                    activity2C,
                    "\u5831\u7d19\u7c21\u4ecb"
                )

                2 -> trackIntroduction(
                    activity2C,
                    "\u8a02\u8cfc\u8aaa\u660e"
                )

                3 -> trackIntroduction(
                    activity2C,
                    "\u6ce8\u610f\u4e8b\u9805"
                )

                else -> Logger.error("prvOnFaEventIntroNews(): Unexpected introInd <$index>")
            }

            else -> Logger.error("prtOnFaEventIntro(): Unexpected sort <" + data.mSort + ">")
        }
    }

    /**
     * Only book pages ask the base class to auto-load.
     */
    override fun isAutoLoad(): Boolean {
        return "B" == data.mSort
    }

    override fun isMultiColumn(): Boolean {
        return true
    }

    /**
     * The first bottom list is the magazine's issue list. A non-magazine sort or an empty list
     * gives null.
     */
    override fun getBtmBookList1(): List<BookBase>? {
        if ("M" == data.mSort) {
            val issueList = data.issueList
            if (!issueList.isEmpty()) {
                // The generic cast is unchecked at runtime, so an element that is not a BookBase
                // fails only when it is read.
                return issueList as List<BookBase>
            }
        }
        return null
    }

    /**
     * The second bottom list is the random list, for books and magazines only. Papers, and empty
     * lists, give null.
     */
    override fun getBtmBookList2(): List<BookBase>? {
        if ("B" == data.mSort || "M" == data.mSort) {
            val randomList = data.randomList
            if (!randomList.isEmpty()) {
                return randomList as List<BookBase>
            }
        }
        return null
    }

    /**
     * Both bottom sections use ExtendReadingAdapter, so a click behaves the same in either list.
     */
    override fun createBtmAdapter1(
        activity2C: BookDtlAct2c,
        list: List<BookBase>
    ): BookListAdapter<*> {
        return ExtendReadingAdapter(activity2C, list)
    }

    override fun createBtmAdapter2(
        activity2C: BookDtlAct2c,
        list: List<BookBase>
    ): BookListAdapter<*> {
        return ExtendReadingAdapter(activity2C, list)
    }

    override fun getBtmTitle1(activity2C: BookDtlAct2c): String {
        return activity2C.getStringFormatted(R.string.pass_catalog)
    }

    override fun getBtmTitle2(activity2C: BookDtlAct2c): String {
        return activity2C.getStringFormatted(R.string.extend_reading)
    }

    /**
     * Inner class, so click handling can read this fragment's data and title through
     * this@BookDtlFragment.
     */
    inner class ExtendReadingAdapter(
        bookDtlAct2c: BookDtlAct2c,
        list: List<BookBase>
    ) : ExecutorBookListAdapter(bookDtlAct2c, list, false) {

        /**
         * Acts only when the clicked book reports isDownloaded, and any other click does nothing.
         * It logs an analytics event whose path is a fixed template with [bookName] replaced by
         * this page's title, launches a new detail screen for the clicked pid, then finishes this
         * activity.
         */
        override fun onBookClick(book: BookBase) {
            if (book.isDownloaded) {
                val fragment = this@BookDtlFragment
                val path = "/\u66f8\u5e97/[bookName] - \u5ef6\u4f38\u95b1\u8b80"
                    .replace("[bookName]", fragment.getBookTitle())
                // The page URL for the event is built from the default library and the clicked
                // book's path, not from this page's item.
                val url = UrlBuilder.buildUrl(LibraryInfo.createDefault(), null, book.path)
                val activity2C = presenter as BookDtlAct2c
                val event = AnalyticsEvent(path, "product_event", Tracker2.getInstance().screenName,
                    "SampleStore_channel_Android", AnalyticsPage("app_store", url), "2C")
                AnalyticsActivity.setDefaultParameters(activity2C.analytics, activity2C.app, event)
                activity2C.logScreen(event)

                BookDtlActivity.BookRef().also { ref ->
                    ref.title = activity2C.getStringFormatted(R.string.extend_reading)

                    // The clicked item is opened with this page's mSort, so related items are
                    // treated as the same sort as the current one.
                    BookDtlAct2c.launch(
                        activity2C,
                        ref,
                        fragment.data.mSort,
                        book.pid,
                        false
                    )
                }
                // Runs after launch, so the new detail screen replaces this one instead of
                // stacking on top of it.
                activity2C.finish()
            }
        }
    }

    /**
     * 書籍、雜誌 = ProductId, 新聞 = null
     */
    override fun getProductId(): Int? {
        // Books and magazines return their ecId, and papers and other sorts return null.
        return when (data.mSort) {
            "B" -> data.bookData.ecId
            "M" -> data.magData.ecId
            else -> null
        }
    }

    /**
     * Delegates to BookDetailData.getPid2(). bindExtraViews compares this value with the shelf
     * entries' itemsId.
     */
    override fun getBookId2(): Int? {
        return data.getPid2()
    }

    /**
     * Only magazines and papers get an option list, and books always get null. It also gives null
     * when the fragment has no host activity, because OptionAdapter needs the activity to inflate
     * rows and format strings.
     */
    override fun getTranOptAdapter(): RecyclerView.Adapter<*>? {
        val activity2C = getHostActivity() as BookDtlAct2c?
        if (activity2C != null) {
            if ("M" == data.mSort) {
                return OptionAdapter(activity2C, data.magData)
            } else if ("N" == data.mSort) {
                return OptionAdapter(activity2C, data.paperData)
            }
        }
        return null
    }

    /**
     * 僅書籍
     */
    override fun getPrice(): Long? {
        // Converts the book's integer selling price to Long. Other sorts give null.
        val sort = data.mSort
        if ("B" == sort) {
            val bookData = data.bookData
            return bookData.sellingPrice.toLong()
        }
        return null
    }

    /**
     * A book with selling price 0 returns null, so no retail price is shown for free books. For
     * example, sellingPrice 250 with retailPrice 300 returns "300", while sellingPrice 0 returns
     * null whatever the retail price is.
     */
    override fun getRetailPrice(): String? {
        val sort = data.mSort
        if ("B" == sort) {
            val bookData = data.bookData
            if(bookData.sellingPrice != 0){
                return bookData.retailPrice.toString()
            }
        }
        return null
    }

    /**
     * Books and magazines are free when the selling price is 0. Papers are free only when all
     * three subscription ecIds are 0, which is the same test OptionAdapter uses to choose
     * subscribe rows over buy rows.
     */
    override fun isFreeEng(): Boolean {
        return when (data.mSort) {
            "B" -> data.bookData.sellingPrice == 0
            "M" -> data.magData.sellingPrice == 0
            "N" -> {
                val paperData = data.paperData
                paperData.twoYearEcId == 0 && paperData.yearEcId == 0 && paperData.halfYearEcId == 0
            }

            else -> false
        }
    }

    /**
     * Picks the cover field for each sort. An unknown sort gets an empty string.
     */
    override fun getCoverUrl(): String {
        return when (data.mSort) {
            "B" -> data.bookData.cover
            "M" -> data.magData.cover
            "N" -> data.paperData.cover
            else -> ""
        }
    }

    /**
     * Returns the author field of books and magazines, and an empty string otherwise. Callers get
     * that text, not a numeric id.
     */
    override fun getBookId(): String {
        return when (data.mSort) {
            "B" -> data.bookData.author
            "M" -> data.magData.author
            else -> ""
        }
    }

    override fun getBookTitle(): String {
        return data.getName() //書名
    }

    /**
     * Returns the classification field for books and magazines.
     */
    override fun getAuthor(): String {
        return when (data.mSort) {
            "B" -> data.bookData.classification
            "M" -> data.magData.classification
            else -> ""
        }
    }

    /**
     * Builds the cover cache key by appending "_BookDtlFrag" to the sort's cover value, for
     * example "c.jpg" gives "c.jpg_BookDtlFrag". The OptionAdapter header looks the cover up with
     * this same key.
     */
    override fun getCachedCoverPath(): String {
        return when (data.mSort) {
            "B" -> Strings.appendTexts(
                StringBuilder(),
                data.bookData.cover,
                "_BookDtlFrag"
            )

            "M" -> Strings.appendTexts(
                StringBuilder(),
                data.magData.cover,
                "_BookDtlFrag"
            )

            "N" -> Strings.appendTexts(
                StringBuilder(),
                data.paperData.cover,
                "_BookDtlFrag"
            )

            else -> ""
        }
    }

    /**
     * Returns the sort's fileFormat field.
     */
    override fun getDescription(): String {
        return when (data.mSort) {
            "B" -> data.bookData.fileFormat
            "M" -> data.magData.fileFormat
            "N" -> data.paperData.fileFormat
            else -> ""
        }
    }

    /**
     * Returns the sort's description field. Each sort maps to its own field here.
     */
    override fun getIntroduction(): String {
        return when (data.mSort) {
            "B" -> data.bookData.description
            "M" -> data.magData.description
            "N" -> data.paperData.description
            else -> ""
        }
    }

    /**
     * The field differs by sort: authData for books, list for magazines, orderInformation for
     * papers.
     */
    override fun getCatalog(): String {
        return when (data.mSort) {
            "B" -> data.bookData.authData
            "M" -> data.magData.list
            "N" -> data.paperData.orderInformation
            else -> ""
        }
    }

    /**
     * Again a different field per sort: list for books, description2 for magazines, notice for
     * papers.
     */
    override fun getMagazineName(): String {
        return when (data.mSort) {
            "B" -> data.bookData.list
            "M" -> data.magData.description2
            "N" -> data.paperData.notice
            else -> ""
        }
    }

    /**
     * Papers replace the base header with a fixed order-information string. Other sorts keep the
     * base title.
     */
    override fun getHeaderTitle(activity: BookDtlActivity<*, *>): String {
        val activity2C = activity as BookDtlAct2c
        return if ("N" != data.mSort) {
            super.getHeaderTitle(activity2C)
        } else {
            activity2C.getStringFormatted(R.string.order_information)
        }
    }

    /**
     * Same pattern as getHeaderTitle: papers get a fixed notice string, and the others defer to
     * the base class.
     */
    override fun getSectionTitle(activity: BookDtlActivity<*, *>): String {
        val activity2C = activity as BookDtlAct2c
        return if ("N" != data.mSort) {
            super.getSectionTitle(activity2C)
        } else {
            activity2C.getStringFormatted(R.string.notice_paper)
        }
    }

    /**
     * Reads magData.issuePeriod for every sort, without checking mSort.
     */
    override fun getAuthorName(): String {
        return data.magData.issuePeriod
    }

    /**
     * Gives the language field for books and magazines, and an empty string otherwise.
     */
    override fun getSource(): String {
        return when (data.mSort) {
            "B" -> data.bookData.language
            "M" -> data.magData.language
            else -> ""
        }
    }

    /**
     * Gives createDate for books and magazines, and an empty string for papers.
     */
    override fun getPublishDate(): String {
        return when (data.mSort) {
            "B" -> data.bookData.createDate
            "M" -> data.magData.createDate
            else -> ""
        }
    }

    /**
     * Gives the publisher field for books and magazines.
     */
    override fun getCategoryName(): String {
        return when (data.mSort) {
            "B" -> data.bookData.publisher
            "M" -> data.magData.publisher
            else -> ""
        }
    }

    /**
     * Formats the sort's itemId. An unknown sort formats Int.MIN_VALUE instead of returning an
     * empty string.
     */
    override fun getPublisher(): String {
        return when (data.mSort) {
            "B" -> formatId(data.bookData.itemId)
            "M" -> formatId(data.magData.itemId)
            "N" -> formatId(data.paperData.itemId)
            else -> formatId(Int.MIN_VALUE)
        }
    }

    /**
     * Calls super first so the layout with llDiscnt and tvGet exists before it is changed. Then it
     * fills the discount box, creates previewButtons and, when the activity has no retainedData,
     * logs one screen-view event.
     */
    override fun createView(
        activity2C: BookDtlAct2c,
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        val view = super.createView(activity2C, inflater, container, savedInstanceState)

        // The discount box is made visible and filled only when discountList has entries.
        // Otherwise it keeps whatever visibility the layout gives it.
        if (!data.discountList.isEmpty()) {

            val llDiscnt: LinearLayout = view.findViewById(R.id.llDiscnt)!!
            llDiscnt.visibility = View.VISIBLE
            val bkColor = ContextCompat.getColor(activity2C, R.color.C2)
            val txColor = ContextCompat.getColor(activity2C, R.color.C11)
            val titleBkColor = ContextCompat.getColor(activity2C, R.color.C16)
            val cornerRadius =
                activity2C.getDimenPixelSize(com.radaee.viewlib.R.dimen.corner_2).toFloat()

            // The outer box is a rounded rectangle filled with C2 and stroked in C11. The rows
            // inside are inset by margin_1 so they do not cover the stroke.
            llDiscnt.setBackground(DrawableFactory.createRoundedRectDrawable(bkColor, cornerRadius).also {
                bg ->
                bg.setStroke(
                    activity2C.getDimenPixelSize(R.dimen.size_1),
                    txColor
                )
            })

            val tvDiscntTitle: TextView = llDiscnt.findViewById(R.id.tvDiscntTitle)!!
            // The title's radii put cornerRadius in the first four entries and 0 in the last four.
            // The last row uses the reverse, so together the two round opposite ends of the box.
            tvDiscntTitle.setBackground(
                DrawableFactory.createRoundedRectDrawableWithRadii(
                    titleBkColor, floatArrayOf(
                        cornerRadius,
                        cornerRadius,
                        cornerRadius,
                        cornerRadius,
                        0f,
                        0f,
                        0f,
                        0f
                    )
                )
            )

            tvDiscntTitle.text = activity2C.getStringFormatted(R.string.buy_product_discount)
            tvDiscntTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ico_ra_gift, 0, 0, 0)
            tvDiscntTitle.compoundDrawablePadding =
                activity2C.getDimenPixelSize(R.dimen.margin_10)
            val margin_1 = activity2C.getDimenPixelSize(R.dimen.margin_1)

            // Inflates one row per discount into llDiscnt. Clicking a row hands that discount to
            // BrowserLinkClickListener.
            for (i in 0..data.discountList.size - 1) {
                // Each element is cast to DiscountData, and any other element type throws
                // ClassCastException here.
                val item = data.discountList[i] as BookDetailData.DiscountData
                val llDiscntItem: View = activity2C.createLayoutInflater()
                    .inflate(R.layout.ll_book_dtl_discnt_item, llDiscnt, false)

                val tvDiscountType: TextView = llDiscntItem.findViewById(R.id.tvDiscntType)!!
                tvDiscountType.text = item.discountTypeName
                val tvDiscountName: TextView = llDiscntItem.findViewById(R.id.tvDiscntName)!!
                tvDiscountName.text = item.discountName

                llDiscntItem.setOnClickListener(
                    BrowserLinkClickListener(
                        this,
                        item
                    )
                )

                var params = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )

                // True for indexes 0, 2, 4 and so on, which get C2. Indexes 1, 3 and so on get
                // C16, so the rows alternate in color.
                val isOddNumber = i % 2 == 0
                val isLastItem = (i == data.discountList.size - 1)

                val bkItemColor: Int

                if (isOddNumber) {
                    bkItemColor = bkColor
                } else {
                    bkItemColor = titleBkColor
                }

                // Middle rows keep null radii and get only side margins. The last row gets rounded
                // radii at the far end and a bottom margin of margin_1. For example, with three
                // discounts, rows 0 and 1 use (m,0,m,0) and row 2 uses (m,0,m,m).
                var radii: FloatArray? = null

                if (!isLastItem) {
                    params.setMargins(margin_1, 0, margin_1, 0)
                } else {
                    radii = floatArrayOf(
                        0f,
                        0f,
                        0f,
                        0f,
                        cornerRadius,
                        cornerRadius,
                        cornerRadius,
                        cornerRadius
                    )
                    params.setMargins(margin_1, 0, margin_1, margin_1)
                }

                // A state-list background built from the row color and from C11. Both drawables
                // use the same radii, so the row keeps its shape in either state.
                llDiscntItem.setBackground(
                    DrawableFactory.createStateListDrawable(
                        DrawableFactory.createRoundedRectDrawableWithRadii(
                            bkItemColor,
                            radii
                        ),
                        DrawableFactory.createRoundedRectDrawableWithRadii(txColor, radii)
                    )
                )
                llDiscnt.addView(llDiscntItem, params)
            }
        }

        // The chooser is attached to the activity's rlMain view, not to the fragment's own view.
        previewButtons = PreviewButtons(
            activity2C,
            activity2C.findViewById<View>(R.id.rlMain) as RelativeLayout
        )

        // Skipped when the activity holds retainedData, so this screen event is logged only when
        // that data is absent.
        if (activity2C.retainedData == null) {
            val category1 = data.mSort
            val bookName = data.getName()

            // formatScreenName fills the template with the sort, and then Tracker2.templateKey in
            // the result is replaced by the item name.
            val trackPath = Tracker2.formatScreenName(
                "\u66f8\u5e97/[sortName]/\u5546\u54c1/[bookName]",
                category1
            )
            val transformArgs = trackPath.replace(
                Tracker2.templateKey,
                bookName
            )

            // Papers have no main category, so the sub category id and name become the main value
            // and the sub value is null. For example, subCateId 12 with subCate "X" gives main
            // "12,X". Books and magazines send both pairs.
            val mainCateId: String
            val subCateId: String?
            if (data.mSort == "N") {
                mainCateId = "${data.subCateId},${data.subCate}"
                subCateId = null
            } else {
                mainCateId = "${data.mainCateId},${data.mainCate}"
                subCateId = "${data.subCateId},${data.subCate}"
            }

            // The sub category string is passed as both of the last two AnalyticsPage arguments.
            val analyticsPage = AnalyticsPage(
                StoreSortMapper.getC1StoreSort2(
                    category1
                ), mainCateId, subCateId, subCateId
            )

            val bundle = AnalyticsEvent(
                transformArgs,
                "product_event",
                Tracker2.getInstance().screenName,
                "SampleStore_channel_Android",
                analyticsPage,
                "2C"
            )

            AnalyticsActivity.setDefaultParameters(activity2C.analytics, activity2C.app, bundle)
            activity2C.logScreen(bundle)
        }
        return view
    }

    /**
     * Must run before any other member reads data. The !! throws if the fragment was created
     * without arguments, and the cast throws if the stored value is not a BookDetailData.
     */
    override fun initViews() {
        //取得 書籍資料
        val args = arguments!!
        data =
            args.getSerializable("jsonBookDtlData") as BookDetailData
    }

    /**
     * Sets annual when any shelf book of the same sort has an epubMobile or udfFile entry whose
     * itemsId equals getBookId2(). The loop stops at the first match. A null id or a null shelf
     * list leaves annual false.
     */
    override fun bindExtraViews(activity2C: BookDtlAct2c, rootView: View) {
        var annual = false
        val bookId = getBookId2()
        if (bookId != null) {
            // 書架上已有此書的任一格式
            val shelfBooks = activity2C.app.getShelfManager().getInfoListBySort(data.mSort)
            if (shelfBooks != null) {
                for (shelfBook in shelfBooks) {
                    val firstFormat = shelfBook?.epubMobile
                    val secondFormat = shelfBook?.udfFile
                    if ((firstFormat != null && firstFormat.itemsId == bookId) ||
                        (secondFormat != null && secondFormat.itemsId == bookId)
                    ) {
                        annual = true
                        break
                    }
                }
            }
        }
        // Both buttons are built before layoutButtons, because layoutButtons decides the layout
        // from their visibility.
        val tvGet = buildGetButton(activity2C, rootView, annual)
        val tvTrial = buildTrialButton(activity2C, rootView, annual)
        layoutButtons(activity2C, tvTrial, tvGet)
    }

    /**
     * Holds the fragment through ActivityFragmentHolder. When getRef2(false) gives null because
     * the screen is gone, the result is dropped.
     */
    inner class AddToShelfCallback(fragment: BookDtlFragment) :
        ActivityFragmentHolder<BookDtlAct2c, BookDtlFragment>(
            fragment
        ), FreeShippingTask.Callback {
        override fun onFreeShippingLoaded(statusMessage: ItemListData) {
            val refActivityFragment = ref.getRef2(false) ?: return
            val activity2C = refActivityFragment.activity as BookDtlAct2c
            val fragment = refActivityFragment.fragment
            val rootView = fragment.view

            // Status 200 means the item was added. The buttons are rebuilt with addedToShelf true,
            // which disables Get and hides Trial, and the shelf category data is reloaded. Any
            // other status shows the server's message instead.
            if (statusMessage.status == 200) {
                BookCoverCache.showMessage(activity2C, rootView, R.string.added_to_bookshelf)

                if (rootView != null) {
                    val tvGet = buildGetButton(activity2C, rootView, true)
                    val tvTrial = buildTrialButton(activity2C, rootView, true)
                    layoutButtons(activity2C, tvTrial, tvGet)
                    activity2C.app.getShelfManager().reloadShelfCateData()
                }
            } else {
                BookCoverCache.showMessage(activity2C, rootView, statusMessage.message)
            }
        }
    }

    /**
     * Papers hide Get. Free items read received or receive and are enabled only while not on the
     * shelf. Paid non-book sorts read subscribe and stay enabled. Paid books show their price and
     * are disabled once on the shelf. For example, sellingPrice 320 fills price_nt_xxx with "320".
     */
    fun buildGetButton(
        activity2C: BookDtlAct2c,
        rootView: View,
        addedToShelf: Boolean
    ): TextView {

        val tvGet: TextView = rootView.findViewById(R.id.tvGet)!!
        if ("N" == data.mSort) {
            tvGet.visibility = View.GONE
            return tvGet
        }

        val enabled: Boolean
        val text: String

        if (data.isFree) {
            text =
                if (addedToShelf) activity2C.getStringFormatted(R.string.received) else activity2C.getStringFormatted(
                    R.string.receive_free_book
                )
            enabled = !addedToShelf
        } else if ("B" != data.mSort) {
            text = activity2C.getStringFormatted(R.string.subscribe)
            enabled = true
        } else {
            val SellingPriceFormat = data.bookData.sellingPrice.toString()
            text = activity2C.getStringFormatted(R.string.price_nt_xxx, SellingPriceFormat)
            enabled = !addedToShelf
        }
        tvGet.text = text

        if (enabled) {
            tvGet.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // Looks up the host again at click time, because the fragment may have been
                    // detached since the button was built.
                    val activity2C = getHostActivity() as BookDtlAct2c? ?: return
                    if (data.isFree) {
                        // The free request uses the item's pid. Papers and unknown sorts return
                        // without a request, although Get is already hidden for papers.
                        val freeType: Int = when (data.mSort) {
                            "B" -> data.bookData.pid
                            "M" -> data.magData.pid
                            "N" -> {
                                Logger.debug("prvOnClickTvGetFree(): case AbsApp.SORT_NEWS")
                                return
                            }

                            else -> return
                        }
                        val dest = activity2C.app as App
                        val enjoyUser = dest.enjoyUser
                        // Sends the current user's id and token. The result arrives in
                        // AddToShelfCallback, which updates the buttons.
                        FreeShippingTask.loadFreeShipping(
                            activity2C,
                            enjoyUser.userId,
                            freeType,
                            null,
                            enjoyUser.token,
                            AddToShelfCallback(this@BookDtlFragment)
                        )

                        // Logged right after the request starts, whatever the server later
                        // answers.
                        activity2C.logEventWithParam(
                            "free_book",
                            "item_name",
                            itemName
                        )
                    } else {
                        // Paid items go to the base class purchase flow.
                        startPurchase()
                    }
                }
            })
            tvGet.setBackgroundResource(R.color.C1)
            ViewEffects.applyPressEffectColor(tvGet, App2.PRESS_COLOR)

        } else {

            // A disabled button has its listener removed and the C11 background, so it cannot be
            // clicked.
            tvGet.setOnClickListener(null)
            tvGet.setBackgroundResource(R.color.C11)
        }

        return tvGet
    }

    /**
     * A book can be previewed if either preview string parses as an Int, a magazine if its
     * pdfPreview parses, and a paper always. The label stays null, and the button is hidden, when
     * there is no preview, when the item is on the shelf, or when a book or magazine is free.
     */
    fun buildTrialButton(
        activity2C: BookDtlAct2c,
        rootView: View,
        addedToShelf: Boolean
    ): TextView {

        val tvTrial: TextView = rootView.findViewById(R.id.tvGetForPreview)!!
        var isPreviable: Boolean = when (data.mSort) {
            "B" -> {
                val bookData = data.bookData
                (bookData.epubPreview?.toIntOrNull() != null || bookData.pdfPreview
                    ?.toIntOrNull() != null)
            }

            "M" -> data.magData.pdfPreview?.toIntOrNull() != null
            "N" -> true
            else -> false
        }

        val text = if (!isPreviable || addedToShelf) {
            null
        } else {
            when (data.mSort) {
                "B", "M" ->
                    if (!data.isFree) activity2C.getStringFormatted(R.string.free_trial) else null

                "N" -> activity2C.getStringFormatted(R.string.free_trial_paper)
                else -> null
            }
        }

        if (text == null) {
            tvTrial.visibility = View.GONE
            return tvTrial
        } else {
            tvTrial.visibility = View.VISIBLE
            tvTrial.text = text
        }

        // Logs free_trial when a host exists, then starts the preview path for the sort.
        tvTrial.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val activity2C = getHostActivity() as BookDtlAct2c?
                if (activity2C != null) {
                    activity2C.logEventWithParam(
                        "free_trial",
                        "item_name",
                        itemName
                    )
                }
                // Books pass both parsed ids, so updatePreviewDownload can offer a format choice.
                // Magazines pass only the PDF id.
                when (data.mSort) {
                    "B" -> {
                        val bookData = data.bookData
                        val epubUrl = bookData.epubPreview
                        val epubTrialItemId = epubUrl?.toIntOrNull()
                        val pdfUrl = bookData.pdfPreview
                        val pdfTrialItemId = pdfUrl?.toIntOrNull()
                        updatePreviewDownload(epubTrialItemId, pdfTrialItemId)
                    }

                    "M" -> {
                        val pdfUrl = data.magData.pdfPreview
                        val pdfTrialItemId = pdfUrl?.toIntOrNull()
                        updatePreviewDownload(null, pdfTrialItemId)
                    }

                    "N" -> {
                        // Papers skip startDownload. pdfPreview itself is used as the request URL
                        // with an empty body and a UDF path built from itemId, and no download
                        // event is logged. A null path logs an error and stops.
                        val paperData = data.paperData
                        val activity2C = getHostActivity() as BookDtlAct2c?
                        if (activity2C != null) {
                            val localPath = ReaderPaths.composeDownloadedBookFilePath2(
                                activity2C.app,
                                paperData.itemId,
                                "UDF"
                            )
                            if (localPath == null) {
                                Logger.error("start(): localPath == null")
                                return
                            }
                            val request = ParamTask.TaskParams(
                                paperData.pdfPreview,
                                "",
                                localPath
                            )
                            AsyncDownloadPreview(
                                activity2C,
                                this@BookDtlFragment,
                                request,
                                paperData.itemId,
                                "UDF"
                            ).execute()
                        }
                    }
                }
            }
        })
        ViewEffects.applyPressEffectColor(tvTrial, App2.PRESS_COLOR)

        return tvTrial
    }

    /**
     * With both ids, it shows the chooser and stores the EPUB id in selectedPrice and the PDF id
     * in selectedBundlePrice, but only if show() returns true. With one id, that format downloads
     * right away. With neither id, nothing happens.
     */
    fun updatePreviewDownload(epubTrialItemId: Int?, pdfTrialItemId: Int?) {
        if (epubTrialItemId != null && pdfTrialItemId != null) {
            val previewButtons = previewButtons

            if (previewButtons != null) {
                val buttonsShown = previewButtons.show()
                if (buttonsShown) {
                    previewButtons.selectedPrice = epubTrialItemId
                    previewButtons.selectedBundlePrice = pdfTrialItemId
                }
            }

        } else if (epubTrialItemId != null) {
            AsyncDownloadPreview.startDownload(
                this@BookDtlFragment,
                epubTrialItemId,
                "EPUB_MOBILE"
            )

        } else if (pdfTrialItemId != null) {
            AsyncDownloadPreview.startDownload(
                this@BookDtlFragment,
                pdfTrialItemId,
                "UDF"
            )
        }
    }

    /**
     * Loads a cover for an OptionAdapter header. It keeps the fragment and the ImageView only
     * through weak references, so a finished screen is not held.
     */
    class BookCoverLoader(
        bookDtlFragment: BookDtlFragment,
        bitmapDrawableLoadedFromPreviewBook: ImageView
    ) : ContextTask<Context>(bookDtlFragment.context) {
        var coverBitmap: BitmapDrawable? = null
        val fragmentRef: FragmentRef = FragmentRef(bookDtlFragment)
        val coverView: WeakReference<ImageView> = WeakReference(
            bitmapDrawableLoadedFromPreviewBook
        )

        override fun onDataReady(bytes: ByteArray) {
            val refActivityFragment = fragmentRef.getRef2(true) ?: return
            // The cache key is the url this task was started with. OptionAdapter starts it with
            // the header title.
            val cacheKey = url
            coverBitmap = BitmapDrawableCache.saveCover(refActivityFragment.activity, bytes, cacheKey)
        }

        override fun onPostExecute(statusMessage: StatusMessage?) {
            // Throws if the task reports a null status. super runs before the fragment check.
            val message = statusMessage!!
            super.onPostExecute(message)
            fragmentRef.getRef2(false) ?: return
            // A code of -1 is treated as a failure and only logged. Otherwise the view is sized to
            // the saved drawable if the view still exists.
            if (message.code == -1) {
                Logger.error("PrvAsyncDownloadToByteArrayBookCover.onPostExecute(): " + message.message + " [mUrl = " + url + "]")
            } else {
                val imageView = this.coverView.get()
                if (imageView != null) {
                    BookUtil.sizeCoverForList(imageView, coverBitmap)
                }
            }
        }
    }

    /**
     * Downloads one preview file and opens it. shelfType carries the item id that the callers
     * pass, and downloadType is "UDF" or "EPUB_MOBILE", which picks the reader.
     */
    class AsyncDownloadPreview(
        activity2C: BookDtlAct2c,
        bookDtlFragment: BookDtlFragment,
        request: ParamTask.TaskParams,
        val shelfType: Int,
        val downloadType: String
    ) : CookiePostTask(activity2C, request) {

        var shelfBookPreview: ShelfBookPreview? = null
        var epubBook: BookError? = null
        /**
         * Shown in onPreExecute and dismissed in onPostExecute when the fragment is still
         * reachable.
         */
        val progress = ProgressDialogController()
        val fragmentRef: FragmentRef = FragmentRef(bookDtlFragment)
        /**
         * Captured at construction, so the reader launch uses the default library and the account
         * that was current then.
         */
        val libraryInfo: LibraryInfo = LibraryInfo.createDefault()
        val accountInfo: AccountInfo = activity2C.app.enjoyUser

        companion object {

            /**
             * The body is "iid=" plus the item id, for example 8812 gives "iid=8812". It logs a
             * download event, builds the local path and starts the task. If there is no host or
             * the path is null, no task starts.
             */
            fun startDownload(
                bookDtlFragment: BookDtlFragment,
                trialItemId: Int,
                type: String
            ) {
                val params = "iid=[itemsId]".replace("[itemsId]", trialItemId.toString())
                val activity2C = bookDtlFragment.getHostActivity() as BookDtlAct2c?
                if (activity2C != null) {
                    val libraryInfo = LibraryInfo.createDefault()
                    val data = bookDtlFragment.data
                    activity2C.logDownloadEvent(libraryInfo, type, data.mSort, data.getName())
                    val localPath =
                        ReaderPaths.composeDownloadedBookFilePath2(
                            activity2C.app,
                            trialItemId,
                            type
                        )
                    if (localPath == null) {
                        Logger.error("PrvAsyncDownloadPreview.start(): localPath == null")
                    } else {
                        val request =
                            ParamTask.TaskParams("https://r2capi.bookstore.example/Reading2CAPI/downloadMepub", params, localPath)
                        AsyncDownloadPreview(
                            activity2C,
                            bookDtlFragment,
                            request,
                            trialItemId,
                            type
                        ).execute()
                    }
                }
            }
        }

        /**
         * Does nothing when the fragment is already gone, so no dialog appears in that case.
         */
        override fun onPreExecute() {
            val refActivityFragment = fragmentRef.getRef2(false) ?: return
            val activity2C = refActivityFragment.activity as BookDtlAct2c
            val message = activity2C.getStringFormatted(R.string.loading_and_open_later)
            progress.showProgressDialog(activity2C, message)
        }

        /**
         * Returns a fresh ToggleState unchanged when the fragment is gone or the cache folder
         * cannot be made. Otherwise it downloads, builds a ShelfBookPreview and, for EPUB, unzips
         * and parses the book before returning the download result.
         */
        override fun doInBackground(vararg params: Void): ToggleState? {

            val fileType = downloadType
            var returnValue: ToggleState? = ToggleState()
            val refActivityFragment = fragmentRef.getRef2(false) ?: return returnValue
            val activity2C = refActivityFragment.activity as BookDtlAct2c
            val downloadDir = App2.getCacheFolder()
            val sb = StringBuffer()
            if (downloadDir != null && Logger.createFolder(
                    sb,
                    downloadDir.absolutePath
                )
            ) {
                // The TaskParams fields are used as name for the URL, value for the body and type
                // for the local file path.
                val request = this@AsyncDownloadPreview.params
                var downloadResult: ToggleState? = ToggleState()
                // Every return@download leaves downloadResult without enabled set to true.
                // Cancellation also sets it to null. Only reaching the end of the block marks
                // success.
                run download@{
                    val url = try {
                        URL(App2.rewriteUrl(request.name))
                    } catch (e: MalformedURLException) {
                        e.toString()
                        return@download
                    }
                    try {
                        val connection =
                            FirebasePerfUrlConnection.instrument(url.openConnection()) as HttpURLConnection
                        addCookieHeader(connection)
                        // doOutput with chunked streaming sends the body without a known length.
                        // It must be written and flushed before responseCode is read.
                        connection.doOutput = true
                        connection.setChunkedStreamingMode(0)
                        val stream = BufferedOutputStream(connection.outputStream)
                        val writer = OutputStreamWriter(stream, "UTF-8")
                        writer.write(request.value)
                        writer.flush()
                        // Any status other than 200 gives up without touching the local file.
                        if (connection.responseCode != 200) {
                            Logger.error(
                                "doInBackground(): conn.getResponseCode() != HttpURLConnection.HTTP_OK ("
                                        + connection.responseMessage + "-" + connection.responseMessage + ")"
                            )
                            return@download
                        }
                        val contentLength = connection.contentLength
                        if (connection is HttpsURLConnection) {
                            val factory = Logger.getTrustAllSocketFactory()
                            connection.sslSocketFactory = factory
                        }
                        val inputStream = connection.inputStream
                        // An old file is deleted first. If that fails it is only logged, because
                        // FileOutputStream truncates the file anyway.
                        val file = File(request.type)
                        if (file.exists() && !file.delete()) {
                            Logger.error("doInBackground(): !file.delete()")
                        }
                        val outputStream = FileOutputStream(file)
                        val buffer = ByteArray(4096)
                        var total = 0L
                        // Reads in 4096-byte chunks until end of stream. Progress is reported only
                        // when the length is known. For example, 50000 of 200000 bytes publishes
                        // 25.
                        while (true) {
                            val read = inputStream.read(buffer)
                            if (read == -1) {
                                connection.disconnect()
                                break
                            }
                            // Checked after each read. It closes the input and leaves the partly
                            // written file on disk.
                            if (isCancelled) {
                                inputStream.close()
                                downloadResult = null
                                return@download
                            }
                            total += read.toLong()
                            if (contentLength > 0) {
                                publishProgress((100L * total / contentLength).toInt())
                            }
                            outputStream.write(buffer, 0, read)
                        }
                    } catch (e: Exception) {
                        // Any exception ends the block without success, so onPostExecute shows the
                        // download-failed message.
                        Logger.error("doInBackground(): e = $e")
                        val context = contextRef.get()
                        if (context != null) {
                            if (Logger.isNetworkAvailable(context)) {
                                e.toString()
                                return@download
                            }
                            context.getString(com.radaee.viewlib.R.string.no_internet)
                            return@download
                        }
                        e.toString()
                        return@download
                    }
                    // Reached only after the read loop hits end of stream.
                    downloadResult?.enabled = true
                }

                val result = downloadResult
                if (result != null && result.enabled) {
                    try {
                        // Builds the preview from the fragment's data, the item id and the file
                        // type. Construction failure returns the initial ToggleState instead of
                        // the download result.
                        shelfBookPreview = ShelfBookPreview(
                            refActivityFragment.fragment.data,
                            shelfType,
                            fileType
                        )
                    } catch (e: AbsShelfBook.SetShelfBookException) {
                        e.toString()
                        return returnValue
                    }

                    // Only EPUB needs extra work in the background: unzip, then parse into
                    // epubBook. A preview without a book returns the initial value.
                    if (fileType == "EPUB_MOBILE") {
                        val activity = activity2C
                        val dest = (activity.app as App)
                        val book = shelfBookPreview!!.book ?: return returnValue
                        val enjoyUser = accountInfo
                        val session = ReaderSession(dest, enjoyUser, book)
                        BookUtil.unzipEpub(session)
                        epubBook = BookError.parse(dest, enjoyUser, book)
                    }
                }
                // Can be null after cancellation, and onPostExecute treats null as failure.
                returnValue = result
            }
            return returnValue
        }

        /**
         * Closes the dialog, reports a failed or cancelled download, then opens the PDF reader for
         * "UDF" or the EPUB reader, which needs a parsed epubBook. It does nothing when the
         * fragment is gone.
         */
        override fun onPostExecute(result: ToggleState?) {
            val r = result
            val refActivityFragment = fragmentRef.getRef2(false)
            if (refActivityFragment != null) {
                val activity2C = refActivityFragment.activity as BookDtlAct2c
                val fragment = refActivityFragment.fragment
                progress.dismissDialog()

                if (r == null || !r.enabled) {
                    //-----------------------------------------------------
                    // 下載失敗
                    //-----------------------------------------------------
                    val rootView = fragment.view
                    BookCoverCache.showMessage(activity2C, rootView, R.string.file_error_and_download_again)
                    return
                }

                if (shelfBookPreview == null) {
                    Logger.error("PrvAsyncDownloadPreview.onPostExecute(): mShelfBookPreview == null")
                    return
                }

                if (downloadType == "UDF") {
                    AbsPdfActivity.launchActivity(
                        activity2C,
                        libraryInfo,
                        accountInfo,
                        shelfBookPreview!!,
                        PdfAct2c::class.java,
                        null
                    )
                } else {
                    val epub = epubBook
                    if (epub == null) {
                        Logger.error("PrvAsyncDownloadPreview.onPostExecute(): mEpub == null")
                    } else {
                        EpubAct.start(
                            activity2C,
                            libraryInfo,
                            accountInfo,
                            shelfBookPreview!!,
                            epub,
                            null
                        )
                    }
                }
            }
        }
    }

    /**
     * Shows a subscribed message on status 200 and the server message otherwise, without
     * rebuilding any buttons.
     */
    class SubscribeCallback(fragment: BookDtlFragment) :
        ActivityFragmentHolder<BookDtlAct2c, BookDtlFragment>(
            fragment
        ), FreeShippingTask.Callback {
        override fun onFreeShippingLoaded(statusMessage: ItemListData) {
            val refActivityFragment = ref.getRef2(false) ?: return
            val activity2C = refActivityFragment.activity
            val rootView = refActivityFragment.fragment.view

            if (statusMessage.status == 200) {
                BookCoverCache.showMessage(activity2C, rootView, R.string.subscribed)
            } else {
                BookCoverCache.showMessage(activity2C, rootView, statusMessage.message)
            }
        }
    }

    /**
     * The weak handle that the tasks and BookCoverLoader use. getRef2 returns null once the
     * activity or fragment is gone.
     */
    class FragmentRef(bookDtlFragment: BookDtlFragment) :
        WeakFragmentRef<BookDtlAct2c, BookDtlFragment>(bookDtlFragment)


    /**
     * type passes through to Transformer2, and OptionAdapter reads it back as the view type: 0 for
     * a header, 1 for a price row.
     */
    open class OptionItem(type: Int) : Transformer2(type)

    /**
     * Every constructor call passes the ecId as price and the selling price number as months.
     * period is "t", "y", "hy", or null for a single magazine issue.
     */
    class BuyItem(
        sp: String, rp: String, @JvmField val price: Int, @JvmField val period: String?, @JvmField val months: Int?
    ) : PriceItem(sp, rp)

    /**
     * Used only for free papers. bookId comes from pid and productId from subCategoryId.
     */
    class SubscribeItem(
        paperData: BookDetailData.PaperData, sp: String, rp: String, period: String
    ) : PriceItem(sp, rp) {

        @JvmField val bookId: Int
        @JvmField val productId: Int
        @JvmField val period: String

        init {
            bookId = paperData.pid
            productId = paperData.subCategoryId
            this.period = period
        }
    }

    /**
     * Each constructor adds a header and then one row per available period. The rows are fixed at
     * construction, and the bind code styles position 1 as the filled option.
     */
    inner class OptionAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder> {

        val items = OptionList()
        @JvmField val activity: BookDtlAct2c
        @JvmField val fragment = this@BookDtlFragment

        constructor(activity: BookDtlAct2c, paperData: BookDetailData.PaperData) {
            this.activity = activity

            // When all three ecIds are 0, each period with a non-empty amount becomes a subscribe
            // row. The pid test is always true in this branch, and the labels are formatted with
            // 0.
            val freeHalf = paperData.twoYearEcId == 0 &&
                    paperData.yearEcId == 0 &&
                    paperData.halfYearEcId == 0

            val paperName = paperData.cover
            val paperDsc = paperData.name
            if (freeHalf) {
                items.add(HeaderItem(paperName, paperDsc))
                val twoYear = paperData.twoYearAmount
                val twoYearPid = paperData.twoYearEcId
                if (twoYear != null && !twoYear.isEmpty() && twoYearPid == 0) {
                    val twoYearNum = 0
                    val sp = activity.getStringFormatted(R.string.two_year_sp, twoYearNum)
                    val rp = activity.getStringFormatted(R.string.two_year_lp, twoYearNum)
                    items.add(
                        SubscribeItem(
                            paperData,
                            sp,
                            rp,
                            "t"
                        )
                    )
                }
                val year = paperData.yearAmount
                val yearPid = paperData.yearEcId
                if (year != null && !year.isEmpty() && yearPid == 0) {
                    val yearNum = 0
                    val sp = activity.getStringFormatted(R.string.one_year_sp, yearNum)
                    val rp = activity.getStringFormatted(R.string.one_year_lp, yearNum)
                    items.add(
                        SubscribeItem(
                            paperData,
                            sp,
                            rp,
                            "y"
                        )
                    )
                }
                val halfYear = paperData.halfYearAmount
                val halfYearPid = paperData.halfYearEcId
                if (halfYear != null && !halfYear.isEmpty() && halfYearPid == 0) {
                    val halfYearNum = 0
                    val sp = activity.getStringFormatted(R.string.six_mon_sp, halfYearNum)
                    val rp = activity.getStringFormatted(R.string.six_mon_lp, halfYearNum)
                    items.add(
                        SubscribeItem(
                            paperData,
                            sp,
                            rp,
                            "hy"
                        )
                    )
                }

            } else {
                items.add(HeaderItem(paperName, paperDsc))
                // Paid papers get one buy row per non-zero ecId, in the order two-year, year,
                // half-year. Each row shows the period's selling and retail prices.
                if (0 != paperData.twoYearEcId) {
                    val twoYearNum = paperData.twoYearSellingPrice
                    val sp = activity.getStringFormatted(R.string.two_year_sp, twoYearNum)
                    val rp = activity.getStringFormatted(
                        R.string.two_year_lp, paperData.twoYearRetailPrice
                    )
                    val twoYearPid = paperData.twoYearEcId
                    items.add(
                        BuyItem(
                            sp,
                            rp,
                            twoYearPid,
                            "t",
                            twoYearNum
                        )
                    )
                }
                if (0 != paperData.yearEcId) {
                    val yearNum = paperData.yearSellingPrice
                    val sp = activity.getStringFormatted(R.string.one_year_sp, yearNum)
                    val rp = activity.getStringFormatted(
                        R.string.one_year_lp, paperData.yearRetailPrice
                    )
                    val yearPid = paperData.yearEcId
                    items.add(
                        BuyItem(
                            sp,
                            rp,
                            yearPid,
                            "y",
                            yearNum
                        )
                    )
                }
                if (0 != paperData.halfYearEcId) {
                    val halfYearNum = paperData.halfYearSellingPrice
                    val sp = activity.getStringFormatted(R.string.six_mon_sp, halfYearNum)
                    val rp = activity.getStringFormatted(
                        R.string.six_mon_lp, paperData.halfYearRetailPrice
                    )
                    val halfYearPid = paperData.halfYearEcId
                    items.add(
                        BuyItem(
                            sp,
                            rp,
                            halfYearPid,
                            "hy",
                            halfYearNum
                        )
                    )
                }
            }
        }

        /**
         * Magazines may get a year row, a half-year row and a single-issue row, each only when its
         * ecId is non-zero. The year strings take both the issue count and the price. For example,
         * yearAmount 12 with price 1800 fills one_year_12_sp with 12 and 1800.
         */
        constructor(activity: BookDtlAct2c, magData: BookDetailData.MagData) {
            this.activity = activity

            val name = magData.cover
            val dsc = magData.subtitle
            items.add(HeaderItem(name, dsc))
            val year = 0 != magData.yearEcId
            if (year) {
                val priceNum = magData.yearSellingPrice
                val sp = activity.getStringFormatted(
                    R.string.one_year_12_sp, magData.yearAmount,
                    priceNum
                )
                val rp = activity.getStringFormatted(
                    R.string.one_year_12_lp, magData.yearAmount,
                    magData.yearRetailPrice
                )

                val magPid = magData.yearEcId
                items.add(
                    BuyItem(
                        sp,
                        rp,
                        magPid,
                        "y",
                        priceNum
                    )
                )
            }
            val half = 0 != magData.halfEcId
            if (half) {
                val priceNum = magData.halfSellingPrice
                val sp = activity.getStringFormatted(
                    R.string.six_mon_6_sp, magData.halfAmount,
                    priceNum
                )
                val rp = activity.getStringFormatted(
                    R.string.six_mon_6_lp, magData.halfAmount,
                    magData.halfRetailPrice
                )

                val magPid = magData.halfEcId
                items.add(
                    BuyItem(
                        sp,
                        rp,
                        magPid,
                        "hy",
                        priceNum
                    )
                )
            }
            val issue = 0 != magData.ecId
            if (issue) {
                val onePrice = magData.sellingPrice
                val sp = activity.getStringFormatted(R.string.issue_sp, onePrice)
                val rp = activity.getStringFormatted(R.string.issue_lp, magData.retailPrice)

                items.add(
                    BuyItem(
                        sp,
                        rp,
                        magData.ecId,
                        null,
                        onePrice
                    )
                )
            }
        }

        override fun getItemViewType(position: Int): Int {
            return items[position].type
        }

        override fun getItemCount(): Int {
            return items.size
        }

        /**
         * Type 0 binds the cover and shows the subtitle. Type 1 shows the selling price and the
         * retail price struck through, and then styles the action button.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val itemView = (holder as ItemViewHolder).itemView

            when (getItemViewType(position)) {
                0 -> {
                    val item: OptionItem = items[position]
                    // Logs an error and leaves the row unbound if a type-0 item is not a
                    // HeaderItem.
                    if (item !is HeaderItem) {
                        Logger.error("prvOnBindViewHolderHead(): !(item instanceof PrvTranOptListItemHeader)")

                    } else {
                        val bookName = item.title
                        val bookDsc = item.subtitle

                        val imgCover: ImageView = itemView.findViewById(R.id.ivBookCover)!!

                        val ref = this@BookDtlFragment
                        val cover = BitmapDrawableCache.getCachedDrawable(
                            ref.getCachedCoverPath()
                        )
                        // When sizing with the cached drawable reports false, a BookCoverLoader is
                        // started on the fragment's executor with the header title as its url.
                        if (!BookUtil.sizeCoverForList(imgCover, cover)) {
                            BookCoverLoader(ref, imgCover).executeOn(ref.getExecutor(), bookName)
                        }
                        val tvBookName: TextView = itemView.findViewById(R.id.tvBookName)!!
                        tvBookName.text = bookDsc
                    }
                }

                1 -> {
                    val item: OptionItem = items[position]
                    if (item !is PriceItem) {
                        Logger.error("prvOnBindViewHolderHead(): !(item instanceof PrvTranOptListItem0)")
                    } else {
                        val tvSellingPrice: TextView = itemView.findViewById(R.id.tvSellingPrcDesc)!!
                        tvSellingPrice.text = item.sellingPrice
                        val tvRetailPrice: TextView = itemView.findViewById(R.id.tvRetailPrcDesc)!!
                        val strikeSpan = SpannableString(item.retailPrice)
                        strikeSpan.setSpan(StrikethroughSpan(), 0, strikeSpan.length, 0)
                        tvRetailPrice.text = strikeSpan

                        val tv: TextView = itemView.findViewById(R.id.tvBuy)!!

                        val a = this@OptionAdapter.activity
                        var color = ContextCompat.getColor(a, R.color.C1)
                        val bkColor = ContextCompat.getColor(a, R.color.C2)
                        val cornerRadius =
                            a.getDimenPixelSize(com.radaee.viewlib.R.dimen.corner_2).toFloat()
                        val bg: GradientDrawable
                        val iconId: Int

                        // The row at position 1, the first option, gets a C1 fill with C2 text and
                        // the subscribe icon. Later rows get a C2 fill with a C1 outline and text
                        // and the buy icon.
                        if (position == 1) {
                            iconId = R.drawable.ico_ra_subscribe
                            bg = DrawableFactory.createRoundedRectDrawable(color, cornerRadius)
                            color = bkColor

                        } else {
                            iconId = R.drawable.ico_ra_buy
                            bg = DrawableFactory.createRoundedRectDrawable(bkColor, cornerRadius).also {
                                it.setStroke(
                                    a.getDimenPixelSize(R.dimen.margin_1),
                                    color
                                )
                            }
                        }
                        tv.setTextColor(color)
                        tv.background = bg

                        tv.setCompoundDrawablesRelativeWithIntrinsicBounds(
                            iconId,
                            0,
                            0,
                            0
                        )
                        tv.compoundDrawablePadding =
                            a.getDimenPixelSize(R.dimen.margin_8)

                        tv.setOnTouchListener(TextColorFilterListener(0x77DDDDDD))

                        // The label and listener follow the item's class. A PriceItem that is
                        // neither kind gets no new text or listener.
                        if (item is BuyItem) {
                            tv.text = a.getStringFormatted(R.string.buy)
                            tv.setOnClickListener(BuyClickListener(this, item))

                        } else if (item is SubscribeItem) {
                            tv.text = a.getStringFormatted(R.string.subscribe)
                            tv.setOnClickListener(SubscribeClickListener(this, item))
                        }
                    }
                }
            }
        }

        /**
         * View type 0 inflates the header layout, and every other type inflates the option row
         * layout.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

            val inflater = activity.createLayoutInflater()

            return if (viewType != 0) {
                ItemViewHolder(
                    inflater.inflate(
                        R.layout.rl_book_dtl_tran_opt_item_1,
                        parent, false
                    )
                )
            } else {
                ItemViewHolder(
                    inflater.inflate(
                        R.layout.rl_book_dtl_tran_opt_item_0,
                        parent, false
                    )
                )
            }
        }
    }

    /**
     * The format chooser for books that have both trials. The two fields hold the EPUB and PDF
     * item ids that updatePreviewDownload stores.
     */
    inner class PreviewButtons(
        activity: BookDtlAct2c,
        rootView: RelativeLayout
    ) : DownloadFormatController(activity, rootView) {

        var selectedPrice: Int? = null
        var selectedBundlePrice: Int? = null

        /**
         * Starts the EPUB trial if an id was stored, then always hides the chooser.
         */
        override fun onEpubSelected() {
            val price = selectedPrice
            if (price != null) {
                AsyncDownloadPreview.startDownload(
                    this@BookDtlFragment,
                    price,
                    "EPUB_MOBILE"
                )
            }
            hide()
        }

        /**
         * Same as onEpubSelected, but uses the stored PDF id and a UDF download.
         */
        override fun onPdfSelected() {
            val price = selectedBundlePrice
            if (price != null) {
                AsyncDownloadPreview.startDownload(
                    this@BookDtlFragment,
                    price,
                    "UDF"
                )
            }
            hide()
        }
    }


    companion object {

        /**
         * If Trial is hidden, nothing changes. If only Get is hidden, Trial loses its margins.
         * With both visible, Trial gets a right margin, and on narrow screens both are shrunk to
         * equal widths. For example, width 1080, widthGet 500 and margin 48: 1144 is over 1080, so
         * each becomes (1080-144)/2 = 468.
         */
        fun layoutButtons(activity2C: BookDtlAct2c, tvGig: TextView, tvGet: TextView) {
            val btnGet = tvGet.visibility == View.VISIBLE
            val btnGig = tvGig.visibility == View.VISIBLE
            if (!btnGig) {
                return
            } else if (!btnGet) {
                val margin_0 = 0
                ViewEffects(tvGig).setMargins(margin_0, margin_0, margin_0, margin_0)
                return
            }
            val metrics = Logger.getDisplayMetrics2(activity2C)
            val width = metrics.widthPixels
            val widthGet = activity2C.getDimenPixelSize(R.dimen.frag_book_dtl_tv_get_width)
            val marginRight = activity2C.getDimenPixelSize(R.dimen.margin_16)
            val viewEffects = ViewEffects(tvGig)
            val margin_0 = 0
            viewEffects.setMargins(margin_0, margin_0, marginRight, margin_0)
            if (width < widthGet * 2 + marginRight * 3) {
                val widthNeed = (width - marginRight * 3) / 2
                ViewEffects(tvGig).setWidth(widthNeed)
                ViewEffects(tvGet).setWidth(widthNeed)
            }
        }
    }
}
