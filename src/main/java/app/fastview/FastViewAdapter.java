/*
 * Feeds a two-column grid of named items. The constructor wraps each given element in a Row of
 * type 1 and pads an odd count with an empty type-2 row, so the last grid row is full. Binding
 * fills only type-1 rows, and a click on one sends the item's id through ItemClickListener to the
 * listener, which forwards it to the enclosing pager adapter.
 */
package app.fastview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.galmebex.dp.books.android.R;

import app.book.ui.ItemViewHolder;
import app.common.Transformer2;
import app.model2.Identifiable;
import app.ui.AnalyticsActivity;

import view.effects.ViewEffects;

import java.util.ArrayList;
import java.util.List;

/**
 * 快速檢視清單配接器
 */
public final class FastViewAdapter extends RecyclerView.Adapter {
	/** 項目 */
	@NonNull
	public final ItemList items;

	/** 監聽器 */
	@NonNull
	public final FastViewAdapter.ItemListener listener;

	/** 宿主視角 */
	@NonNull
	public final AnalyticsActivity<?, ?> host;

	/**
	 * 建立 {@link FastViewAdapter}
	 *
	 * @param host  宿主視角
	 * @param i 項目
	 * @param l 監聽器
	 */
	public FastViewAdapter(@NonNull AnalyticsActivity host,
					@NonNull List i, @NonNull FastViewPagerAdapter.ListenerAdapter l) {
		super();
		this.host = host;
		this.items = new ItemList(i);
		this.listener = l;
	}

	@Override
	public final int getItemCount() {
		return items.size();
	}

	@Override
	public final int getItemViewType(int position) {
		// The view type is the Row's type: 1 for an item, 2 for the padding row.
		return this.items.get(position).type;
	}

	@Override
	public final void onBindViewHolder
			(@NonNull RecyclerView.ViewHolder holder, int position) {
		ItemViewHolder h = (ItemViewHolder) holder;
		// Only item rows are bound; padding rows get no text, click listener or press effect.
		if (this.getItemViewType(position) == 1) {
			Identifiable item = this.items.get(position).item;
			TextView tvName = h.itemView.findViewById(R.id.tvName);
			if (item != null) {
				tvName.setVisibility(View.VISIBLE);
				tvName.setText(item.getName());
			} else {
				tvName.setVisibility(View.GONE);
				// Holders are recycled, so a row bound earlier may still carry an
				// ItemClickListener; clearing it keeps a null item from being clickable.
				h.itemView.setOnClickListener(null);
				return;
			}
			h.itemView.setOnClickListener(new ItemClickListener(this, item));
			ViewEffects.applyPressEffectColor(h.itemView, // 按壓色
					0x77dddddd);
		}
	}

	@NonNull
	@Override
	public final RecyclerView.ViewHolder onCreateViewHolder
			(@NonNull ViewGroup parent, int viewType) {
		LayoutInflater i = this.host.createLayoutInflater();
		// The same layout serves both view types; viewType is not consulted.
		View v = i.inflate(R.layout.v3_rv_fast_view_list_item, parent, false);
		return new ItemViewHolder(v);
	}

	/**
	 * 監聽器
 	 */
	public interface ItemListener {
		/**
		 * 通知項目被選擇
		 *
		 * @param id ID
		 */
		void onSelect(int id);
	}

	public static final class Row extends Transformer2 {
		/** 項目 */
		@Nullable
		public final Identifiable item;

		/**
		 * 建立 {@link Row}
		 *
		 * @param itemViewType 項目視角類型
		 * @param i            項目
		 */
		public Row(int itemViewType, Identifiable i) {
			super(itemViewType);
			this.item = i;
		}
	}

	public static final class ItemList extends ArrayList<Row> {
		/**
		 * UID for serialization
		 */
		private static final long serialVersionUID = -5247091664524620248L;

		/**
		 * 建立 {@link ItemList}；項目數為奇數時補上一個空列。
		 *
		 * @param i 項目集
		 */
		public ItemList(List i) {
			super();
			// Every element must be Identifiable or null, otherwise the cast throws
			// ClassCastException.
			for (Object o : i)
				this.add(new Row(1, (Identifiable) o));
			// Example: 3 items give rows of types 1, 1, 1, 2 and a size of 4, while 4 items stay
			// at 4 rows.
			if (this.size() % 2 != 0)
				this.add(new Row(2, null));
		}
	}
}
