/*
 * Builds the pen setting popup as a vertical LinearLayout: totalLayout stacks a title bar over two
 * body layouts, and the builder methods store the views they create in public fields. setListener
 * then attaches click, long-click, touch, seek-bar, scroll and checked-change listeners to
 * whichever of those fields are non-null, so it has to run after the views exist. Several plus and
 * minus listeners step their seek bar by one unit. Touch and hover listeners on the title bar and
 * bottom bar consume events and keep ancestors from intercepting them. The beautify views become
 * visible only when a show request, mSupportBeautifyPen and hasBeautifyPen() all agree.
 */
package com.samsung.android.sdk.pen.settingui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import java.util.ArrayList;

/**
 Pen setting popup layout. This part builds the title bar, the
 title text and the overall layout, wires the listeners, and shows or
 hides the beautify setting views.
 */
@SuppressLint("ViewConstructor")
public class SpenSettingPenLayout2 extends LinearLayout {

	private View mAdvancedSettingButton;
	public View mBeautifyAdvanceCursiveMinusButton;
	public View mBeautifyAdvanceCursivePlusButton;
	public SeekBar mBeautifyAdvanceCursiveSeekbar;
	public View mBeautifyAdvanceDummyMinusButton;
	public View mBeautifyAdvanceDummyPlusButton;
	public SeekBar mBeautifyAdvanceDummySeekbar;
	public View mBeautifyAdvanceModulationMinusButton;
	public View mBeautifyAdvanceModulationPlusButton;
	public SeekBar mBeautifyAdvanceModulationSeekbar;
	public Button mBeautifyAdvanceResetButton;
	public View mBeautifyAdvanceSustenanceMinusButton;
	public View mBeautifyAdvanceSustenancePlusButton;
	public SeekBar mBeautifyAdvanceSustenanceSeekbar;
	public Switch mBeautifyEnableSwitchView;
	/**
	 * setListener gives each element the same style listener without checking entries for null, so
	 * the list must hold no null entries once it is set.
	 */
	public ArrayList<ImageButton> mBeautifyStyleBtnViews;
	public View mBottomLayout;
	public SpenColorGradationView2 mColorGradationView;
	public View mColorSelectPickerLayout;
	public View mOpacityMinusButton;
	public View mOpacityPlusButton;
	public View mPaletteLeftButton;
	public View mPaletteRightButton;
	public SeekBar mPenAlphaSeekbar;
	/**
	 * Background drawables of the size and opacity seek bars; setMagicPenMode recolors both to
	 * transparent.
	 */
	public GradientDrawable mPenAlphaSeekbarColor;
	public View mPenAlphaSeekbarView;
	public View mPenSizeMinusButton;
	public View mPenSizePlusButton;
	public SeekBar mPenSizeSeekbar;
	public GradientDrawable mPenSizeSeekbarColor;
	public HorizontalScrollView mPenTypeHorizontalScrollView2;
	public View mPopupMaxButton;
	public View mPopupMinButton;
	public View mPresetAddButton;
	public SpenPenPresetListAdapter mPresetListAdapter;
	public SpenScrollView mScrollView;
	public View mTitleLayout;
	/**
	 * Starts as an empty list, so setListener's loop runs zero times until pen type views are
	 * added; null entries are skipped there.
	 */
	public ArrayList<View> mPenTypeView = new ArrayList<>();

