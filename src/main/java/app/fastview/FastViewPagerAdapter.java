/*
 * Builds the two pages of the quick-view pager once, in the constructor, and hands out the same
 * views whenever the pager asks. Page 0 is a bare translucent view. Page 1 is a translucent
 * backdrop that closes on click and holds a bottom-aligned vertical panel with a title bar and a
 * two-column RecyclerView backed by FastViewAdapter. Item clicks reach the listener through
 * ListenerAdapter, and backdrop and close-button clicks call its onClose.
 */
package app.fastview;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.galmebex.dp.books.android.R;

import app.util3.Logger;
import app.model2.Identifiable;
import app.ui.AnalyticsActivity;

import view.effects.TouchAlphaListener;
import view.effects.ViewEffects;

import java.util.ArrayList;
import java.util.List;

/**
 * 快速檢視配接器
 */
public final class FastViewPagerAdapter extends PagerAdapter {
	/** 父視角 ID */
	public int containerId;

	/** 頁 */
	@NonNull
	public final ArrayList<View> pages;

	/** 標題 */
	@NonNull
	public final String title;

	/** 項目 */
	@NonNull
	public final List<Identifiable> items;

	/** 監聽器 */
	@NonNull
	public final Listener listener;

	/**
	 * 建立 {@link FastViewPagerAdapter}
	 *
	 * @param host  宿主視角
	 * @param i 項目
	 * @param t 標題
	 * @param l 監聽器
	 */
	public FastViewPagerAdapter(@NonNull AnalyticsActivity host, @NonNull List i,
								@NonNull String t, @NonNull FastViewController.ListenerBridge l) {
		super();
		this.items = i;
		this.title = t;
		this.listener = l;
		this.pages = new ArrayList<>();
		{ // 第一頁
			View v = new View(host.createThemedContext(0));
			v.setBackgroundResource(R.color.black_alpha_50);
			this.pages.add(v);
		}
		RelativeLayout view = new RelativeLayout
				(host.createThemedContext(0));
		view.setBackgroundResource(R.color.black_alpha_50);
		view.setOnClickListener(new BackdropCloseListener(this));
		int h = host.getDimenPixelSize(R.dimen.height_56);
		{
			LinearLayout parent = new LinearLayout
					(host.createThemedContext(0));
			int defaultValue = ViewEffects.DEFAULT_VALUE;
			// The generated id is kept in containerId so FastViewController and ShowFastViewTask
			// can find this panel to animate it.
			parent.setId(this.containerId = View.generateViewId());
			parent.setOrientation(LinearLayout.VERTICAL);
			// Number of grid rows at two items each: 5 items give ceil(2.5) = 3.
			int itemsRow = (int) Math.ceil(i.size() / 2.0F);
			// One extra row of height h makes room for the title bar, and each row adds the 4 px
			// SpacingDecoration gap; if h were 100 px, 5 items would give (100 + 4) * (3 + 1) =
			// 416 px.
			int rcHeight = (h + SpacingDecoration.h) * (itemsRow + 1);
			int max = Logger.getDisplayMetrics2(host.createThemedContext(0))
					.heightPixels * 2 / 3;
			// The panel never exceeds two-thirds of the display height; beyond that, the
			// RecyclerView scrolls inside it.
			rcHeight = Math.min(rcHeight, max);
			RelativeLayout.LayoutParams lp =
					new RelativeLayout.LayoutParams
							(RelativeLayout.LayoutParams.MATCH_PARENT, rcHeight);
			lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			view.addView(parent, lp);
			// 標題列
			{
				RelativeLayout header = (RelativeLayout) host
						.getLayoutInflater().inflate(R.layout
								.v3_rv_fast_view_list_header, parent, false);
				((TextView) header.findViewById(com.galmebex.tools.snslogin.R.id.tvTitle))
						.setText(t);
				ImageView ivClose = header.findViewById(com.galmebex.tools.snslogin.R.id.ivClose);
				ivClose.setOnClickListener(new CloseButtonListener(this));
				ivClose.setOnTouchListener(new TouchAlphaListener());
				// On Android a null listener still marks the header clickable, so taps on the
				// title bar are consumed instead of reaching the backdrop's close listener.
				header.setOnClickListener(null);
				parent.addView(header, LinearLayout.LayoutParams
						.MATCH_PARENT, h);
			}
			RecyclerView rv = new RecyclerView
					(host.createThemedContext(0));
			rv.addItemDecoration(new SpacingDecoration(0));
			GridLayoutManager man = new GridLayoutManager
					(host.createThemedContext(0), 2);
			man.setSpanSizeLookup(new SingleSpanLookup());
			rv.setLayoutManager(man);
			// ListenerAdapter forwards item selections to this adapter's listener, completing the
			// chain from ItemClickListener to FastViewController.
			rv.setAdapter(new FastViewAdapter(host, i,
					this.new ListenerAdapter()));
			rv.setBackgroundResource(R.color.C11);
			parent.addView(rv, LinearLayout.LayoutParams
					.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		}
		this.pages.add(view);
	}

	@Override
	public final void destroyItem
			(@NonNull ViewGroup container, int position, @NonNull Object object) {
		container.removeView((View) object);
	}

	@Override
	public final int getCount() {
		return this.pages.size();
	}

	@NonNull
	@Override
	public final Object instantiateItem
			(@NonNull ViewGroup container, int position) {
		// Pages are prebuilt, so the same view object is added each time; destroyItem removes it
		// before it can be added again, and isViewFromObject matches by identity.
		View v = this.pages.get(position);
		container.addView(v);
		return v;
	}

	@Override
	public final boolean isViewFromObject
			(@NonNull View view, @NonNull Object object) {
		return view == object;
	}

	/**
	 * 快速檢視配接器的監聽器
	 */
	public interface Listener {
		/**
		 * 通知項目被選擇
		 *
		 * @param id ID
		 */
		void onSelect(int id);

		/**
		 * 通知按鈕被點擊關閉
 		 */
		void onClose();
	}

	/**
	 * 間距裝飾
	 */
	public static final class SpacingDecoration
			extends RecyclerView.ItemDecoration {
		/** the space */
		public final static int h = 4;

		/** half of space */
		final static int half = h / 2;

		/**
		 * 建立 {@link SpacingDecoration}
		 *
		 * @param i 未使用
		 */
		public SpacingDecoration(int i) {
		}

		@Override
		public final void getItemOffsets(@NonNull Rect outRect,
										 @NonNull View view, @NonNull RecyclerView parent,
										 @NonNull RecyclerView.State state) {
			int position = parent.getChildAdapterPosition(view);
			// Each cell gets 4 px on top, and the 4 px between columns is split: 2 px on the right
			// of the left cell and 2 px on the left of the right cell.
			outRect.top = h;
			if (position % 2 == 0)
				outRect.right = half;
			else
				outRect.left = half;
			RecyclerView.Adapter adapter = parent.getAdapter();
			// The last two positions form the bottom row because FastViewAdapter pads the count to
			// an even number; with 6 rows, positions 4 and 5 get the 4 px bottom margin.
			if (adapter != null && position >= adapter.getItemCount() - 2)
				outRect.bottom = h;
		}
	}

	/**
	 * 監聽器配接器
	 */
	public final class ListenerAdapter
			implements FastViewAdapter.ItemListener {
		@Override
		public final void onSelect(int id) {
			FastViewPagerAdapter.this.listener.onSelect(id);
		}
	}
}
