package com.galmebex.dp.books.android.filter;

import android.view.View;

/**
 * Opens the category picker when the partial filter option is selected.
 */
public final class CategoryOpenListener implements View.OnClickListener
{
    public final ShelfFilterAct2c activity;

    public CategoryOpenListener(ShelfFilterAct2c activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v)
    {
        // The arrow opens the picker only while the partial option is the selected filter type.
        if(activity.filterData.filterType != 1) // partial(部份刊物)
        {
            return;
        }
        ShelfFilterAct2c.openCategoryPicker(activity);
    }
}
