/*
 * Holds the pen settings panel, a LinearLayout that keeps itself inside a movable rectangle and
 * resizes its body, background and bottom bar to fit the selected pen. Configuration, visibility
 * and size callbacks recompute mMovableRect and call rotatePosition or checkPosition, and a window
 * visibility change hides the colour picker's spuit view and restores saved canvas tool actions.
 * drawExpendImage looks up the selected pen plugin and chooses a height for mBodyLayout and the
 * expand bar, using the shared mBodyLayoutHeight, mWindowHeight and mScale. initView must run
 * before loadPreferences and savePreferences, because it creates mPenSharedPreferencesManager,
 * fills the pen and preset lists, builds the preset adapter and collects the pen type views;
 * without it both preference methods do nothing.
 */
package com.samsung.android.sdk.pen.settingui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.samsung.android.sdk.pen.SpenSettingPenInfo;
import com.samsung.android.sdk.pen.SpenSettingViewInterface;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@SuppressLint("ViewConstructor")
public class SpenSettingPenLayout2 extends LinearLayout {

    /**
     * Static, so it is shared by every panel; removePen sets it when index 5 is passed, and while
     * it is true onVisibilityChanged skips its scan of the pen type views.
     */
    static private boolean isMagicPenRemoved = false;

    public int                                  EXIT_BUTTON_WIDTH;
    /**
     * Updated from each configuration change before the panel is repositioned.
     */
    private int                                 mOrientation                    = Configuration.ORIENTATION_PORTRAIT;

    /**
     * Canvas actions saved for tool type 2 (this field) and tool type 1 (the next field);
     * onWindowVisibilityChanged writes them back to mCanvasView when it hides the colour picker.
     */
    public int                                  mPreCanvasPenAction;
    public int                                  mPreCanvasFingerAction;

    //UI views.
    public SPenImageUtil                        mDrawableImg;
    private TextView                            titleTextView;
    public TextView                             mPenAlphaTextView;
    public SeekBar                              mPenAlphaSeekbar;
    public RelativeLayout                       mPenAlphaPreview;
    public RelativeLayout                       mBodyLayout;
    public RelativeLayout                       mCanvasLayout;
    public View                                 mBodyBg;
    public View                                 mBottomLayout;
    public View                                 mPenAlphaSeekbarView;


    public GridView                             mPresetGridView;
    public ViewGroup                            mPenTypeHorizontalScrollView;

    public Switch                               mBeautifyEnableSwitchView;
    public View                                 mBeautifyEnableLayout;
    public View                                 mBeautifyStyleBtnsLayout;

    public static List<SpenPenPresetInfo>       mPresetInfoList;
    public ArrayList<SpenPenPluginInfo>         mPenPluginInfoList;
    public List<SpenSettingPenInfo>             mPresetDataList;
    public List<SpenSettingPenInfo>             mPenDataList;
    public SpenSettingPenInfo                   mSettingInfo;

    public SpenSettingViewInterface             mCanvasView                     = null;

    //Adapter for preset grid view.
    public SpenPenPresetListAdapter             mPresetListAdapter;
    public SpenColorPickerLayout2               mColorPickerSetting;
    public SpenPenPluginManager                 mPenPluginManager;
    /**
     * Alpha from 0 to 255 that the delayed runnable in onVisibilityChanged applies to
     * alphaDrawable.
     */
    public int                                  mPenAlpha                       = 255;
    private Drawable                            alphaDrawable;

    public boolean                              mExpandFlag                     = false;
    /**
     * Static and shared across instances; expressions such as 1/mScale use float division, so a
     * scale of 1.0 yields 1 before density scaling.
     */
    public static float                         mScale                          = 1.0f;
    public ArrayList<View>                      mPenTypeView                    = new ArrayList<View>();
    public Context                              mPenContext;
    /**
     * drawExpendImage checks for value 8 and then moves the expand bar to a fixed 1000.
     */
    public int                                  mViewMode                       = 0;


