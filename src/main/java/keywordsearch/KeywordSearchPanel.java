/*
 * Abstract controller for a slide-in keyword search screen that wires a search field, clear and
 * back icons, a list of past keywords and a book result list (BookListController2) inside one root
 * view. Subclasses supply the search events such as onSearchDone, showResults and showHistory,
 * while a Callbacks object decides whether a keyword is taken and how books are bound and clicked.
 * The usual order is: the constructor, then applyState to open and lay out the panel, then
 * submitKeyword on each search, and finally close to slide the panel away. submitKeyword saves the
 * keyword into a history of at most ten entries and then calls refresh. The keyword, searching,
 * resultCount and resultState fields are shared state that the summary header and the listeners
 * read.
 */
package keywordsearch;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galmebex.dp.books.android.R;

import app.ui.AnalyticsActivity;
import analytics.AnalyticsEvent;
import analytics.Tracker2;
import appbase.App2;
import app.booklist.BookListController2;
import view.effects.ColorFilterEffect;
import view.effects.ViewEffects;
import app.util3.Logger;
import app.main.BaseActivity;
import app.model2.BookBase;
import app.shelf.history.SearchHistory;
import app.book.ui.BookCoverCache;
import app.book.ui.BookUtil;
import app.book.ui.ItemViewHolder;
import app.book.ui.ScrollState;

import java.lang.ref.WeakReference;
import java.util.Locale;

/**
 * A is the app type of the host activity; H is the callbacks type the host passes in.
 */
public abstract class KeywordSearchPanel<A extends App2, H extends KeywordSearchPanel.Callbacks> {
	/**
	 * Root of the panel layout; every child is looked up from it by id, and close and applyState
	 * animate it as a whole.
	 */
	@NonNull
	public final View view;

	// Section: common data
	@NonNull
	public final BookListController2 bookList;

	/**
	 * Adapter for the keyword history list; its history is the in-memory copy that
	 * ClearKeywordClickListener and KeywordReloadRunnable change.
	 */
	@NonNull
	public final KeywordAdapter adapter;

	/**
	 * Host hooks: isEnabled gates the back icon, and acceptKeyword decides in refresh whether the
	 * default showHistory or showResults runs.
	 */
	@NonNull
	public final H callbacks;

	// Section: host
	@NonNull
	public final AnalyticsActivity<A, ?> host;

	// Important data
	@NonNull
	public String keyword = "";      //keep current keyword
	// result count shown in the summary, if known
	@Nullable
	public Integer resultCount;

	/**
	 * Set by applyState and cleared by close.
	 */
	public boolean expanded = false;

	/**
	 * refresh resets this to false; when it is true, composeSummary uses the result-count text
	 * instead of the plain keyword text.
	 */
	public boolean searching = false;

	// For Search state
	@Nullable
	public ResultState resultState;

	/**
	 * Filled with the tracker instance each time applyState runs.
	 */
	@Nullable
	public AnalyticsEvent prefs;

	/**
	 * Runs a search for the field's text: it fires the subclass events, fades out the history
	 * list, calls refresh, then moves the keyword to the head of the stored history. An empty
	 * field only shows the no_keyword message, though panel.keyword is still overwritten with the
	 * empty string.
	 */
	public static void submitKeyword(@NonNull KeywordSearchPanel<?, ?> panel, EditText editText) {
		panel.keyword = (editText).getText().toString();
		if(!panel.keyword.isEmpty()) {
			// Press Search Button
			panel.onSearchDone();

			panel.onSearchStarted();

			panel.prepareList();
			final Runnable r = new KeywordReloadRunnable(panel);

			// for keyword list
			View keywordUi = panel.view.findViewById(R.id.llKeywordList);
			// The history reload r runs only as the end action of this fade, so it is skipped when
			// the list is already hidden.
			if(keywordUi.getVisibility() == View.VISIBLE) {
				// with callback
				ViewEffects.fadeOutWithEnd(keywordUi, r);
			}

			// With false, refresh calls showResults unless acceptKeyword returns true.
			panel.refresh(false);

			// save keyword
			App2 app = panel.host.app;
			String keyword = panel.keyword;
			// A new history is built from the stored preference rather than from adapter.history,
			// so the saved list starts from what was last written.
			SearchHistory history = new SearchHistory();
			String jc = app.getPrefString("searchKeyword", "[]");
			if(jc == null || !history.parseJson(jc))
				history.clear();
			SearchHistory.SearchKeyword s = new SearchHistory.SearchKeyword();
			s.keyword = keyword;
			// remove the same keyword if present
			for(int i = 0; i < history.size(); i++) {
				SearchHistory.SearchKeyword val = (SearchHistory.SearchKeyword) history.get(i);
				if(val.keyword.equals(s.keyword)) {
					history.remove(i);
					break;
				}
			} // end for(i)

			history.add(0, s); //put into head
			// Trims from the tail so at most 10 entries remain, newest first; with 10 stored
			// entries and a new keyword, the oldest (11th) is dropped.
			while(history.size() > 10) { // remove tail, no over 10 items
				history.remove(history.size() - 1); //remove tail
			} // end while
			history.saveToPref(app);
		} else {
			BookCoverCache.showMessage(panel.host, panel.view, R.string.no_keyword);
		} // end if(keyword empty)
	} // end method submitKeyword

