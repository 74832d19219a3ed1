/*
 * Shows a filter-and-sort screen for shelf items and hands the chosen options back to the caller
 * as a FilterData under the "data" extra. onCreate takes the sort code and FilterData from the
 * launching intent, or from the retained SavedState when the screen is recreated. It then builds
 * the category list by matching the cached catalog section for the sort against the categories of
 * the shelf items for that sort. Two radio groups follow: filter (all or by category) and sort
 * (recent download or recent reading). Picking the category option with no category set launches
 * FilterCateAct with request code 0, and onActivityResult stores the returned id or falls back to
 * "all". onDestroy puts filterData and sortCode in a SavedState, which the next onCreate reads
 * back.
 */
package com.galmebex.dp.books.android.filter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.galmebex.dp.books.android.R;
import com.galmebex.dp.books.android.app.App;

import app.util3.Logger;

import analytics.Tracker2;

import filter.FilterActivity;
import filter.OrderFilterActivity;
import filter.ResetClickListener;

import app.book.BookInfo;
import app.model2.Identifiable;
import app.model2.ItemList;
import app.text.TextBuilder;

import presenter.BaseActPresenter;

import app.category.BookCateJson;
import app.category.EvbeRexInfo;

import view.effects.ColorFilterEffect;
import view.effects.ViewEffects;

import java.io.Serializable;
import java.util.AbstractCollection;
import java.util.ArrayList;

/**
 * Filter and sort options for shelf items.
 *
 * <p>Displays a "Filter" group (全部刊物 / 部份刊物) and a "Sort" group
 * (最近下載 / 最近閱讀). Selecting "部份刊物" (filterType == 1) opens a
 * category picker built from the categories of the current sort.
 */
public class ShelfFilterAct2c extends OrderFilterActivity<App, ShelfFilterAct2c.SavedState>
{
    public static final int DEFAULT_INDEX;

    static
    {
        DEFAULT_INDEX = 0;
    }

    /**
     * Sort code "B", "M" or "N" chooses the catalog section that supplies categories and names.
     * When null, no category list is built and getSelectedLabel returns "".
     */
    @Nullable public String sortCode;
    /**
     * Created in the constructor so it is non-null before onCreate runs. onCreate may replace it
     * with the intent's instance or overwrite its fields from the saved state.
     */
    @NonNull public ShelfFilterAct2c.FilterData filterData;
    /**
     * Kept so onReset and a cancelled category pick can put the filter group back on "all".
     */
    @Nullable public RadioButton allFilterButton;
    /**
     * Shows the selected category's name beside the category option. It is refreshed after a
     * picker result and when "all" is chosen.
     */
    @Nullable public TextView categoryText;

    /**
     * Categories available for the current sort; {@code null} when the catalog
     * or the sort is missing.
     */
    @Nullable public ItemList categoryList;

