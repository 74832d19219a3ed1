/*
 * Abstract base fragment for a book detail page: subclasses supply the book's metadata and
 * callbacks, and this class draws the cover, the tab row and an HTML section. A tab click marks
 * that tab selected and recolours the row. It then builds a new WebView whose body is the tab's
 * key, merged into an asset HTML template after layout. Every navigation from that page is
 * intercepted, and after each load the page height is polled to decide whether to clamp the
 * content and show the more label. Covers come from the drawable cache first and otherwise from
 * CoverLoadTask, with an optional blurred background behind them.
 */
package app.book.detail;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.galmebex.dp.books.android.R;
import com.galmebex.readlib.v3.view.ViewBackMask;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import app.book.ui.BitmapDrawableCache;
import app.book.ui.BlurAsyncTask;
import app.book.ui.BookCoverCache;
import app.book.ui.ConsoleLogChromeClient;
import app.core.AssetReader;
import app.cover.ContextTask;
import view.effects.ViewEffects;
import app.model.StatusMessage;
import app.ui.AnalyticsActivity;
import app.ui.BaseFragment;
import app.ui.WeakFragmentRef;
import app.util3.Logger;

public abstract class BookDtlFragment<A extends BookDtlActivity<?,?>> extends BaseFragment<A>
{
	/**
	 * Handles a tab tap. A tab already marked selected is ignored. Otherwise the subclass is told
	 * the page index, but only when the app uses Firebase; then the tab is highlighted and its key
	 * is loaded as the page body.
	 */
	public final class TabClickListener implements View.OnClickListener
	{
		@Override public final void onClick(final View view)
		{
			final TabState state = TabState.stateOf(view);
			if (state.selected)
				return;
			final A act = getHostActivity();
			if (act == null)
				return;
			if (act.app.useFirebase())
			{
				onPageSelected(act,state.index);
			}
			final BookDtlFragment<A> frag = BookDtlFragment.this;
			frag.selectTab(act,view);
			frag.showWebPage(act,state.key);
		}
	}
	/**
	 * Both shouldOverrideUrlLoading overloads return true, so the WebView never loads a clicked
	 * URL itself; every URL goes through prvShouldOverrideUrlLoading instead.
	 */
	public final class WebClient2 extends WebViewClient
	{
		public final void prvShouldOverrideUrlLoading(final @NonNull String url)
		{
			Logger.info("prvShouldOverrideUrlLoading(): url = " + url);
			final BookDtlFragment<A> frag = BookDtlFragment.this;
			final A act = frag.getHostActivity();
			if (act == null)
			{
				Logger.error("prvShouldOverrideUrlLoading(): act == null");
				return;
			}
			boolean done = false;
			// Only the www host over http or https opens an external viewer; a URL on any other
			// host, including other YouTube hosts, goes to onExternalUrl.
			if (url.startsWith("https://www.youtube.com") || url.startsWith("http://www.youtube.com"))
			{
				final Intent inten = new Intent(Intent.ACTION_VIEW);
				inten.setData(Uri.parse(url));
				act.startActivity(inten);
				done = true;
			}
			if (done)
				return;
			frag.onExternalUrl(url);
		}

		@Override public final boolean shouldOverrideUrlLoading(final WebView view, final String url)
		{
			prvShouldOverrideUrlLoading(url);
			return true;
		}

		@Override public final boolean shouldOverrideUrlLoading(final WebView view, final WebResourceRequest request)
		{
			prvShouldOverrideUrlLoading(request.getUrl().toString());
			return true;
		}

		@Override public final void onPageFinished(final WebView view, final String url)
		{
			// The view may not have its final height when loading finishes, so height checks start
			// here at step 0 and repeat.
			view.post(new HeightPollRunnable(0));
		}
	}
	// Collapses the content once the web view is taller than the limit, otherwise polls again (up to 100 times).
	public final class HeightPollRunnable implements Runnable
	{
		public final int step;

		public HeightPollRunnable(final int step)
		{
			this.step = step;
		}