	/**
	 * Must run on the main thread; the layout must contain ivBack, etSearch, ivClose,
	 * llKeywordList, tvRemove and rvKeywordList, because each lookup is used without a null check.
	 */
	@MainThread
	public KeywordSearchPanel(
		@NonNull AnalyticsActivity<A, ?> host,
		@NonNull H callbacks,
		@NonNull View view) {
		super();

		// host must be set before KeywordAdapter is built, because that constructor reads host.app
		// to load the stored history.
		this.host = host;
		this.callbacks = callbacks;

		this.view = view;
		// Passing null still marks the root clickable, so taps on empty parts of the panel are
		// consumed instead of reaching the views underneath.
		this.view.setOnClickListener(null);
		RecyclerView bookListRef = view.findViewById(R.id.rvBookList);
		// AdapterCallbacks routes the list's header, binding and click events back into this panel
		// and its callbacks.
		this.bookList = new BookListController2(host, bookListRef, false, 1,
			false, false, new AdapterCallbacks());

		// should prepare at first
		this.adapter = new KeywordAdapter();

		this.view.setOnClickListener(null);

		// back key
		ImageView ivBack = view.findViewById(R.id.ivBack);
		ivBack.setOnClickListener(new BackClickListener(this));
		ColorFilterEffect.apply(ivBack, App2.PRESS_COLOR);

		//Bind EditText
		EditText editText = getEditText();
		editText.setOnEditorActionListener(new SearchActionListener(this));
		editText.addTextChangedListener(new SearchTextWatcher(this));
		editText.setOnTouchListener(new KeywordListTouchListener(this));

		//clear text
		final ImageView ivClose = view.findViewById(com.galmebex.tools.snslogin.R.id.ivClose);
		ivClose.setImageResource(2131165521);
		ivClose.setOnClickListener(new ClearSearchClickListener(this));
		ColorFilterEffect.apply(ivClose, App2.PRESS_COLOR);

		//keyword list
		View keywordList = view.findViewById(R.id.llKeywordList);
		// As with the root, a null listener makes the history area clickable so taps on it do not
		// fall through.
		keywordList.setOnClickListener(null);

		TextView tvRemove = view.findViewById(R.id.tvRemove);
		tvRemove.setOnClickListener(new ClearKeywordClickListener(this));
		ViewEffects.applyPressEffectColor(tvRemove, App2.PRESS_COLOR);

		RecyclerView keywordListRef = view.findViewById(R.id.rvKeywordList);
		keywordListRef.setLayoutManager(new LinearLayoutManager(host.createThemedContext(0)));
		keywordListRef.setAdapter(this.adapter);
		keywordListRef.addOnScrollListener(new KeywordScrollListener(this));
	}

	// Interface for onAdapter
	public boolean canShowItem(@NonNull BookBase item) {
		// Base answer used by AdapterCallbacks.showMediaIcon; it is false for every book unless a
		// subclass overrides it.
		return false;
	}

	//region Child receive state=======================================================

