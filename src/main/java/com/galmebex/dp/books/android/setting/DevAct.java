/*
 * Shows the logged-in user's registered devices and lets the user rename or unregister each one.
 * onCreate reads the account and a DeviceRegistration from the launching intent, draws the quota
 * circle and count, and binds DeviceAdapter over the quota's device list. Each row's spinner uses
 * DeviceSpinnerAdapter, whose drop-down options send rename or delete requests. RenameCallback and
 * UnregisterCallback change the activity's deviceReg in place and refresh the views. finishScreen
 * returns that same object under "xmlDevReg", so the calling screen sees the edits.
 */
package com.galmebex.dp.books.android.setting;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galmebex.dp.books.android.R;
import com.galmebex.dp.books.android.app.App;
import com.galmebex.readlib.v3.view.CircleLoadRunner;
import com.galmebex.readlib.v3.view.ProgressCircle;

import account.AccountInfo;
import analytics.AnalyticsEvent;
import analytics.AnalyticsPage;
import analytics.Tracker2;
import net.rallalin.ApiResponse;
import net.rallalin.ApiTask.ApiRequest;
import app.book.ui.BookCoverCache;
import app.book.ui.BookUtil;
import app.book.ui.ItemViewHolder;
import json.DeviceRegistration;
import json.DeviceRegistration.DeviceEntry;
import json.DeviceRegistration.DeviceQuota;
import app.catalog.json.XmlBaseApiModel;
import app.util3.Logger;
import device.register.DeviceDeleteTask;
import device.register.DeviceRegisterBaseTask;
import device.register.DeviceRegisterBaseTask.ResponseCallback;
import device.register.DeviceSettingTask;
import presenter.BaseActPresenter;
import app.ui.AnalyticsActivity;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;

import view.effects.ViewEffects;

//////////////////////////////////////////////////////////////////////////////
//	DevAct class
//////////////////////////////////////////////////////////////////////////////
public class DevAct extends AnalyticsActivity<App, BaseActPresenter>
{
	/** Logged-in user info. */
	@Nullable
	public AccountInfo enjoyUser;

	/** The retrieved device registration information for this logged-in user. (Not null if valid) */
	@Nullable
	public DeviceRegistration deviceReg;

	/** No-operation request-code for forward Activity use. */
    public static final int defaultRequestCode = 0;
    
	/////////////////////////////////////////////////////////////////////////////
    // METHOD
	/////////////////////////////////////////////////////////////////////////////
    @Override
    public final void finishScreen()
    {
        // The extra is null when the screen was opened without a registration, and the receiver
        // checks for that.
        Intent intent = new Intent();
        
        // Send back the device registration information for the logged-in user.
        intent.putExtra("xmlDevReg", deviceReg);
        
		// Finishes with the intent so SettingAct2c.onActivityResult can read the edited
		// registration under "xmlDevReg".
		Logger.finishWithResult(this, 0, R.anim.translate_out_to_right_500, intent);
		
		// Passes the page parameters chosen in onCreate, from the tracker or from retained data,
		// back to restoreScreen after finishing.
		restoreScreen(pageParams);
    }