		@Override public final void run()
		{
			final BookDtlFragment<A> frag = BookDtlFragment.this;
			if (frag.webView == null)
			{
				Logger.error("PrvRunnable.run(): mWebView == null");
				return;
			}
			// Both limits are converted from dp to pixels on each run; a page taller than 342 dp
			// gets the content clamped to 242 dp and the more label shown.
			final int maxHeight = (int)Logger.dpToPx(242,frag.contentLayout.getContext());
			final int minHeight = (int)Logger.dpToPx(342,frag.contentLayout.getContext());
			try
			{
				if (frag.webView.getHeight() > minHeight)
				{
					new ViewEffects(frag.contentLayout).setHeight(maxHeight);
					frag.rootLayout.findViewById(R.id.tvMore).setVisibility(View.VISIBLE);
				}
				else
				{
					frag.rootLayout.findViewById(R.id.tvMore).setVisibility(View.GONE);
					// No run is posted once step reaches 100, so a short page is rechecked every
					// 10 ms for roughly a second. A tall page stops at the first clamp, and an
					// exception also ends the chain because the catch posts nothing.
					if (step < 100)
						frag.webView.postDelayed(frag.new HeightPollRunnable(step + 1),10);
				}
			}
			catch (final Exception e)
			{
				Logger.error("PrvRunnable.run(): e = " + e);
			}
		}
	}
	public static final class TabState
	{
		/**
		 * Returns the view's TabState tag. When the tag is missing or of another type, a fresh
		 * TabState is created and attached, replacing whatever tag the view had.
		 */
		@NonNull public static TabState stateOf(final @NonNull View view)
		{
			final Object tag = view.getTag();
			if (!(tag instanceof TabState))
			{
				final TabState state = new TabState();
				view.setTag(state);
				return state;
			}
			return (TabState)tag;
		}

		/**
		 * key is the HTML body shown for the tab, and index is what onPageSelected receives; -1
		 * marks a tab whose index was never set.
		 */
		@NonNull public String key = "";
		public int index = -1;
		public boolean selected;
	}
	/**
	 * Posted after the WebView is added, so getWidth returns its laid-out width. That width in dp
	 * fills [chkWidth] and the tab body fills [bodyCont] in the asset template; replace swaps
	 * every occurrence.
	 */
	public final class LoadHtmlRunnable implements Runnable
	{
		@NonNull public final WebView webView;
		@NonNull public final String bodyHtml;

		public LoadHtmlRunnable(final @NonNull WebView webView, final @NonNull String bodyHtml)
		{
			this.webView = webView;
			this.bodyHtml = bodyHtml;
		}

		@Override public final void run()
		{
			final BookDtlActivity<?,?> act = (BookDtlActivity<?,?>)getHostActivity();
			if (act == null)
			{
				Logger.error("PrvWebViewRunnable.run(): act == null");
				return;
			}
			final int webWidth = (int)Logger.pxToDpExact(webView.getWidth(),act);
			final String html = AssetReader.readText(act,"html/book_dtl_frag.html").replace("[bodyCont]",bodyHtml).replace("[chkWidth]",String.valueOf(webWidth));
			webView.loadDataWithBaseURL("",html,"text/html", StandardCharsets.UTF_8.name(),null);
		}
	}
	public static final class CoverLoader extends WeakFragmentRef<BookDtlActivity<?,?>,BookDtlFragment<?>>
	{
		public CoverLoader(final @NonNull BookDtlFragment<?> composer)
		{
			super(composer);
		}
	}

	public static final class BlurTask extends BlurAsyncTask<AnalyticsActivity<?, ?>, BookDtlFragment<?>>
	{
		public BlurTask(final @NonNull BookDtlFragment<?> composer, final @NonNull BitmapDrawable image)
		{
			super(composer,image);
		}

		@Override public final void onPostExecute(final BitmapDrawable result)
		{
			final WeakFragmentRef.RefPair pair = composer.getRef2(false);
			if (pair != null && result != null)
			{
				try
				{
					// The fragment's view may be gone by the time the blur finishes; the result is
					// then dropped.
					final View view = pair.fragment.getView();
					if (view != null)
					{
						// 204 on the 0 to 255 drawable alpha scale leaves the blurred cover about
						// 80% opaque.
						result.setAlpha(204);
						((ViewBackMask)view.findViewById(R.id.vBackMask)).setBackground(result);
					}
				}
				catch (final Exception e)
				{
					Logger.error("PrvAsyncComposeBlurBackground.onPostExecute(): e = " + e);
				}
			}
		}
	}