	/** hosted panel close */
	public void close() {
		// Slides the panel out to the right, empties the search field, hides the keyboard and
		// unlocks the drawer that applyState locked.
		this.expanded = false;
		final Runnable callback = new ClearAdapterRunnable(this);
		ScrollState scroll = this.bookList.dynaReqCtl;
		// The list's ScrollState may be absent; when present, it is switched off and hidden here,
		// and PanelRef's constructor turns enabled back on.
		if(scroll != null) {
			scroll.enabled = false;
			scroll.visible = false;
		}
		// ClearAdapterRunnable empties the book list when this animation ends.
		ViewEffects.animateWithEnd(this.view, -1L,
			callback, com.radaee.viewlib.R.anim.translate_out_to_right_500);
		TextView et = getEditText();
		// setText fires SearchTextWatcher, which, for empty text, hides the clear icon and empties
		// the book list.
		et.setText("");
		BookUtil.hideKeyboard(et);
		AnalyticsActivity<A, ?> hostActivity = this.host;
		// Only a BaseActivity host has a drawer to unlock.
		if(hostActivity instanceof BaseActivity) {
			BaseActivity ba = (BaseActivity) hostActivity;
			ba.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
		}
	} // end method close

	/**
	 * @param expanded  whether the panel is expanded
	 * @param spec      the state to apply
	 */
	public final void applyState(final boolean expanded, @NonNull final ResultState spec) {
		// Lays the panel out for spec: the tab list and summary are hidden, while the history
		// list, book list and slide-in animation follow the three flags. The keyboard is then
		// posted, the drawer is locked closed, and onStateApplied runs last, so subclasses see the
		// final layout.
		this.expanded = expanded;
		this.resultState = spec;
		this.prefs = Tracker2.getInstance();

		final ImageView ivSmallSearch = this.view.findViewById(R.id.ivSmallSearch);
		// The small search icon is optional; a missing one is logged and the rest of the layout
		// still applies.
		if(ivSmallSearch == null) {
			Logger.error("prvProcessViewIvSmallSearch(): ivSmallSearch == null");
		} else {
			this.host.app.prepare();
			ivSmallSearch.setVisibility(View.VISIBLE);
			ivSmallSearch.setOnClickListener(new SmallSearchClickListener(this));
			ColorFilterEffect.apply(ivSmallSearch, App2.PRESS_COLOR);
		}

		final View vBottomLine = this.view.findViewById(R.id.vBottomLine);
		this.host.app.prepare();
		vBottomLine.setVisibility(View.VISIBLE);

		final View tabListUi = this.view.findViewById(R.id.llTabList);
		// prepareList always returns false, so llTabList always ends up GONE.
		tabListUi.setVisibility(prepareList() ? View.VISIBLE : View.GONE);

		prepareList();
		final View summary = this.view.findViewById(R.id.rlSummaryAndFilter);
		summary.setVisibility(View.GONE);

		final View keywordView = this.view.findViewById(R.id.llKeywordList);
		// historyFlag also governs whether the touch and clear listeners fade the history back in
		// later.
		if(spec.historyFlag) {
			keywordView.setVisibility(View.VISIBLE);
		} else {
			keywordView.setVisibility(View.GONE);
		}

		final View resultView = this.view.findViewById(R.id.rlBookList);
		if(spec.emptyFlag) {
			resultView.setVisibility(View.GONE);
		} else {
			resultView.setVisibility(View.VISIBLE);
		} // end if (hasResult)

		//無結果提示Cloud
		final View notFoundBox = this.view.findViewById(R.id.llNotFound);
		// If notFound views are missing, the exception is logged and the rest of applyState still
		// runs.
		try {
			notFoundBox.setVisibility(View.GONE);
			this.host.app.prepare();
			TextView desc = notFoundBox.findViewById(R.id.tvNotFound2);
			desc.setVisibility(View.GONE);
		} catch(Exception e) {
			Logger.error("prvProcViewLlNotFound(): e = " + e);
		} // end try ~ catch

		// The slide-in animation plays only when searchingFlag is set; otherwise the panel just
		// appears with its new layout.
		if(spec.searchingFlag) {
			// only change when opening panel
			final View keywordRoot = this.view;
			ViewEffects.animateIn(com.radaee.viewlib.R.anim.translate_in_from_right_500, -1L, keywordRoot);
		} // end if

		EditText editText = getEditText();
		Runnable r = new ShowKeyboardRunnable(this);
		// Posted rather than run at once, so the keyboard request happens after this call returns
		// and the field's current layout work is done.
		editText.post(r);

		final AnalyticsActivity<A, ?> hostActivity = this.host;
		if(hostActivity instanceof BaseActivity) {
			BaseActivity ba = (BaseActivity) hostActivity;
			ba.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		}
		onStateApplied();
	} // end applyState

