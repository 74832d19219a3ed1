/*
 * Builds one pen-setting slider row: a SeekBar between a minus and a plus image button, with a
 * text label, and for zero or negative types a divider line above the row. Every progress change,
 * whether from dragging, the buttons, the arrow keys or the auto-repeat runnable, passes through
 * the single SeekBar change listener. That listener forwards it with the slider type to the
 * registered SPenSeekBarChangeListner and enables, disables or dims the buttons at the two ends of
 * the range. The mAutoIncrement and mAutoDecrement flags are shared state: a long-press sets one,
 * mRptRunnable repeats while it is set, and touch release or Enter key-up clears it.
 */
package com.samsung.android.sdk.pen.settingui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Build;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsSeekBar;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.samsung.android.sdk.pen.SpenSettingViewInterface;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SPenSeekBarView extends RelativeLayout {
    private static final int LL_VERSION_CODE = 21;
    private static final int REP_DELAY = 20;
    /**
     * Same figure as the density-converted height that seekbarLayout gives the inner row.
     */
    public static final int SEEKBAR_LAYOUT_HEIGHT = 50;
    /**
     * Positive type codes get the compact layout: a wide top-left label, no shadow layer and wider
     * seek bar padding. Zero and -1 get the shadow layer, a narrow centred label and a divider
     * line.
     */
    public static final int SPEN_SEEKBAR_TYPE_ALPHA = 0;
    public static final int SPEN_SEEKBAR_TYPE_CURSIVE = 2;
    public static final int SPEN_SEEKBAR_TYPE_DUMMY = 4;
    public static final int SPEN_SEEKBAR_TYPE_MODULATION = 6;
    public static final int SPEN_SEEKBAR_TYPE_SIZE = -1;
    public static final int SPEN_SEEKBAR_TYPE_SUSTENANCE = 3;
    /**
     * These image names are built once, in the static block, by prefixing mDefaultPath, so a later
     * change to mDefaultPath does not reach them.
     */
    private static final String handelFocusPath;
    private static final String handelPath;
    private static final String handelPressPath;
    private static final String lineDivider;
    /**
     * Read at class initialisation for the static image names, and again at each construction for
     * progressBgPath.
     */
    public static String mDefaultPath = "";
    private static final String minusBgDimPath;
    private static final String minusBgFocusPath;
    private static final String minusBgPath;
    private static final String minusBgPressPath;
    private static final String plusBgDimPath;
    private static final String plusBgFocusPath;
    private static final String plusBgPath;
    private static final String plusBgPressPath;
    private static final String progressShadowPath;
    /**
     * Track background image, kept so setAlpha(int) can fade the track alone.
     */
    private Drawable bgDrawable;
    public SpenSettingViewInterface mCanvasView;
    public Context mContext;
    private final SPenImageUtil mDrawableImg;
    private final SpenImageLoader mImageLoader;
    private ImageButton mMinusButton;
    private TextView mPenSeekbarTextView;
    private ImageButton mPlusButton;
    private SPenSeekBarChangeListner mSPenSeekBarChangeListner;
    public SeekBar mSeekBar;
    /**
     * Fill shape inside the ClipDrawable progress layer. It starts transparent and is handed out
     * by getSeekBarColor so callers can colour the filled part.
     */
    private GradientDrawable mSeekBarColor;
    public SPenTextUtil mStringUtil;
    private final int mSdkVersion = Build.VERSION.SDK_INT;
    /**
     * Passed with every listener callback so one listener can tell sliders apart, and read while
     * building to choose the layout.
     */
    private int mSeekbarType = SPEN_SEEKBAR_TYPE_ALPHA;
    /**
     * While either flag is true, mRptRunnable keeps rescheduling itself and progress changes are
     * reported to onUpdate as intermediate (false).
     */
    private boolean mAutoDecrement = false;
    private boolean mAutoIncrement = false;
    /**
     * Bound to the looper of the thread that builds the view, so the repeat steps run on that
     * thread.
     */
    private final Handler repeatUpdateHandler = new Handler();
    private final SeekBar.OnSeekBarChangeListener mSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        // The listener field is used with no null check here, so a change listener must be
        // registered before progress first changes.
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            SPenSeekBarView.this.mSPenSeekBarChangeListner.onProgressChanged(seekBar, progress, fromUser, SPenSeekBarView.this.mSeekbarType);
            // A single plus or minus click and the arrow keys go through incrementProgressBy,
            // which reports fromUser as false, so those changes give onUpdate(true). Only drags
            // and auto-repeat steps give false.
            if (fromUser || SPenSeekBarView.this.mAutoDecrement || SPenSeekBarView.this.mAutoIncrement) {
                SPenSeekBarView.this.mSPenSeekBarChangeListner.onUpdate(false, SPenSeekBarView.this.mSeekBar.getProgress());
            } else {
                SPenSeekBarView.this.mSPenSeekBarChangeListner.onUpdate(true, SPenSeekBarView.this.mSeekBar.getProgress());
            }
            // At max, plus is deselected. During auto-repeat it is only dimmed to 0.45 alpha,
            // because a disabled view no longer runs its OnTouchListener, and that listener is
            // what clears mAutoIncrement on release. Otherwise the button is disabled outright.
            if (SPenSeekBarView.this.mSeekBar.getProgress() == SPenSeekBarView.this.mSeekBar.getMax()) {
                SPenSeekBarView.this.mPlusButton.setSelected(false);
                if (SPenSeekBarView.this.mAutoIncrement) {
                    SPenSeekBarView.this.mPlusButton.setAlpha(0.45f);
                } else {
                    SPenSeekBarView.this.mPlusButton.setEnabled(false);
                }
            } else {
                SPenSeekBarView.this.mPlusButton.setAlpha(1.0f);
                SPenSeekBarView.this.mPlusButton.setEnabled(true);
            }
            // Mirror of the max case for the minus button at progress 0.
            if (SPenSeekBarView.this.mSeekBar.getProgress() == 0) {
                SPenSeekBarView.this.mMinusButton.setSelected(false);
                if (SPenSeekBarView.this.mAutoDecrement) {
                    SPenSeekBarView.this.mMinusButton.setAlpha(0.45f);
                } else {
                    SPenSeekBarView.this.mMinusButton.setEnabled(false);
                }
            } else {
                SPenSeekBarView.this.mMinusButton.setAlpha(1.0f);
                SPenSeekBarView.this.mMinusButton.setEnabled(true);
            }
        }

        public void onStartTrackingTouch(SeekBar seekBar) {
            SPenSeekBarView.this.mSPenSeekBarChangeListner.onStartTrackingTouch(seekBar, SPenSeekBarView.this.mSeekbarType);
        }

        public void onStopTrackingTouch(SeekBar seekBar) {
            // Re-runs the change logic with fromUser false so the listener receives onUpdate(true)
            // with the settled value once the drag ends.
            SPenSeekBarView.this.mSeekBarChangeListener.onProgressChanged(SPenSeekBarView.this.mSeekBar, SPenSeekBarView.this.mSeekBar.getProgress(), false);
            SPenSeekBarView.this.mSPenSeekBarChangeListner.onStopTrackingTouch(seekBar, SPenSeekBarView.this.mSeekbarType);
        }
    };
    private final OnClickListener mPlusButtonClickListener = new OnClickListener() {
        public void onClick(View v) {
            // incrementProgressBy clamps to the range, so a click at max leaves progress unchanged
            // and fires no change callback.
            SPenSeekBarView.this.mSeekBar.incrementProgressBy(1);
        }
    };
    private final OnClickListener mMinusButtonClickListener = new OnClickListener() {
        public void onClick(View v) {
            SPenSeekBarView.this.mSeekBar.incrementProgressBy(-1);
        }
    };
    private final OnLongClickListener mPlusButtonLongClickListener = new OnLongClickListener() {
        public boolean onLongClick(View v) {
            // The flag must be set before posting, because mRptRunnable only steps while a flag is
            // true.
            SPenSeekBarView.this.mAutoIncrement = true;
            SPenSeekBarView.this.mPlusButton.setSelected(true);
            // post runs the first step on the next loop pass; after that the runnable reposts
            // itself every 20 ms.
            SPenSeekBarView.this.repeatUpdateHandler.post(SPenSeekBarView.this.mRptRunnable);
            return false;
        }
    };
    private final OnLongClickListener mMinusButtonLongClickListener = new OnLongClickListener() {
        public boolean onLongClick(View v) {
            SPenSeekBarView.this.mAutoDecrement = true;
            SPenSeekBarView.this.mMinusButton.setSelected(true);
            SPenSeekBarView.this.repeatUpdateHandler.post(SPenSeekBarView.this.mRptRunnable);
            return false;
        }
    };
    private final OnTouchListener mPlusButtonOnTouchListener = new OnTouchListener() {
        public boolean onTouch(View v, MotionEvent event) {
            // Actions 1 and 3 are MotionEvent ACTION_UP and ACTION_CANCEL. A point past any edge
            // of the button counts as leaving it, so sliding off also ends the repeat.
            int act = event.getAction();
            // Stop auto-repeat when the touch ends or leaves the button
            if (act == 1 || act == 3 || 0.0f > event.getX() || 0.0f > event.getY() || event.getX() > ((float) SPenSeekBarView.this.mPlusButton.getWidth()) || event.getY() > ((float) SPenSeekBarView.this.mPlusButton.getHeight())) {
                if (SPenSeekBarView.this.mAutoIncrement) {
                    SPenSeekBarView.this.mPlusButton.setSelected(false);
                    SPenSeekBarView.this.mAutoIncrement = false;
                    // Auto-repeat steps were reported as intermediate, so this sends the final
                    // value once with true.
                    SPenSeekBarView.this.mSPenSeekBarChangeListner.onUpdate(true, SPenSeekBarView.this.mSeekBar.getProgress());
                    // During repeat the button was only dimmed at max. Now full alpha is restored
                    // and it is disabled, matching a plain click that reaches max.
                    if (SPenSeekBarView.this.mSeekBar.getProgress() == SPenSeekBarView.this.mSeekBar.getMax()) {
                        SPenSeekBarView.this.mPlusButton.setAlpha(1.0f);
                        SPenSeekBarView.this.mPlusButton.setEnabled(false);
                    }
                }
            }
            // Returning false leaves the button's own touch handling running, including click and
            // long-click detection.
            return false;
        }
    };
    private final OnTouchListener mMinusButtonOnTouchListener = new OnTouchListener() {
        public boolean onTouch(View v, MotionEvent event) {
            int act = event.getAction();
            // Stop auto-repeat when the touch ends or leaves the button
            if (act == 1 || act == 3 || 0.0f > event.getX() || 0.0f > event.getY() || event.getX() > ((float) SPenSeekBarView.this.mMinusButton.getWidth()) || event.getY() > ((float) SPenSeekBarView.this.mMinusButton.getHeight())) {
                // Same release handling as the plus button, mirrored for decrement.
                if (SPenSeekBarView.this.mAutoDecrement) {
                    SPenSeekBarView.this.mMinusButton.setSelected(false);
                    SPenSeekBarView.this.mAutoDecrement = false;
                    SPenSeekBarView.this.mSPenSeekBarChangeListner.onUpdate(true, SPenSeekBarView.this.mSeekBar.getProgress());
                    // At 0 the dim from the repeat is replaced by the normal disabled look.
                    if (SPenSeekBarView.this.mSeekBar.getProgress() == 0) {
                        SPenSeekBarView.this.mMinusButton.setAlpha(1.0f);
                        SPenSeekBarView.this.mMinusButton.setEnabled(false);
                    }
                }
            }
            return false;
        }
    };
    private final OnKeyListener mPlusButtonOnKeyListener = new OnKeyListener() {
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Key code 66 is KeyEvent KEYCODE_ENTER and action 1 is ACTION_UP. Releasing Enter
            // ends a repeat started by a key long-press. No onUpdate is sent here, and the case
            // falls through, so false is returned either way and the button still handles the key.
            switch (keyCode) {
                case 66:
                    if (SPenSeekBarView.this.mPlusButton.isSelected() && event.getAction() == 1) {
                        SPenSeekBarView.this.mPlusButton.setSelected(false);
                        SPenSeekBarView.this.mAutoIncrement = false;
                        return false;
                    }
                default:
                    return false;
            }
        }
    };
    private final OnKeyListener mMinusButtonOnKeyListener = new OnKeyListener() {
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Same Enter key-up handling for the minus button's decrement repeat.
            switch (keyCode) {
                case 66:
                    if (SPenSeekBarView.this.mMinusButton.isSelected() && event.getAction() == 1) {
                        SPenSeekBarView.this.mMinusButton.setSelected(false);
                        SPenSeekBarView.this.mAutoDecrement = false;
                        return false;
                    }
                default:
                    return false;
            }
        }
    };
    private final OnKeyListener mSeekbarKeyListner = new OnKeyListener() {
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Key code 21 is DPAD_LEFT, 22 is DPAD_RIGHT and action 0 is ACTION_DOWN. Each focused
            // key-down steps by 1 and is consumed. At the end of the range false is returned, so
            // the key passes on to default handling such as focus movement.
            switch (keyCode) {
                case 21:
                    if (SPenSeekBarView.this.mSeekBar.isFocused() && event.getAction() == 0) {
                        if (SPenSeekBarView.this.mSeekBar.getProgress() == 0) {
                            return false;
                        }
                        SPenSeekBarView.this.mSeekBar.incrementProgressBy(-1);
                        return true;
                    }
                    // Key-up and unfocused left events are consumed, so the SeekBar's own arrow
                    // handling does not add a second step.
                    return true;
                case 22:
                    if (SPenSeekBarView.this.mSeekBar.isFocused() && event.getAction() == 0) {
                        if (SPenSeekBarView.this.mSeekBar.getProgress() == SPenSeekBarView.this.mSeekBar.getMax()) {
                            return false;
                        }
                        SPenSeekBarView.this.mSeekBar.incrementProgressBy(1);
                        return true;
                    }
                    // Same consumption for right-key events that do not step.
                    return true;
                default:
                    return false;
            }
        }
    };
    /**
     * Once both flags are cleared the runnable does not repost, which ends the loop. At an end,
     * incrementProgressBy clamps and no change callback fires, but the loop keeps polling until
     * release. For example, holding plus from 10 with max 50 reaches 50 on the 40th pass, about
     * 0.8 s after the first.
     */
    private final Runnable mRptRunnable = new Runnable() {
        public void run() {
            if (SPenSeekBarView.this.mAutoIncrement) {
                SPenSeekBarView.this.mSeekBar.incrementProgressBy(1);
                SPenSeekBarView.this.repeatUpdateHandler.postDelayed(this, 20);
            } else if (SPenSeekBarView.this.mAutoDecrement) {
                SPenSeekBarView.this.mSeekBar.incrementProgressBy(-1);
                SPenSeekBarView.this.repeatUpdateHandler.postDelayed(this, 20);
            }
        }
    };
    /**
     * This initializer runs before either constructor body; the five-argument constructor then
     * replaces the value with its path argument.
     */
    private String progressBgPath = (mDefaultPath + "progress_bg");

    /**
     * Each progress, start and stop callback carries the slider type as its last int. onUpdate's
     * boolean is false for steps inside an ongoing drag or auto-repeat, and true otherwise.
     */
    public interface SPenSeekBarChangeListner {
        void onProgressChanged(SeekBar seekBar, int i, boolean z, int i2);

        void onStartTrackingTouch(SeekBar seekBar, int i);

        void onStopTrackingTouch(SeekBar seekBar, int i);

        void onUpdate(boolean z, int i);
    }

    static {
        // Each name is mDefaultPath, as read at class initialisation, followed by a fixed image
        // name.
        String str = mDefaultPath;
        plusBgPath = str + "snote_popup_progress_btn_plus_normal";
        str = mDefaultPath;
        plusBgPressPath = str + "snote_popup_progress_btn_plus_press";
        str = mDefaultPath;
        plusBgFocusPath = str + "snote_popup_progress_btn_plus_focus";
        str = mDefaultPath;
        plusBgDimPath = str + "snote_popup_progress_btn_plus_dim";
        str = mDefaultPath;
        minusBgPath = str + "snote_popup_progress_btn_minus_normal";
        str = mDefaultPath;
        minusBgPressPath = str + "snote_popup_progress_btn_minus_press";
        str = mDefaultPath;
        minusBgFocusPath = str + "snote_popup_progress_btn_minus_focus";
        str = mDefaultPath;
        minusBgDimPath = str + "snote_popup_progress_btn_minus_dim";
        str = mDefaultPath;
        handelPath = str + "progress_handle_normal";
        str = mDefaultPath;
        handelPressPath = str + "progress_handle_press";
        str = mDefaultPath;
        handelFocusPath = str + "progress_handle_focus";
        str = mDefaultPath;
        progressShadowPath = str + "progress_shadow";
        str = mDefaultPath;
        lineDivider = str + "snote_popup_line";
    }

    /**
     * The type is stored before initView because both seekbarLayout and penSeekbar branch on it,
     * and the whole view tree is built here.
     */
    public SPenSeekBarView(Context context, float scale, SpenImageLoader imageLoader, int type) {
        super(context);
        this.mContext = context;
        this.mDrawableImg = new SPenImageUtil(this.mContext, "", scale);
        this.mImageLoader = imageLoader;
        this.mStringUtil = new SPenTextUtil(this.mContext);
        this.mSeekbarType = type;
        initView();
    }

    /**
     * Same as the four-argument constructor, but the track background image name comes from path.
     */
    public SPenSeekBarView(Context context, float scale, SpenImageLoader imageLoader, int type, String path) {
        super(context);
        this.mContext = context;
        this.mDrawableImg = new SPenImageUtil(this.mContext, "", scale);
        this.mImageLoader = imageLoader;
        this.mStringUtil = new SPenTextUtil(this.mContext);
        this.mSeekbarType = type;
        this.progressBgPath = path;
        initView();
    }

    @SuppressLint({"ClickableViewAccessibility"})
    private SeekBar penSeekbar(GradientDrawable color) {
        SeekBar mySeekbar = new SeekBar(this.mContext);
        // Width is the density-converted 196 minus 12 px. For example, if the conversion gives
        // 392, the width is 380.
        LayoutParams mSeekbarLayoutParam = new LayoutParams(this.mDrawableImg.getIntValueAppliedDensity(196.0f) - 12, this.mDrawableImg.getIntValueAppliedDensity(22.0f));
        mSeekbarLayoutParam.setMargins(this.mDrawableImg.getIntValueAppliedDensity(24.0f), this.mDrawableImg.getIntValueAppliedDensity(19.0f), this.mDrawableImg.getIntValueAppliedDensity(24.0f), 0);
        mSeekbarLayoutParam.alignWithParent = true;
        mySeekbar.setLayoutParams(mSeekbarLayoutParam);
        // The asymmetric 1 and 2 px extra padding applies only to zero and negative types;
        // positive types overwrite it below.
        mySeekbar.setPadding(this.mDrawableImg.getIntValueAppliedDensity(2.0f) + 1, 0, this.mDrawableImg.getIntValueAppliedDensity(2.0f) + 2, 0);
        mySeekbar.setThumb(this.mDrawableImg.setDrawableSelectImg(handelPath, handelPressPath, handelFocusPath, 22, 22, true));
        mySeekbar.setThumbOffset(this.mDrawableImg.getIntValueAppliedDensity(3.0f));
        // Both fill and stroke start fully transparent until a caller colours the shape through
        // getSeekBarColor.
        color.setColor(0);
        color.setStroke(this.mDrawableImg.getIntValueAppliedDensity(1.0f), 0);
        color.setCornerRadius(this.mDrawableImg.getIntValueAppliedDensity(4.5f));
        // Gravity 3 is LEFT and orientation 1 is HORIZONTAL, so the fill is revealed from the left
        // by the level ProgressBar sets. For example, progress 25 of 100 gives level 2500 and
        // shows the left quarter.
        Drawable mProgressForegroud = new ClipDrawable(color, 3, 1);
        this.bgDrawable = this.mDrawableImg.setDrawableImg(this.progressBgPath, 190, 9);
        LayerDrawable myProgressDrawable;
        // Positive types use only background and fill layers, and replace the earlier padding with
        // 10 on each side.
        if (this.mSeekbarType > 0) {
            myProgressDrawable = new LayerDrawable(new Drawable[]{new InsetDrawable(this.bgDrawable, 0, 0, 0, 0), mProgressForegroud});
            mySeekbar.setPadding(this.mDrawableImg.getIntValueAppliedDensity(10.0f), 0, this.mDrawableImg.getIntValueAppliedDensity(10.0f), 0);
        } else {
            // The shadow is the last layer, so it draws over the fill.
            myProgressDrawable = new LayerDrawable(new Drawable[]{new InsetDrawable(this.bgDrawable, 0, 0, 0, 0), mProgressForegroud, new InsetDrawable(this.mDrawableImg.setDrawableImg(progressShadowPath, 190, 9), 0, 0, 0, 0)});
        }
        // Force the track height through ProgressBar's private fields
        try {
            // The height is pinned to a density-converted 9, matching the 9-high background image.
            // A missing field or refused access only prints the stack trace and leaves SeekBar's
            // default heights.
            Field mMinHeight = ProgressBar.class.getDeclaredField("mMinHeight");
            mMinHeight.setAccessible(true);
            Field mMaxHeight = ProgressBar.class.getDeclaredField("mMaxHeight");
            mMaxHeight.setAccessible(true);
            try {
                mMinHeight.setInt(mySeekbar, this.mDrawableImg.getIntValueAppliedDensity(9.0f));
                mMaxHeight.setInt(mySeekbar, this.mDrawableImg.getIntValueAppliedDensity(9.0f));
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e2) {
                e2.printStackTrace();
            }
        } catch (NoSuchFieldException e3) {
            e3.printStackTrace();
        }
        // On API 21 and up, setSplitTrack(false) keeps the track drawn continuously under the
        // thumb. It is called through reflection, so failures are printed and ignored. A ripple
        // with a 64-alpha black colour becomes the background.
        if (this.mSdkVersion >= 21) {
            try {
                Method mSplitTrack = AbsSeekBar.class.getMethod("setSplitTrack", new Class[]{Boolean.TYPE});
                try {
                    mSplitTrack.invoke(mySeekbar, new Object[]{Boolean.valueOf(false)});
                } catch (IllegalAccessException e4) {
                    e4.printStackTrace();
                } catch (IllegalArgumentException e5) {
                    e5.printStackTrace();
                } catch (InvocationTargetException e6) {
                    e6.printStackTrace();
                }
            } catch (NoSuchMethodException e7) {
                e7.printStackTrace();
            }
            mySeekbar.setBackground(new RippleDrawable(this.mDrawableImg.getColorStateList(Color.argb(64, 0, 0, 0)), null, null));
        }
        mySeekbar.setProgressDrawable(myProgressDrawable);
        // Marks the seek bar selected from touch-down until up or cancel, so state-based drawables
        // can react. Returning false keeps normal dragging.
        mySeekbar.setOnTouchListener(new OnTouchListener() {
            @SuppressLint({"ClickableViewAccessibility"})
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case 0:
                        mySeekbar.setSelected(true);
                        break;
                    case 1:
                    case 3:
                        mySeekbar.setSelected(false);
                        break;
                }
                return false;
            }
        });
        return mySeekbar;
    }

    /**
     * The layout must come first, because the listeners attach to the views it creates.
     */
    public void initView() {
        seekbarLayout();
        setSeekbarListener();
    }

    /**
     * Must be called before any progress change; the internal SeekBar listener calls it without a
     * null check.
     */
    public void setSPenSeekBarChangeListener(SPenSeekBarChangeListner mSPenSeekBarChangeListener) {
        this.mSPenSeekBarChangeListner = mSPenSeekBarChangeListener;
    }

    public void setSeekbarCanvas(SpenSettingViewInterface canvas) {
        this.mCanvasView = canvas;
    }

    /**
     * Builds the inner row holding the label, both buttons and the seek bar. For zero and negative
     * types it also adds a divider line directly to this view.
     */
    private void seekbarLayout() {
        RelativeLayout mySeekbarLayout = new RelativeLayout(this.mContext);
        // -1 is MATCH_PARENT; the height is the density-converted 50, with 8 of bottom padding.
        mySeekbarLayout.setLayoutParams(new LayoutParams(-1, this.mDrawableImg.getIntValueAppliedDensity(50.0f)));
        mySeekbarLayout.setPadding(0, 0, 0, this.mDrawableImg.getIntValueAppliedDensity(8.0f));
        this.mPlusButton = new ImageButton(this.mContext);
        LayoutParams mPlusButtonParam = new LayoutParams(this.mDrawableImg.getIntValueAppliedDensity(24.0f), this.mDrawableImg.getIntValueAppliedDensity(24.0f));
        mPlusButtonParam.alignWithParent = true;
        // Rule 11 pins the plus button to the parent's right edge.
        mPlusButtonParam.addRule(11);
        mPlusButtonParam.addRule(8);
        this.mPlusButton.setLayoutParams(mPlusButtonParam);
        this.mPlusButton.setContentDescription(this.mStringUtil.setString("string_plus"));
        // API 21 and up use an oval ripple background plus a state image. API 16 to 20 use a
        // state-list background, and older versions use the deprecated setBackgroundDrawable,
        // since setBackground only exists from API 16.
        if (this.mSdkVersion >= 16) {
            if (this.mSdkVersion >= 21) {
                this.mPlusButton.setBackground(new RippleDrawable(this.mDrawableImg.getColorStateList(Color.argb(45, 0, 0, 0)), null, new ShapeDrawable(new OvalShape())));
                this.mPlusButton.setImageDrawable(this.mDrawableImg.setDrawableSelectImg(plusBgPath, null, plusBgFocusPath, null, plusBgDimPath, 24, 24));
            } else {
                this.mPlusButton.setBackground(this.mDrawableImg.setDrawableDimImg(plusBgPath, plusBgPressPath, plusBgFocusPath, plusBgDimPath, 24, 24));
            }
        } else {
            this.mPlusButton.setBackgroundDrawable(this.mDrawableImg.setDrawableDimImg(plusBgPath, plusBgPressPath, plusBgFocusPath, plusBgDimPath, 24, 24));
        }
        this.mMinusButton = new ImageButton(this.mContext);
        LayoutParams mMinusButtonParam = new LayoutParams(this.mDrawableImg.getIntValueAppliedDensity(24.0f), this.mDrawableImg.getIntValueAppliedDensity(24.0f));
        mMinusButtonParam.alignWithParent = true;
        // Rule 9 pins the minus button to the parent's left edge.
        mMinusButtonParam.addRule(9);
        mMinusButtonParam.addRule(8);
        this.mMinusButton.setLayoutParams(mMinusButtonParam);
        this.mMinusButton.setContentDescription(this.mStringUtil.setString("string_minus"));
        if (this.mSdkVersion >= 16) {
            if (this.mSdkVersion >= 21) {
                this.mMinusButton.setBackground(new RippleDrawable(this.mDrawableImg.getColorStateList(Color.argb(45, 0, 0, 0)), null, new ShapeDrawable(new OvalShape())));
                this.mMinusButton.setImageDrawable(this.mDrawableImg.setDrawableSelectImg(minusBgPath, null, minusBgFocusPath, null, minusBgDimPath, 24, 24));
            } else {
                this.mMinusButton.setBackground(this.mDrawableImg.setDrawableDimImg(minusBgPath, minusBgPressPath, minusBgFocusPath, minusBgDimPath, 24, 24));
            }
        } else {
            this.mMinusButton.setBackgroundDrawable(this.mDrawableImg.setDrawableDimImg(minusBgPath, minusBgPressPath, minusBgFocusPath, minusBgDimPath, 24, 24));
        }
        this.mSeekBarColor = new GradientDrawable();
        // penSeekbar reads mSeekbarType and sets bgDrawable, so this call must stay after the type
        // is stored.
        this.mSeekBar = penSeekbar(this.mSeekBarColor);
        this.mPenSeekbarTextView = new TextView(this.mContext);
        // Style 1 is bold, and size unit 0 is pixels, so the density conversion is applied here
        // rather than by the TextView.
        this.mPenSeekbarTextView.setTypeface(Typeface.DEFAULT, 1);
        this.mPenSeekbarTextView.setTextColor(Color.rgb(86, 87, 91));
        this.mPenSeekbarTextView.setTextSize(0, (float) this.mDrawableImg.getIntValueAppliedDensity(12.0f));
        LayoutParams params;
        if (this.mSeekbarType > 0) {
            // Gravity 51 is TOP|LEFT; the label fills the row, starting 35 in from the left.
            this.mPenSeekbarTextView.setGravity(51);
            params = new LayoutParams(-1, -1);
            params.setMargins(this.mDrawableImg.getIntValueAppliedDensity(35.0f), 0, 0, 0);
        } else {
            // Gravity 49 is TOP|CENTER_HORIZONTAL within a 62-wide label.
            this.mPenSeekbarTextView.setGravity(49);
            params = new LayoutParams(this.mDrawableImg.getIntValueAppliedDensity(62.0f), -1);
            ImageView seekbarLineDivider = new ImageView(this.mContext);
            LayoutParams lineParams = new LayoutParams(-1, this.mDrawableImg.getIntValueAppliedDensity(1.0f));
            lineParams.alignWithParent = true;
            lineParams.addRule(6);
            lineParams.topMargin = this.mDrawableImg.getIntValueAppliedDensity(1.0f);
            lineParams.leftMargin = this.mDrawableImg.getIntValueAppliedDensity(2.0f);
            lineParams.rightMargin = this.mDrawableImg.getIntValueAppliedDensity(2.0f);
            seekbarLineDivider.setLayoutParams(lineParams);
            // The divider's background image is set through the image loader rather than directly.
            this.mImageLoader.addViewSetBackgroundImageLoad(seekbarLineDivider, lineDivider);
            // The divider goes into this outer view before the row, so the row draws over it.
            addView(seekbarLineDivider);
        }
        params.addRule(4);
        this.mPenSeekbarTextView.setLayoutParams(params);
        mySeekbarLayout.addView(this.mPenSeekbarTextView);
        mySeekbarLayout.setBackgroundColor(0);
        mySeekbarLayout.addView(this.mPlusButton);
        mySeekbarLayout.addView(this.mMinusButton);
        // Children draw in the order added, so the seek bar draws above the label and buttons
        // where they overlap.
        mySeekbarLayout.addView(this.mSeekBar);
        addView(mySeekbarLayout);
    }

    private void setSeekbarListener() {
        // These checks pass after seekbarLayout, which creates all three views.
        if (this.mSeekBar != null) {
            this.mSeekBar.setOnSeekBarChangeListener(this.mSeekBarChangeListener);
            this.mSeekBar.setOnKeyListener(this.mSeekbarKeyListner);
        }
        if (this.mPlusButton != null) {
            this.mPlusButton.setOnClickListener(this.mPlusButtonClickListener);
            this.mPlusButton.setOnLongClickListener(this.mPlusButtonLongClickListener);
            this.mPlusButton.setOnTouchListener(this.mPlusButtonOnTouchListener);
            this.mPlusButton.setOnKeyListener(this.mPlusButtonOnKeyListener);
        }
        if (this.mMinusButton != null) {
            this.mMinusButton.setOnClickListener(this.mMinusButtonClickListener);
            this.mMinusButton.setOnLongClickListener(this.mMinusButtonLongClickListener);
            this.mMinusButton.setOnTouchListener(this.mMinusButtonOnTouchListener);
            this.mMinusButton.setOnKeyListener(this.mMinusButtonOnKeyListener);
        }
    }

    /**
     * The label is nulled by close, so this and the other label methods fail after close.
     */
    public void setText(String txt) {
        this.mPenSeekbarTextView.setText(txt);
    }

    public String getText() {
        return this.mPenSeekbarTextView.getText().toString();
    }

    public void setTextYPosition(int yPosition) {
        this.mPenSeekbarTextView.setY((float) yPosition);
    }

    public void setTextXPosition(int xPosition) {
        // View.setX applies the position as a translation from the label's laid-out left edge.
        this.mPenSeekbarTextView.setX((float) xPosition);
    }

    public SeekBar getPenSeekbar() {
        return this.mSeekBar;
    }

    /**
     * This int overload fades only the track background image, not the whole view; it needs
     * bgDrawable, which penSeekbar sets during construction.
     */
    public void setAlpha(int alpha) {
        this.bgDrawable.setAlpha(alpha);
    }

    public GradientDrawable getSeekBarColor() {
        // Returns null after close.
        return this.mSeekBarColor;
    }

    public void close() {
        // Removing pending callbacks first stops a queued repeat step from using mSeekBar after it
        // is nulled below.
        this.repeatUpdateHandler.removeCallbacks(this.mRptRunnable);
        this.mDrawableImg.unbindDrawables(this.mPenSeekbarTextView);
        this.mPenSeekbarTextView = null;
        this.mDrawableImg.unbindDrawables(this.mMinusButton);
        this.mMinusButton = null;
        this.mDrawableImg.unbindDrawables(this.mPlusButton);
        this.mPlusButton = null;
        this.mDrawableImg.unbindDrawables(this.mSeekBar);
        this.mSeekBar = null;
        this.mSeekBarColor = null;
    }
}
