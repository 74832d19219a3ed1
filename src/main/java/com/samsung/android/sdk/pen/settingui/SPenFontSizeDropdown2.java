/*
 * Shows a list of font-size strings in a drop-down window attached to an anchor view, and passes
 * the tapped row's index to a registered listener before closing. The constructor builds a
 * FrameLayout holding a ListView over the inner ListAdapter, then sizes the inherited window. show
 * selects the row matching the current text, caps the height to what the window reports available
 * for the anchor, and displays the window at the given offsets. updatePosition schedules mRunnable
 * on mHandler to apply the same capped height to the window 100 ms later.
 */
package com.samsung.android.sdk.pen.settingui;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class SPenFontSizeDropdown2 extends SPenDropdownView
        implements AdapterView.OnItemClickListener {
    
    private SizeDropdownSelectListner mListener = null;
    
    private final Context context;
    private final View root;
    private final ListView mListView;
    private final ArrayList<String> mItemList;
    private final SPenImageUtil mImageUtil;
    
    private int windowWidth = 0;
    private int windowHeight = 0;
       
    /**
     * Re-applies the stored width and the capped height; for example, windowHeight 500 with 380
     * available gives 380, while windowHeight 200 keeps 200. An IllegalArgumentException from the
     * update is caught with no further action.
     */
    private final Runnable mRunnable = new Runnable() {    
        @Override
        public void run() {
            try {
                if (context != null) {
                    int height;
                    if (windowHeight > window.getMaxAvailableHeight(anchor)) {
                        height = window.getMaxAvailableHeight(anchor);
                    } else {
                        height = windowHeight;
                    }
                    
                    window.update(anchor, windowWidth, height);
                }
            } catch (IllegalArgumentException e) {
            }
        }

    };
    
    /**
     * Created without a Looper argument, so it binds to the looper of the thread that constructs
     * the dropdown, and mRunnable runs on that thread.
     */
    private final Handler mHandler
        = new Handler();
    
        
    /**
     * items is kept by reference and also backs the adapter, so positions in clicks match indexOf
     * in show. scale goes only to SPenImageUtil, whose results set the adapter's text size,
     * padding and minimum row height.
     */
    public SPenFontSizeDropdown2(View anchor, ArrayList<String> items,
            int width, int height, float scale) {
        super(anchor);
        
        windowWidth = width;
        windowHeight = height;
        
        context = anchor.getContext();
        mItemList = items;
        mImageUtil = new SPenImageUtil(context, 
                "", scale);
        
        final FrameLayout framelayout = new FrameLayout(context);
        framelayout.setLayoutParams(new FrameLayout.LayoutParams(
                android.widget.ListPopupWindow.WRAP_CONTENT, android.widget.ListPopupWindow.WRAP_CONTENT));

        mListView = new ListView(context);
        mListView.setLayoutParams(new FrameLayout.LayoutParams(
                android.widget.ListPopupWindow.MATCH_PARENT, android.widget.ListPopupWindow.MATCH_PARENT));
        framelayout.addView(mListView);
        
        root = framelayout;
        setContentView(root);
        
        mListView.setAdapter(new ListAdapter(
                context, android.R.layout.simple_list_item_1, mItemList));
        mListView.setOnItemClickListener(this);
        mListView.setDivider(
                mImageUtil.setDrawableImg("tw_list_divider_holo_light"));
        // setDividerHeight takes pixels, so the divider is a literal 1 pixel, regardless of scale.
        mListView.setDividerHeight(1);
        
        setBackgroundDrawable(
                mImageUtil.setDrawableImg("tw_menu_dropdown_panel_holo_light"));
        
        window.setWidth(width);
        window.setHeight(height);
    }
    
    /**
     * newConfig is not read; any configuration change just closes the dropdown.
     */
    public void changeOrientation(Configuration newConfig) {
        dismiss();
    }

    /**
     * position indexes mItemList because the adapter wraps that same list; with no listener set,
     * the dropdown still closes.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (mListener != null) {
            mListener.onSelectItem(position);
        }
        dismiss();
    }
    
    public void setOnItemSelectListner(SizeDropdownSelectListner listner) {
        mListener = listner;
    }
    
    /**
     * screenWidth and screenHeight are x and y offsets for showAsDropDown, not screen sizes.
     * currentText is matched with indexOf, so "12" among "10", "12", "14" selects row 1, and
     * unknown text leaves the selection as it was. Focusability is not changed here.
     */
    public void show(int screenWidth, int screenHeight, String currentText) {
        
        super.show();
        
        int index = mItemList.indexOf(currentText);
        if(index != -1)
            mListView.setSelection(index);
        
        root.setLayoutParams(new ViewGroup.LayoutParams(
                android.widget.ListPopupWindow.WRAP_CONTENT, android.widget.ListPopupWindow.WRAP_CONTENT));
        root.measure(
                android.widget.ListPopupWindow.WRAP_CONTENT, 
                android.widget.ListPopupWindow.WRAP_CONTENT);
        
        int height;
        if (windowHeight > window.getMaxAvailableHeight(anchor)) {
            height = window.getMaxAvailableHeight(anchor);
        } else {
            height = windowHeight;
        }
        
        window.setWidth(windowWidth);
        window.setHeight(height);
        window.showAsDropDown(anchor, screenWidth, screenHeight);
    }
    
    public interface SizeDropdownSelectListner {
        public void onSelectItem(int position);
    }
    
    /**
     * Renders each row from the items list it was given, with fixed black single-line text;
     * getView and getDropDownView apply identical styling.
     */
    public class ListAdapter extends
            ArrayAdapter<String> {

        public List<String> items = new ArrayList<String>();
        public Context context;
        
        public ListAdapter(Context context, int resource, List<String> values) {
            super(context, resource, values);
            
            items = values;
            this.context = context;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            
            // A recycled row is reused and fully restyled below; new rows inflate
            // simple_spinner_item, not the resource passed to super.
            if (convertView == null) {
                convertView = LayoutInflater.from(context)
                        .inflate(android.R.layout.simple_spinner_item, parent, false);
            }

            final TextView t1 = (TextView) convertView.findViewById(android.R.id.text1);
            t1.setSingleLine(true);
            t1.setEllipsize(TextUtils.TruncateAt.END);
            t1.setText(items.get(position));
            t1.setTextColor(Color.BLACK);
            // The unit is raw pixels, so the value returned by mImageUtil is used as the text size
            // exactly as given.
            t1.setTextSize(TypedValue.COMPLEX_UNIT_PX, 
                    mImageUtil.getIntValueAppliedDensity(18.0F));
            t1.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            t1.setPadding(
                    mImageUtil.getIntValueAppliedDensity(9.0F), 0, 0, 0);
            t1.setMinimumHeight(
                    mImageUtil.getIntValueAppliedDensity(41.0F));
            
            return convertView;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            
            if (convertView == null) {
                convertView = LayoutInflater.from(context)
                        .inflate(android.R.layout.simple_spinner_item, parent, false);
            }

            final TextView t1 = (TextView) convertView.findViewById(android.R.id.text1);
            t1.setSingleLine(true);
            t1.setEllipsize(TextUtils.TruncateAt.END);
            t1.setText(items.get(position));
            t1.setTextColor(Color.BLACK);
            t1.setTextSize(TypedValue.COMPLEX_UNIT_PX, 
                    mImageUtil.getIntValueAppliedDensity(18.0F));
            t1.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            t1.setPadding(
                    mImageUtil.getIntValueAppliedDensity(9.0F), 0, 0, 0);
            t1.setMinimumHeight(
                    mImageUtil.getIntValueAppliedDensity(41.0F));
            
            return convertView;
        }
    }
    
    /**
     * Posts whether or not the window is showing and keeps earlier posts in the queue, so each
     * call adds one more run of mRunnable 100 ms later.
     */
    public void updatePosition() {
        if(mHandler != null) {
            mHandler.postDelayed(mRunnable, 100);
        }
    }
    
}
