/*
 * Provides the PDF reader screen's hooks; only canShare does any work, reading the share flag from
 * the opened book's info.
 */
package com.galmebex.dp.books.android.reader.pdf;

import app.util3.Logger;
import app.pdf.reader.AbsPdfActivity;

//////////////////////////////////////////////////////////////////////////////
//	PdfAct2c
//	繼承自 AbsPdfActivity
//////////////////////////////////////////////////////////////////////////////
public class PdfAct2c extends AbsPdfActivity
{
	//////////////////////////////////////////////////////////////////////////////
	//                              PUBLIC METHODS                              //
	//////////////////////////////////////////////////////////////////////////////
	//////////////////////////////////////////////////////////////////////////////
	@Override
	public final void onBookOpened()
	{
	}

	//////////////////////////////////////////////////////////////////////////////
	@Override
	public final void updateUi()
	{
	}

	//////////////////////////////////////////////////////////////////////////////
	/** Subclass provide support share information. */
	@Override
	public final boolean canShare()
	{
		// Without open parameters there is no book info to read, so the error is logged and
		// sharing is reported as unavailable.
		if (openParams != null)
		{
			// Returns true only when the flag is exactly "N"; any other value, including a
			// different case, gives false.
			return openParams.bookInfo.getShareFlag().equals("N");
		} else
		{
			Logger.error("PdfAct2c.prtSupportShareImg(): mCtl == null");
			return false;
		}
	}
}
