/*
 * Builds the rows of a filter screen at run time and makes their radio buttons act as one
 * exclusive choice. addOptionRow inflates a row through createOptionLayout and places a new
 * RadioButton on one side of the row's label, while addGroupName adds headings. Each button can
 * carry a RadioButtonTag whose integer getRadioTagValue reads back. setDefaultRadioButton uses
 * that value to check the starting choice, and subclass listeners use it to learn which option was
 * clicked. onCreate must run first, because it sets the screen layout that applyTextColors
 * searches.
 */
package filter;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.ColorInt;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galmebex.dp.books.android.R;

import app.util3.Logger;

import appbase.App2;
import app.ui.AnalyticsActivity;

import java.util.ArrayList;
import java.util.List;

import presenter.BaseActPresenter;

import view.effects.ViewEffects;

/**
 * @param <A> App2 or extends it.
 *
 */
public abstract class FilterActivity<A extends App2, RD extends BaseActPresenter> extends AnalyticsActivity<A, RD> {

    /**
     * Groups the three views of one option row, so the caller can attach a tag and a listener to
     * the button and later change the label.
     */
    public static final class OptionViews {

        /** 最底的 {@link RelativeLayout} */
        @NonNull
        public final RelativeLayout layout;

        /** 選項的選鈕 */
        @NonNull
        public final RadioButton radioButton;

        /** 選項文字 */
        @NonNull
        public final TextView textView;

        public OptionViews(RelativeLayout layout, RadioButton radioButton, TextView textView) {
            this.layout = layout;
            this.radioButton = radioButton;
            this.textView = textView;
        }

    }

    /**
     * Immutable wrapper around one non-null value; RadioButtonTag extends it so that a view tag
     * can be recognised by its type.
     */
    public static class ValueHolder<V> {

        @NonNull
        public final V value;

        public ValueHolder(@NonNull V value) {
            this.value = value;
        }

    }

