package com.galmebex.dp.books.android.search;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galmebex.dp.books.android.R;
import com.galmebex.dp.books.android.app.App;
import com.galmebex.dp.books.android.bookdtl.BookDtlAct2c;

import app.book.detail.BookDtlActivity;
import app.catalog.json.SearchData;
import keywordsearch.KeywordSearchActivity;
import keywordsearch.KeywordSearchController;
import app.util3.Logger;
import model.BookBase;
import presenter.BaseActPresenter;
import search.SearchController;

//////////////////////////////////////////////////////////////////////////////
//	SearchAct2c class
//////////////////////////////////////////////////////////////////////////////
public class SearchAct2c extends KeywordSearchActivity<App, BaseActPresenter>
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
	public final void onSearchPrepared()
	{
	}

	//////////////////////////////////////////////////////////////////////////////
	/**
	 * Opens the detail screen of a selected search item.
	 * @param searchResult Search result
	 */
	@Override
	public final void onSearchResult(@NonNull BookBase searchResult)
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
			BookDtlAct2c.launch(this, bookRef, searchItem.sort, searchItem.position, false);
		}
	}

	//////////////////////////////////////////////////////////////////////////////
	@Override
	public final void onSearchFinished()
	{
	}

	//////////////////////////////////////////////////////////////////////////////
	/**
	 * Creates the search controller for the new content view.
	 * @param contentView The created content view.
	 */
	@Override
	public final void onViewCreated(@NonNull View contentView)
	{
		// A new controller is built for every content view, replacing any earlier one along with
		// its listener.
		searchCtl = new SearchController(this, new SearchListener(), contentView);
	}

	//////////////////////////////////////////////////////////////////////////////
	/** Resets the result state of the search controller. */
	@Override
	public final void onResumeWithCreate()
	{
		// Resume can come before onViewCreated has run, so the controller may still be null.
		if (searchCtl == null)
		{
			Logger.error("SearchAct2c.onResumeWithCreate(): mRlSearchCtl == null");
			return;
		}
		
		// Each resume resets the controller: input is cleared, search runs automatically and the
		// voice option is hidden.
		KeywordSearchController.ResultState state = new KeywordSearchController.ResultState();
		state.keepInput = false;
		state.autoSearch = true;
		state.showVoice = false;
		searchCtl.setResultState(false, state);
	}
}