	//endregion===========================================================================

	//region Child event

	/**
	 * Do anything for state applied
	 */
	public abstract void onStateApplied();

	@Deprecated
	public abstract void onSearchStarted();

	public abstract void onSearchDone();

	public abstract void onCancel();

	/**
	 * Called by {@link #refresh(boolean)} when the indicator is set
	 */
	public abstract void showHistory();

	/**
	 * Called by {@link #refresh(boolean)} when the indicator is not set
	 */
	public abstract void showResults();

	//endregion===========================================================================

	// Section: Methods for adapter
	@MainThread
	public final void refresh(boolean clearBypassIndicator) {
		// Clears per-search state (searching flag, count, not-found box and book items) before
		// asking callbacks about the keyword.
		this.searching = false;
		this.resultCount = null;
		this.view.findViewById(R.id.llNotFound).setVisibility(View.GONE);
		prepareList();
		// reset book lists
		this.bookList.adapter.reset();

		// A true result means the callbacks took the keyword, so neither showHistory nor
		// showResults runs.
		final boolean undo = this.callbacks.acceptKeyword(this.keyword);
		if(!undo) {
			if(clearBypassIndicator)
				showHistory();
			else
				showResults();
		}
	} // end refresh

	// ==============================================================================================
	// ========== Section [RecyclerView]
	// ==============================================================================================

