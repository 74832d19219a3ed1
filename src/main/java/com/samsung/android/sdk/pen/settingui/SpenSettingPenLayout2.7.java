/*
 * Builds, in code, the views of a pen settings popup: a body with a background and the pen layout,
 * a beautify on/off row, a row of six brush style buttons, and advanced beautify sliders with a
 * reset button. Every image is named by a path string that is handed to mImageLoader or
 * mDrawableImg, and every size goes through mDrawableImg.getIntValueAppliedDensity.
 * beautifyUpdateSettingUI copies mSettingInfo into the pen size seekbar and the preview. It
 * converts the stroke size using the smaller side of mCanvasView and the range of the plugin
 * selected by mPenNameIndex. The builder methods store the views they create in public fields, so
 * other code must run them before touching those fields.
 */
package com.samsung.android.sdk.pen.settingui;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.samsung.android.sdk.pen.SpenSettingPenInfo;
import com.samsung.android.sdk.pen.SpenSettingViewInterface;

import java.util.ArrayList;

@SuppressLint("ViewConstructor")
public class SpenSettingPenLayout2 extends LinearLayout {
	public Context mPenContext;
	public SPenImageUtil mDrawableImg;
	public SPenTextUtil mStringUtil;
	private SpenImageLoader mImageLoader;
	
	public SpenSettingPenInfo mSettingInfo;
	
	public GradientDrawable mBeautifySeekbarColor;

	public TextView mBeautifyEnableTextView;
	
	public View mBodyBg;
	public View mBottomLayout;
	public View mPenLayout;
	
	public SpenPenPreview mPenPreview;
	
	public SeekBar mPenSizeSeekbar;

	/**
	 * Prefix for every image asset name. The static final paths below are joined with it once,
	 * when the class initialises, so they keep the value it held then (""). Changing it later only
	 * affects names built at call time, such as the style button images.
	 */
	public static String mDefaultPath = "";
	public ArrayList<SpenPenPluginInfo> mPenPluginInfoList;
	
	/**
	 * Divider image used above the beautify row and above the style button row.
	 */
	private static final String lineDivider = mDefaultPath+"snote_popup_line";

	public TextView mBeautifySustenanceTextView;    
	public Button mBeautifyAdvanceResetButton;


	public ArrayList<ImageButton> mBeautifyStyleBtnViews;	
	/**
	 * Length of the canvas's shorter side, recomputed by beautifyUpdateSettingUI. It falls back to
	 * 1080 when there is no canvas view or the canvas reports a size of zero.
	 */
	public int mCanvasSize = 1080;

	
	// Body background
	private static final String lightBodyLeftPath = mDefaultPath+"vienna_popup_bg";
	
	//SeekBar
	private static final String plusBgPath  = mDefaultPath+"snote_popup_progress_btn_plus_normal";
	private static final String plusBgPressPath  = mDefaultPath+"snote_popup_progress_btn_plus_press";
	private static final String plusBgFocusPath  = mDefaultPath+"snote_popup_progress_btn_plus_focus";
	       
	private static final String minusBgPath  = mDefaultPath+"snote_popup_progress_btn_minus_normal";
	private static final String minusBgPressPath  = mDefaultPath+"snote_popup_progress_btn_minus_press";
	private static final String minusBgFocusPath  = mDefaultPath+"snote_popup_progress_btn_minus_focus";
	
	private static final String handelPath  = mDefaultPath+"progress_handle_normal";
	private static final String handelPressPath  = mDefaultPath+"progress_handle_press";
	private static final String handelFocusPath  = mDefaultPath+"progress_handle_focus";
	
	private static final String progressBgPath  = mDefaultPath+"progress_bg";
	
	//Switch
	private static final String switchCheckFalseBgPath  = mDefaultPath+"beautify_switch_off";
	private static final String switchCheckTrueBgPath  = mDefaultPath+"beautify_switch_on";
	private static final String switchThumbPath  = mDefaultPath+"beautify_switch_thumb";
	
