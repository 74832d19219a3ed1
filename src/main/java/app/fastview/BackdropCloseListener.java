package app.fastview;

import android.view.View;

/**
 * 背景被點擊關閉的監聽器
 */
public final class BackdropCloseListener implements View.OnClickListener {
	/** 擁有者 */
	public final FastViewPagerAdapter owner;

	/**
	 * 建立 {@link BackdropCloseListener}
	 *
	 * @param o 擁有者
	 */
	public BackdropCloseListener(FastViewPagerAdapter o) {
		super();
		this.owner = o;
	}

	/**
	 * 通知監聽器關閉
	 *
	 * @param v {@link View}, 視角。
	 */
	@Override
	public final void onClick(View v) {
		// Tapping the dim backdrop closes the sheet just as the close button does.
		this.owner.listener.onClose();
	}
}
