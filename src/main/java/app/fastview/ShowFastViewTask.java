/*
 * Finishes showing the quick view once the posted pager is ready. It attaches the controller's
 * current adapter, installs the page listener that hides the view on page 0, and opens on page 1.
 */
package app.fastview;

import com.radaee.viewlib.R;
import com.galmebex.readlib.v3.view.VerticalViewPager;

import app.util3.Logger;

import view.effects.ViewEffects;

/**
 * 顯示快速檢視的任務
 */
public final class ShowFastViewTask implements Runnable {
	/** 控制器 */
	public final FastViewController controller;

	/** 繙頁視窗 */
	public final VerticalViewPager pager;

	/** 是否略過轉場動畫 */
	public final boolean animated;

	/**
	 * 建立 {@link ShowFastViewTask}
	 *
	 * @param a    控制器
	 * @param pager vvp 繙頁視窗
	 * @param y 是否略過轉場動畫
	 */
	public ShowFastViewTask
			(FastViewController a, VerticalViewPager pager, boolean y) {
		super();
		this.controller = a;
		this.pager = pager;
		this.animated = y;
	}

	@Override
	public final void run() {
		FastViewPagerAdapter adapter = this.controller.adapter;
		if (adapter == null) {
			Logger.warn("VvpFastViewCtl.prvShow():" +
					" (mAdpt == null");
			return;
		}
		this.pager.setAdapter(adapter);
		this.pager.setOnPageChangeListener(this.controller
				.new PageChangeListener());
		this.pager.setCurrentItem(1);
		// When the flag is false, the pager fades in and the panel found by containerId slides in
		// from the bottom; when it is true, both appear without animation.
		if (!this.animated) {
			ViewEffects.fadeIn(-1, this.pager);
			ViewEffects.animateIn(R.anim
							.translate_in_from_bottom_500, -1,
					this.pager.findViewById(adapter.containerId));
		}
	}
}