	/**
	 * Receives the bytes for the URL given to executeOn. onDataReady decodes them to half the
	 * display width into coverDrawable, and onPostExecute then applies that drawable. A status
	 * code of -1 is logged as a failure and leaves the placeholder as it is.
	 */
	public static final class CoverLoadTask extends ContextTask<Context>
	{
		@NonNull public final CoverLoader loader;
		@Nullable public BitmapDrawable coverDrawable;

		public CoverLoadTask(final @NonNull BookDtlFragment<?> fragment)
		{
			super(fragment.getContext());
			loader = new CoverLoader(fragment);
		}

		@Override public final void onDataReady(@NonNull final byte[] content)
		{
			final WeakFragmentRef.RefPair pair = loader.getRef2(true);
			if (pair == null)
				return;
			final BookDtlFragment<?> frag = (BookDtlFragment<?>)pair.fragment;
			// For example, a 1080 px wide display gives a target width of 540 px.
			final int coverLong = (int)(Logger.getDisplayMetrics2(pair.activity).widthPixels * 0.5);
			coverDrawable = BookCoverCache.decodeScaled(content,frag.getCachedCoverPath(),coverLong);
		}

		@Override public final void onPostExecute(final StatusMessage statusMsg)
		{
			super.onPostExecute(statusMsg);
			final WeakFragmentRef.RefPair pair = loader.getRef2(false);
			if (pair == null)
				return;
			final BookDtlFragment<?> frag = (BookDtlFragment<?>)pair.fragment;
			if (statusMsg.code == -1)
			{
				Logger.error("PrvAsyncDownloadToByteArrayBookCover.onPostExecute(): " + statusMsg.message + " [mUrl = " + url + "]");
				return;
			}
			final View fragView = frag.getView();
			if (fragView == null)
				return;
			// applyCover returns false for a null drawable, such as when decoding produced
			// nothing; the placeholder is then left alone.
			if (!frag.applyCover(fragView,coverDrawable))
				return;
			final View viewByTemp = fragView.findViewById(R.id.ivBookCoverTemp);
			// The placeholder is visible only when loadCover found a drawable cached under the
			// cover URL, so only that case fades out.
			if (viewByTemp.getVisibility() == View.VISIBLE)
				ViewEffects.fadeOut(viewByTemp);
		}
	}

	/**
	 * Holds one Integer slot per intro view. A slot stays null until IntroHeightCheck stores that
	 * view's height, so null means not yet measured.
	 */
	public final class IntroHeightChecker
	{
		public final BookDtlFragment<A> fragment;
		@NonNull public final A activity;
		@NonNull public final Integer[] heights;

		@SuppressWarnings("unchecked")
		public IntroHeightChecker(final @NonNull BookDtlActivity<?,?> activity, final int len)
		{
			fragment = BookDtlFragment.this;
			// The unchecked cast relies on the caller passing the fragment's own host activity
			// type.
			this.activity = (A)activity;
			heights = new Integer[len];
		}
	}
	public static final int defaultIndex;

	/**
	 * Tab text views: selectTab recolours them and IntroHeightSetter gives them one common height.
	 */
	@NonNull public final ArrayList<TextView> introViews = new ArrayList<>();
	/**
	 * Non-null only while an intro height measurement is pending; IntroHeightCheck sets it back to
	 * null once all heights are in.
	 */
	@Nullable public BookDtlFragment<A>.IntroHeightChecker introHeightChecker;
	/**
	 * Neither layout is assigned in this class. A subclass must set both before showWebPage or the
	 * height polling runs, or those calls fail on null.
	 */
	public RelativeLayout rootLayout;
	public RelativeLayout contentLayout;
	/**
	 * Replaced on every showWebPage call; the height poll checks it for null before use.
	 */
	@Nullable public WebView webView;

	@Nullable public TranOptPanel loader;

