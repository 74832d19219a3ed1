/*
 * Clears the temporary highlight that RenameCallback puts on a renamed device row: run redraws the
 * selected row and then resets selectedPosition to -1.
 */
package com.galmebex.dp.books.android.setting;

import app.util3.Logger;

//	Refresher class
//////////////////////////////////////////////////////////////////////////////
public final class RefreshItemTask implements Runnable
{
	/** The device adapter whose selected item gets reset. */
	public final DevAct.DeviceAdapter adapter;
	
	///////////////////////////////////////////////////////////////////////////
	public RefreshItemTask(DevAct.DeviceAdapter adapter)
	{
		this.adapter = adapter;
	}
	
	///////////////////////////////////////////////////////////////////////////
	@Override
	public final void run()
	{
		// Recover item to normal status.
		DevAct.DeviceAdapter ref = this.adapter;
		try
		{
			final int pos = ref.selectedPosition;
			// The row is rebound on a later layout pass, by which time selectedPosition is already
			// -1, so it draws unhighlighted.
			ref.notifyItemChanged(pos);
			ref.selectedPosition = -1;
		} catch (Exception e)
		{
			Logger.error("onRenameDevice.run(): e = " + e);
		}
	}
}
