/*
 * Lets the user choose one category for a media type and returns its id. The first start reads the
 * sort key, a category list wrapped in an ItemListHolder, and an optional preselected cateId from
 * the intent. A recreation restores all three from the retained FilterCateState instead. onCreate
 * adds a heading with the media type name, then one radio row per category tagged with that
 * category's id. finishScreen returns the id with RESULT_OK only once one is chosen, and onCancel
 * closes with RESULT_CANCELED.
 */
package com.galmebex.dp.books.android.filter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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

import app.book.ui.BookCoverCache;
import app.book.ui.BookUtil;
import filter.CancelClickListener;
import filter.FilterActivity;
import app.model2.Identifiable;
import app.model2.ItemList;
import presenter.BaseActPresenter;
import app.text.TextBuilder;
import analytics.Tracker2;
import app.util3.Logger;

import java.util.ArrayList;

public class FilterCateAct extends FilterActivity<App, FilterCateAct.FilterCateState> {

    @Nullable public String sort;
    @Nullable public ItemList categories;
    /**
     * Null means no category is selected yet. finishScreen refuses to close while it is null.
     */
    @Nullable public Integer cateId;
    public static final int REQUEST_CODE = 0;

    @Override
    public final void finishScreen() {
        // With nothing selected, a message is shown and the screen stays open instead of returning
        // an empty result.
        if (this.cateId == null)
            BookCoverCache.showMessage(this, findViewById(R.id.rlMain), R.string.select_category);
        else {
            final Intent intent = new Intent();
            intent.putExtra("cateId", this.cateId);
            Logger.finishWithResult(this, Activity.RESULT_OK, R.anim.translate_out_to_right_500, intent);
        }
    }

    @Override
    public final void onCancel() {
        Logger.finishWithResult(this, Activity.RESULT_CANCELED, R.anim.translate_out_to_right_500, null);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        Tracker2.init();
        super.onCreate(savedInstanceState);

        if (retainedData == null) {
            final Intent intent = getIntent();
            sort = intent.getStringExtra("sort");
            final ItemList.ItemListHolder ref =
                    (ItemList.ItemListHolder) intent.getSerializableExtra("simpEvbeRexListRef");
            // A missing holder leaves categories null, so no rows are built below and only the
            // warning records it.
            if (ref != null)
                categories = ref.getList();
            else
                Logger.warn("FilterCateAct.prvProcIntent(): ref == null");

            // Integer.MIN_VALUE marks an absent extra. For example, no "cateId" extra yields
            // MIN_VALUE, and the field becomes null. A real id equal to MIN_VALUE would also be
            // read as no selection.
            cateId = intent.getIntExtra("cateId", Integer.MIN_VALUE);
            if (cateId.equals(Integer.MIN_VALUE))
                cateId = null;
        } else {
            sort = retainedData.sort;
            categories = retainedData.categories;
            cateId = retainedData.cateId;
        }

        final RelativeLayout rlTitle = findViewById(R.id.rlActTitle);
        rlTitle.setBackgroundResource(R.color.C1);

        final ImageView ivBack = rlTitle.findViewById(R.id.ivBack);
        ivBack.setImageResource(R.drawable.ic_act_title_back_white);

        final TextView tvActTitle = rlTitle.findViewById(R.id.tvActTitle);
        tvActTitle.setTextColor(ContextCompat.getColor(this, R.color.C2));
        tvActTitle.setText(getStringFormatted(R.string.filter_category));

        final TextView tvCancel =
        applyTextColors(R.id.tvCancel, ContextCompat.getColor(this, R.color.C2),
                ContextCompat.getColor(this, R.color.C2_pressed));
        tvCancel.setOnClickListener(new CancelClickListener(this));

        final LinearLayout llOptions = findViewById(R.id.llOptions);
        final String mediaTypeName =
                (sort == null) ? "????????" :
                BookUtil.getMediaTypeName(createThemedContext(0), sort);
        final TextView tvMainCate = addGroupName(llOptions, mediaTypeName);
        tvMainCate.setBackgroundResource(R.color.C16);

        if (sort != null && categories != null) {
            final ArrayList<RadioButton> radioButtons = new ArrayList<>();
            for (int cnt = 0; cnt < categories.size(); cnt++) {
                final Identifiable category = categories.get(cnt);

                // Only the last row gets GONE. With three categories, indexes 0 and 1 get VISIBLE
                // and index 2 gets GONE; an empty list adds no rows.
                final int margin = (cnt == categories.size() - 1) ? View.GONE : View.VISIBLE;

                final FilterActivity.OptionViews ovCate = addOptionRow(1, llOptions,
                        category.getName(), margin);
                llOptions.addView(ovCate.layout);
                final FilterActivity.RadioButtonTag sortTag =
                        new FilterActivity.RadioButtonTag(category.getId());
                ovCate.radioButton.setTag(sortTag);
                ovCate.radioButton.setOnClickListener(new CateClickListener(radioButtons));
                radioButtons.add(ovCate.radioButton);
            }

            // The preselection is applied only after every row exists, and only when an id was
            // supplied or restored.
            if (cateId != null)
                FilterActivity.setDefaultRadioButton(cateId, radioButtons);
        }
    }

    @Override
    public final void onDestroy() {

        // Copies all three fields so a recreated activity can skip the intent and rebuild the same
        // list and selection.
        final FilterCateState state = new FilterCateState();
        state.sort = this.sort;
        state.categories = this.categories;
        state.cateId = this.cateId;
        saveRetainData(state);
        super.onDestroy();
    }

    public final class CateClickListener extends FilterActivity.RadioGroupClickListener {

        public CateClickListener(final ArrayList<RadioButton> radioButtons) {
            super(radioButtons);
        }

        @Override
        public final void onClick(View v) {
            super.onClick(v);
            final Integer tagValue = FilterActivity.getRadioTagValue(v);
            // Each click overwrites cateId with the clicked row's id, which finishScreen then
            // returns. A null tag value leaves the previous choice in place.
            if (tagValue != null)
                cateId = tagValue;
        }
    }

    /**
     * Retained state saved in onDestroy and read back through retainedData in onCreate.
     */
    public static final class FilterCateState extends BaseActPresenter {

        private static final long serialVersionUID = -1656404542244527186L;

        @Nullable public String sort;
        @Nullable public ItemList categories;
        @Nullable public Integer cateId;

        @Override
        @NonNull
        public final String toString() {
            return TextBuilder.arrayToString(this.sort, this.cateId, this.pageParams);
        }
    }
}
