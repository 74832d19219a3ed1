package app.fastview;

import android.view.View;

/**
 * 關閉按鈕監聽器
 */
public final class CloseButtonListener implements View.OnClickListener {
	/** 擁有者 */
	public final FastViewPagerAdapter owner;

	/**
	 * 建立 {@link CloseButtonListener}
	 *
	 * @param o 擁有者
	 */
	public CloseButtonListener(FastViewPagerAdapter o) {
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
		// Gives the same close signal as a backdrop tap; the listener cannot tell them apart.
		this.owner.listener.onClose();
	}
}
