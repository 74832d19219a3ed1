/*
 * Hosts the settings fragment and keeps its device count up to date after the device screen
 * returns. createFragment builds a SettingFragment that carries the current account.
 * onActivityResult reads the DeviceRegistration that DevAct returns under "xmlDevReg" and, when
 * the visible fragment belongs to the same logged-in user, redraws its counts. trackHomeEvent logs
 * the settings page and stores the event so that sendPendingEvent can restore it later.
 */
package com.galmebex.dp.books.android.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import account.AccountInfo;
import analytics.AnalyticsEvent;
import analytics.AnalyticsPage;
import analytics.Tracker2;
import json.DeviceRegistration;
import app.util3.Logger;
import settingbase.BaseSettingActivity;
import app.ui.AnalyticsActivity;
import app.ui.BaseFragment;

import com.galmebex.dp.books.android.app.App;

import setting.SettingFragment;

public class SettingAct2c extends BaseSettingActivity<App>
{
    public static final int defaultResultCode = 0;

	/** Update registration entry (got from DevAct). */
	@Nullable
	public DeviceRegistration updatedDeviceReg;

	/////////////////////////////////////////////////////////////////////////////
	// METHOD
	/////////////////////////////////////////////////////////////////////////////
	@Override
	public final void finishScreen()
	{
		super.finishScreen();
		// Restores the page parameters after the base class finishes the screen.
		restoreScreen(pageParams);
	}

	//////////////////////////////////////////////////////////////////////////////
	@Override
	@NonNull
	public final SettingFragment createFragment()
	{
		AccountInfo enjoyUser = app.getEnjoyUser();
		
		SettingFragment fgt = new SettingFragment();
		Bundle bundle = new Bundle();
		// The account is passed as a Serializable argument; SettingFragment exposes it as
		// enjoyUser, which onActivityResult reads.
		bundle.putSerializable("enjoyUser", enjoyUser);
		fgt.setArguments(bundle);
		
        return fgt;
	}

	@Override
	public final BaseFragment<?> getCurrentFragment()
	{
		FragmentManager fMgr = getSupportFragmentManager();
		int requestCode = DevAct.defaultRequestCode;
        // The fragment is looked up by the tag "c2.h".
        Fragment fgt = fMgr.findFragmentByTag("c2.h");
        
        // Returns null unless a visible SettingFragment holds that tag, so callers must handle
        // null.
        if ((fgt != null) && fgt.isVisible() && (fgt instanceof SettingFragment))
			return (BaseFragment<?>) fgt;
		else
			return null;
	}
	
	@Override
	public final void onFragmentReady()
	{
		int requestCode = DevAct.defaultRequestCode;
	}

	//////////////////////////////////////////////////////////////////////////////
	@Override
	public final void sendPendingEvent()
	{
		restoreScreen(pendingEvent);
	}

	//////////////////////////////////////////////////////////////////////////////
	@Override
	public final void trackHomeEvent()
	{
		AnalyticsPage pageParams = new AnalyticsPage("app_other", "0,設定");
		AnalyticsEvent pendingEvent = new AnalyticsEvent("設定/主頁", "other_event",
				   Tracker2.getInstance().screenName, "Pagecorner_channel_Android", pageParams, "2C");
		AnalyticsActivity.setDefaultParameters(analytics, app, pendingEvent);

		this.logScreen(pendingEvent);
		// The event is stored so sendPendingEvent can pass it to restoreScreen later.
		this.pendingEvent = pendingEvent;
	}

	//////////////////////////////////////////////////////////////////////////////
	/**
	 * Receive result from DevAct for getting device quota information.
	 * @param requestCode Request code for this activity.
	 * @param resultCode  Result code for return status.
	 * @param intent      Parameter intent.
	 */
    @Override
	public final void onActivityResult(int requestCode, int resultCode, @Nullable Intent intent)
    {
    	// Request code 0 is the device-screen result. Any other code goes to the superclass after
    	// logging.
    	switch (requestCode)
    	{
    	case defaultResultCode:
    		if (intent != null)
    		{
    			// Set entry.
    			DeviceRegistration deviceReg = (DeviceRegistration) intent.getSerializableExtra("xmlDevReg");
                // Nothing changes when DevAct finished without a registration.
                if (deviceReg != null)
                {
                	this.updatedDeviceReg = deviceReg;
                	
                	// Update ui.
                	BaseFragment<?> fgt = getCurrentFragment();
                	// instanceof also rejects the null that getCurrentFragment returns when no
                	// matching fragment is visible.
                	if (fgt instanceof SettingFragment)
                	{
                		SettingFragment target = (SettingFragment) fgt;
                		View view = target.getView();
                	    AccountInfo enjoyUser = target.enjoyUser;
                	    
                	    // Counts are redrawn only for a logged-in user whose id matches the
                	    // registration's, and only while the fragment has a view.
                	    if ((enjoyUser != null) && enjoyUser.isLoggedIn() && (view != null) &&
                	    	deviceReg.userId.equals(target.enjoyUser.userId))
                	    {
                	    	SettingFragment.showDeviceCounts(view, deviceReg);
                	    }
                	}
                }
    		}
    		break;
    		
    	default:
    		Logger.info("SettingAct2c.onActivityResult(): super.onActivityResult()");
    		Logger.info("SettingAct2c.onActivityResult(): requestCode = " + requestCode);
    		Logger.info("SettingAct2c.onActivityResult(): resultCode = " + resultCode);
    		// Other request codes are handled by the superclass after their codes are logged.
    		super.onActivityResult(requestCode, resultCode, intent);
    		break;
    	}
    }
}