	@Override @NonNull public View createView(final @NonNull A activity, final @NonNull LayoutInflater inflater,
			@Nullable final ViewGroup container, @Nullable final Bundle instState)
	{
		// Inflated without attaching to the container; the back mask draws only when
		// isDrawMaskEnabled returns true.
		final View view = inflater.inflate(R.layout.v3_frag_book_dtl,container,false);
		((ViewBackMask)view.findViewById(R.id.vBackMask)).setDrawMask(isDrawMaskEnabled());
		return view;
	}

	@Nullable public abstract String getType();
	@Nullable public abstract String getCategory();
	public abstract boolean isAutoLoad();
	public abstract boolean isDownloadable();
	public abstract boolean isMultiColumn();
	public abstract void onExternalUrl(@NonNull String url);
	public abstract void onPageSelected(@NonNull A activity, int index);
	public abstract void onOpenBook(@NonNull A activity);
	public abstract String getBookId();
	@NonNull public abstract String getBookTitle();
	@NonNull public abstract String getCategoryName();
	@NonNull public abstract String getCatalog();
	@NonNull public abstract String getDescription();
	@NonNull public abstract String getIntroduction();
	@NonNull public abstract String getAuthor();
	@NonNull public abstract String getAuthorName();
	@NonNull public abstract String getCoverUrl();
	public abstract String getCachedCoverPath();
	@NonNull public abstract String getPublishDate();
	@NonNull public abstract String getPublisher();
	@NonNull public abstract String getMagazineName();
	public abstract String getSource();

	/**
	 * Maps the type code to a string resource; a null or unmatched code gives an empty title. Only
	 * this method has a case for N, so getHeaderTitle and getSectionTitle return an empty string
	 * for it.
	 */
	@NonNull public String getIntroTitle(final @NonNull A act)
	{
		final String type = getType();
		if (type != null)
		{
			switch (type)
			{
				case "B":
					return act.getStringFormatted(R.string.description);
				case "N":
					return act.getStringFormatted(R.string.about_the_newspaper);
				case "M":
					return act.getStringFormatted(R.string.current_introduction);
			}
		}
		return "";
	}

	@NonNull public String getHeaderTitle(@NonNull final A act)
	{
		final String type = getType();
		if (type != null)
		{
			switch (type)
			{
				case "B":
					return act.getStringFormatted(R.string.author_book);
				case "M":
					return act.getStringFormatted(R.string.current_catalog);
			}
		}
		return "";
	}

	@NonNull
	public String getSectionTitle(@NonNull A act)
	{
		final String type = getType();
		if (type != null)
		{
			switch (type)
			{
				case "B":
					return act.getStringFormatted(R.string.content_book);
				case "M":
					return act.getStringFormatted(R.string.about_mags);
			}
		}
		return "";
	}

