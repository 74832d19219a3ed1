/*
 * Shows and removes a bottom panel of items over a parent RelativeLayout. show adds a full-size
 * VerticalViewPager with the id vvpFastView and creates a new FastViewPagerAdapter, then posts
 * ShowFastViewTask to attach the adapter and open page 1. hide finds the pager by that same id and
 * removes it. Selection and close events travel from the adapter through ListenerBridge to the
 * listener given here, and scrolling back to page 0 hides the panel.
 */
package app.fastview;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.galmebex.dp.books.android.R;
import com.galmebex.readlib.v3.view.VerticalViewPager;

import app.util3.Logger;
import app.ui.AnalyticsActivity;

import view.effects.ViewEffects;

import java.util.List;

/**
 * 快速檢視控制器
 */
public final class FastViewController {
	/** 擁有者 */
	@NonNull
	public final AnalyticsActivity<?, ?> host;

	/** 父視角 */
	@NonNull
	public final RelativeLayout parent;

	/** 配接器 */
	@Nullable
	public FastViewPagerAdapter adapter;

	/** 監聽器 */
	@NonNull
	public final FastViewPagerAdapter.Listener listener;

	/**
	 * 建立 {@link FastViewController}
	 *
	 * @param host     宿主視角
	 * @param parent   父視角
	 * @param listener 監聽器
	 */
	public FastViewController(@NonNull AnalyticsActivity<?, ?> host,
							  @NonNull RelativeLayout parent, @NonNull FastViewPagerAdapter.Listener listener) {
		super();
		this.host = host;
		this.parent = parent;
		this.listener = listener;
	}

	/**
	 * 隱藏快速檢視
	 *
	 * @param y 是否播放轉場動畫
	 */
	public final void hide(boolean y) {
		RelativeLayout parent = this.parent;
		final VerticalViewPager pager = parent.findViewById(R.id.vvpFastView);
		// If no pager with that id is present, nothing is shown, so a second hide returns here.
		if (pager == null)
			return;
		if (y) {
			ViewEffects.fadeOutWithEnd(pager, null);
			// The adapter's containerId locates the panel inside the pager so the panel can slide
			// out while the whole pager fades.
			FastViewPagerAdapter a = (FastViewPagerAdapter) pager.getAdapter();
			View child = pager.findViewById(a.containerId);
			ViewEffects.animateWithEnd(child, -1, null,
					com.radaee.viewlib.R.anim.translate_out_to_bottom_500);
		} else
			pager.setVisibility(View.GONE);
		// Removing the pager clears the id lookup, so a later show can add a new one.
		parent.removeView(pager);
	}

	/**
	 * 顯示快速檢視
	 *
	 * @param t 標題
	 * @param i 項目
	 * @param y 是否略過轉場動畫
	 */
	public final void show(@NonNull String t, @NonNull List i, boolean y) {
		RelativeLayout parent = this.parent;
		// At most one pager with this id is kept under the parent; a show while one is present
		// only logs and returns.
		if (parent.findViewById(R.id.vvpFastView) != null) {
			Logger.warn("VvpFastViewCtl.prvShow():" +
					" mParentView.findViewById(R.id.vvpFastView) != null");
			return;
		}
		VerticalViewPager pager = new VerticalViewPager(this.host);
		this.adapter = new FastViewPagerAdapter(this.host, i,
				t, this.new ListenerBridge());
		pager.setId(R.id.vvpFastView);
		parent.addView(pager, RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		// Posting defers the adapter setup to a later pass of the main message queue, after the
		// pager has been added.
		pager.post(new ShowFastViewTask(this, pager, y));
	}

	/**
	 * 事件監聽橋接器
	 */
	public final class ListenerBridge
			implements FastViewPagerAdapter.Listener {
		@Override
		public final void onSelect(int id) {
			FastViewController.this.listener.onSelect(id);
		}

		@Override
		public final void onClose() {
			FastViewController.this.listener.onClose();
		}
	}

	/**
	 * 頁面轉換監聽器
	 */
	public final class PageChangeListener
			implements ViewPager.OnPageChangeListener {
		@Override
		public final void onPageScrollStateChanged(int state) {
		}

		@Override
		public final void onPageScrolled(int position, float positionOffset,
										 int positionOffsetPixels) {
		}

		@Override
		public final void onPageSelected(int position) {
			// Page 0 is the empty backdrop page, so swiping back onto it closes the panel with
			// animation.
			if (position == 0)
				FastViewController.this.hide(true);
		}
	}
}