    /**
     * Returns the views of a new row but does not add the row to llContainer, so the caller must
     * add layout itself. Index 0 puts the label at the left edge and the button at the far right;
     * any other index puts the button at the left edge and the label just to its right.
     */
    @NonNull
    public final OptionViews addOptionRow(int index, @NonNull LinearLayout llContainer,
                                                    @NonNull String optionName,
                                                    int visibilityOfSepBottom) {
        RelativeLayout rlOpt = createOptionLayout(llContainer, optionName, visibilityOfSepBottom);

        if (index == 0) {
            // 如果是第一項，先建立 tvOptName，再建立 rbOpt
            TextView tvOptName = rlOpt.findViewById(R.id.tvOptName);
            int idMode = ViewEffects.DEFAULT_VALUE;
            // After this new id the label can no longer be found by R.id.tvOptName in this row, so
            // callers should use the returned OptionViews instead of looking it up again.
            tvOptName.setId(View.generateViewId());
            ViewGroup.LayoutParams paramsTvOptName = tvOptName.getLayoutParams();
            // The rules are applied only when the inflated label has RelativeLayout params;
            // otherwise the label keeps the layout from its XML.
            if (paramsTvOptName instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams rlParams = (RelativeLayout.LayoutParams) paramsTvOptName;
                rlParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);    // 靠左
                rlParams.setMargins(getDimenPixelSize(R.dimen.margin_20), 0, 0, 0);  // 左邊距 margin_20
                tvOptName.setLayoutParams(rlParams);
            }

            RadioButton rbOpt = new RadioButton(this);
            rbOpt.setId(View.generateViewId());
            RelativeLayout.LayoutParams paramsRbOpt =
                    new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            paramsRbOpt.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);    // 靠右
            paramsRbOpt.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);     // 垂直置中
            paramsRbOpt.setMargins(0, 0, getDimenPixelSize(R.dimen.margin_20), 0); // 右邊距 margin_20
            rlOpt.addView(rbOpt, paramsRbOpt);

            return new OptionViews(rlOpt, rbOpt, tvOptName);
        } else {
            // 如果是第二項以後，先建立 rbOpt，再建立 tvOptName
            RadioButton rbOpt = new RadioButton(this);
            int idMode = ViewEffects.DEFAULT_VALUE;
            // The id must exist before the label's RIGHT_OF rule below refers to it; without it
            // that rule would name no view as its anchor.
            rbOpt.setId(View.generateViewId());
            RelativeLayout.LayoutParams paramsRbOpt =
                    new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            paramsRbOpt.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);   // 靠左
            paramsRbOpt.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);    // 垂直置中
            paramsRbOpt.setMargins(getDimenPixelSize(R.dimen.margin_20), 0, 0, 0); // 左邊距 margin_20
            rlOpt.addView(rbOpt, paramsRbOpt);

            TextView tvOptName = rlOpt.findViewById(R.id.tvOptName);
            ViewGroup.LayoutParams paramsTvOptName = tvOptName.getLayoutParams();
            if (paramsTvOptName instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams rlParams = (RelativeLayout.LayoutParams) paramsTvOptName;
                rlParams.addRule(RelativeLayout.RIGHT_OF, rbOpt.getId());                 // 在 rbOpt 右邊
                rlParams.setMargins(getDimenPixelSize(R.dimen.margin_3), 0, 0, 0); // 與 rbOpt 保持 margin_3
                tvOptName.setLayoutParams(rlParams);
            }

            return new OptionViews(rlOpt, rbOpt, tvOptName);
        }
    }

    /**
     * Inflates one row with llContainer serving only as the parent for layout params (attachToRoot
     * false), so the row is returned detached. visibilityOfSepBottom goes straight to
     * setVisibility, so it should be View.VISIBLE, INVISIBLE or GONE, for example GONE to hide the
     * separator under the last row.
     */
    @NonNull
    public final RelativeLayout createOptionLayout(@NonNull LinearLayout llContainer,
                                             @NonNull String optionName,
                                             int visibilityOfSepBottom) {
        RelativeLayout rlOpt = (RelativeLayout)
                createLayoutInflater().inflate(R.layout.v3_rl_filter_opt, llContainer, false);
        TextView tvOptName = rlOpt.findViewById(R.id.tvOptName);
        tvOptName.setText(optionName);

        View vSepBottom = rlOpt.findViewById(R.id.vSepBottom);
        vSepBottom.setVisibility(visibilityOfSepBottom);
        return rlOpt;
    }

    /**
     * Unlike option rows, the heading is attached to llContainer at once, so headings and rows
     * appear in the order of these calls and the caller's own addView calls.
     */
    @NonNull
    public final TextView addGroupName(@NonNull LinearLayout llContainer, @NonNull String groupName) {
        TextView tvOptGroupName = (TextView)
                createLayoutInflater().inflate(R.layout.v3_tv_filter_opt_group_name, llContainer, false);
        tvOptGroupName.setText(groupName);
        llContainer.addView(tvOptGroupName);
        return tvOptGroupName;
    }

    /**
     * Tag stored on an option's RadioButton; its integer identifies the option to getRadioTagValue
     * and setDefaultRadioButton.
     */
    public static final class RadioButtonTag extends ValueHolder<Integer> {

        public RadioButtonTag(@NonNull Integer value) {
            super(value);
        }

    }

    /**
     * Makes a set of separate RadioButtons act like one group: a click unchecks every other button
     * in the list, while the clicked button checks itself as usual. Only buttons in radioButtons
     * are affected, so the listener has to be set on each of them.
     */
    public abstract static class RadioGroupClickListener implements View.OnClickListener {

        /** 裝設按鈕群的 child click listener 的 RadioButton 群 */
        @NonNull
        public final List<RadioButton> radioButtons;

        public RadioGroupClickListener(@NonNull ArrayList<RadioButton> radioButtons) {
            this.radioButtons = radioButtons;
        }

        /**
         * Subclasses must call this first so that the other buttons are cleared before they react
         * to the new choice. Buttons are compared by identity, so a clicked view outside the list
         * clears all of them.
         */
        @CallSuper
        @Override
        public void onClick(View v) {
            for (RadioButton radioButton : radioButtons) {
                if (radioButton != v) radioButton.setChecked(false);
            }
        }

    }

    /**
     * Makes the view visible and gives it pressed and default text colors. ColorStateList uses the
     * first state set that matches, and the empty set matches everything, so it must stay last or
     * the pressed color would never appear. The view has to exist in the layout set in onCreate.
     */
    @NonNull
    public final TextView applyTextColors(@IdRes int textViewResId,
                                              @ColorInt int colorUnselected, @ColorInt int colorSelected) {
        TextView textView = findViewById(textViewResId);
        textView.setVisibility(View.VISIBLE);
        final int[][] states = new int[][] {
                new int[] { android.R.attr.state_pressed },
                new int[0]
        };
        // The order matches the states: colorSelected while pressed, colorUnselected otherwise.
        final int [] colors = new int[] { colorSelected, colorUnselected };
        textView.setTextColor(new ColorStateList(states, colors));
        return textView;
    }

    /**
     * Checks targetBtn and then runs its click listener, so an attached RadioGroupClickListener
     * clears the other buttons and reports the choice just as a tap would. A null button is only
     * logged.
     */
    public static void resetRadioButton(@Nullable RadioButton targetBtn) {
        if (targetBtn == null) {
            Logger.error("prvReset(): radioBtn == null");
            return;
        }

        targetBtn.setChecked(true);
        targetBtn.callOnClick();
    }

    /**
     * Returns null and logs an error when anyView is not a RadioButton or its tag is not a
     * RadioButtonTag; callers must handle null.
     */
    @Nullable
    public static Integer getRadioTagValue(@NonNull View anyView) {
        if (!(anyView instanceof RadioButton)) {
            Logger.error("prtGetRadioBtnTagValInt(): !(v instanceof RadioButton)");
            return null;
        }

        Object obj = anyView.getTag();
        if (!(obj instanceof RadioButtonTag)) {
            Logger.error("prtGetRadioBtnTagValInt(): !(obj instanceof PrtRadioBtnTagInt)");
            return null;
        }

        return ((RadioButtonTag) obj).value;
    }

    /**
     * Checks the first button whose tag equals defaultTagValue and stops there. Buttons without a
     * RadioButtonTag are skipped, and no other button is unchecked. For example, tags 0, 1, 2 with
     * defaultTagValue 1 check only the second button. If no tag matches, an error is logged and
     * nothing is checked.
     */
    public static void setDefaultRadioButton(int defaultTagValue,
                                                @NonNull ArrayList<RadioButton> radioButtons) {
        for (RadioButton radioButton : radioButtons) {
            Integer tagVal = getRadioTagValue(radioButton);

            if (tagVal == null) continue;

            // The int is boxed to Integer, so equals compares values rather than references.
            if (tagVal.equals(defaultTagValue)) {
                radioButton.setChecked(true);
                return;
            }
        }

        Logger.error("prtSetDefaultRadioBtnInt(): Unexpected checkVal <" + defaultTagValue + ">");
    }

    /**
     * Sets the shared filter layout before the back button is set up and before any findViewById,
     * such as the one in applyTextColors.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v3_act_filter);
        setupBackButton();
    }

    /**
     * The default only logs an error; CancelClickListener calls this, so subclasses override it to
     * act.
     */
    public void onCancel() {
        Logger.error("prtOnCancel(): Should be overwrite.");
    }

    /**
     * The default only logs an error; ResetClickListener calls this, so subclasses override it to
     * act.
     */
    public void onReset() {
        Logger.error("prtOnReset(): Should be overwrite.");
    }

}