	//////////////////////////////////////////////////////////////////////////////
    /**
	 * @param deviceReg Device registration to display.
	 * @param animated  Register animation.
	 */
	public final void displayDynamically2(@NonNull DeviceRegistration deviceReg, boolean animated)
	{
		// The circle must exist in act_dev, the layout set in onCreate, because this method never
		// checks the lookup for null.
		ProgressCircle pcProgCircle = findViewById(R.id.pcProgCircle);
		
		// Set quota numbers.
		DeviceQuota quota = deviceReg.quota;
		
		// onCreate passes true to animate the first display; UnregisterCallback passes false, so
		// the circle jumps to the new numbers.
		if (animated)
		{
			// max is the number of devices the quota allows, and prog is the number registered
			// now.
			int max = quota.maxDevices;
			int prog = quota.devices.size();
			
			// A negative limit, or more devices than allowed, is only logged and leaves the circle
			// unchanged.
			if (max >= 0 && max >= prog)
			{
				// With no devices there is nothing to sweep, so values are set directly. This
				// branch also covers max 0, which keeps the later division from using a zero
				// divisor.
				if (prog == 0)
				{
					pcProgCircle.setMax(max);
					pcProgCircle.setProg(0L);
				} else if (pcProgCircle.lastMax != max || pcProgCircle.lastProg != prog)
				{
					// The last numbers are remembered so that a repeat call with the same max and
					// prog does not restart the animation.
					pcProgCircle.lastMax = max;
					pcProgCircle.lastProg = prog;
					pcProgCircle.targetMax = max;
					pcProgCircle.targetProg = prog;
					// CircleLoadRunner is given prog * 1440 / max as its end point. For example, 3
					// of 5 devices gives 864, and 5 of 5 gives the full 1440.
					pcProgCircle.sweepTotal = 1440L;
					pcProgCircle.sweepElapsed = 0L;
					
					// Animate the circle towards the progress angle.
					pcProgCircle.post(new CircleLoadRunner(pcProgCircle, (int) (prog * 1440.0F / max)));
				}
			} else
			{
				// The message names displayDynamically, not displayDynamically2.
				Logger.error("displayDynamically(): max < 0 || max < prog (" + max + ", " + prog + ")");
			}
		} else
		{
			// The unanimated path sets the values without the range check used above.
			pcProgCircle.setMax(quota.maxDevices);
			pcProgCircle.setProg(quota.devices.size());
		}
	}

	//////////////////////////////////////////////////////////////////////////////
	@Override
	public final void onFirstResume()
	{
		// Record 2c only when the screen is not restored.
		if (retainedData == null)
		{
			// Runs only when retainedData is null, so recreating a restored screen does not log
			// the page again.
			AnalyticsPage pageParams = new AnalyticsPage("app_other", "0,設定");
			AnalyticsEvent pendingEvent = new AnalyticsEvent("設定/載具管理", "other_event",
					Tracker2.getInstance().screenName, "Pagecorner_channel_Android", pageParams, "2C");
			
			// Set default params
			AnalyticsActivity.setDefaultParameters(analytics, app, pendingEvent);
			// Logged after setDefaultParameters so the event carries the activity's default
			// analytics fields.
			this.logScreen(pendingEvent);
		}
	}
	
