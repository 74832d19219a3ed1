/*
 * Shows a list of font-size strings in a drop-down window attached to an anchor view, and reports
 * the tapped row's index to a registered listener before closing. The constructor builds a
 * FrameLayout holding a ListView backed by the inner ListAdapter, then sizes the inherited window.
 * show selects the row matching the current text, caps the height to what the window reports
 * available for the anchor, sets focusability and displays the window. updatePosition and
 * mRunnable repeat the same height cap 100 ms later through mHandler. The static isAutoScroll flag
 * is held false around every window show or update call.
 */
package com.samsung.android.sdk.pen.settingui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class SPenFontSizeDropdown extends SPenDropdownView
        implements AdapterView.OnItemClickListener {
    
    private SizeDropdownSelectListner mListener = null;
    
    private final Context context;
    private final View root;
    private final ListView mListView;
    private final ArrayList<String> mItemList;
    private final SPenImageUtil mImageUtil;
    
    public static final String mDefaultPath = "";
    private static final String mDropdownNormalPath = "";
    private static final String mDropdownFocusPath = "tw_spinner_list_focused_holo_light";
    private static final String mDropdownPressPath = "tw_spinner_list_pressed_holo_light";
    
    private int windowWidth = 0;
    private int windowHeight = 0;
    /**
     * Public and static, so every instance shares it; this class only writes it, setting it false
     * just before each window show or update and back to true right after, so code that reads it
     * during those calls sees false.
     */
    public static boolean isAutoScroll = true;
    private AccessibilityManager mAccessibilityManager;
    
    /**
     * Re-applies the stored width and the capped height to the window; for example, windowHeight
     * 600 with 450 available gives 450, while windowHeight 300 keeps 300. An
     * IllegalArgumentException from the update is printed and the run ends.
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
                    
                    isAutoScroll = false;
                    window.update(anchor, windowWidth, height);
                    isAutoScroll = true;
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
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
     * Read once when the class loads; it is public and not final, and both the focus choice in
     * show and the row backgrounds in ListAdapter compare it with 19.
     */
    public static int mSdkVersion
        = android.os.Build.VERSION.SDK_INT;
        
    /**
     * width and height are stored as the preferred window size and capped again at each show.
     * scale goes only to SPenImageUtil, whose results set the divider height and the adapter's
     * text size, padding and row height. items is kept by reference and also backs the adapter.
     */
    public SPenFontSizeDropdown(View anchor, ArrayList<String> items,
            int width, int height, float scale) {
        super(anchor);
        
        windowWidth = width;
        windowHeight = height;
        
        context = anchor.getContext();
        mItemList = items;
        mImageUtil = new SPenImageUtil(context, mDefaultPath, scale);
        mAccessibilityManager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        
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
        // Row clicks are handled by this class in onItemClick.
        mListView.setOnItemClickListener(this);
        mListView.setDivider(
                mImageUtil.setDrawableImg("tw_list_divider_holo_light"));
        mListView.setDividerHeight(
                mImageUtil.getIntValueAppliedDensity(1));
        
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
     * position indexes mItemList because the adapter is built on that same list; with no listener
     * set, the dropdown still closes.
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
     * screenWidth and screenHeight go straight to showAsDropDown as x and y offsets from the
     * anchor, not as screen sizes. currentText is matched with indexOf, so with items "10", "12",
     * "14" and "12", row 1 is selected; text not in the list leaves the selection untouched.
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
        // The requested windowHeight is capped to the height the window reports as available for
        // the anchor, the same rule mRunnable applies later.
        if (windowHeight > window.getMaxAvailableHeight(anchor)) {
            height = window.getMaxAvailableHeight(anchor);
        } else {
            height = windowHeight;
        }
        
        window.setWidth(windowWidth);
        window.setHeight(height);
        
        Resources res = context.getResources();
        Configuration cfg = res.getConfiguration();
        
        // The window stays focusable when the hardware keyboard is not reported hidden, when
        // accessibility is enabled, or below API 19; only the combination of a hidden keyboard,
        // accessibility off or unavailable, and API 19 or higher turns focus off.
        if (cfg.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES) {
            /*
             * 19 버전 이상이면서 TalkBack이 아닌 경우 키보드에 포커스가 안가도록 한다.
             */
            if ((mAccessibilityManager == null || !mAccessibilityManager.isEnabled())
                && mSdkVersion >= 19)
                window.setFocusable(false);
            else
                window.setFocusable(true);
        } else {
            window.setFocusable(true);
        }
        
        // The flag is cleared only for the duration of showAsDropDown.
        isAutoScroll = false;
        window.showAsDropDown(anchor, screenWidth, screenHeight);
        isAutoScroll = true;
        
        /* 
         * timer을 이용해서 사이즈 업데이트를 해줌
         */
        if(screenHeight == 2) {
            updatePosition();
        }
    }
    
    public interface SizeDropdownSelectListner {
        public void onSelectItem(int position);
    }
    
    /**
     * Renders each row from the items list it was given, which is the same list as mItemList.
     * getView and getDropDownView apply identical styling.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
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
            
            // A recycled row is reused and restyled below, so every property set here is applied
            // on each call, not only on inflation; rows inflate simple_spinner_item, not the
            // resource passed to super.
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
                    mImageUtil.getIntValueAppliedDensity(15.0F));
            t1.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            t1.setPadding(
                    mImageUtil.getIntValueAppliedDensity(6.0F), 0, 0, 0);
            t1.setMinimumHeight(
                    mImageUtil.getIntValueAppliedDensity(37.0F));
            
            // The selector background is set only when accessibility is off or unavailable and the
            // API level is 19 or higher; otherwise the row keeps whatever background it already
            // has.
            if ((mAccessibilityManager == null || mAccessibilityManager.isEnabled() == false)
                    && mSdkVersion >= 19) {
                convertView.setBackground(
                        mImageUtil.setDrawableSelectImg(mDropdownNormalPath, mDropdownPressPath, mDropdownFocusPath));
            }
            
            return convertView;
        }

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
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
                    mImageUtil.getIntValueAppliedDensity(15.0F));
            t1.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            t1.setPadding(
                    mImageUtil.getIntValueAppliedDensity(6.0F), 0, 0, 0);
            t1.setMinimumHeight(
                    mImageUtil.getIntValueAppliedDensity(37.0F));
            
            if ((mAccessibilityManager == null || mAccessibilityManager.isEnabled() == false)
                    && mSdkVersion >= 19) {
                convertView.setBackground(
                        mImageUtil.setDrawableSelectImg(mDropdownNormalPath, mDropdownPressPath, mDropdownFocusPath));
            }
            
            return convertView;
        }
    }
    
    /**
     * Does nothing unless the window is showing. Removing any pending mRunnable first means
     * several calls within 100 ms collapse into a single resize 100 ms after the last call.
     */
    public void updatePosition() {
        if(mHandler != null && window != null && window.isShowing()) {
            mHandler.removeCallbacks(mRunnable);
            mHandler.postDelayed(mRunnable, 100);
        }
    }
    
}