    /**
     * Starts as WRAP_CONTENT; drawExpendImage treats WRAP_CONTENT or 0 as a body that has not been
     * sized yet, and treats any value of 0 or below as unset.
     */
    public int                                  mBodyLayoutHeight               = LayoutParams.WRAP_CONTENT;
    /**
     * Last height passed to onSizeChanged; drawExpendImage compares it with the body height to
     * decide whether the expand bar can move lower.
     */
    public int                                  mWindowHeight                   = 0;
    public Rect                                 mMovableRect;
    /**
     * While true, configuration changes leave mMovableRect untouched and do not reposition the
     * panel.
     */
    public boolean                              mFirstLongPress                 = true;
    /**
     * Height passed to setMagicPenMode when the pen type view with id 1005 is selected; it stays
     * at this initial value unless something assigns it.
     */
    private int                                 currenMagicPenHeight            = 99999;
    private RelativeLayout                      localPenTypeViewGroup           = null;
    private boolean                             mSupportBeautifyPen             = false;

    private RelativeLayout                      penTypeLayout                   = null;

    //Posts the delayed alpha update of the preview
    public Handler                              handler = new Handler();

    /**
     * Count of pen type slots still present; removePen lowers it by one for each accepted removal
     * and ignores indices at or above it.
     */
    public int                                  mNumberOfPenExist = 6;

    private SpenSharedPreferencesManager        mPenSharedPreferencesManager;


