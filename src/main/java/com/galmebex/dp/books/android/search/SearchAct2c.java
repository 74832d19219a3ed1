package com.galmebex.dp.books.android.search;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galmebex.dp.books.android.R;
import com.galmebex.dp.books.android.app.App;
import com.galmebex.dp.books.android.bookdtl.BookDtlAct2c;

import app.book.detail.BookDtlActivity;
import app.catalog.json.SearchData;
import keywordsearch.SearchBaseActivity;
import keywordsearch.KeywordSearchPanel;
import app.util3.Logger;
import app.model2.BookBase;
import presenter.BaseActPresenter;
import app.search.SearchController;

//////////////////////////////////////////////////////////////////////////////
//	SearchAct2c class
//////////////////////////////////////////////////////////////////////////////
public class SearchAct2c extends SearchBaseActivity<App, BaseActPresenter>
{
	/** No-operation request-code for forward Activity use. */
    public static final int noRequestCode = 0;

	/** Search controller created with the content view. */
	@Nullable
	public SearchController searchCtl;

	/////////////////////////////////////////////////////////////////////////////
	// METHOD
	/////////////////////////////////////////////////////////////////////////////
	@Override
	public final void initViews()
	{
	}

	//////////////////////////////////////////////////////////////////////////////
	/**
	 * Opens the detail screen of a selected search item.
	 * @param searchResult Search result
	 */
	@Override
	public final void onSuggestionClick(@NonNull BookBase searchResult)
	{
		// Only items of SearchData.SearchItem carry the sort and position the detail screen needs;
		// other results are ignored.
		if (searchResult instanceof SearchData.SearchItem)
		{
			BookDtlActivity.BookRef bookRef = new BookDtlActivity.BookRef();
			// The detail screen gets the search string as its title.
			bookRef.title = getStringFormatted(R.string.search);
			SearchData.SearchItem searchItem = (SearchData.SearchItem) searchResult;
			
			// Enter detail screen
			BookDtlAct2c.launch(this, bookRef, searchItem.sort, searchItem.pid, false);
		}
	}

	//////////////////////////////////////////////////////////////////////////////
	@Override
	public final void onSearchAction()
	{
	}

	//////////////////////////////////////////////////////////////////////////////
	/**
	 * Creates the search controller for the new content view.
	 * @param contentView The created content view.
	 */
	@Override
	public final void setupSearchView(@NonNull View contentView)
	{
		// A new controller is built for every content view, replacing any earlier one along with
		// its listener.
		searchCtl = new SearchController(this, new SearchViewListener(), contentView);
	}

	//////////////////////////////////////////////////////////////////////////////
	/** Resets the result state of the search controller. */
	@Override
	public final void onFirstResume()
	{
		// Resume can come before onViewCreated has run, so the controller may still be null.
		if (searchCtl == null)
		{
			Logger.error("SearchAct2c.onResumeWithCreate(): mRlSearchCtl == null");
			return;
		}
		
		// Each resume resets the controller: input is cleared, search runs automatically and the
		// voice option is hidden.
		KeywordSearchPanel.ResultState state = new KeywordSearchPanel.ResultState();
		state.emptyFlag = false;
		state.historyFlag = true;
		state.searchingFlag = false;
		searchCtl.applyState(false, state);
	}
}
