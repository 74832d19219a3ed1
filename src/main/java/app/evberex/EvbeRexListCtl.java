/*
 * Base for controllers built from a category that supply the tag row and book list. One
 * constructor takes a book category and the other a magazine category. Each copies the category's
 * subcategories into tags, records its id and name, and fixes a layout kind and display mode. The
 * activity reads tags, displayMode and the two mode checks when it builds its tag row and grid.
 */
package app.evberex;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.lib.LibraryInfo;
import app.ui.AnalyticsActivity;

import app.category.BookCateJson;

import java.util.ArrayList;

public abstract class EvbeRexListCtl<A extends AnalyticsActivity<?, ?>,
                                     L extends LibraryInfo
                                     >
        extends BookListCtl<A, L>
{
    /**
     * A new list, so later changes to the category's own list do not show here.
     */
    public final @Nullable ArrayList tags;        //  - 由此生 Tag list

    public final int sortId;
    public final String sortName;
    /**
     * Set to "B" by the book-category constructor and "M" by the magazine one.
     */
    public final @NonNull String displayMode;
    /**
     * 4 with a book category, 5 with a magazine category.
     */
    public final int layoutKind;

    //  ========================================================================
    public EvbeRexListCtl(@NonNull AnalyticsActivity host,
                          @Nullable LibraryInfo simpLib,
                          @NonNull BookCateJson.BookCateInfo cateInfo
                         )
    {
        super((A) host, (L) simpLib);

        this.layoutKind = 4;
        this.displayMode = "B";

        tags = new ArrayList(cateInfo.subCategories);
        sortId = cateInfo.id;
        sortName = cateInfo.name;
    }

    public EvbeRexListCtl(@NonNull AnalyticsActivity host,
                          @Nullable LibraryInfo simpLib,
                          @NonNull BookCateJson.MagCateInfo cateInfo
                         )
    {
        super((A) host, (L) simpLib);

        this.layoutKind = 5;
        this.displayMode = "M";

        tags = new ArrayList(cateInfo.subCategories);
        sortId = cateInfo.id;
        sortName = cateInfo.name;
    }

    //  ========================================================================
    //  - is: Display Mode

    public final boolean isNotNormalMode()
    {
        // Any mode other than "N" counts, so both "B" and "M" from these constructors return true
        // here.
        return ! "N".equals(displayMode);
    }

    public final boolean isNormalMode()
    {
        return "N".equals(displayMode);
    }
}