	@Nullable
	public final SpannableString composeSummary() {
		// Builds the header text with the keyword colored C1: a marker around the keyword is
		// formatted into the string, then found and replaced by the bare keyword, so the span
		// covers only it. If the formatted text were "Found ___[cat]___: 3", i is 6, the text
		// becomes "Found cat: 3", and the span runs from 6 to 9.
		SpannableString result;
		try {
			String placeholder = "___[" + this.keyword + "]___";
			String summary;

			// The count shown is resultCount when known, otherwise the number of books currently
			// in the adapter.
			if(this.searching) {
				summary = this.host
					.getStringFormatted(R.string.keyword_search_results,
						placeholder,
						String.valueOf(
							this.resultCount != null ? this.resultCount :
								this.bookList.adapter.countBooks()
						)
					);
			} else {
				summary = this.host
					.getStringFormatted(R.string.keyword, placeholder);
			} // end if(!isRequest)

			// If the string resource lacks the marker, i is -1 and setSpan throws; the catch turns
			// that into null, which onHeaderBind shows as empty text.
			int i = summary.indexOf(placeholder);
			summary = summary.replace(placeholder, this.keyword);
			int j = i + this.keyword.length();
			SpannableString spannableString = new SpannableString(summary);
			final int color = ContextCompat.getColor(this.host, R.color.C1);
			spannableString.setSpan(new ForegroundColorSpan(color),
				i, j, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			result = spannableString;
		} catch(Exception e) {
			result = null;
			Logger.error("prvComposeSummary(): e = " + e);
		} // end try ~ catch

		return result;
	} // end method composeSummary

	/** get the EditText in the view.
	 * callers should guarantee that there are not null-style exceptions.
	 * @return the EditText in the root view of KeywordSearchPanel */
	@NonNull
	public final EditText getEditText() {
		// Looked up on every call rather than cached; many listeners call this.
		return this.view.findViewById(R.id.etSearch);
	}

	/**
	 * Refresh the app state; no tabs are prepared here
	 *
	 * @return always {@code false}
	 */
	@SuppressWarnings("UnusedReturnValue")
	public final boolean prepareList() {
		// Its only effect is host.app.prepare(); callers read the false result as "no tabs", which
		// is why hasHeader is always true.
		this.host.app.prepare();
		return false;
	} // end prepareList

	/**
	 * Holds a panel weakly, with an int tag, so the holder does not keep the panel alive; creating
	 * one switches the list's ScrollState back on after close() turned it off.
	 */
	public static class PanelRef {
		@NonNull
		public final WeakReference<KeywordSearchPanel<?, ?>> panelRef;
		public final int refType;

		public PanelRef(@NonNull KeywordSearchPanel<?, ?> ref, int type) {
			this.panelRef = new WeakReference<>(ref);
			this.refType = type;
			ScrollState scroll = ref.bookList.dynaReqCtl;
			if(scroll != null)
				scroll.enabled = true;
		}
	} // end class PanelRef

	/**
	 * Host-supplied hooks: isEnabled gates BackClickListener, acceptKeyword is consulted by
	 * refresh, and the book methods are forwarded from AdapterCallbacks.
	 */
	public interface Callbacks {
		boolean isEnabled();

		/**
		 * Returning true means the keyword was handled, so refresh skips showHistory and
		 * showResults.
		 */
		boolean acceptKeyword(@NonNull String keyword);

		@Nullable
		public View createExtraView(@NonNull ViewGroup parent, @NonNull LayoutInflater inflater);

		boolean onBookLongClick(@NonNull View view, @NonNull BookBase book);

		void bindBookExtra(@NonNull View view, @NonNull BookBase item);

		void onBookClick(@NonNull View view, @NonNull BookBase book);

		boolean bindTitle(@NonNull TextView val, @NonNull BookBase book);
	} // end interface Callbacks

	//region Section: Adapter================================================================================

	// Holder interface
	public final class AdapterCallbacks implements BookListController2.Holder {
		@Override
		public int getCoverMode() {
			return 1;
		} // end method getCoverMode

		@Override
		public boolean hasHeader() {
			// prepareList always returns false, so the list always has a header.
			return !prepareList();
		} // end method hasHeader

		@Nullable
		@Override
		public View createHeaderView(
			@NonNull final LayoutInflater inflater,
			@NonNull final ViewGroup parent) {
			if(hasHeader())
				return inflater.inflate(R.layout.v3_tv_search_book_customize_header, parent, false);
			else
				return null;
		}

		@Override
		public void onHeaderBind(@NonNull View headItem) {
			try {
				// The header view is the TextView inflated in createHeaderView; a null summary is
				// shown as empty text.
				CharSequence val = composeSummary();
				((TextView) headItem).setText((val != null) ? val : "");
			} catch(Exception e) {
				Logger.error("onBindViewHolderCustomizeHeaderView(): e = " + e);
			}
		} // end onHeaderBind

		@Override
		@Nullable
		public View createCustomItemView(@NonNull ViewGroup parent, @NonNull LayoutInflater inflater) {
			return null;
		} // end method createCustomItemView

		@Override
		public boolean bindTitle(@NonNull TextView val, @NonNull BookBase book) {
			return KeywordSearchPanel.this.callbacks.bindTitle(val, book);
		}

		@Override
		public boolean showMediaIcon(@NonNull BookBase holder) {
			return KeywordSearchPanel.this.canShowItem(holder);
		} // end method showMediaIcon

		@Override
		public void bindBookExtra(@NonNull View tagView, @NonNull BookBase item) {
			KeywordSearchPanel.this.callbacks.bindBookExtra(tagView, item);
		} // end method bindBookExtra

		@Override
		public void bindCoverExtra(@NonNull View coverView, @NonNull BookBase item) {
			// no extra
		} // end method bindCoverExtra

		@Override
		public boolean onBookLongClick(@NonNull View view, @NonNull final BookBase book) {
			// Expose this event
			return KeywordSearchPanel.this.callbacks.onBookLongClick(view, book);
		} // end onBookLongClick

		@Override
		public void onBookClick(@NonNull View v, @NonNull BookBase book) {
			KeywordSearchPanel.this.callbacks.onBookClick(v, book);
		}

		@Override
		@Nullable
		public SpannableString formatTitle(@NonNull String title) {
			// Colors the first case-insensitive match of the keyword in a title, lowercasing both
			// with the default locale, and returns null when there is no match. For "The Cat Book"
			// with keyword "cat", i is 4 and j is 7. Any exception is logged and also yields null.
			final String keyword = KeywordSearchPanel.this.keyword;
			SpannableString result = null;
			try {
				int i = title.toLowerCase(Locale.getDefault()).indexOf(keyword.toLowerCase(Locale.getDefault()));
				if(i >= 0) {
					int j = i + keyword.length();
					result = new SpannableString(title);
					final AnalyticsActivity<A, ?> hostActivity = KeywordSearchPanel.this.host;
					final int color = ContextCompat.getColor(hostActivity, R.color.C1);
					result.setSpan(new ForegroundColorSpan(color), i, j, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				} // end if(i)
			} catch(Exception e) {
				Logger.error("composeMatchString(): e = " + e);
			} // end try ~ catch
			return result;
		} // end method formatTitle

		@Override
		public int getTopPadding() {
			AnalyticsActivity<A, ?> hostActivity = KeywordSearchPanel.this.host;
			return hostActivity.getDimenPixelSize(R.dimen.margin_16);
		} // end method getTopPadding

		@Override
		public int getBottomPadding() {
			AnalyticsActivity<A, ?> hostActivity = KeywordSearchPanel.this.host;
			return hostActivity.getDimenPixelSize(R.dimen.margin_26);
		} // end method getBottomPadding

		@Nullable
		@Override
		public View createItemView(
			@NonNull final ViewGroup parent,
			@NonNull final LayoutInflater inflater,
			final int viewType) {
			// Every viewType gets the view from callbacks.createExtraView.
			return KeywordSearchPanel.this.callbacks.createExtraView(parent, inflater);
		}

		@Override
		public void loadMore() {
			// A request for more items is passed to the subclass as onCancel.
			onCancel();
		} // end method loadMore
	} // end class AdapterCallbacks

	/**
	 * Layout switches read by applyState: historyFlag shows the keyword list and lets listeners
	 * fade it back in, emptyFlag hides the book list, and searchingFlag plays the slide-in
	 * animation.
	 */
	public static final class ResultState {
		public boolean historyFlag;
		public boolean emptyFlag;
		public boolean searchingFlag;
	} // end class ResultState

	//endregion======================================================================================

	//=========================================================================

	//region Section: Adapter

	// history
	public final class KeywordAdapter extends RecyclerView.Adapter {
		/**
		 * Loaded once in the constructor; ClearKeywordClickListener empties it and
		 * KeywordReloadRunnable reloads it from preferences.
		 */
		public final SearchHistory history = new SearchHistory();

		public KeywordAdapter() {
			super();
			App2 app = KeywordSearchPanel.this.host.app;
			String cache = app.getPrefString("searchKeyword", "[]");
			// A missing or unparsable stored value leaves an empty history.
			if(cache == null || !this.history.parseJson(cache))
				this.history.clear();
		} // end constructor

		@Override
		public int getItemCount() {
			return this.history.size();
		} // end method getItemCount

		@Override
		public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
			@SuppressWarnings("unchecked")
			ItemViewHolder holderDataBinding = (ItemViewHolder) holder;
			// Rows follow history order, which is newest first because submitKeyword inserts at
			// index 0.
			SearchHistory.SearchKeyword val = (SearchHistory.SearchKeyword) this.history.get(position);
			TextView tv = holderDataBinding.itemView.findViewById(R.id.tvKeyword);
			tv.setText(val.keyword);
			// The listener reads the row's TextView when clicked, so a recycled row puts the text
			// it currently shows into the field.
			holderDataBinding.itemView.setOnClickListener(
				new KeywordClickListener(KeywordSearchPanel.this, tv));
			ViewEffects.applyPressEffectColor(holderDataBinding.itemView, 2011028957);
		}

		@NonNull
		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
			LayoutInflater inflater = KeywordSearchPanel.this.host.createLayoutInflater();
			return new ItemViewHolder(
				inflater.inflate(R.layout.v3_rl_keyword_list_item, parent, false));
		} // end method onCreateViewHolder
	} // end class KeywordAdapter

	//endregion======================================================================================

} // end class KeywordSearchPanel