	//Popup
	private static final String popupBtnBgNomalPath = mDefaultPath+"snote_popup_btn_normal";
	private static final String popupBtnBgFocusPath = mDefaultPath+"snote_popup_btn_focus";
	private static final String popupBtnBgPressPath = mDefaultPath+"snote_popup_btn_press";
	
	
	public SeekBar mBeautifyAdvanceSustenanceSeekbar;
	
	public View mBeautifyAdvanceSustenanceMinusButton;
	public View mBeautifyAdvanceSustenancePlusButton;
	public Switch mBeautifyEnableSwitchView;
	
	/**
	 * Builds the full-width reset button that ends the advanced settings column and stores it in
	 * mBeautifyAdvanceResetButton. Its background uses the selectable popup button images for
	 * normal, pressed and focused states.
	 */
	private Button beautifyAdvanceResetBtn() {
		mBeautifyAdvanceResetButton = new Button(mPenContext);
		// The height is 40 divided by the static mScale before density is applied. With mScale 1.0
		// it is 40 units; with mScale 2.0 it is 20.
		LinearLayout.LayoutParams advanceResetBtnParam = new LinearLayout.LayoutParams(MATCH_PARENT,mDrawableImg.getIntValueAppliedDensity(40.0f/mScale));
		advanceResetBtnParam.topMargin =  mDrawableImg.getIntValueAppliedDensity(5);
		advanceResetBtnParam.bottomMargin =  mDrawableImg.getIntValueAppliedDensity(5);
		mBeautifyAdvanceResetButton.setLayoutParams(advanceResetBtnParam);
		mImageLoader.addViewBackgroundSelectableImageLoad(mBeautifyAdvanceResetButton,popupBtnBgNomalPath,popupBtnBgPressPath,popupBtnBgFocusPath);
		mBeautifyAdvanceResetButton.setTextColor(Color.BLACK);
		mBeautifyAdvanceResetButton.setGravity(Gravity.CENTER);
		mBeautifyAdvanceResetButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,mDrawableImg.getIntValueAppliedDensity(14));
		mBeautifyAdvanceResetButton.setText(mStringUtil.setString("string_reset"));
		return mBeautifyAdvanceResetButton;
	}
	
	/**
	 * Builds a slider that is 190 units wide and centred in a RelativeLayout parent. Its progress
	 * drawable is the progress_bg image with a clipped colour layer on top. The caller sets the
	 * range.
	 */
	private SeekBar beautifyAdvanceSeekBar() {
		SeekBar advanceSeekBar = new SeekBar(mPenContext);
	    RelativeLayout.LayoutParams advanceSeekBarParam = new RelativeLayout.LayoutParams(mDrawableImg.getIntValueAppliedDensity(190),WRAP_CONTENT);
	    advanceSeekBarParam.alignWithParent = true;
	    advanceSeekBarParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
	    advanceSeekBarParam.addRule(RelativeLayout.CENTER_VERTICAL);
	    advanceSeekBar.setLayoutParams(advanceSeekBarParam);
	    advanceSeekBar.setPadding(mDrawableImg.getIntValueAppliedDensity(10), 0, mDrawableImg.getIntValueAppliedDensity(10), 0);
	    advanceSeekBar.setThumb(mDrawableImg.setDrawableSelectImg(handelPath, handelPressPath ,handelFocusPath, 22, 22));
	    
	    // The colour drawable is created once and then shared. Every seekbar built later wraps the
	    // same GradientDrawable, so changing its colour changes the fill of all of them.
	    if(mBeautifySeekbarColor==null) {
	    	mBeautifySeekbarColor = new GradientDrawable();
	    	mBeautifySeekbarColor.setColor(Color.TRANSPARENT);
	    	mBeautifySeekbarColor.setCornerRadius(mDrawableImg.getIntValueAppliedDensity(4.5f));
	    }
	    // Gravity 3 is Gravity.LEFT, so the fill grows from the left edge. SeekBar sets the clip
	    // level from progress/max on the 0 to 10000 scale.
	    ClipDrawable clipColor = new ClipDrawable(mBeautifySeekbarColor, 3,ClipDrawable.HORIZONTAL);
	    
	    Drawable progressBg = mDrawableImg.setDrawableImg(progressBgPath,190, 9);

	    InsetDrawable clipBg = new InsetDrawable(progressBg,0,0,0,0);
	    // Layer order matters: the background is drawn first and the clipped colour is drawn over
	    // it.
	    Drawable progress = new LayerDrawable(new Drawable[]{clipBg ,clipColor });
	    advanceSeekBar.setProgressDrawable(progress);
	    
	    return advanceSeekBar;
	}

	
	/**
	 * Builds the sustenance block: a bold label, then a 25 unit high row with a minus button on
	 * the left, the shared slider style in the middle and a plus button on the right. The seekbar
	 * and both buttons are kept in fields so listeners can be attached elsewhere.
	 */
	private View beautifyAdvanceSustenance() {
		LinearLayout beautifyAdvanceSustenanceLayout = new LinearLayout(mPenContext);
		LinearLayout.LayoutParams linearLayoutParam = new LinearLayout.LayoutParams(MATCH_PARENT,MATCH_PARENT);
		beautifyAdvanceSustenanceLayout.setLayoutParams(linearLayoutParam);
		beautifyAdvanceSustenanceLayout.setOrientation(LinearLayout.VERTICAL);
		beautifyAdvanceSustenanceLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		
		mBeautifySustenanceTextView = new TextView(mPenContext);
		LinearLayout.LayoutParams tvParam = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
		tvParam.topMargin =  mDrawableImg.getIntValueAppliedDensity(5);
		mBeautifySustenanceTextView.setLayoutParams(tvParam);
		mBeautifySustenanceTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,mDrawableImg.getIntValueAppliedDensity(12));
		mBeautifySustenanceTextView.setGravity(Gravity.LEFT);
		mBeautifySustenanceTextView.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
		// The 35 unit side padding lines the label up with the slider rather than with the 25 unit
		// buttons.
		mBeautifySustenanceTextView.setPadding(mDrawableImg.getIntValueAppliedDensity(35), 0, mDrawableImg.getIntValueAppliedDensity(35), 0);
		mBeautifySustenanceTextView.setTextColor(Color.rgb(86, 87, 91));
		mBeautifySustenanceTextView.setText(mStringUtil.setString("string_sustenance"));
		
		mBeautifyAdvanceSustenancePlusButton = new ImageButton(mPenContext);
		RelativeLayout.LayoutParams plusButtonParam = new RelativeLayout.LayoutParams(mDrawableImg.getIntValueAppliedDensity(25),mDrawableImg.getIntValueAppliedDensity(25));
		plusButtonParam.alignWithParent = true;
		plusButtonParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		plusButtonParam.addRule(RelativeLayout.CENTER_VERTICAL);
	    mBeautifyAdvanceSustenancePlusButton.setLayoutParams(plusButtonParam);
	    mBeautifyAdvanceSustenancePlusButton.setContentDescription(mStringUtil.setString("string_plus"));
		mImageLoader.addViewBackgroundSelectableImageLoad(mBeautifyAdvanceSustenancePlusButton, plusBgPath, plusBgPressPath, plusBgFocusPath,25,25);
		
		mBeautifyAdvanceSustenanceMinusButton = new ImageButton(mPenContext);
		RelativeLayout.LayoutParams minusButtonParam = new RelativeLayout.LayoutParams(mDrawableImg.getIntValueAppliedDensity(25),mDrawableImg.getIntValueAppliedDensity(25));
		minusButtonParam.alignWithParent = true;
		minusButtonParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		minusButtonParam.addRule(RelativeLayout.CENTER_VERTICAL);
		mBeautifyAdvanceSustenanceMinusButton.setLayoutParams(minusButtonParam);
		mBeautifyAdvanceSustenanceMinusButton.setContentDescription(mStringUtil.setString("string_minus"));
		mImageLoader.addViewBackgroundSelectableImageLoad(mBeautifyAdvanceSustenanceMinusButton, minusBgPath, minusBgPressPath, minusBgFocusPath,25,25);
			
		RelativeLayout advancedSeekBarLayout = new RelativeLayout(mPenContext);
		LinearLayout.LayoutParams advancedSeekBarLayoutParam = new LinearLayout.LayoutParams(MATCH_PARENT,mDrawableImg.getIntValueAppliedDensity(25));
		advancedSeekBarLayoutParam.bottomMargin = mDrawableImg.getIntValueAppliedDensity(3);
		advancedSeekBarLayout.setLayoutParams(advancedSeekBarLayoutParam);
		
		// The range is set after the seekbar is built, because beautifyAdvanceSeekBar leaves max
		// unset. The value comes from getBeautifyAdvanceMaxValue with argument 3.
		int sustenanceMaxVal = getBeautifyAdvanceMaxValue(3);
		mBeautifyAdvanceSustenanceSeekbar = beautifyAdvanceSeekBar();
		mBeautifyAdvanceSustenanceSeekbar.setMax(sustenanceMaxVal);
		
		// All three children are positioned by RelativeLayout rules, not by the order they are
		// added in: the minus button aligns left, the seekbar is centred, and the plus button
		// aligns right.
		advancedSeekBarLayout.addView(mBeautifyAdvanceSustenanceMinusButton);
		advancedSeekBarLayout.addView(mBeautifyAdvanceSustenanceSeekbar);
		advancedSeekBarLayout.addView(mBeautifyAdvanceSustenancePlusButton);
		
		beautifyAdvanceSustenanceLayout.addView(mBeautifySustenanceTextView);
		beautifyAdvanceSustenanceLayout.addView(advancedSeekBarLayout);
		
		return beautifyAdvanceSustenanceLayout;
	}
	
	/**
	 * Stacks the advanced beautify rows vertically in a fixed order: cursive, sustenance, dummy,
	 * modulation, then the reset button. Each row builder runs once per call and replaces the view
	 * fields it assigns.
	 */
	private View beautifyAdvanceSettingSeekbars() {	
		LinearLayout advancedSettingSeekBarLayout = new LinearLayout(mPenContext);
		LinearLayout.LayoutParams linearLayoutParam = new LinearLayout.LayoutParams(MATCH_PARENT,WRAP_CONTENT);
		advancedSettingSeekBarLayout.setLayoutParams(linearLayoutParam);
		advancedSettingSeekBarLayout.setOrientation(LinearLayout.VERTICAL);
		
		advancedSettingSeekBarLayout.addView(beautifyAdvanceCursive());
		advancedSettingSeekBarLayout.addView(beautifyAdvanceSustenance());
		advancedSettingSeekBarLayout.addView(beautifyAdvanceDummy());		
		advancedSettingSeekBarLayout.addView(beautifyAdvanceModulation());		
		advancedSettingSeekBarLayout.addView(beautifyAdvanceResetBtn());	

		return advancedSettingSeekBarLayout;
	}
	
	/**
	 * Switch.setThumbDrawable, setTrackDrawable and setSwitchMinWidth need API 16, which this
	 * annotation declares.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private View beautifyEnableLayout() {
		RelativeLayout beautifyEnableLayout = new RelativeLayout(mPenContext);
		LinearLayout.LayoutParams beautifyLayoutParam = new LinearLayout.LayoutParams(MATCH_PARENT,mDrawableImg.getIntValueAppliedDensity(39));
		beautifyLayoutParam.leftMargin = mDrawableImg.getIntValueAppliedDensity(6.5f);
		beautifyLayoutParam.rightMargin = mDrawableImg.getIntValueAppliedDensity(5.5f);
		beautifyEnableLayout.setLayoutParams(beautifyLayoutParam);

	    ImageView divider=new ImageView(mPenContext);
	    RelativeLayout.LayoutParams blp = new RelativeLayout.LayoutParams(MATCH_PARENT,mDrawableImg.getIntValueAppliedDensity(1));		
		blp.alignWithParent = true;
		blp.addRule(RelativeLayout.ALIGN_TOP);
		divider.setLayoutParams(blp);
	    mImageLoader.addViewSetBackgroundImageLoad(divider, lineDivider);
	    beautifyEnableLayout.addView(divider);
		
		mBeautifyEnableTextView = new TextView(mPenContext);	
		RelativeLayout.LayoutParams beautifyTextViewLayoutParam = new RelativeLayout.LayoutParams(MATCH_PARENT,WRAP_CONTENT);
		beautifyTextViewLayoutParam.alignWithParent = true;
		beautifyTextViewLayoutParam.leftMargin = mDrawableImg.getIntValueAppliedDensity(13.5f);
		beautifyTextViewLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		beautifyTextViewLayoutParam.addRule(RelativeLayout.CENTER_VERTICAL);
		mBeautifyEnableTextView.setLayoutParams(beautifyTextViewLayoutParam);
		mBeautifyEnableTextView.setTextColor(Color.BLACK);
		mBeautifyEnableTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,mDrawableImg.getIntValueAppliedDensity(15));
		mBeautifyEnableTextView.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		// mBeautifyStr is read only here, so changing it after the row is built does not update
		// the visible label or its content description.
		mBeautifyEnableTextView.setText(mBeautifyStr);
		mBeautifyEnableTextView.setFocusable(false);
		mBeautifyEnableTextView.setContentDescription(mBeautifyStr);
		
		mBeautifyEnableSwitchView = new Switch(mPenContext);
		RelativeLayout.LayoutParams beautifySwitchLayoutParam = new RelativeLayout.LayoutParams(WRAP_CONTENT,mDrawableImg.getIntValueAppliedDensity(25));
		beautifySwitchLayoutParam.alignWithParent = true;
		beautifySwitchLayoutParam.rightMargin = mDrawableImg.getIntValueAppliedDensity(8.5f);
		beautifySwitchLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		beautifySwitchLayoutParam.addRule(RelativeLayout.CENTER_VERTICAL);
		mBeautifyEnableSwitchView.setLayoutParams(beautifySwitchLayoutParam);
		
		mBeautifyEnableSwitchView.setThumbDrawable(mDrawableImg.setDrawableImg(switchThumbPath, 24, 24));
		// The track swaps between the off and on images by checked state, at 46 by 25 units. The
		// minimum width below matches so the switch is not squeezed.
		mBeautifyEnableSwitchView.setTrackDrawable(mDrawableImg.setDrawableCheckedImg(switchCheckFalseBgPath, switchCheckTrueBgPath, 46, 25));
		mBeautifyEnableSwitchView.setSwitchMinWidth(mDrawableImg.getIntValueAppliedDensity(46));
		mBeautifyEnableSwitchView.setThumbTextPadding(1);
		// The switch always starts unchecked; the real beautify state has to be applied
		// afterwards.
		mBeautifyEnableSwitchView.setChecked(false);
		
		beautifyEnableLayout.addView(mBeautifyEnableTextView);
		beautifyEnableLayout.addView(mBeautifyEnableSwitchView);
		return beautifyEnableLayout;
	}

	/**
	 * Static, so a change applies to every instance the next time the reset button is built.
	 */
	public static float mScale = 1.0f;

	/**
	 * Builds six style buttons, with images chinabrush_mode_01 to chinabrush_mode_06, inside a 43
	 * unit high row under a divider. The first button starts selected. Each button is appended to
	 * mBeautifyStyleBtnViews; on a first build, index i holds mode i+1.
	 */
	private View beautifyStyleBtnsLayout() {
		LinearLayout beautifyBtnsContainer = new LinearLayout(mPenContext);
        LinearLayout.LayoutParams blp = new LinearLayout.LayoutParams(MATCH_PARENT,mDrawableImg.getIntValueAppliedDensity(43));
		beautifyBtnsContainer.setLayoutParams(blp);
		beautifyBtnsContainer.setPadding(mDrawableImg.getIntValueAppliedDensity(11), mDrawableImg.getIntValueAppliedDensity(6), mDrawableImg.getIntValueAppliedDensity(11), mDrawableImg.getIntValueAppliedDensity(4));
		if(mBeautifyStyleBtnViews == null) mBeautifyStyleBtnViews = new ArrayList<ImageButton>();
		
        for(int i=0; i<6; i++) {
    		// The single "0" prefix gives two-digit names only while i+1 stays below 10, which
    		// holds for six buttons.
    		String normal = "chinabrush_mode_0"+(i+1);
    		String press = "chinabrush_mode_0"+(i+1)+"_press";
    		if(mDefaultPath != null) {
    			normal = mDefaultPath + normal;
    			press = mDefaultPath + press;
    		}
    		ImageButton btn = new ImageButton(mPenContext);
    		LinearLayout.LayoutParams btnlp = new LinearLayout.LayoutParams(mDrawableImg.getIntValueAppliedDensity(38),mDrawableImg.getIntValueAppliedDensity(33));
    		btn.setLayoutParams(btnlp);
    		btn.setPadding(mDrawableImg.getIntValueAppliedDensity(5), mDrawableImg.getIntValueAppliedDensity(4), mDrawableImg.getIntValueAppliedDensity(5), mDrawableImg.getIntValueAppliedDensity(5));
    		// The pressed image is passed for both the pressed and focused states.
    		btn.setImageDrawable(mDrawableImg.setDrawableSelectImg(normal, press, press, 28, 24));
    		mImageLoader.addViewBackgroundSelectableImageLoad(btn,popupBtnBgNomalPath,popupBtnBgPressPath,popupBtnBgFocusPath,mDrawableImg.getIntValueAppliedDensity(38),mDrawableImg.getIntValueAppliedDensity(33));
            if(i==0) {
        		btn.setSelected(true);
        	}
        	beautifyBtnsContainer.addView(btn);
        	mBeautifyStyleBtnViews.add(btn);
        	
        }
        
	    ImageView divider=new ImageView(mPenContext);
	    RelativeLayout.LayoutParams blp2 = new RelativeLayout.LayoutParams(MATCH_PARENT,mDrawableImg.getIntValueAppliedDensity(1));
		blp2.alignWithParent = true;
		blp2.addRule(RelativeLayout.ALIGN_TOP);
		blp2.leftMargin = mDrawableImg.getIntValueAppliedDensity(6);
		blp2.rightMargin = mDrawableImg.getIntValueAppliedDensity(5);
		divider.setLayoutParams(blp2);
	    mImageLoader.addViewSetBackgroundImageLoad(divider, lineDivider);
		
		RelativeLayout subLayout = new RelativeLayout(mPenContext);
		// subLayout gets the same LayoutParams object as the button row, so both use the 43 unit
		// height, and editing one changes the other.
		subLayout.setLayoutParams(blp);
		subLayout.addView(divider);
		subLayout.addView(beautifyBtnsContainer);

		return subLayout;
	}

	/**
	 * Syncs the pen size seekbar and the preview with mSettingInfo. When settingBeautify is true,
	 * it also reloads the beautify sliders from the advancedSetting string. mPenNameIndex must be
	 * a valid index into mPenPluginInfoList, or get throws.
	 */
	private void beautifyUpdateSettingUI(boolean settingBeautify){
		float pluginMin = mPenPluginInfoList.get(mPenNameIndex).getPenPluginObject().getMinSettingValue();
		float pluginMax = mPenPluginInfoList.get(mPenNameIndex).getPenPluginObject().getMaxSettingValue();
		
		if(mCanvasView != null) {
			// The shorter canvas side is used. A reported size of 0 falls back to 1080 so the size
			// conversion below never divides by zero.
			if(mCanvasView.getCanvasWidth() < mCanvasView.getCanvasHeight())mCanvasSize = mCanvasView.getCanvasWidth();
			else					mCanvasSize = mCanvasView.getCanvasHeight();
			if(mCanvasSize == 0) mCanvasSize = 1080;
		}else   mCanvasSize = 1080;
		// The seekbar works in tenths of the plugin's setting unit, scaled to a 360 unit canvas
		int progress = Math.round(((mSettingInfo.size*360/mCanvasSize) - pluginMin)*10);
		int max = Math.round((pluginMax - pluginMin)*10);

		// The max is set before progress, so the new progress is clamped against the new range
		// rather than the old one.
		mPenSizeSeekbar.setMax(max);
		mPenSizeSeekbar.setProgress(progress);

		if(settingBeautify) {
			updateBeautifySeekBarsFromString(mSettingInfo.advancedSetting);
		}
		// The preview gets the raw, unconverted size, and invalidate makes it redraw with all four
		// new values.
		mPenPreview.setPenType(mSettingInfo.name);
		mPenPreview.setStrokeSize(mSettingInfo.size);
		mPenPreview.setStrokeColor(mSettingInfo.color);
		mPenPreview.setStrokeAdvancedSetting(mSettingInfo.advancedSetting);
		mPenPreview.invalidate();
	}
			
	/**
	 * Builds the full-size popup background. It consumes touch and hover events so they do not
	 * reach views behind the popup.
	 */
	private ViewGroup bodyBg() {
		RelativeLayout bodyBg = new RelativeLayout(mPenContext);
		bodyBg.setLayoutParams(new RelativeLayout.LayoutParams(MATCH_PARENT,MATCH_PARENT));

		ImageView bodyLeftBg = new ImageView(mPenContext);
		RelativeLayout.LayoutParams bodyLeftBgParam = new RelativeLayout.LayoutParams(MATCH_PARENT,MATCH_PARENT);
		bodyLeftBgParam.alignWithParent = true;
		bodyLeftBgParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		bodyLeftBgParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		bodyLeftBg.setLayoutParams(bodyLeftBgParam);
		mImageLoader.addViewSetBackgroundImageLoad(bodyLeftBg, lightBodyLeftPath);
		
		bodyBg.setOnTouchListener(mOnConsumedTouchListener);
		bodyBg.setOnHoverListener(mOnConsumedHoverListener);
		
		bodyBg.addView(bodyLeftBg);

		return bodyBg;
	}

	/**
	 * Builds the 329 unit wide body. The background is added first so it draws beneath the pen
	 * layout and the bottom layout. The bottom layout is INVISIBLE, so it still takes up its
	 * space. presetTypeButton and presetLayout run only after all three child fields are assigned.
	 */
	private RelativeLayout bodyLayout() {
		RelativeLayout mBodyLayout = new RelativeLayout(mPenContext);
		RelativeLayout.LayoutParams mBodyLayoutParam = new RelativeLayout.LayoutParams(mDrawableImg.getIntValueAppliedDensity(329),WRAP_CONTENT);
		mBodyLayout.setLayoutParams(mBodyLayoutParam);
		
		mPenLayout = penLayout();
		mBodyLayout.addView(mBodyBg = bodyBg());
		mBodyLayout.addView(mPenLayout);
		mBottomLayout = bottomLayout();
		mBottomLayout.setContentDescription(mStringUtil.setString("string_resize"));
		mBodyLayout.addView(mBottomLayout);
		
		mBottomLayout.setVisibility(View.INVISIBLE);
		
		presetTypeButton();
		presetLayout();
		
		return mBodyLayout;
	}
	
	/**
	 * Returning true consumes every touch. requestDisallowInterceptTouchEvent(true) on this layout
	 * asks its ancestors not to intercept the rest of the gesture.
	 */
	private final OnTouchListener mOnConsumedTouchListener = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			requestDisallowInterceptTouchEvent(true);
			return true;
		}
	};
	
	/**
	 * Consumes hover events so they stop at the background.
	 */
	private final OnHoverListener mOnConsumedHoverListener = new OnHoverListener() {
		@Override
		public boolean onHover(View v, MotionEvent event) {
			return true;
		}
	};
	
	public String mBeautifyStr = "Beautify";
	
	/**
	 * Selects the plugin in mPenPluginInfoList whose minimum and maximum settings bound the size
	 * seekbar.
	 */
	public int mPenNameIndex = 0;
	/**
	 * When null, the canvas size falls back to 1080 in beautifyUpdateSettingUI.
	 */
	public SpenSettingViewInterface mCanvasView = null;
}