	/**
	 * Steps opacity up by one; SeekBar clamps progress to its range, so a click at the maximum
	 * leaves the value unchanged.
	 */
	private final View.OnClickListener mPenAlphaPlusButtonListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			mPenAlphaSeekbar.incrementProgressBy(1);
		}
	};

	/**
	 * Steps opacity down by one; at progress 0 the SeekBar keeps the value at 0.
	 */
	private final View.OnClickListener mPenAlphaMinusButtonListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			mPenAlphaSeekbar.incrementProgressBy(-1);
		}
	};

	/**
	 * Passes the clicked view itself to penSelection, so a single listener instance serves every
	 * entry of mPenTypeView.
	 */
	private final View.OnClickListener mPenTypeListner = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			penSelection(view);
		}
	};

	// Consumes touches so that the parent does not intercept them
	private final View.OnTouchListener mOnConsumedTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View view, MotionEvent event) {
			// This runs on the enclosing layout, asking its ancestors not to steal the gesture;
			// returning true also keeps the event from reaching views beneath the title bar.
			requestDisallowInterceptTouchEvent(true);
			return true;
		}
	};

	/**
	 * Returns true so hover events over the title bar are consumed here and not passed on.
	 */
	private final View.OnHoverListener mOnConsumedHoverListener = new View.OnHoverListener() {
		@Override
		public boolean onHover(View view, MotionEvent event) {
			return true;
		}
	};

	/**
	 * Same behavior as mOnConsumedTouchListener, but public and non-final, so other code can
	 * replace it before setListener attaches it to mBottomLayout.
	 */
	public View.OnTouchListener mExpendBarListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View view, MotionEvent event) {
			requestDisallowInterceptTouchEvent(true);
			return true;
		}
	};

	/**
	 * The cursive, sustenance and dummy plus and minus listeners each move their beautify seek bar
	 * by exactly one unit, clamped by the SeekBar to its range.
	 */
	private final View.OnClickListener mBeautifyAdvanceCursivePlusButtonListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			mBeautifyAdvanceCursiveSeekbar.incrementProgressBy(1);
		}
	};

	private final View.OnClickListener mBeautifyAdvanceCursiveMinusButtonListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			mBeautifyAdvanceCursiveSeekbar.incrementProgressBy(-1);
		}
	};

	private final View.OnClickListener mBeautifyAdvanceSustenancePlusButtonListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			mBeautifyAdvanceSustenanceSeekbar.incrementProgressBy(1);
		}
	};

	private final View.OnClickListener mBeautifyAdvanceSustenanceMinusButtonListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			mBeautifyAdvanceSustenanceSeekbar.incrementProgressBy(-1);
		}
	};

	private final View.OnClickListener mBeautifyAdvanceDummyPlusButtonListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			mBeautifyAdvanceDummySeekbar.incrementProgressBy(1);
		}
	};

	// SPen SDK Context
	public Context mPenContext;


	/**
	 * Sets listeners on the control views and scroll view.
	 */
	private void setListener() {
		// Each view is checked for null before wiring, so views that were never built simply get
		// no listener instead of failing.
		if (mTitleLayout != null) {
			mTitleLayout.setOnTouchListener(mOnConsumedTouchListener);
			mTitleLayout.setOnHoverListener(mOnConsumedHoverListener);
		}
		if (mPopupMaxButton != null) {
			mPopupMaxButton.setOnClickListener(mPopupButtonListener);
		}
		if (mPopupMinButton != null) {
			mPopupMinButton.setOnClickListener(mPopupButtonListener);
		}
		// Iterates by index over every pen type button so that all share mPenTypeListner; a null
		// slot is skipped, leaving that button without a click handler.
		if (mPenTypeView != null) {
			for (int i = 0; i < mPenTypeView.size(); i++) {
				if (mPenTypeView.get(i) != null) {
					mPenTypeView.get(i).setOnClickListener(mPenTypeListner);
				}
			}
		}
		// Registers both a change listener and a key listener, so keyboard adjustments of the size
		// bar are handled as well as drags.
		if (mPenSizeSeekbar != null) {
			mPenSizeSeekbar.setOnSeekBarChangeListener(mPenSizeChangeListner);
			mPenSizeSeekbar.setOnKeyListener(mPenSizeKeyListener);
		}

		if (mPenAlphaSeekbar != null) {
			mPenAlphaSeekbar.setOnSeekBarChangeListener(mPenAlphaChangeListner);
			mPenAlphaSeekbar.setOnKeyListener(mPenAlphaKeyListener);
		}
		if (mColorGradationView != null) {
			mColorGradationView.setColorPickerColorChangeListener(mColorPickerColorChangeListener);
		}
		if (mBottomLayout != null) {
			mBottomLayout.setOnTouchListener(mExpendBarListener);
		}

		// Each size and opacity step button gets three listeners: click, long-click and touch.
		if (mPenSizePlusButton != null) {
			mPenSizePlusButton.setOnClickListener(mPenSizePlusButtonListener);
			mPenSizePlusButton.setOnLongClickListener(mPenSizePlusButtonLongClickListener);
			mPenSizePlusButton.setOnTouchListener(mPenSizePlusButtonTouchListener);
		}
		if (mPenSizeMinusButton != null) {
			mPenSizeMinusButton.setOnClickListener(mPenSizeMinusButtonListener);
			mPenSizeMinusButton.setOnLongClickListener(mPenSizeMinusButtonLongClickListener);
			mPenSizeMinusButton.setOnTouchListener(mPenSizeMinusButtonTouchListener);
		}
		if (mOpacityPlusButton != null) {
			mOpacityPlusButton.setOnClickListener(mPenAlphaPlusButtonListener);
			mOpacityPlusButton.setOnLongClickListener(mPenAlphaPlusButtonLongClickListener);
			mOpacityPlusButton.setOnTouchListener(mPenAlphaPlusButtonTouchListener);
		}
		if (mOpacityMinusButton != null) {
			mOpacityMinusButton.setOnClickListener(mPenAlphaMinusButtonListener);
			mOpacityMinusButton.setOnLongClickListener(mPenAlphaMinusButtonLongClickListener);
			mOpacityMinusButton.setOnTouchListener(mPenAlphaMinusButtonTouchListener);
		}
		if (mPaletteRightButton != null) {
			mPaletteRightButton.setOnClickListener(mPaletteNextButtonListener);
		}
		if (mPaletteLeftButton != null) {
			mPaletteLeftButton.setOnClickListener(mPaletteBackButtonListener);
		}
		if (mPresetAddButton != null) {
			mPresetAddButton.setOnClickListener(mPreSetAddButtonListner);
		}
		if (mAdvancedSettingButton != null) {
			mAdvancedSettingButton.setOnClickListener(mAdvancedSettingButtonListner);
		}

		if (mPresetListAdapter != null) {
			mPresetListAdapter.OnClickPresetItemListener(mOnClickPresetItemListener);
		}
		if (mBeautifyEnableSwitchView != null) {
			mBeautifyEnableSwitchView.setOnCheckedChangeListener(mBeautifyEnablecheckedChangeListener);
		}
		// All style buttons share one listener, which can tell them apart only through the view it
		// receives.
		if (mBeautifyStyleBtnViews != null) {
			for (int i = 0; i < mBeautifyStyleBtnViews.size(); i++) {
				mBeautifyStyleBtnViews.get(i).setOnClickListener(mBeautifyStyleBtnsListener);
			}
		}
		if (mBeautifyAdvanceCursiveSeekbar != null) {
			mBeautifyAdvanceCursiveSeekbar.setOnSeekBarChangeListener(mBeautifyAdvanceCursiveChangeListner);
		}
		if (mBeautifyAdvanceSustenanceSeekbar != null) {
			mBeautifyAdvanceSustenanceSeekbar.setOnSeekBarChangeListener(mBeautifyAdvanceSustenanceChangeListner);
		}
		if (mBeautifyAdvanceDummySeekbar != null) {
			mBeautifyAdvanceDummySeekbar.setOnSeekBarChangeListener(mBeautifyAdvanceDummyChangeListner);
		}
		if (mBeautifyAdvanceModulationSeekbar != null) {
			mBeautifyAdvanceModulationSeekbar.setOnSeekBarChangeListener(mBeautifyAdvanceModulationChangeListner);
		}
		if (mBeautifyAdvanceCursivePlusButton != null) {
			mBeautifyAdvanceCursivePlusButton.setOnClickListener(mBeautifyAdvanceCursivePlusButtonListener);
		}
		if (mBeautifyAdvanceSustenancePlusButton != null) {
			mBeautifyAdvanceSustenancePlusButton.setOnClickListener(mBeautifyAdvanceSustenancePlusButtonListener);
		}
		if (mBeautifyAdvanceDummyPlusButton != null) {
			mBeautifyAdvanceDummyPlusButton.setOnClickListener(mBeautifyAdvanceDummyPlusButtonListener);
		}
		if (mBeautifyAdvanceModulationPlusButton != null) {
			mBeautifyAdvanceModulationPlusButton.setOnClickListener(mBeautifyAdvanceModulationPlusButtonListener);
		}
		if (mBeautifyAdvanceCursiveMinusButton != null) {
			mBeautifyAdvanceCursiveMinusButton.setOnClickListener(mBeautifyAdvanceCursiveMinusButtonListener);
		}
		if (mBeautifyAdvanceSustenanceMinusButton != null) {
			mBeautifyAdvanceSustenanceMinusButton.setOnClickListener(mBeautifyAdvanceSustenanceMinusButtonListener);
		}
		if (mBeautifyAdvanceDummyMinusButton != null) {
			mBeautifyAdvanceDummyMinusButton.setOnClickListener(mBeautifyAdvanceDummyMinusButtonListener);
		}
		if (mBeautifyAdvanceModulationMinusButton != null) {
			mBeautifyAdvanceModulationMinusButton.setOnClickListener(mBeautifyAdvanceModulationMinusButtonListener);
		}
		if (mBeautifyAdvanceResetButton != null) {
			mBeautifyAdvanceResetButton.setOnClickListener(mBeautifyAdvanceResetButtonListener);
		}

		// Scroll changes of the main body are reported through mScrollViewListner.
		if (mScrollView != null) {
			mScrollView.setOnScrollChangedListener(mScrollViewListner);
		}
		// This is the one call in setListener without a null check, so
		// mPenTypeHorizontalScrollView2 must already be built when setListener runs.
		mPenTypeHorizontalScrollView2.setOnTouchListener(horizontalScrollViewTouchListener);
	}

	/**
	 * Switches to magic-pen mode: hides the color picker, shows the
	 * opacity bar, clears the seek bar colors and moves the expand bar.
	 *
	 * @param position The expand bar position, or 99999 for the default position.
	 */
	private void setMagicPenMode(int position) {
		// The flag is set first, before any view changes, so it is already true while the views
		// below are updated.
		isMagicPenEnable = true;
		mColorSelectPickerLayout.setVisibility(View.GONE);
		// In this mode the color picker is hidden and only the opacity bar is offered.
		mPenAlphaSeekbarView.setVisibility(View.VISIBLE);
		mPenSizeSeekbarColor.setColor(Color.TRANSPARENT);
		mPenAlphaSeekbarColor.setColor(Color.TRANSPARENT);

		// 99999 is a sentinel for the default position, which is 267 passed through
		// getIntValueAppliedDensity; any other value, including 0, is used directly as the expand
		// bar position.
		if (position == 99999) {
			setExpandBarPosition(mDrawableImg.getIntValueAppliedDensity(267.0F));
		} else {
			setExpandBarPosition(position);
		}
	}

	/**
	 * Shows or hides the beautify advance setting layout.
	 *
	 * @param show Whether to show the layout.
	 */
	private void showAdvanceSettingLayout(boolean show) {
		// Defaults to GONE; the view becomes VISIBLE only if show is true, mSupportBeautifyPen is
		// true and hasBeautifyPen() returns true, and hasBeautifyPen() is not even called unless
		// the first two hold.
		int mode = View.GONE;
		if (show && mSupportBeautifyPen) {
			if (hasBeautifyPen())
				mode = View.VISIBLE;
		}
		// A missing layout is ignored, and setVisibility is skipped when the layout is already in
		// the wanted state.
		if (mBeautifyAdvanceSettingLayout != null && mBeautifyAdvanceSettingLayout.getVisibility() != mode) {
			mBeautifyAdvanceSettingLayout.setVisibility(mode);
		}
	}

	/**
	 * Shows or hides the beautify enable switch layout.
	 *
	 * @param show Whether to show the layout.
	 */
	private void showBeautifyEnableLayout(boolean show) {
		int mode = View.GONE;
		if (show && mSupportBeautifyPen) {
			if (hasBeautifyPen())
				mode = View.VISIBLE;
		}
		if (mBeautifyEnableLayout != null && mBeautifyEnableLayout.getVisibility() != mode) {
			mBeautifyEnableLayout.setVisibility(mode);
		}
	}

	/**
	 * Shows or hides the beautify views.
	 *
	 * @param show Whether to show the views.
	 */
	private void showBeautifySettingViews(boolean show) {
		// Does not touch the beautify enable switch layout; that one is controlled separately
		// through showBeautifyEnableLayout.
		showBeautifyStyleBtnsLayout(show);
		showAdvanceSettingLayout(show);
	}

	/**
	 * Shows or hides the beautify style buttons layout.
	 *
	 * @param show Whether to show the layout.
	 */
	private void showBeautifyStyleBtnsLayout(boolean show) {
		int mode = View.GONE;
		if (show && mSupportBeautifyPen) {
			if (hasBeautifyPen())
				mode = View.VISIBLE;
		}
		if (mBeautifyStyleBtnsLayout != null && mBeautifyStyleBtnsLayout.getVisibility() != mode) {
			mBeautifyStyleBtnsLayout.setVisibility(mode);
		}
	}

	private View titleBg() {
		RelativeLayout layout = new RelativeLayout(mPenContext);
		// Background container for the title bar; it fills its parent so the image spans the whole
		// bar.
		layout.setLayoutParams(new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT));

		ImageView image = new ImageView(mPenContext);
		RelativeLayout.LayoutParams bitmapParams = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		bitmapParams.alignWithParent = true;
		bitmapParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		bitmapParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		image.setLayoutParams(bitmapParams);
		// The image's background is loaded from titleLeftPath through mImageLoader rather than set
		// directly.
		mImageLoader.addViewSetBackgroundImageLoad(image, titleLeftPath);

		ImageView image2 = new ImageView(mPenContext);
		RelativeLayout.LayoutParams bitmapParams2 = new RelativeLayout.LayoutParams(
				mDrawableImg.getIntValueAppliedDensity(125.3F),
				android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		bitmapParams2.alignWithParent = true;
		bitmapParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		bitmapParams2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		image2.setLayoutParams(bitmapParams2);
		mImageLoader.addViewSetBackgroundImageLoad(image, titleLeftPath);

		// Only image becomes a child of the returned layout.
		layout.addView(image);

		// Consuming hover on the background keeps hover events from passing through the title bar
		// area.
		layout.setOnHoverListener(mOnConsumedHoverListener);

		return layout;
	}

	private ViewGroup titleLayout() {
		RelativeLayout titleLayout = new RelativeLayout(mPenContext);
		// The bar is full width and 41 density-scaled units tall.
		titleLayout.setLayoutParams(new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, mDrawableImg.getIntValueAppliedDensity(41.0F)));
		// Buttons are stored in fields here because setListener later reads mPopupMaxButton,
		// mPopupMinButton and mPresetAddButton to attach their click listeners.
		mPopupMaxButton = popupMaxButton();
		mPopupMinButton = popupMinButton();
		mLine2Button = lineButton2();
		mPresetAddButton = presetAddButton();
		mLine1Button = lineButton1();
		// The background is added first; RelativeLayout draws later children on top, so the text
		// and buttons stay in front of it.
		titleLayout.addView(titleBg());
		titleLayout.addView(titleText());

		titleLayout.addView(mLine1Button);
		titleLayout.addView(mLine2Button);
		titleLayout.addView(mPopupMaxButton);
		titleLayout.addView(mPopupMinButton);
		titleLayout.addView(mPresetAddButton);

		// Only the minimize button is visible at first; the maximize button starts GONE.
		mPopupMaxButton.setVisibility(View.GONE);
		return titleLayout;
	}

	private View titleText() {
		titleTextView = new TextView(mPenContext);

		titleTextView.setLayoutParams(new FrameLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT));
		// Near-white text, rgb(250, 250, 250), drawn over the title background.
		titleTextView.setTextColor(Color.rgb(250, 250, 250));

		titleTextView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

		titleTextView.setFocusable(true);

		titleTextView.setSingleLine(true);
		// Long titles stay on one line and are cut with an ellipsis at the end instead of
		// wrapping.
		titleTextView.setEllipsize(TextUtils.TruncateAt.END);
		titleTextView.setText(mStringUtil.setString("string_pen_settings"));
		// The size is given in raw pixels, so the value from mDrawableImg is used as is with no
		// further scaling by TextView.
		titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mDrawableImg.getIntValueAppliedDensity(20.0F));
		// The same localized string is used as the content description so accessibility services
		// announce the title.
		titleTextView.setContentDescription(mStringUtil.setString("string_pen_settings"));
		// Only the left side is padded, by 13 density-scaled units, which keeps the left-aligned
		// text off the edge.
		titleTextView.setPadding(mDrawableImg.getIntValueAppliedDensity(13.0F), 0, 0, 0);

		return titleTextView;
	}

	/**
	 * Builds the title and body layouts and adds them to this view.
	 */
	private void totalLayout() {
		// Width is fixed at 329 density-scaled units; height wraps the title and body content.
		setLayoutParams(new LinearLayout.LayoutParams(mDrawableImg.getIntValueAppliedDensity(329.0F), LayoutParams.WRAP_CONTENT));
		setOrientation(LinearLayout.VERTICAL);

		// mTitleLayout is assigned here and read by setListener, so totalLayout must run before
		// setListener for the title bar to consume touches and hovers.
		mTitleLayout = titleLayout();
		mBodyLayout = bodyLayout();
		mBodyLayout2 = bodyLayout2();
		// LinearLayout stacks children in add order, so the title sits on top, followed by the two
		// body layouts.
		addView(mTitleLayout);
		addView(mBodyLayout);
		addView(mBodyLayout2);
	}

	private LinearLayout typeSelectorlayout() {
		LinearLayout linearLayout = new LinearLayout(mPenContext);
		// A single full-width horizontal row, 42 density-scaled units tall, holding the view
		// returned by penTypeButton.
		linearLayout.setLayoutParams(new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, mDrawableImg.getIntValueAppliedDensity(42.0F)));
		linearLayout.setOrientation(LinearLayout.HORIZONTAL);
		linearLayout.addView(penTypeButton());
		return linearLayout;
	}

	private LinearLayout typeSelectorlayout2() {
		LinearLayout linearLayout = new LinearLayout(mPenContext);
		// Same row shape as typeSelectorlayout, but holding the view returned by presetTypeButton.
		linearLayout.setLayoutParams(new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, mDrawableImg.getIntValueAppliedDensity(42.0F)));
		linearLayout.setOrientation(LinearLayout.HORIZONTAL);
		linearLayout.addView(presetTypeButton());
		return linearLayout;
	}

}