	/**
	 * Swaps C5 and C2 between background and text for the selected tab and sets every tab's
	 * selected flag, which TabClickListener checks to ignore repeat taps. A view that is not in
	 * introViews leaves every tab unselected.
	 */
	public final void selectTab(@NonNull final A act, @NonNull final View selectedTv)
	{
		for (final TextView tv : introViews)
		{
			if (tv == selectedTv)
			{
				tv.setBackgroundResource(R.color.C5);
				tv.setTextColor(ContextCompat.getColor(act,R.color.C2));
				TabState.stateOf(tv).selected = true;
			}
			else
			{
				tv.setBackgroundResource(R.color.C2);
				tv.setTextColor(ContextCompat.getColor(act,R.color.C5));
				TabState.stateOf(tv).selected = false;
			}
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	public final void showWebPage(final @NonNull A act, final @NonNull String bodyHtml)
	{
		// Clears the collapsed state left by the previous page: the more label is hidden and the
		// content height returns to WRAP_CONTENT before polling decides again.
		rootLayout.findViewById(R.id.tvMore).setVisibility(View.GONE);
		final ViewEffects contViewEx = new ViewEffects(contentLayout);
		contViewEx.setHeight(RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The old WebView is removed and a new one is built for each page, so no earlier page or
		// client state carries over.
		if (webView != null)
			contentLayout.removeView(webView);
		webView = new WebView(act);
		webView.setScrollContainer(false);
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setWebChromeClient(new ConsoleLogChromeClient());
		webView.setWebViewClient(new WebClient2());
		final WebSettings webSet = webView.getSettings();
		// JavaScript is on for the template; caching is off, and file and content access are
		// refused.
		webSet.setJavaScriptEnabled(true);
		webSet.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSet.setAllowFileAccess(false);
		webSet.setAllowContentAccess(false);
		final RelativeLayout.LayoutParams pram = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		contentLayout.addView(webView,pram);
		// Loading is posted so it runs after layout, when the width used for [chkWidth] is known.
		webView.post(new LoadHtmlRunnable(webView,bodyHtml));
	}

	/**
	 * Sizes the cover to half the display width and keeps the drawable's aspect ratio: a 400 by
	 * 600 image on a 1080 px display becomes 540 by 810 px. Returns false only for a null
	 * drawable, which callers treat as nothing shown.
	 */
	public final boolean applyCover(@NonNull final View fragView, @Nullable BitmapDrawable cover)
	{
		if (cover == null)
			return false;
		final ImageView ivCover = fragView.findViewById(R.id.ivBookCover);
		final DisplayMetrics dmetrics = Logger.getDisplayMetrics2(fragView.getContext());
		final int coverLong = (int)(dmetrics.widthPixels*0.5);
		final double cover1Ratio = (double)cover.getMinimumHeight() / cover.getMinimumWidth();
		final int cover1Height = (int)(coverLong * cover1Ratio);
		ViewEffects.setViewSize(ivCover,coverLong,cover1Height);
		ivCover.setImageDrawable(cover);
		// Blurring starts only when the subclass enables the mask.
		if (isDrawMaskEnabled())
			new BlurTask(this,cover).execute();
		return true;
	}

	/**
	 * First tries the cache keyed by the cached cover path; a hit shows the cover and hides the
	 * placeholder. On a miss, any drawable cached under the cover URL is shown in the placeholder
	 * at the same size. A fetch of the cover URL then starts with no delay on the fragment's
	 * executor, even when that placeholder was found.
	 */
	public final void loadCover(@NonNull View fragmentView)
	{
		final String cachePath = getCachedCoverPath();
		final BitmapDrawable cacheDrawable = BitmapDrawableCache.getCachedDrawable(cachePath);
		if (applyCover(fragmentView,cacheDrawable))
			fragmentView.findViewById(R.id.ivBookCoverTemp).setVisibility(View.GONE); // 隱藏暫時用的圖片!
		else
		{
			final String coverUrl = getCoverUrl();
			final BitmapDrawable drawUrl = BitmapDrawableCache.getCachedDrawable(coverUrl);
			final ImageView tempCover = fragmentView.findViewById(R.id.ivBookCoverTemp);
			if (drawUrl == null)
				tempCover.setVisibility(View.GONE);
			else
			{
				tempCover.setVisibility(View.VISIBLE);
				final DisplayMetrics dmetrics = Logger.getDisplayMetrics2(fragmentView.getContext());
				final int coverLong = (int)(dmetrics.widthPixels*0.5);
				final double cover1Ratio = (double)drawUrl.getMinimumHeight() / drawUrl.getMinimumWidth();
				final int cover1Height = (int)(coverLong * cover1Ratio);
				ViewEffects.setViewSize(tempCover,coverLong,cover1Height);
				tempCover.setImageDrawable(drawUrl);
				if (isDrawMaskEnabled())
					new BlurTask(this,drawUrl).execute();
			}
			final CoverLoadTask task = new CoverLoadTask(this);
			task.delayMs = 0L;
			task.executeOn(getExecutor(),coverUrl);
		}
	}

	/**
	 * Reloads the cover so its size follows the new display width.
	 */
	@Override public final void onConfigurationChanged(@NonNull final Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		final View fragView = getView();
		if (fragView != null)
			loadCover(fragView);
		else
			Logger.error(className + ".onConfigurationChanged(): fragView == null");
	}

	/**
	 * Off by default; a subclass overrides it to draw the back mask and blur the cover behind it.
	 */
	public boolean isDrawMaskEnabled()
	{
		return false;
	}

	static
	{
		defaultIndex = 0;
	}
}
