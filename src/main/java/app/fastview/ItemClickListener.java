package app.fastview;

import android.view.View;

import app.model2.Identifiable;

/**
 * 項目點擊監聽程式
 */
public final class ItemClickListener implements View.OnClickListener {
	/** 配接器 */
	public final FastViewAdapter adapter;

	/** 項目 */
	public final Identifiable item;

	/**
	 * 建立 {@link ItemClickListener}
	 *
	 * @param a {@link FastViewAdapter}，配接器。
	 * @param i {@link Identifiable}，項目。
	 */
	public ItemClickListener(FastViewAdapter a, Identifiable i) {
		super();
		this.adapter = a;
		this.item = i;
	}

	/**
	 * 通知監聽器項目被選擇
	 *
	 * @param v {@link View}, 視角。
	 */
	@Override
	public final void onClick(View v) {
		// Passes only the item's id; the listener gets no position or view.
		this.adapter.listener.onSelect(this.item.getId());
	}
}