    // Overriding methods.
    @Override
    public void onConfigurationChanged( Configuration newConfig ) {
        // A NullPointerException is only logged, so a callback that arrives before the views and
        // rectangle are set up does not crash the layout.
        try {
            mOrientation = newConfig.orientation;
            if ( !mFirstLongPress ) {
                // The rectangle is recomputed for the new orientation first, so rotatePosition
                // places the panel against the new bounds rather than the old ones.
                mMovableRect.set( getMovableRect() );
                if ( getVisibility() != View.GONE ) {
                    rotatePosition();
                }
            }
            super.onConfigurationChanged( newConfig );

            // The colour picker is rotated after the panel itself has been handled and the
            // superclass has processed the change.
            if ( mColorPickerSetting != null ) {
                mColorPickerSetting.rotatePosition();
            }


        } catch ( NullPointerException e ) {
            e.printStackTrace();;
        }
    }


    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        try {
            // Scans every collected pen type view; only a selected view whose id is 1005 switches
            // to setMagicPenMode and shows the alpha preview.
            if ( !isMagicPenRemoved ) {
                for ( int i = 0; i < mPenTypeView.size(); i++ ) {
                    if ( mPenTypeView.get( i ).isSelected()
                            && (mPenTypeView.get( i ).getId() == 1005 )) {
                        setMagicPenMode( currenMagicPenHeight );
                        mPenAlphaPreview.setVisibility( View.VISIBLE );
                        // At progress 0 the label shows "1%" and is placed at density-scaled
                        // offsets of 45 and 5.
                        if ( mPenAlphaSeekbar.getProgress() == 0 ) {
                            mPenAlphaTextView.setText( "1%" );
                            mPenAlphaTextView.setX( mDrawableImg.getIntValueAppliedDensity( 45 ) );
                            mPenAlphaTextView.setY( mDrawableImg.getIntValueAppliedDensity( 5 ) );
                        }
                        // The alpha is applied 200 ms later, and the runnable reads mPenAlpha when
                        // it runs, so a change made during that delay is the one that shows.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                alphaDrawable.setAlpha( mPenAlpha );
                            }
                        }, 200);
                    }
                }
            }
        } catch ( NullPointerException e ) {
            e.printStackTrace();;
        }

    	// Visibility callbacks also arrive for changes on ancestors, so the bounds check runs only
    	// when this panel itself becomes visible.
    	if( changedView == this && visibility == View.VISIBLE ) {
			// This routine exists for checking whether pen setting is on screen
			
			int[] loc = new int[2];
			getLocationOnScreen( loc );

			mMovableRect.set( getMovableRect() ); 
			// Compares the panel's screen bounds with the movable rectangle; for example a panel
			// at y 1900 with height 400 ends at 2300, which lies outside a rectangle ending at
			// 2000, so checkPosition pulls it back inside.
			if ( !mMovableRect.contains( new Rect( 
					loc[0], 
					loc[1], 
					loc[0] + getWidth(), 
					loc[1] + getHeight() ) ) ){
				checkPosition();
			}
		}

        super.onVisibilityChanged(changedView, visibility);
    }


    @Override
    public void onSizeChanged( int w, int h, int oldw, int oldh ) {
        try {
            mWindowHeight = h;
            int minDpWidth = 0;

            if ( !mExpandFlag ) {
                minDpWidth = mDrawableImg.getIntValueAppliedDensity( 41 + ( 1/mScale ) );
            }

            // The size check uses a minimum of 250 by 163 density-scaled units; if either the
            // width or the height is smaller, the rectangle is refreshed and the position is
            // checked again.
            minDpWidth = mDrawableImg.getIntValueAppliedDensity( 250 );
            int minDpHeight = mDrawableImg.getIntValueAppliedDensity( 163 );

            if ( w < minDpWidth || h < minDpHeight ) {
                mMovableRect.set( getMovableRect() );
                checkPosition();
            }

            // requestLayout is posted so that it runs after this size callback has returned
            // instead of during the current layout pass.
            new Handler().post( new Runnable() {
                @Override
                public void run() {
                    requestLayout();
                }
            });

            super.onSizeChanged( w, h, oldw, oldh );

        } catch ( NullPointerException e ) {
            e.printStackTrace();;
        }
    }

    /**
     * hide color picker when window's visibility changed
     */
    @Override
    public void onWindowVisibilityChanged( int visibility ) {
        try {
            // Without a colour picker or its spuit view there is nothing to hide, so the method
            // returns at once.
            if ( mColorPickerSetting == null || mColorPickerSetting.mSpuitSettings == null ) {
                return;
            }
            // Only a visible spuit view triggers hiding; the canvas then gets back the pen action
            // for tool type 2 and the finger action for tool type 1.
            if ( mColorPickerSetting.mSpuitSettings.isShown() ) {
                mColorPickerSetting.hide();
                if ( mCanvasView != null ) {
                    mCanvasView.setToolTypeAction( 2, mPreCanvasPenAction );
                    mCanvasView.setToolTypeAction( 1, mPreCanvasFingerAction );
                }
            }
        } catch ( NullPointerException e ) {
            e.printStackTrace();
        }
        super.onWindowVisibilityChanged( visibility );
    }

    @Override
    public boolean onTouchEvent( MotionEvent event ) {
        return super.onTouchEvent( event );
    }

    public void drawExpendImage( String penName ) {
        // Does nothing until both the plugin manager and the plugin list exist.
        if(mPenPluginManager == null || mPenPluginInfoList == null ) return;

        int penTypeIndex = mPenPluginManager.getPenPluginIndexByPenName( penName );
        // An index of -1 means the name is not in the plugin list, and the layout is left
        // unchanged.
        if(penTypeIndex == -1) return;

        // When the plugin object is missing, one load is tried for mSettingInfo.name; if the
        // object is still missing afterwards, the method returns.
        if ( mPenPluginInfoList.get( penTypeIndex ).getPenPluginObject() == null ) {
            mPenPluginManager.loadPenPlugin( mPenContext, mSettingInfo.name );
            if ( mPenPluginInfoList.get( penTypeIndex ).getPenPluginObject() == null ) {
                return;
            }
        }


        // The beautify and Chinese pen branch needs support enabled and a beautify pen available,
        // and it always ends in the return below, so the attribute check that follows never runs
        // for these pens.
        if ( ( isBeautifyPen( mSettingInfo.name ) || isChinesePen( mSettingInfo.name ))
                && mSupportBeautifyPen && hasBeautifyPen() ) {
            boolean isBeautify = isBeautifyPen( mSettingInfo.name );

            // The switch is changed only when its state differs from the pen type, so no extra
            // checked-change work is triggered.
            if ( mBeautifyEnableSwitchView.isChecked() != isBeautify ) {
                mBeautifyEnableSwitchView.setChecked( isBeautify );
            }
            showBeautifyEnableLayout( true );
            // The style buttons and the advanced setting layout are changed only while the style
            // buttons are hidden, so an open style panel is left as it is.
            if ( mBeautifyStyleBtnsLayout.getVisibility() != View.VISIBLE ) {
                if ( isBeautify ) {
                    showBeautifyStyleBtnsLayout( true );
                }
                showAdvanceSettingLayout( isBeautify );
            }
            if ( isBeautify ) {
                updateBeautifyStyleBtnFromString(mSettingInfo.advancedSetting);
                updateBeautifySeekBarsFromString(mSettingInfo.advancedSetting);
            }
            // The alpha seek bar is hidden in this mode, so it never shows together with the
            // beautify controls.
            if ( mPenAlphaSeekbarView.getVisibility() == View.VISIBLE ) {
                mPenAlphaSeekbarView.setVisibility(View.GONE);
            }
            if ( isBeautify ) {
                // A body that is already sized but shorter than 366 units plus the bar thickness
                // keeps its height, and only the bottom bar is rebuilt at its lower edge; with
                // mScale 1 and a body of 300 units, 299 is below 366, so this path is taken.
                if ( ( ( mBodyLayoutHeight - mDrawableImg.getIntValueAppliedDensity( 1/mScale ) ) < mDrawableImg.getIntValueAppliedDensity( 366 ) )
                        && mBodyLayoutHeight != LayoutParams.WRAP_CONTENT && mBodyLayoutHeight != 0) {
                    LayoutParams params2 = new LayoutParams( LayoutParams.MATCH_PARENT, mBodyLayoutHeight );
                    mBodyLayout.setLayoutParams( params2 );

                    android.widget.RelativeLayout.LayoutParams bottomLayoutParams = new android.widget.RelativeLayout.LayoutParams(
                            LayoutParams.MATCH_PARENT, mDrawableImg.getIntValueAppliedDensity( 1/mScale ) );

                    bottomLayoutParams.setMargins( 0, mBodyLayoutHeight - mDrawableImg.getIntValueAppliedDensity( 1/mScale  ), 0, 0 );
                    mBottomLayout.setLayoutParams( bottomLayoutParams );
                    setExpandBarPosition( mDrawableImg.getIntValueAppliedDensity( 504 ) );
                } else {
                    // Otherwise the body targets 504 units, and a canvas that is shorter clamps
                    // it; for example a 450 unit canvas gives a body of 409 units and a bottom
                    // margin of 408.
                    int bodyLayoutHeight    = mDrawableImg.getIntValueAppliedDensity( 504 );
                    int bottomMargin        = bodyLayoutHeight - mDrawableImg.getIntValueAppliedDensity( 1/mScale ) ;
                    if ( ( mCanvasLayout.getHeight()  > 0 )
                            && ( mCanvasLayout.getHeight()  < bodyLayoutHeight ) ) {
                        bodyLayoutHeight = mCanvasLayout.getHeight() - mDrawableImg.getIntValueAppliedDensity( 41 );
                        bottomMargin = bodyLayoutHeight - mDrawableImg.getIntValueAppliedDensity( 1/mScale ) ;
                    }
                    LayoutParams params2 = new LayoutParams( LayoutParams.MATCH_PARENT, bodyLayoutHeight );
                    mBodyLayout.setLayoutParams( params2 );

                    // The background is 130 units shorter than the body.
                    android.widget.RelativeLayout.LayoutParams bodyBgParams = new android.widget.RelativeLayout.LayoutParams(
                            LayoutParams.MATCH_PARENT, bodyLayoutHeight - mDrawableImg.getIntValueAppliedDensity( 130 ) );
                    mBodyBg.setLayoutParams( bodyBgParams );

                    android.widget.RelativeLayout.LayoutParams bottomLayoutParams = new android.widget.RelativeLayout.LayoutParams(
                            LayoutParams.MATCH_PARENT, mDrawableImg.getIntValueAppliedDensity( 1/mScale ) );
                    bottomLayoutParams.setMargins( 0, bottomMargin, 0, 0 );
                    mBottomLayout.setLayoutParams( bottomLayoutParams );

                    // The clamped height is stored so that later calls compare against the size
                    // the body really has.
                    mBodyLayoutHeight = bodyLayoutHeight;
                    setExpandBarPosition( mDrawableImg.getIntValueAppliedDensity( 504 ) );
                }
            } else {
                // For a beautify-capable pen with beautify off, a body that is already small
                // returns without changing any layout.
                if ( ( ( mBodyLayoutHeight - mDrawableImg.getIntValueAppliedDensity( 1/mScale ) ) < mDrawableImg.getIntValueAppliedDensity( 366 ) )
                        && mBodyLayoutHeight != LayoutParams.WRAP_CONTENT && mBodyLayoutHeight != 0) {
                    return;
                } else {
                    // The target is 428 units plus the bar thickness; the body itself wraps its
                    // content while the background and bottom bar take the computed size, clamped
                    // to the canvas minus 41 units.
                    int bodyLayoutHeight    = mDrawableImg.getIntValueAppliedDensity( 428 + ( 1/mScale ) );
                    int bottomMargin        = bodyLayoutHeight - mDrawableImg.getIntValueAppliedDensity( 1/mScale );
                    LayoutParams params2 = new LayoutParams( LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT );
                    mBodyLayout.setLayoutParams( params2 );
                    if ( ( mCanvasLayout.getHeight()  > 0 )
                            && ( mCanvasLayout.getHeight() < bodyLayoutHeight ) ) {
                        bodyLayoutHeight    = mCanvasLayout.getHeight() - mDrawableImg.getIntValueAppliedDensity( 41 );
                        bottomMargin        = bodyLayoutHeight - mDrawableImg.getIntValueAppliedDensity( 1/mScale );
                    }
                    android.widget.RelativeLayout.LayoutParams bodyBgParams = new android.widget.RelativeLayout.LayoutParams(
                            LayoutParams.MATCH_PARENT, bodyLayoutHeight );
                    mBodyBg.setLayoutParams( bodyBgParams );
                    android.widget.RelativeLayout.LayoutParams bottomLayoutParams = new android.widget.RelativeLayout.LayoutParams(
                            LayoutParams.MATCH_PARENT, mDrawableImg.getIntValueAppliedDensity( 1/mScale ) );
                    bottomLayoutParams.setMargins( 0, bottomMargin, 0, 0 );
                    mBottomLayout.setLayoutParams( bottomLayoutParams );
                    setExpandBarPosition( mDrawableImg.getIntValueAppliedDensity( 428 ) );
                }
            }
            return;
        }

        // Attribute 1 of the plugin decides whether the alpha seek bar belongs in the panel; with
        // it set, any visible beautify views are hidden.
        if ( mPenPluginInfoList.get( penTypeIndex ).getPenPluginObject().getPenAttribute( 1 ) ) {
            if ( mPenAlphaSeekbarView.getVisibility() == View.VISIBLE ) {
                if ( mBeautifyEnableLayout.getVisibility() == View.VISIBLE ) {
                    showBeautifyEnableLayout( false );
                    showBeautifySettingViews( false );
                }
                setExpandBarPosition( mBodyLayoutHeight );
            } else {
                mPenAlphaSeekbarView.setVisibility( View.VISIBLE );
                if ( mBeautifyEnableLayout.getVisibility() == View.VISIBLE ) {
                    showBeautifyEnableLayout( false );
                    showBeautifySettingViews( false );
                }
                // An unset body puts the expand bar at 428 units; a body of at least 366 units
                // moves the bar 62 units lower only if the window is taller than that body plus
                // 41, the bar thickness and 62 units; otherwise only view mode 8 moves it, to an
                // unscaled 1000. Heights between 0 and 366 leave the bar where it is.
                if( mBodyLayoutHeight <= 0 ) {
                    setExpandBarPosition( mDrawableImg.getIntValueAppliedDensity( 428 ) );
                } else if ( mBodyLayoutHeight >= mDrawableImg.getIntValueAppliedDensity( 366 ) ){
                    if( mWindowHeight > ( mDrawableImg.getIntValueAppliedDensity( 41 + ( 1/mScale ) + 62 ) + mBodyLayoutHeight ) ) {
                        setExpandBarPosition( mBodyLayoutHeight + mDrawableImg.getIntValueAppliedDensity( 62 ) );
                    } else {
                        if ( mViewMode == 8 ) {
                            setExpandBarPosition( 1000 );
                        }
                    }
                }
            }
        } else {
            // Without attribute 1 the alpha bar and the beautify views are hidden; an unset body
            // puts the bar at 366 units, otherwise the bar follows the current body height.
            if ( mPenAlphaSeekbarView.getVisibility() == View.GONE && mBeautifyEnableLayout.getVisibility() == View.GONE ) {
                showBeautifyEnableLayout( false );
                showBeautifySettingViews( false );
                setExpandBarPosition( mBodyLayoutHeight );
            } else {
                mPenAlphaSeekbarView.setVisibility( View.GONE );
                showBeautifyEnableLayout( false );
                showBeautifySettingViews( false );
                if ( mBodyLayoutHeight <= 0 ) {
                    setExpandBarPosition( mDrawableImg.getIntValueAppliedDensity( 366 ) );
                } else {
                    setExpandBarPosition( mBodyLayoutHeight );
                }
            }
        }

    }

    public SpenSettingPenInfo getInfo() {
        return mSettingInfo;
    }

    public int getViewMode() {
        return mViewMode;
    }

    public void initView( String penName ) {
        // The preferences manager is created first because every list below is read from it.
        mPenSharedPreferencesManager = new SpenSharedPreferencesManager( mPenContext, mPenPluginInfoList, mScale );
        mPenDataList = mPenSharedPreferencesManager.getPenDataList();
        mPresetInfoList = mPenSharedPreferencesManager.getPresetData( 36 );
        // Null results are replaced with empty lists, so the adapter and savePreferences can
        // iterate without null checks.
        if ( mPresetInfoList == null ) {
            mPresetInfoList = new ArrayList<SpenPenPresetInfo>();
        }
        if ( mPenDataList == null ) {
            mPenDataList = new ArrayList<SpenSettingPenInfo>();
        }
        if ( mPresetDataList == null ) {
            mPresetDataList = new ArrayList<SpenSettingPenInfo>();
        }
        // The adapter gets the same mPresetInfoList object that savePreferences later renumbers
        // and stores.
        mPresetListAdapter = new SpenPenPresetListAdapter( mPenContext, 0, mPresetInfoList, penName, mPenPluginInfoList, mScale );
        mPresetListAdapter.setPenPlugin( mPenPluginManager );

        totalLayout();
        // Limits the title to 329 minus twice EXIT_BUTTON_WIDTH minus 8 units; an exit button
        // width of 40 leaves 241 units.
        findMinValue( titleTextView, mDrawableImg.getIntValueAppliedDensity( 329 - EXIT_BUTTON_WIDTH * 2 - 8 ) );

        if ( mPresetGridView != null ) {
            mPresetGridView.setAdapter( mPresetListAdapter );
        }

        // Collects every pen type view except the last child of the group
        localPenTypeViewGroup = (RelativeLayout) mPenTypeHorizontalScrollView.getChildAt( 0 );
        for ( int i = 0; i < localPenTypeViewGroup.getChildCount() - 1; i++ ) {
            mPenTypeView.add( localPenTypeViewGroup.getChildAt( i ) );
        }

        // Beautify views start hidden, and the colour views and the picker are set up before the
        // presets are shown.
        showBeautifySettingViews( false );
        initColorSelecteView();
        ColorPickerSettingInit();
        mPresetListAdapter.notifyDataSetChanged();
        presetDisplay();
        // The panel starts hidden once it is built.
        setVisibility( View.GONE );
    }

    public void loadPreferences() {
        // A no-op until initView has created the manager and mSettingInfo has been set.
        if ( mPenSharedPreferencesManager != null && mPenPluginManager != null && mPenTypeView != null
                && mSettingInfo != null ) {
            String currentPenName = mPenSharedPreferencesManager.getCurrentPenName();
            int penTypeIndex = mPenPluginManager.getPenPluginIndexByPenName( currentPenName );
            // Saved pen is not available, so its data is dropped and the pen at index 1 is selected
            if ( penTypeIndex < 0 ) {
                mPenSharedPreferencesManager.removeCurrentPenData();
                penTypeIndex = 1;
            }
            // The pen is selected before the shared pen data is cleared, so selection still reads
            // the saved values.
            penSelectIndex( penTypeIndex );
            mPenSharedPreferencesManager.clearSharedPenData();
        }
    }

    public void removePen( int penIndex ) {
        // The flag is set before the range check, so index 5 marks the flag even when the removal
        // itself is rejected.
        if ( penIndex == 5 ) {
            isMagicPenRemoved = true;
        }
        if ( mPenTypeHorizontalScrollView != null ) {
            if ( penIndex >= mNumberOfPenExist ) {
                return;
            }
            mNumberOfPenExist = mNumberOfPenExist - 1;

            // The row and its scroll container shrink to 240 by 75 units, and the row is centred.
            FrameLayout.LayoutParams scrollViewParams = new FrameLayout.LayoutParams(
                    mDrawableImg.getIntValueAppliedDensity( 240 ), mDrawableImg.getIntValueAppliedDensity( 75 ) );
            RelativeLayout.LayoutParams penTypeLayoutParams = new RelativeLayout.LayoutParams(
                    mDrawableImg.getIntValueAppliedDensity( 240 ), mDrawableImg.getIntValueAppliedDensity( 75 ) );
            penTypeLayoutParams.addRule( RelativeLayout.CENTER_IN_PARENT );
            penTypeLayout.setLayoutParams( penTypeLayoutParams );
            mPenTypeHorizontalScrollView.setLayoutParams( scrollViewParams );

            localPenTypeViewGroup = (RelativeLayout) mPenTypeHorizontalScrollView.getChildAt( 0 );
            int removedId = localPenTypeViewGroup.getChildAt( penIndex ).getId();
            // Removing any pen but the first hands the removed view's id to the view that sat just
            // before it.
            if ( penIndex != 0 ) {
                localPenTypeViewGroup.removeViewAt( penIndex );
                localPenTypeViewGroup.getChildAt( penIndex - 1 ).setId( removedId );
            } else {
                // The next pen takes the first position at the left edge
                RelativeLayout.LayoutParams firstPenParams = new RelativeLayout.LayoutParams(
                        mDrawableImg.getIntValueAppliedDensity( 69 ), mDrawableImg.getIntValueAppliedDensity( 69 ) );
                View nextPenView = localPenTypeViewGroup.getChildAt( penIndex + 1 );
                firstPenParams.addRule( RelativeLayout.ALIGN_PARENT_LEFT );
                // The new layout parameters are set before the first view is removed, so the view
                // at index 1 is already aligned left with a size of 69 by 69 units when it becomes
                // the first child.
                nextPenView.setLayoutParams( firstPenParams );
                localPenTypeViewGroup.removeViewAt( penIndex );
            }
        }
    }

    public void savePreferences() {
        if ( mPenSharedPreferencesManager != null && mSettingInfo != null ) {
            ArrayList<SpenSettingPenInfo> penDataList = new ArrayList<SpenSettingPenInfo>();
            Iterator<SpenPenPluginInfo> iterator = mPenPluginInfoList.iterator();
            // Builds one entry with name, size and colour for each plugin whose object exists or
            // can be loaded; a plugin that still fails to load is left out of the saved list.
            for ( int i = 0; i < mPenPluginInfoList.size() && iterator.hasNext(); i++ ) {
                SpenPenPluginInfo pluginInfo = iterator.next();
                if ( pluginInfo.getPenPluginObject() == null ) {
                    mPenPluginManager.loadPenPlugin( mPenContext, pluginInfo.getPenName() );
                    if ( pluginInfo.getPenPluginObject() == null ) {
                        continue;
                    }
                }
                SpenSettingPenInfo penInfo = new SpenSettingPenInfo();
                penInfo.name = pluginInfo.getPenName();
                penInfo.size = pluginInfo.getPenPluginObject().getSize();
                penInfo.color = pluginInfo.getPenPluginObject().getColor();
                penDataList.add( penInfo );
            }

            if ( mPenSharedPreferencesManager != null && mSettingInfo != null ) {
                mPenSharedPreferencesManager.setPenDataList( penDataList );
                mPenSharedPreferencesManager.setCurrentPenName( mSettingInfo.name );
                // Each preset's index is reset to its list position before saving, so after the
                // second of three presets is deleted the remaining two are stored as 0 and 1.
                if ( mPresetInfoList != null ) {
                    for ( int i = 0; i < mPresetInfoList.size(); i++ ) {
                        mPresetInfoList.get( i ).setPresetIndex( i );
                    }
                    mPenSharedPreferencesManager.setPresetData( mPresetInfoList );
                }
            }
        }
    }
}