	//////////////////////////////////////////////////////////////////////////////
	/**
	 * Override onCreate to initialize views.
	 * @param savedInstanceState Instance State (if Activity restored from foreground killed).
	 */
    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState)
    {
    	// super.onCreate runs first; the retainedData read just below is only checked after it.
    	super.onCreate(savedInstanceState);

        // The layout must be set before any findViewById call here or in displayDynamically2.
        setContentView(R.layout.act_dev);
        
        // Recover previous retained data
        //////////////////////////////
        
		if (retainedData == null)
			this.pageParams = Tracker2.getInstance();
		else
			this.pageParams = retainedData.pageParams;

        // Get parameters from intent
        //////////////////////////////

        Intent intent = getIntent();
        // Both extras come from the launching screen as Serializable objects and may be null.
        enjoyUser = (AccountInfo) intent.getSerializableExtra("enjoyUser");
        // When no registration is passed, nothing below is drawn and the list stays without an
        // adapter.
        deviceReg = (DeviceRegistration) intent.getSerializableExtra("xmlDevReg");

        // Setup back button
        //////////////////////////////
        
        setupBackButton();
        
        // Display device registration information.
        //////////////////////////////
        
        if (deviceReg != null)
        {
            // A local copy of the field; the adapter and the callbacks still share this same
            // object.
            DeviceRegistration deviceReg = this.deviceReg;
    		
    		// Set device quota.
            displayDynamically2(deviceReg, true);
            
    		// Set device registration counts.
    		TextView tvDevReg = findViewById(R.id.tvDevReg);
    		// The count shows the current list size, which UnregisterCallback later updates the
    		// same way.
    		tvDevReg.setText(String.valueOf(deviceReg.quota.devices.size()));
    		
    		// Set number description
    		TextView tvNumDesc = findViewById(R.id.tvNumDesc);
    		// The description formats the quota's device limit into the device_number string.
    		tvNumDesc.setText(getStringFormatted(R.string.device_number, deviceReg.quota.maxDevices));
    		
    		// Initialize registration list.
    		RecyclerView rvDevList = findViewById(R.id.rvDevList);
    		// The adapter gets the same registration object as the activity, so in-place edits by
    		// the callbacks show up in the list.
    		rvDevList.setAdapter(new DeviceAdapter(deviceReg));
    		// A vertical linear layout; the RecyclerView needs a layout manager before it lays out
    		// any rows.
    		rvDevList.setLayoutManager(new LinearLayoutManager(this));
        }
    }

	//////////////////////////////////////////////////////////////////////////////
	/** Save retain data. */
	@Override
	public final void onDestroy()
	{
		// Saving pageParams lets a recreated activity take them from retainedData in onCreate
		// instead of the tracker.
		saveRetainData(new BaseActPresenter(pageParams));
		super.onDestroy();
	}

	//////////////////////////////////////////////////////////////////////////////
	//                               INNER CLASS                                //
	//////////////////////////////////////////////////////////////////////////////
    public final class DeviceAdapter extends RecyclerView.Adapter<ItemViewHolder>
    {
        /** Device registration data shown in the list. */
        @NonNull
        public final DeviceRegistration deviceReg;

        /**
         * -1 means no row is highlighted. RenameCallback sets it to the renamed row, and
         * RefreshItemTask sets it back.
         */
        public int selectedPosition = -1;
        
        ///////////////////////////////////////////////////////////////////////////
        public DeviceAdapter(DeviceRegistration deviceReg)
        {
            // This is the activity's own object, so removals made by UnregisterCallback change
            // what this adapter counts and binds.
            this.deviceReg = deviceReg;
        }

        //////////////////////////////////////////////////////////////////////////////
        /**
         * @return The total count of registered devices.
         */
        @Override
        public final int getItemCount()
        {
            // The count follows the live list, so it shrinks as soon as a device is removed from
            // it.
            return deviceReg.quota.devices.size();
        }
        
        //////////////////////////////////////////////////////////////////////////////
        @NonNull
        @Override
        public final ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
        {
            // The inflater comes from the enclosing activity.
            LayoutInflater inflater = createLayoutInflater();
            
            // attachToRoot is false because the RecyclerView attaches the row itself.
            return new ItemViewHolder(inflater.inflate(R.layout.rl_dev_list_item, parent, false));
        }

        //////////////////////////////////////////////////////////////////////////////
        /**
         * Called by RecyclerView to display the data at the specified position. 
         * update the contents of the ItemView to reflect the item at the given position.
         */
        @Override
        public final void onBindViewHolder(@NonNull ItemViewHolder viewHolder, int position)
        {
        	// Each bind reads the shared registration, so renamed names appear once the row is
        	// rebound.
        	DeviceRegistration reg = deviceReg;
        	
        	// If the item is selected, set different background color.
            boolean isSelected = position == selectedPosition;
            // A selected row gets a C9 background, and the title below switches to C2, so the
            // colours invert while highlighted.
            viewHolder.itemView.setBackgroundResource(isSelected ? R.color.C9 : R.color.C2);
            
            // Get the device entry at this position.
            DeviceEntry deviceEntry = reg.quota.devices.get(position);
            
            // Show if it is current device.
            ImageView ivThisDevice = viewHolder.itemView.findViewById(R.id.ivThisDevice);
            // Marks the row whose deviceId equals the app's own UUID as the current device.
            if (deviceEntry.deviceId.equals(app.getUuid()))
            	ivThisDevice.setVisibility(View.VISIBLE);
			else
				ivThisDevice.setVisibility(View.GONE);
            
            // Set title text color.
        	int colorResId = isSelected ? R.color.C2 : R.color.C8;
        	// The title colour follows the same selection state as the background.
        	TextView tvListDevName = viewHolder.itemView.findViewById(R.id.tvDevName);
            // The colour is resolved against the activity, the context that owns these resources.
            tvListDevName.setTextColor(ContextCompat.getColor(DevAct.this, colorResId));

            // deviceName can be changed in place by RenameCallback; this line is what shows the
            // new value after notifyItemChanged.
            tvListDevName.setText(deviceEntry.deviceName);
            
            // Hide bottom separator.
            View vSepBottom = viewHolder.itemView.findViewById(R.id.vSepBottom);
            
            // Only the last row hides its separator. For example, with 3 devices, position 2 hides
            // it.
            if (position == reg.quota.devices.size() - 1)
                vSepBottom.setVisibility(View.GONE);
            else
                vSepBottom.setVisibility(View.VISIBLE);
            
            // Set spinner.
            Spinner spnMore = viewHolder.itemView.findViewById(R.id.spnMore);
            // A new spinner adapter is made on every bind, capturing this row's position for its
            // rename and delete actions.
            spnMore.setAdapter(new DeviceSpinnerAdapter(position, spnMore));
        }
    }

	//////////////////////////////////////////////////////////////////////////////
    public final class DeviceSpinnerAdapter extends ArrayAdapter<String>
    {
    	/** The reference to hold Spinner. */
        public final WeakReference<Spinner> spinnerRef;

		/** Item's position. */
		public final int position;
		
    	/** Function lists. */
    	public final ArrayList<Integer> options = new ArrayList<>();
    	
    	/** Constants for options usage. */
    	private static final int OPTION_EDIT = 0;
		/**
		 * These values are stored in options and serve as the switch keys in getDropDownView.
		 */
		private static final int OPTION_UNREGISTER = 1;
        
    	//////////////////////////////////////////////////////////////////////////////
        public DeviceSpinnerAdapter(int position, Spinner spinner)
        {
            // v3_rl_spinner is the layout for the closed spinner, which getView inflates.
            super(DevAct.this, R.layout.v3_rl_spinner);
            
            // This is the device row's index in quota.devices, not the index of a drop-down
            // option.
            this.position = position;
            // The spinner is held weakly so this adapter does not keep the row's view alive.
            this.spinnerRef = new WeakReference<>(spinner);
            
            // Set options.
            options.addAll(Arrays.asList(OPTION_EDIT,
            							 OPTION_UNREGISTER));
        }
        
    	//////////////////////////////////////////////////////////////////////////////
        @Override
        public final int getCount()
        {
            // The drop-down always has the two options added in the constructor.
            return options.size();
        }
        
    	//////////////////////////////////////////////////////////////////////////////
		@Override
        public final View getDropDownView(final int _position, View convertView, @NonNull ViewGroup parent)
        {
            // Inflate R.layout.v3_ll_spinner_drop_down layout.
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Each drop-down row is inflated fresh, ignoring convertView, so the click listener
            // set below always matches this option.
            convertView = inflater.inflate(R.layout.v3_ll_spinner_drop_down, parent, false);

            // Options have no icon, so the image slot is hidden.
            ImageView ivImg = convertView.findViewById(R.id.ivImg);
            ivImg.setVisibility(View.GONE);

            // Set texts.
            TextView tvTitle = convertView.findViewById(R.id.tvTitle);
            // The option at the drop-down index, not the device position, decides the label and
            // action.
            ArrayList<Integer> optionList = options;

            switch (optionList.get(_position))
            {
            case OPTION_EDIT:
                // Edit option: shows a rename dialog for the device at the captured row position.
                tvTitle.setText(getStringFormatted(R.string.devi_edit));
                
                // Set click event.
                convertView.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                    	// Without a registration or a logged-in user nothing is sent, but the
                    	// drop-down is still closed below.
                    	if (deviceReg != null && enjoyUser != null)
                    	{
                    		final DeviceEntry deviceEntry = deviceReg.quota.devices.get(position);
                    		// A null entry in the list is skipped without a dialog.
                    		if (deviceEntry != null)
                    		{
                    			String dialogTitle = getStringFormatted(R.string.edit_device);
                    			// The current name is offered as the dialog's starting text.
                    			String inputText = deviceEntry.deviceName;
                    			
                    			// Truncate input text (max 18 characters).
                    			if (inputText.length() > 18)
                    			{
                    				// Keeps the starting text within the dialog's 18-character
                    				// limit; a 25-character name starts as its first 18
                    				// characters.
                    				inputText = inputText.substring(0, 18);
                    			}
                    			
                    			// 當資料改變時, 利用callback來更新
                    			BookUtil.showInputDialog(DevAct.this, dialogTitle, null, inputText, 18, new BookUtil.NoOpInputCallback()
                    			{
                    				@Override
                    				public final void onConfirm(@Nullable String newName)
                    				{
                    					// The request is sent only when the dialog returns a name.
                    					if (newName != null)
                    					{
                    						logEventWithParam("manage_device_edit", null, null);
                    						// The callback keeps the position and new name so the
                    						// local entry is updated only after the server
                    						// confirms.
                    						RenameCallback callback = new RenameCallback(DevAct.this, position, newName);
                    						String url = "https://books.example/drm/Device_register";
                    						String token = enjoyUser.token;
                    						int timeout = DeviceSettingTask.defaultCode;
                    						
                    						// The request body carries the RENAME action, user id,
                    						// device id and new name. Rename and delete post to
                    						// the same URL and differ only in the action.
                    						String postData = DeviceRegisterBaseTask.buildActionUrl("RENAME", enjoyUser.userId, deviceEntry.deviceId, newName);
                    						ApiRequest request = new ApiRequest(url, postData);
                    						// The account token goes to the task separately from
                    						// the post body.
                    						DeviceSettingTask task = new DeviceSettingTask(DevAct.this, token, callback);
                    						// retryDelay is set to 0 on the task before it runs.
                    						task.retryDelay = 0L;
                    						task.execute(request);
                    					}
                    				}
                    			});
                    		}
                    	}

						// Close the spinner drop-down list.
						Spinner target = spinnerRef.get();
						// If the spinner has already been collected there is no popup left to
						// close.
						if (target == null)
							return;
						
						try 
						{
							// Spinner's onDetachedFromWindow is called through reflection to
							// dismiss its open drop-down. Any failure is printed and the click
							// otherwise ends normally.
							Method method = Spinner.class.getDeclaredMethod("onDetachedFromWindow");
							method.setAccessible(true);
							method.invoke(target);
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
                    }
                });
                break;
            // Unregister option: checks the unregister allowance, then asks for confirmation
            // before deleting.
            case OPTION_UNREGISTER:
                tvTitle.setText(getStringFormatted(R.string.devi_unreg));
                
                // Set click event.
                convertView.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                    	if (deviceReg != null && enjoyUser != null)
                    	{
                    		// Check unregister availability.
                    		DeviceQuota quota = deviceReg.quota;
                    		// Worked example: unregLimit 3, unregCount 5 and 4 current devices
                    		// give diff = 3 - (5 - 4) = 2; when diff comes out as 0, the hint is
                    		// shown instead of the dialog.
                    		int currentUnregCount = quota.devices.size();
                    		int totalUnregCount = quota.unregCount;
                    		int maxUnregCount = quota.unregLimit;
                    		int diff = maxUnregCount - (totalUnregCount - currentUnregCount);
                    		
                    		// No more unregister counts, show hint.
                    		if (diff == 0)
                    		{
                    			// rlMain is the anchor view for the message, as in the callbacks.
                    			BookCoverCache.showMessage(DevAct.this, findViewById(R.id.rlMain), R.string.cant_unreg_now);
                    		} else
                    		{
                    			// The entry is read at the captured position, as in the rename
                    			// path.
                    			final DeviceEntry deviceEntry = deviceReg.quota.devices.get(position);
                    			
                    			if (deviceEntry != null)
                    			{
                    				String dialogTitle = getStringFormatted(R.string.unreg_device);
                    				// The confirmation text includes the device's current name.
                    				String message = getStringFormatted(R.string.check_unreg, deviceEntry.deviceName);
                    				// A null starting text and a null length limit make this a
                    				// plain confirmation dialog.
                    				BookUtil.showInputDialog(DevAct.this, dialogTitle, message, null, null, new BookUtil.NoOpInputCallback()
                    				{
                    					@Override
                    					public final void onConfirm(@Nullable String newName)
                    					{
                    						// The entered text is ignored here, so any
                    						// confirmation starts the delete.
                    						logEventWithParam("manage_device_delete", null, null);

                    						// The callback keeps the position so the same entry
                    						// can be removed locally after success.
                    						UnregisterCallback callback = new UnregisterCallback(DevAct.this, position);
                    						String url = "https://books.example/drm/Device_register";
                    						String token = enjoyUser.token;
                    						int timeout = DeviceDeleteTask.defaultCode;
                    						// The DELETE action has no name, so null is passed in
                    						// that slot.
                    						String postData = DeviceRegisterBaseTask.buildActionUrl("DELETE", 
                    													enjoyUser.userId, 
                    													deviceEntry.deviceId, 
                    													null);
                    						ApiRequest request = new ApiRequest(url, postData);
                    						// The delete task gets the same token and zero retry
                    						// delay as the rename task.
                    						DeviceDeleteTask task = new DeviceDeleteTask(DevAct.this, token, callback);
                    						task.retryDelay = 0L;
                    						task.execute(request);
                    					}
                    				});
                    			}
                    		}
                    	}

						// Close the spinner drop-down list.
						Spinner target = spinnerRef.get();
						if (target == null)
							return;
						
						try 
						{
							Method method = Spinner.class.getDeclaredMethod("onDetachedFromWindow");
							method.setAccessible(true);
							method.invoke(target);
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
                    }
                });
                break;
            }
            
            // Hide bottom separator.
            View vSepBottom = convertView.findViewById(R.id.vSepBottom);
            
            // Only the last option hides its separator; with two options, index 1 hides it.
            if (_position == optionList.size() - 1)
            {
                vSepBottom.setVisibility(View.GONE);
            } else
            {
                vSepBottom.setVisibility(View.VISIBLE);
            }
            
        	// Adds the press feedback colour to the option row before it is returned.
        	ViewEffects.applyPressEffectColor(convertView, 0x77DDDDDD);
            return convertView;
        }
        
    	//////////////////////////////////////////////////////////////////////////////
        @NonNull
		@Override
        public final View getView(int position, View convertView, @NonNull ViewGroup parent)
        {
            // The closed spinner's view is inflated once and then reused as it is; no text is set
            // on it.
            if (convertView == null)
            {
                // Inflate R.layout.v3_rl_spinner layout.
                LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.v3_rl_spinner, parent, false);
            }
            return convertView;
        }
    }

	//////////////////////////////////////////////////////////////////////////////
    public static final class RenameCallback implements ResponseCallback
	{
    	/** 
    	 * Weak reference to main activity for Activity resource.
    	 */
		@NonNull
		public final WeakReference<DevAct> actRef;
		
		/** Entry position to edit. */
		public final int position;
		
		/** Item's new name. */
		@NonNull
		public final String newName;
		
    	//////////////////////////////////////////////////////////////////////////////
		public RenameCallback(DevAct activity, int position, String newName)
		{
			// Runs from the edit dialog's confirm handler, before the rename request is sent.
			super();
			
			// A weak reference, so a pending request does not keep a finished activity in memory.
			actRef = new WeakReference<>(activity);
			this.position = position;
			this.newName = newName;
		}
    	
    	//////////////////////////////////////////////////////////////////////////////
    	@Override
    	public final void onError(int resCode, @NonNull String errMsg)
    	{
    		final DevAct activity = actRef.get();
    		// If the activity is gone, the error is dropped without a message.
    		if (activity == null)
    			return;

    		// Show error message
    		BookCoverCache.showMessage(activity, activity.findViewById(R.id.rlMain), errMsg);
    	}

    	//////////////////////////////////////////////////////////////////////////////
		@Override
		public final void onXmlParsed(@NonNull XmlBaseApiModel result)
		{
    		// The server response itself is not read; reaching this method is taken as success.
    		final DevAct activity = actRef.get();
    		if (activity == null)
    			return;

    		// The local entry changes only after the server confirms. Because the object is
    		// shared, the intent returned by finishScreen carries the new name.
    		if (activity.deviceReg != null)
            {
        		// Update registration information.
                final DeviceEntry deviceEntry = activity.deviceReg.quota.devices.get(position);
                if (deviceEntry != null)
                {
                	deviceEntry.deviceName = newName;
                }

                // Highlight the renamed item for a while.
				RecyclerView rvDevList = activity.findViewById(R.id.rvDevList);
				// The list or its adapter may be missing if the screen was opened without a
				// registration.
				if (rvDevList != null)
				{
					// Set selected position.
					RecyclerView.Adapter adapter = rvDevList.getAdapter();
					if (adapter instanceof DeviceAdapter)
					{
						DeviceAdapter target = (DeviceAdapter) adapter;
						// The renamed row is highlighted by rebinding it with selectedPosition
						// set.
						target.selectedPosition = position;
						target.notifyItemChanged(position);
						
						// Handler() binds to the looper of the thread that runs this callback.
						Handler handler = new Handler();
						RefreshItemTask runner = new RefreshItemTask(target);
						// The highlight is cleared 3 * 1000 = 3000 ms later by RefreshItemTask.
						handler.postDelayed(runner, 3 * 1000);
					}
				}
            }
			
			// The success message is shown even when there was no registration to update.
			BookCoverCache.showMessage(activity, activity.findViewById(R.id.rlMain), R.string.edit_successful);
		}

		@Override
		public final void onResponseFailed(@NonNull ApiResponse result)
		{
			Logger.error("onHttpError(): result.getStatus() = " + result.code);
			Logger.error("onHttpError(): result.getErrMsg() = " + result.message);
			
			// HTTP failures are reported through onError with status -1 and the response's
			// message.
			final int status = -1;
			final String errMsg = result.messageOrNull();

			onError(status, errMsg);
		}
	}
	
	//////////////////////////////////////////////////////////////////////////////
	/**
	 * Handles unregister callback method.
	 */
	public static final class UnregisterCallback implements ResponseCallback
	{
		/**
		 * Holds the activity weakly, for the same reason as in RenameCallback.
		 */
		@NonNull
		public final WeakReference<DevAct> actRef;
		/**
		 * The index of the device in quota.devices to remove once the server confirms.
		 */
		public final int position;

    	//////////////////////////////////////////////////////////////////////////////
		public UnregisterCallback(DevAct activity, int position)
		{
			super();
			
			actRef = new WeakReference<>(activity);
			this.position = position;
		}
		
		//////////////////////////////////////////////////////////////////////////////
		@Override
		public final void onError(int resCode, @Nullable String errMsg)
		{
			final DevAct activity = actRef.get();
			if (activity == null)
				return;
			
			// Show error message
	        BookCoverCache.showMessage(activity, activity.findViewById(R.id.rlMain), errMsg);
		}

		//////////////////////////////////////////////////////////////////////////////
		@SuppressLint("NotifyDataSetChanged")
		@Override
		public final void onXmlParsed(@NonNull XmlBaseApiModel result)
		{
			// As with rename, success is taken from this method being called, not from the parsed
			// result.
			final DevAct activity = actRef.get();
			if (activity == null)
				return;
			
			// Remove selected device from registration list and refresh views.
			if (activity.deviceReg != null)
			{
	    		DeviceRegistration deviceReg = activity.deviceReg;
				
				// remove(int) removes by index. Rows bound earlier still hold their old positions
				// until the list is refreshed below.
				deviceReg.quota.devices.remove(position);
				
	            // Set device quota.
				activity.displayDynamically2(activity.deviceReg, false);

	            // Set device registration counts.
				deviceReg = activity.deviceReg;
				TextView tvDevReg = activity.findViewById(R.id.tvDevReg);
				// The count label follows the list size after the removal.
				tvDevReg.setText(String.valueOf(deviceReg.quota.devices.size()));

				// Refresh registration list.
				RecyclerView mRvDevList = activity.findViewById(R.id.rvDevList);
				// A full refresh is needed because every later row has shifted up by one position.
				if (mRvDevList != null && mRvDevList.getAdapter() != null)
					mRvDevList.getAdapter().notifyDataSetChanged();
			}
        	
			// The success message is shown even when there was no registration to update.
			BookCoverCache.showMessage(activity, activity.findViewById(R.id.rlMain), R.string.unreg_successful);
		}

		@Override
		public final void onResponseFailed(@NonNull ApiResponse result)
		{
			Logger.error("onHttpError(): result.getStatus() = " + result.code);
			Logger.error("onHttpError(): result.getErrMsg() = " + result.message);
			
	        // HTTP failures are reported through onError with status -1 and a message that may be
	        // null.
	        final int status = -1;
	        final String errMsg = result.messageOrNull();
			
	        onError(status, errMsg);
		}
	}
}