    public ShelfFilterAct2c()
    {
        filterData = new FilterData();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        Tracker2.init();

        super.onCreate(savedInstanceState);

        // A null retainedData means this is a fresh launch, so the intent supplies the sort code
        // and filter data.
        ShelfFilterAct2c.SavedState savedState = (ShelfFilterAct2c.SavedState) retainedData;
        if(savedState == null)
        {
            Intent intent = getIntent();
            sortCode = intent.getStringExtra("sort");

            // A missing or wrongly typed extra falls back to defaults: all items, no category,
            // sort by recent download.
            filterData = (ShelfFilterAct2c.FilterData) intent.getSerializableExtra("data");
            if(filterData == null)
            {
                Logger.warn("prvProcIntent(): mData == null");
                filterData = new FilterData();
            }
        }
        else
        {
            sortCode = savedState.sortCode;

            // Copies field by field into the constructor's instance rather than taking over the
            // retained reference.
            filterData.copyFrom(savedState.filterData);
        }

        /* 建立刊物類別目錄 */
        @Nullable BookCateJson theJson = BookCateJson.fromPref(app);
        @Nullable ItemList lstAllCategories = null;
        String simpCode = sortCode;
        // The list is built only when both the cached catalog and the sort code exist. Otherwise
        // categoryList stays null and the category option is disabled further down.
        if(theJson != null && simpCode != null)
        {
            /* 建立刊物類別列表, 即書店來源的所有類別 */
            @NonNull ItemList lstCates;
            // An unrecognised sort code leaves the catalog list empty, so only categories found on
            // the shelf end up in the result.
            switch(simpCode)
            {
                case "B":
                {
                    BookCateJson.BookSectionList booksList = theJson.bookSection.sectionList;
                    lstCates = new ItemList(booksList);
                    break;
                }
                case "M":
                {
                    BookCateJson.MagSectionList magazList = theJson.magSection.sectionList;
                    lstCates = new ItemList(magazList);
                    break;
                }
                case "N":
                {
                    BookCateJson.NewsSectionList subsList = theJson.newsSection.sectionList;
                    lstCates = new ItemList(subsList);
                    break;
                }
                default:
                {
                    Logger.warn("createSimpleEvbeRexList(): Unexpected mSort <" + simpCode + ">");
                    lstCates = new ItemList();
                    break;
                }
            }
            /* 取得依指定排序方式的書架刊物 */
            AbstractCollection< BookInfo > lstShelfItems = app.getShelfManager().getInfoListBySort(sortCode);
            ItemList useableCates;
            // A null result from the shelf manager is treated like an empty shelf, which leaves
            // the merged list empty and disables the category option.
            if(lstShelfItems != null)
            {
                useableCates = new ItemList();
                for(BookInfo theShelfItem : lstShelfItems)
                {
                    int theId;
                    String theName;
                    // News items are grouped by subcategory, and every other item by main
                    // category. An id already collected is skipped, so the first item's name wins;
                    // for example, two books with main category 5 give one entry.
                    if(theShelfItem.sort.equals("N"))
                    {
                        theId = theShelfItem.subcategoryId;
                        theName = theShelfItem.subcategory;
                    }
                    else
                    {
                        theId = theShelfItem.maincategoryId;
                        theName = theShelfItem.maincategory;
                    }
                    if(useableCates.findById(theId) == null)
                    {
                        useableCates.add(new ItemList.ItemEntry(theId, theName));
                    }
                }
            }
            else
            {
                useableCates = new ItemList();
            }
            // The merge first keeps catalog order, but only for categories present on the shelf,
            // then appends shelf categories the catalog lacks. Example: catalog [1,2,3] and shelf
            // [3,7,1] give [1,3,7].
            lstAllCategories = new ItemList();
            /* 將有在目錄類別列表尋獲者存入加入單元類別列表, 以避免沒用到的類別列出 */
            for(Identifiable curCate : lstCates)
            {
                if(useableCates.findById(curCate.getId()) != null)
                {
                    if(lstAllCategories.findById(curCate.getId()) == null)
                    {
                        lstAllCategories.add(new ItemList.ItemEntry(curCate));
                    }
                }
            }
            /* 將有在目錄類別列表未尋獲者存入加入單元類別列表, 以避免遺漏不符者 */
            for(Identifiable curCate : useableCates)
            {
                if(lstAllCategories.findById(curCate.getId()) == null)
                {
                    lstAllCategories.add(new ItemList.ItemEntry(curCate));
                }
            }
        }
        categoryList = lstAllCategories;

        RelativeLayout title = (RelativeLayout) findViewById(R.id.rlActTitle);
        title.setBackgroundResource(R.color.C1);
        ((ImageView) title.findViewById(R.id.ivBack)).setImageResource(2131165492);
        TextView tvTitle = (TextView) title.findViewById(R.id.tvActTitle);
        tvTitle.setTextColor(ContextCompat.getColor(this, R.color.C2));
        tvTitle.setText(getStringFormatted(R.string.filter_and_sort));

        TextView tvReset = applyTextColors(R.id.tvReset,
                ContextCompat.getColor(this, R.color.gray_cc),
                ContextCompat.getColor(this, R.color.gray_cc_pressed));
        tvReset.setOnClickListener(new ResetClickListener(this));

        LinearLayout llOptions = (LinearLayout) findViewById(R.id.llOptions);
        View vTitle = addGroupName(llOptions, getStringFormatted(R.string.filter));
        vTitle.setBackgroundResource(R.color.C16);
        // Holds both filter buttons so the shared RadioGroupClickListener can treat them as one
        // group. Each button's tag value is what gets written into filterType.
        ArrayList lstQualifiers = new ArrayList< >();
        OptionViews optViews1 = addOptionRow(1, llOptions, getStringFormatted(R.string.all_filter), 0);
        llOptions.addView(optViews1.layout);
        FilterActivity.RadioButtonTag theButtonTag1 = new FilterActivity.RadioButtonTag(0); // 0 = 全部刊物(all)
        RadioButton theButton1 = optViews1.radioButton;
        theButton1.setTag(theButtonTag1);
        theButton1.setOnClickListener(new ShelfFilterAct2c.FilterOptionClickListener(lstQualifiers));
        lstQualifiers.add(theButton1);
        allFilterButton = theButton1;
        /* 依類別列表是否有內容來決定類別選項是否可用 */
        boolean hasAvailables = categoryList != null && categoryList.size() > 0;
        OptionViews optViews2 = addOptionRow(1, llOptions, getStringFormatted(R.string.filter_category),
                View.GONE);
        /* 選項列右側的箭頭, 用來開啟分類目錄選單 */
        ImageView ivTransform = new ImageView(this);
        int defaultValue = ViewEffects.DEFAULT_VALUE;
        // The arrow needs an id before the label is laid out, because the label's LEFT_OF rule
        // refers to it.
        ivTransform.setId(View.generateViewId());
        ivTransform.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ivTransform.setImageResource(2131165656);
        // The arrow gets a listener only when categories exist. CategoryOpenListener also checks
        // that filterType is 1, so the arrow reopens the picker only while the category option is
        // selected.
        if(hasAvailables)
        {
            View.OnClickListener plClickListener = new CategoryOpenListener(this);
            ivTransform.setOnClickListener(plClickListener);
        }
        ColorFilterEffect.apply(ivTransform, 2011028957);
        RelativeLayout.LayoutParams sclParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        sclParam.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        sclParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        sclParam.setMargins(0, 0, getDimenPixelSize(R.dimen.margin_20), 0);
        RelativeLayout rlOptions = optViews2.layout;
        rlOptions.addView(ivTransform, sclParam);
        categoryText = new TextView(this);
        categoryText.setTextColor(ContextCompat.getColor(this, R.color.C1));
        categoryText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getDimenPixelSize(R.dimen.H4));
        categoryText.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        categoryText.setMaxLines(1); /* 最多顯示一行, 避免字太多無法完整顯示在一行 */
        categoryText.setEllipsize(TextUtils.TruncateAt.END);
        // With RIGHT_OF the option text and LEFT_OF the arrow, the label fills the space between
        // them.
        RelativeLayout.LayoutParams lclParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        lclParam.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        lclParam.addRule(RelativeLayout.RIGHT_OF, optViews2.textView.getId());
        lclParam.addRule(RelativeLayout.LEFT_OF, ivTransform.getId());
        int margin = getDimenPixelSize(R.dimen.margin_2); /*離左右邊要有些間隔空間, 才不致於壓到左右兩物件 */
        lclParam.setMargins(margin, 0, margin, 0);
        rlOptions.addView(categoryText, lclParam);
        /* 顯示目前選取的類別名稱 */
        categoryText.setText(getSelectedLabel());
        llOptions.addView(optViews2.layout);
        /*
         * 類別列表無內容時, 類別選項變暗且不可點選
         */
        View optView = optViews2.radioButton;
        // With no categories, the option gets no tag and no listener and is made unclickable. It
        // is still added to the group so the group holds both filter buttons.
        if(hasAvailables)
        {
            optView.setTag(new FilterActivity.RadioButtonTag(1));
            optView.setOnClickListener(new ShelfFilterAct2c.FilterOptionClickListener(lstQualifiers));
        }
        else
        {
            rlOptions.setBackgroundResource(R.color.black_alpha_20);
            optView.setClickable(false);
        }
        lstQualifiers.add(optView);
        // Passes the restored filterType so the filter group reflects the incoming state.
        FilterActivity.setDefaultRadioButton(filterData.filterType, lstQualifiers);

