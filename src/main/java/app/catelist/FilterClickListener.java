/*
 * Opens EvbeRexFilterAct for a result with request code 0, passing the activity's current
 * filterData as the "data" extra. It applies translate_in_from_right_500 as the enter animation
 * and steady as the exit animation. The result comes back to the owning EvbeRexAct2c.
 */
package app.catelist;

import android.content.Intent;
import android.view.View;

import com.radaee.viewlib.R;
import com.galmebex.dp.books.android.filter.EvbeRexFilterAct;
import com.galmebex.dp.books.android.store.evberex.EvbeRexAct2c;

/**
 * 開啟篩選頁 {@link EvbeRexFilterAct}, 並設定開啟時的動畫.
 */
public final class FilterClickListener implements View.OnClickListener
{
	public final EvbeRexAct2c activity;

	public FilterClickListener(EvbeRexAct2c activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		Intent intent = new Intent(activity, EvbeRexFilterAct.class)
				.putExtra("data", activity.filterData);
		activity.startActivityForResult(intent, 0);
		activity.overridePendingTransition
				(R.anim.translate_in_from_right_500, R.anim.steady);
	}
}
