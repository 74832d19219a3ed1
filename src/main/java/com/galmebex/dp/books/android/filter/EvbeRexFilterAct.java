/*
 * Lets the user pick one sort order and hands it back to the caller. The SortParams comes from the
 * "data" extra on a first start, or from the retained SortResult when the activity is recreated.
 * onCreate builds three radio rows tagged 0, 1 and 2 (most recent, popularity, price). Each row's
 * SortClickListener writes its tag into sortParams.sortOrder. onDestroy saves the current order
 * for the next onCreate. finishScreen returns sortParams under "data" with RESULT_OK, and onReset
 * puts the order back to 0.
 */
package com.galmebex.dp.books.android.filter;

import android.app.Activity;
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

import filter.FilterActivity;
import filter.ResetClickListener;
import presenter.BaseActPresenter;
import app.text.TextBuilder;
import analytics.Tracker2;
import app.util3.Logger;

import java.io.Serializable;
import java.util.ArrayList;

public class EvbeRexFilterAct extends FilterActivity<App, EvbeRexFilterAct.SortResult> {

    /**
     * Holds the current choice. It starts as a default object so it is never null, even before
     * onCreate reads the intent.
     */
    @NonNull public SortParams sortParams = new SortParams();
    /**
     * Kept only so onReset can reset the first row; it is set once that row is built.
     */
    @Nullable public RadioButton mostRecentRadio;
    public static final int REQUEST_CODE = 0;

    @Override
    public final void finishScreen() {
        final Intent intent = new Intent();
        intent.putExtra("data", this.sortParams);
        Logger.finishWithResult(this, Activity.RESULT_OK, R.anim.translate_out_to_right_500, intent);
    }

    @Override
    public final void onReset() {
        // 0 is the tag of the "most recent" row, so the value and the reset button stay in step.
        this.sortParams.sortOrder = 0;
        FilterActivity.resetRadioButton(this.mostRecentRadio);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        Tracker2.init();
        super.onCreate(savedInstanceState);

        // No retained data means a fresh start, so the intent is used. A missing extra falls back
        // to a default SortParams with order 0, and a warning is logged.
        if (retainedData == null) {
            this.sortParams = (SortParams)getIntent().getSerializableExtra("data");
            if (this.sortParams == null) {
                Logger.warn("prvProcIntent(): mData == null");
                this.sortParams = new SortParams();
            }
        } else {
            // On recreation only sortOrder is copied from the retained data into the field's
            // existing default object.
            this.sortParams.sortOrder = retainedData.sortParams.sortOrder;
        }

        final TextView tvActTitle = findViewById(R.id.tvActTitle);
        tvActTitle.setText(getStringFormatted(R.string.sort));

        final TextView tvReset =
        applyTextColors(R.id.tvReset, ContextCompat.getColor(this, R.color.C9),
                ContextCompat.getColor(this, R.color.C9_pressed));
        tvReset.setOnClickListener(new ResetClickListener(this));

        final LinearLayout llOptions = findViewById(R.id.llOptions);
        // One list is shared by all three listeners and filled as each row is added, so by the
        // time of any click it holds every button in the group.
        final ArrayList<RadioButton> radioButtons = new ArrayList<>();

        final FilterActivity.OptionViews ovMostRecent =
                addOptionRow(0, llOptions, getStringFormatted(R.string.sort_most_recent), View.VISIBLE);
        llOptions.addView(ovMostRecent.layout);
        final FilterActivity.RadioButtonTag mostRecentTag =
                new FilterActivity.RadioButtonTag(0);
        ovMostRecent.radioButton.setTag(mostRecentTag);
        ovMostRecent.radioButton.setOnClickListener(
                new SortClickListener(radioButtons));
        radioButtons.add(ovMostRecent.radioButton);
        this.mostRecentRadio = ovMostRecent.radioButton;

        final FilterActivity.OptionViews ovPopularity =
                addOptionRow(0, llOptions, getStringFormatted(R.string.sort_popularity), View.VISIBLE);
        llOptions.addView(ovPopularity.layout);
        final FilterActivity.RadioButtonTag popularityTag =
                new FilterActivity.RadioButtonTag(1);
        ovPopularity.radioButton.setTag(popularityTag);
        ovPopularity.radioButton.setOnClickListener(
                new SortClickListener(radioButtons));
        radioButtons.add(ovPopularity.radioButton);

        final FilterActivity.OptionViews ovPrice =
                addOptionRow(0, llOptions, getStringFormatted(R.string.sort_price), View.GONE);
        llOptions.addView(ovPrice.layout);
        final FilterActivity.RadioButtonTag priceTag =
                new FilterActivity.RadioButtonTag(2);
        ovPrice.radioButton.setTag(priceTag);
        ovPrice.radioButton.setOnClickListener(
                new SortClickListener(radioButtons));
        radioButtons.add(ovPrice.radioButton);

        // Must run after all three buttons are in the list. For example, sortOrder 1 checks the
        // popularity button.
        FilterActivity.setDefaultRadioButton(sortParams.sortOrder, radioButtons);
    }

    @Override
    public final void onDestroy() {
        // Saves the order through saveRetainData so the retainedData branch of onCreate can
        // restore it after recreation.
        saveRetainData(new SortResult(this.sortParams));
        super.onDestroy();
    }

    public final class SortClickListener extends FilterActivity.RadioGroupClickListener {

        public SortClickListener(final ArrayList<RadioButton> radioButtons) {
            super(radioButtons);
        }

        @Override
        public final void onClick(View v) {
            super.onClick(v);
            // If the view has no usable tag the value is null, and the stored order stays
            // unchanged.
            final Integer tagValue = FilterActivity.getRadioTagValue(v);
            if (tagValue != null)
                sortParams.sortOrder = tagValue;
        }
    }

    /**
     * Retained state passed through saveRetainData. Its toString also includes pageParams
     * inherited from BaseActPresenter.
     */
    public static final class SortResult extends BaseActPresenter {

        private static final long serialVersionUID = -7247260000831922035L;

        @NonNull public final SortParams sortParams;

        public SortResult(final SortParams sortParams) {
            this.sortParams = sortParams;
        }

        @Override
        @NonNull
        public final String toString() {
            return TextBuilder.arrayToString(this.sortParams, this.pageParams);
        }
    }

    /**
     * Goes through intents as a Serializable extra in both directions. sortOrder holds one of the
     * row tags: 0, 1 or 2.
     */
    public static final class SortParams implements Serializable {

        private static final long serialVersionUID = -5630557157664832922L;

        public int sortOrder = 0;

        @Override
        @NonNull
        public final String toString() {
            return TextBuilder.arrayToString(this.sortOrder);
        }
    }
}