        vTitle = addGroupName(llOptions, getStringFormatted(R.string.sort));
        vTitle.setBackgroundResource(R.color.C16);
        int sortType = filterData.sortType;
        // A separate group for the sort options; their tags 0 and 1 become sortType.
        ArrayList lstSortings = new ArrayList< >();
        OptionViews optViews3 = addOptionRow(1, llOptions, getStringFormatted(R.string.recently_download), 0);
        llOptions.addView(optViews3.layout);
        FilterActivity.RadioButtonTag theButtonTag3 = new FilterActivity.RadioButtonTag(0); // 0 = 最近下載(download)
        //noinspection DuplicatedCode
        RadioButton theButton3 = optViews3.radioButton;
        theButton3.setTag(theButtonTag3);
        theButton3.setOnClickListener(new SortTypeClickListener(lstSortings));
        lstSortings.add(theButton3);
        // selectedButton, inherited from the superclass, keeps the "recent download" button so
        // onReset can select it again.
        selectedButton = theButton3;
        OptionViews optViews4 = addOptionRow(1, llOptions, getStringFormatted(R.string.recent_reading), 0);
        llOptions.addView(optViews4.layout);
        FilterActivity.RadioButtonTag theButtonTag4 = new FilterActivity.RadioButtonTag(1); // 1 = 最近閱讀(read)
        //noinspection DuplicatedCode
        View theButton4 = optViews4.radioButton;
        theButton4.setTag(theButtonTag4);
        theButton4.setOnClickListener(new SortTypeClickListener(lstSortings));
        lstSortings.add(theButton4);
        FilterActivity.setDefaultRadioButton(sortType, lstSortings);
    }

    @Override
    public final void onDestroy()
    {
        // The SavedState holds this activity's FilterData reference. Its fields are read back with
        // copyFrom in the next onCreate.
        SavedState savedState = new SavedState(filterData);
        savedState.sortCode = sortCode;
        saveRetainData(savedState);

        super.onDestroy();
    }

    @Override
    public final void onReset()
    {
        // Restores the defaults that FilterData starts with. The category is cleared along with
        // the filter type.
        filterData.filterType = 0;  // 0 = 全部刊物
        filterData.cateId = null;
        filterData.sortType = 0;    // 0 = 最近下載
        /* 恢復預設選項為選取狀態 */
        FilterActivity.resetRadioButton(allFilterButton);
        FilterActivity.resetRadioButton(selectedButton);
    }

    @Override
    public final void onOrderTypeChanged(int sortType)
    {
        // Records the sort type chosen in the sort group. finishScreen returns it as part of
        // filterData.
        filterData.sortType = sortType;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, @Nullable Intent data)
    {
        // Request code 0 matches the one openCategoryPicker uses. Other codes go to the
        // superclass.
        switch(requestCode)
        {
            case 0:
            {
                if(resultCode == RESULT_OK)
                {
                    if(data == null)
                    {
                        return;
                    }
                    // Integer.MIN_VALUE marks an absent extra, in which case the previously chosen
                    // category is kept.
                    int cateId = data.getIntExtra("cateId", Integer.MIN_VALUE);
                    if(cateId != Integer.MIN_VALUE)
                    {
                        filterData.cateId = cateId;
                    }
                }
                else if(filterData.cateId == null)
                {
                    /* 若類別未設定, 則恢復全部刊物為選取狀態 */
                    filterData.filterType = 0;  // 0 = 全部刊物
                    FilterActivity.resetRadioButton(allFilterButton);
                }
                // The label is refreshed for every picker result, confirmed or cancelled, so it
                // always matches filterData.cateId.
                if(categoryText != null)
                {
                    categoryText.setText(getSelectedLabel());
                }
                break;
            }
            default:
            {
                Logger.debug("ShelfFilterAct2c.onActivityResult(): super.onActivityResult()");
                Logger.debug("ShelfFilterAct2c.onActivityResult(): requestCode = " + requestCode);
                Logger.debug("ShelfFilterAct2c.onActivityResult(): resultCode = " + resultCode);
                super.onActivityResult(requestCode, resultCode, data);
                break;
            }
        }
    }

    @Override
    public final void finishScreen()
    {
        // Uses the same "data" key onCreate reads, so the caller can pass the returned object back
        // in on the next launch.
        Intent intent = new Intent();
        intent.putExtra("data", filterData);

        Logger.finishWithResult(this,
                RESULT_OK,
                R.anim.translate_out_to_right_500,
                intent);
    }

    /**
     * Returns "" when the sort code, the category id or the cached catalog is missing, when the
     * sort code is unrecognised, or when no entry matches. Otherwise it scans the sort's catalog
     * section for the id; for example, cateId 12 under "M" gives the name of magazine category 12.
     */
    @NonNull
    public final String getSelectedLabel()
    {
        if(sortCode == null)
        {
            return "";
        }
        Integer theCateId = filterData.cateId;
        if(theCateId == null)
        {
            return "";
        }
        @Nullable BookCateJson theJson = BookCateJson.fromPref(app);
        if(theJson == null)
        {
            return "";
        }
        String selectedName = null;
        switch(sortCode)
        {
            case "B":
            {
                EvbeRexInfo theBook = null;
                for(BookCateJson.BookCateInfo curBook : (ArrayList<BookCateJson.BookCateInfo>) theJson.bookSection.sectionList)
                {
                    if(curBook.id == theCateId)
                    {
                        theBook = curBook;
                        break;
                    }
                }
                if(theBook != null)
                {
                    selectedName = theBook.name;
                }
                break;
            }
            case "M":
            {
                EvbeRexInfo theMagaz = null;
                for(BookCateJson.MagCateInfo curMag : (ArrayList<BookCateJson.MagCateInfo>) theJson.magSection.sectionList)
                {
                    if(curMag.id == theCateId)
                    {
                        theMagaz = curMag;
                        break;
                    }
                }
                if(theMagaz != null)
                {
                    selectedName = theMagaz.name;
                }
                break;
            }
            case "N":
            {
                BookCateJson.SubscriptionItem theSubs = null;
                for(BookCateJson.SubscriptionItem curSubs : (ArrayList<BookCateJson.SubscriptionItem>) theJson.newsSection.sectionList)
                {
                    if(curSubs.id == theCateId)
                    {
                        theSubs = curSubs;
                        break;
                    }
                }
                if(theSubs != null)
                {
                    selectedName = theSubs.name;
                }
                break;
            }
        }
        if(selectedName != null)
        {
            return selectedName;
        }
        return "";
    }

    /**
     * Options RadioGroup click listener.
     */
    public final class FilterOptionClickListener extends FilterActivity.RadioGroupClickListener
    {
        public FilterOptionClickListener(ArrayList buttons)
        {
            super(buttons);
        }

        @Override
        public final void onClick(View v)
        {
            // The superclass call runs first so the group's check state is updated before
            // filterData changes.
            super.onClick(v);

            Integer filterType = FilterActivity.getRadioTagValue(v);
            if(filterType != null)
            {
                filterData.filterType = filterType;
                // Choosing "all" (0) clears the category and its label. Choosing the category
                // option (1) opens the picker only if no category is set yet; after that, the
                // arrow is used to change it.
                switch(filterType)
                {
                    case 0: // 0 = 全部刊物
                    {
                        filterData.cateId = null;
                        /* 清除已顯示的類別名稱 */
                        if(categoryText != null)
                        {
                            categoryText.setText(getSelectedLabel());
                        }
                        break;
                    }
                    case 1: // 1 = 部份刊物
                    {
                        if(filterData.cateId == null)
                        {
                            openCategoryPicker(ShelfFilterAct2c.this);
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * Launches the category picker with the current sort and category list.
     *
     * @param activity the activity to start the picker from
     */
    public static void openCategoryPicker(ShelfFilterAct2c activity)
    {
        // Does nothing when there is no sort code or the category list is null or empty, which
        // matches the cases where the option is disabled.
        String currentSort = activity.sortCode;
        @Nullable ItemList cateList = activity.categoryList;
        if(currentSort != null && cateList != null && cateList.size() > 0)
        {
            Intent intent = new Intent(activity, FilterCateAct.class);
            intent.putExtra("sort", currentSort);
            intent.putExtra("simpEvbeRexListRef",
                    new ItemList.ItemListHolder(cateList));
            // cateId may be null when no category has been picked yet.
            intent.putExtra("cateId", activity.filterData.cateId);
            // The result returns to onActivityResult under request code 0.
            activity.startActivityForResult(intent, 0);

            activity.overridePendingTransition(R.anim.translate_in_from_right_500, R.anim.steady);
        }
    }

    /**
     * Retained state of the filter screen.
     */
    public static final class SavedState extends BaseActPresenter
    {
        private static final long serialVersionUID = -6323805599501232944L;

        @Nullable
        public String sortCode;
        /**
         * The same FilterData reference the activity held at onDestroy.
         */
        @NonNull public final ShelfFilterAct2c.FilterData filterData;

        public SavedState(ShelfFilterAct2c.FilterData filterData)
        {
            this.filterData = filterData;
        }

        @Override
        @NonNull
        public final String toString()
        {
            return TextBuilder.arrayToString(sortCode, filterData,
                    pageParams);
        }
    }

    /**
     * Filter data.
     */
    public static final class FilterData implements Serializable
    {
        private static final long serialVersionUID = -1406066845781172879L;

        public int filterType = 0;      /* 0=全部刊物, 1=部份刊物 */
        /**
         * null means no category is chosen. It is set only from a picker result and cleared by
         * "all" or a reset.
         */
        @Nullable public Integer cateId;
        public int sortType = 0;        /* 0=最近下載, 1=最近閱讀 */

        /**
         * Copies fields from another instance.
         */
        void copyFrom(@NonNull ShelfFilterAct2c.FilterData src)
        {
            // Copies all three fields, so a restored screen matches the retained state exactly.
            this.filterType = src.filterType;
            this.cateId = src.cateId;
            this.sortType = src.sortType;
        }

        @NonNull
        @Override
        public final String toString()
        {
            return TextBuilder.arrayToString(filterType,
                    cateId, sortType);
        }
    }
}
