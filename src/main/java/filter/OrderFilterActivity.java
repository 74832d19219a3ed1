/*
 * Adds sort-order choice to the filter screen. SortTypeClickListener keeps the order buttons
 * exclusive and passes the clicked button's tag to onOrderTypeChanged, which subclasses override.
 */
package filter;

import android.view.View;
import android.widget.RadioButton;

import androidx.annotation.Nullable;

import app.util3.Logger;

import appbase.App2;

import java.util.ArrayList;

import presenter.BaseActPresenter;

public abstract class OrderFilterActivity<A extends App2, RD extends BaseActPresenter> extends FilterActivity<A, RD> {

    @Nullable
    public RadioButton selectedButton;

    /**
     * The default only logs an error; it receives the RadioButtonTag value of the clicked order
     * button.
     */
    public void onOrderTypeChanged(int orderTypeVal) {
        Logger.error("prtOnOrdTypeChanged(): Should be overwrite.");
    }

    public final class SortTypeClickListener extends RadioGroupClickListener {

        public SortTypeClickListener(ArrayList<RadioButton> radioButtons) {
            super(radioButtons);
        }

        @Override
        public final void onClick(View v) {
            super.onClick(v);

            OrderFilterActivity<A, RD> f = OrderFilterActivity.this;

            // A button without a RadioButtonTag stops here after the others were already
            // unchecked, so no order change is reported.
            Integer tagVal = FilterActivity.getRadioTagValue(v);
            if (tagVal == null) return;

            f.onOrderTypeChanged(tagVal);
        }

    }

}
