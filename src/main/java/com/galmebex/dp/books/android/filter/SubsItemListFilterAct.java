/*
 * Shows a single radio group with three filter options for the subscription item list and returns
 * the choice as a SubsFilterData under the "data" extra. The starting state comes from the
 * intent's "data" extra on a fresh launch, or from the retained SubsSavedState after recreation.
 * Each option's tag (0, 1 or 2) is written into filterType when it is clicked. onDestroy wraps
 * filterData in a SubsSavedState for the next onCreate.
 */
package com.galmebex.dp.books.android.filter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.galmebex.dp.books.android.R;
import com.galmebex.dp.books.android.app.App;

import app.util3.Logger;

import analytics.Tracker2;

import filter.FilterActivity;
import filter.ResetClickListener;

import app.text.TextBuilder;

import presenter.BaseActPresenter;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Filter activity for the subscription item list.
 */
public class SubsItemListFilterAct extends FilterActivity< App, SubsItemListFilterAct.SubsSavedState >
{
    public static final int DEFAULT_INDEX;

    static
    {
        DEFAULT_INDEX = 0;
    }

    /**
     * Created in the constructor so it is non-null before onCreate. It is replaced by the intent's
     * instance, or overwritten from the retained state.
     */
    @NonNull public SubsItemListFilterAct.SubsFilterData filterData;
    /**
     * Kept so onReset can select the "all" option again.
     */
    @Nullable public RadioButton allFilterButton;

    public SubsItemListFilterAct()
    {
        super();

        filterData = new SubsItemListFilterAct.SubsFilterData();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        Tracker2.init();

        super.onCreate(savedInstanceState);

        // A null retainedData means a fresh launch, so the intent supplies the filter data.
        SubsItemListFilterAct.SubsSavedState savedState = (SubsItemListFilterAct.SubsSavedState) retainedData;
        if(savedState == null)
        {
            Intent intent = getIntent();

            // A missing or wrongly typed extra falls back to filterType 0.
            filterData = (SubsItemListFilterAct.SubsFilterData) intent.getSerializableExtra("data");
            if(filterData == null)
            {
                Logger.warn("prvProcIntent(): mData == null");
                filterData = new SubsFilterData();
            }
        }
        else
        {
            // Copies into the constructor's instance rather than adopting the retained reference.
            filterData.copyFrom(savedState.filterData);
        }

        TextView tvTitle = (TextView) findViewById(R.id.tvActTitle);
        tvTitle.setText(getStringFormatted(R.string.filter));

        TextView tvReset = applyTextColors(R.id.tvReset,
                ContextCompat.getColor(this, R.color.C9),
                ContextCompat.getColor(this, R.color.C9_pressed));
        tvReset.setOnClickListener(new ResetClickListener(this));

        LinearLayout llOptions = (LinearLayout) findViewById(R.id.llOptions);
        // Groups all three buttons so the shared RadioGroupClickListener treats them as one radio
        // group.
        ArrayList lstQualifiers = new ArrayList<>();
        OptionViews optViews = addOptionRow(0, llOptions, getStringFormatted(R.string.all_filter), 0);
        llOptions.addView(optViews.layout);
        RadioButtonTag theButtonTag = new RadioButtonTag(0); // 0 = 全部
        RadioButton theButton = optViews.radioButton;
        theButton.setTag(theButtonTag);
        theButton.setOnClickListener(new SubsOptionClickListener(lstQualifiers));
        lstQualifiers.add(theButton);
        allFilterButton = theButton;
        optViews = addOptionRow(0, llOptions, getStringFormatted(R.string.remind_expired), 0);
        llOptions.addView(optViews.layout);
        // Tag 1 for the expired-reminder option and tag 2 for the subscribed-reminder option;
        // these values become filterType.
        theButtonTag = new RadioButtonTag(1);
        theButton = optViews.radioButton;
        theButton.setTag(theButtonTag);
        theButton.setOnClickListener(new SubsOptionClickListener(lstQualifiers));
        lstQualifiers.add(theButton);
        optViews = addOptionRow(0, llOptions, getStringFormatted(R.string.remind_subscribed), 0);
        llOptions.addView(optViews.layout);
        theButtonTag = new RadioButtonTag(2);
        theButton = optViews.radioButton;
        theButton.setTag(theButtonTag);
        theButton.setOnClickListener(new SubsOptionClickListener(lstQualifiers));
        lstQualifiers.add(theButton);
        // Passes the restored filterType so the group reflects the incoming state.
        FilterActivity.setDefaultRadioButton(filterData.filterType, lstQualifiers);
    }

    @Override
    public final void onDestroy()
    {
        // Holds the current filterData reference for the next onCreate to copy from.
        SubsItemListFilterAct.SubsSavedState savedState = new SubsItemListFilterAct.SubsSavedState(filterData);
        saveRetainData(savedState);

        super.onDestroy();
    }

    @Override
    public final void onReset()
    {
        // Puts the filter back to 0, the default SubsFilterData starts with.
        filterData.filterType = 0;
        resetRadioButton(allFilterButton);
    }

    @Override
    public final void finishScreen()
    {
        Intent intent = new Intent();
        // Uses the same "data" key that onCreate reads, so the caller can pass the result back in
        // on the next launch.
        intent.putExtra("data", filterData);

        Logger.finishWithResult(this,
                RESULT_OK,
                R.anim.translate_out_to_right_500,
                intent);
    }

    /**
     * Retained state of the filter screen.
     */
    public static final class SubsSavedState extends BaseActPresenter
    {
        private static final long serialVersionUID = -7247260000831922035L;

        @NonNull public final SubsItemListFilterAct.SubsFilterData filterData;

        public SubsSavedState(SubsItemListFilterAct.SubsFilterData filterData)
        {
            this.filterData = filterData;
        }

        @Override
        @NonNull
        public final String toString()
        {
            return TextBuilder.arrayToString(filterData, pageParams);
        }
    }

    /**
     * 篩選資料
     */
    public static final class SubsFilterData implements Serializable
    {
        private static final long serialVersionUID = -3567207423649684189L;

        /**
         * 0 for all, or 1 and 2 from the other two option tags.
         */
        public int filterType = 0;

        /**
         * 由給定物件複製各成員的值
         *
         * @param src 原始來源物件
         */
        void copyFrom(@NonNull SubsItemListFilterAct.SubsFilterData src)
        {
            this.filterType = src.filterType;
        }

        @NonNull
        @Override
        public final String toString()
        {
            return TextBuilder.arrayToString(filterType);
        }
    }

    /**
     * Options RadioGroup click listener.
     */
    public final class SubsOptionClickListener extends RadioGroupClickListener
    {
        public SubsOptionClickListener(ArrayList buttons)
        {
            super(buttons);
        }

        @Override
        public final void onClick(View v)
        {
            // Lets the superclass update the group's check state first. The tag value is then
            // stored, and a button without a tag changes nothing.
            super.onClick(v);
            Integer filterType = getRadioTagValue(v);
            if(filterType != null)
            {
                filterData.filterType = filterType;
            }
        }
    }
}
