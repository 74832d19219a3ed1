/*
 * Shows a zoom pad: a full-screen overlay that dims everything but a stroke box over the zoomed
 * document, plus a floating pad layout where the box's content is redrawn enlarged for writing.
 * Touches on the overlay either drag or resize the box, drag the pad, or, inside the pad's drawing
 * area, are shifted into pad-local coordinates and passed to SpenNotePadDrawing. Finished strokes
 * come back through its listener, are scaled into document coordinates and clipped to the box,
 * then reported through ActionListener. Box, pad, pan and zoom are fields shared by every method,
 * kept consistent by running checkBox, updateBox, updatePad and invalidate in that order. The host
 * calls setActionListener and setPanAndZoom, then start to attach the pad, stop to detach it, and
 * close to release everything.
 */
package com.samsung.android.sdk.pen.engine;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewDebug;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.samsung.android.sdk.pen.Spen;
import com.samsung.android.sdk.pen.SpenSettingEraserInfo;
import com.samsung.android.sdk.pen.SpenSettingPenInfo;
import com.samsung.android.sdk.pen.SpenSettingRemoverInfo;
import com.samsung.android.sdk.pen.document.SpenObjectBase;
import com.samsung.android.sdk.pen.document.SpenObjectStroke;
import com.samsung.android.sdk.pen.util.SpenScreenCodecDecoder;
import com.samsung.audio.SmpsManager;
import com.samsung.hapticfeedback.HapticEffect;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Covers the whole screen and draws the dimmed frame around the box; the pad itself is a separate
 * RelativeLayout (mRelative) that start adds to the caller's parent. The pad's drawing child lives
 * in that layout, but its pen input arrives through this view's onTouchEvent, which uses mPadRect
 * (in this view's coordinates) to route it.
 */
public class SpenNotePad extends View
{
	public static final String TAG = "ZoomPad";
	
	private ViewGroup mParent;
	private RelativeLayout mRelative;
	
	/**
	 * Four slots: [0] pad bar background, [1] bottom handle of the auto-move area, [2] and [3] the
	 * box resize handle at rest and while pressed. The array goes to mDrawing, and onDraw paints
	 * [2] or [3]; reinitBitmap swaps only [2] and [3] when the handle size changes.
	 */
	private Bitmap[] mBitmap;
	/**
	 * Pad bounds in this view's coordinates, the button bar included; updateLayout keeps it on
	 * screen and updatePad moves it so it never covers the box.
	 */
	private RectF mPadRect;
	/**
	 * Strip at the top of the pad, BUTTON_HEIGHT dp tall, holding the buttons; the pad's drawing
	 * area is mPadRect minus this strip.
	 */
	private RectF mPadBarRect;
	/**
	 * Right part of the drawing area, from mAutoMoveArea past the bar's left edge to the pad's
	 * right edge; a stroke reaching into it arms MoveHandler to slide the box right after the pen
	 * lifts.
	 */
	private RectF mAutoMovingRect;
	/**
	 * Reused by onDraw for the resize handle so no rect is allocated on each frame.
	 */
	public RectF dstRect = new RectF();
	
	private SpenNotePadDrawing mDrawing;
	
	private ActionListener mActionListener;

	/**
	 * Size of the resize handle in dp (multiplied by mOnePT when used); initialize sets 25 on
	 * tablets or 17 on phones, and reinitBitmap shrinks it for small boxes.
	 */
	private int STROKE_BOX_RESIZE 		 	= 17;
	/**
	 * Pixels the handle is pulled up and left from the box corner so it sits inside the outline;
	 * used without scaling, so initialize stores it already multiplied by density.
	 */
	private int STROKE_BOX_RESIZE_GAP 		= 7;
	/**
	 * Smallest box height in pixels, set in initialize to the drawing area height divided by 3.5;
	 * checkBox raises smaller heights to it and setBoxHeight uses it as its lower bound.
	 */
	private int STROKE_BOX_HEIGHT_LIMIT 	= 30;
	/**
	 * Unrounded twin of STROKE_BOX_HEIGHT_LIMIT, used only for the upper bound in setBoxHeight.
	 */
	private float STROKE_BOX_HEIGHT_LIMIT_FLOAT	= 30;
	private static final int STROKE_BOX_WIDTH 	= 2;
	/**
	 * Handle size in dp; initialize rescales both values to the pad height while keeping their
	 * proportion.
	 */
	private int PAD_HANDLE_WIDTH 			= 31;
	private int PAD_HANDLE_HEIGHT 			= 34;
	
	/**
	 * Button size in dp; initialize chooses 113 x 49 on tablets and 50 x 34 on phones, and
	 * makeLayout and onTouchSelection place things by multiples of BUTTON_WIDTH.
	 */
	private int BUTTON_WIDTH  				= 113;
	private int BUTTON_HEIGHT 				= 49;
	private int BUTTON_LINE_WIDTH  			= 1;
	private int BUTTON_LINE_HEIGHT 			= 26;
	
	/**
	 * Translucent black painted over everything outside the box.
	 */
	private static final int PAD_BG_COLOR		= 0x33000000;
	private static final int STROKE_BOX_LINE_COLOR	= 0xFF0B8BD6;
	
	/**
	 * Touch states chosen on ACTION_DOWN by onTouchSelection and read on MOVE and UP;
	 * STATE_PAD_NONE marks a press on the right-hand button cluster so it neither draws nor drags
	 * anything.
	 */
	private static final int STATE_NONE 		= 0;
	private static final int STATE_BOX_MOVE 	= 1;
	private static final int STATE_BOX_RESIZE 	= 2;
	private static final int STATE_PAD_MOVE 	= 3;
	private static final int STATE_PAD_NONE 	= 4;
	private static final int STATE_PAD_MOVING_RECT 	= 5;
	
	/**
	 * Codes passed to setButtonState by the button listeners and by MoveHandler; they share the
	 * numbering with the touch states but are never stored in mState.
	 */
	private static final int STATE_BTN_LEFT 	= 6;
	private static final int STATE_BTN_RIGHT 	= 7;
	private static final int STATE_BTN_ENTER 	= 8;
	private static final int STATE_DRAW 		= 9;
	private static final int STATE_BTN_UP 		= 10;
	private static final int STATE_BTN_DOWN 	= 11;
	
	/**
	 * Current gesture state; it stays STATE_DRAW for the whole drawing gesture, and drag states
	 * fall back to STATE_NONE on release.
	 */
	private int mState 							= STATE_NONE;
	
	private Context mContext;
	/**
	 * Pixels per dp from the display metrics; every dp constant in this class is multiplied by it
	 * before use.
	 */
	private final float mOnePT;
	/**
	 * Resources of the pen SDK package; stays null when that package cannot be found, and then
	 * every image and string lookup returns null.
	 */
	private Resources mSdkResources = null;
	
	private MoveHandler mMoveHandler = null;

	/**
	 * Optional bitmap set by setReference; updateBox crops the box area out of it, and stop
	 * recycles it.
	 */
	private Bitmap mReferenceBackground;
	
	/**
	 * Size of the document bitmap handed to start; relativeCoordinate maps it onto the screen to
	 * tell whether panning is possible.
	 */
	private int mBitmapWidth = 0;
	private int mBitmapHeight = 0;
	
	/**
	 * True between start and stop; while false, onTouchEvent still consumes events but does
	 * nothing with them.
	 */
	private boolean mEnable;
	
	/**
	 * Tolerance for comparing float pan and box values in the left-button test.
	 */
	private static final float SIGMA = 0.0001f;
	/**
	 * Maps MotionEvent tool types to action types; SparseIntArray.get returns 0 for unmapped
	 * types, which no drawing branch handles.
	 */
	private SparseIntArray mToolAndActionMap = new SparseIntArray(10);
	
	/**
	 * Decided in initialize from the screen diagonal; chooses pad size, button size, handle assets
	 * and whether divider lines are shown.
	 */
	private boolean mIsTablet = true;
	
	private boolean mIsStrokeDrawing = false;
	private boolean mIsMultiTouch = false;

	/**
	 * When false, the resize handle is neither drawn nor usable and setBoxHeight ignores calls.
	 */
	private boolean mBoxHeightChange = true;

	
	/**
	 * Button enable flags: read by makeLayout for icons and backgrounds, and read again by each
	 * click listener so a disabled button does nothing.
	 */
	private boolean mLeftButton = true;
	private boolean mRightButton = true;
	private boolean mEnterButton = true;
	
	private boolean mUpButton = true;
	private boolean mDownButton = true;
	
	/**
	 * Box top-left in screen pixels, relative to the screen start offset; it may go negative while
	 * checkBox allows the box into the off-screen part of the document.
	 */
	private float mBoxStartX = 0;
	private float mBoxStartY = 0;
	
	/**
	 * Lowest top the pad may have, 40 dp, applied by updateLayout.
	 */
	private float mPadMargin = 0;
	private float mBoxHeight = 0;
	/**
	 * Box width divided by box height, equal to the pad drawing area's width divided by its
	 * height, so the box and the drawing area keep the same shape.
	 */
	private float mBoxRate = 0;
	/**
	 * Box start and pan saved by updateBox when called with true; enter uses them to return to
	 * where the current line began.
	 */
	private float mBoxSaveStartX = 0;
	private float mBoxSaveStartY = 0;

	/**
	 * Offset of the zoomed document inside this view, set by setScreenStart and added to
	 * mBoxStartX/Y whenever the box is placed in view coordinates.
	 */
	private int mScreenStartX = 0;
	private int mScreenStartY = 0;
	
	/**
	 * Current pan of the document, floored in setPanAndZoom; code that calls onChangePan reads it
	 * again afterwards.
	 */
	private float mDeltaX = 0;
	private float mDeltaY = 0;
	
	/**
	 * View size, stored by onLayout or setScreenSize; while either is 0, checkBox and updateBox
	 * only round the box position.
	 */
	private int mScreenWidth;
	private int mScreenHeight;
	
	/**
	 * Zoom factor from setPanAndZoom; document distance times mRatio gives screen distance.
	 */
	private float mRatio = 1;
	/**
	 * Largest pan allowed; when mDeltaX equals mMaxDeltaX the document cannot scroll further
	 * right, so the box is pinned to the screen instead.
	 */
	private float mMaxDeltaX = 0;
	private float mMaxDeltaY = 0;
	private float mSaveRatio = 1;
	
	/**
	 * Last touch point of the selection gesture; each MOVE takes its delta from it and then
	 * overwrites it.
	 */
	private PointF mPrePoint = null;
	
	/**
	 * Class names compared with SpenSettingPenInfo.name to pick an SmpsManager pen index and a
	 * maximum thickness.
	 */
	private static final String penNameInkPen = "com.samsung.android.sdk.pen.pen.preload.InkPen";
	private static final String penNamePencil = "com.samsung.android.sdk.pen.pen.preload.Pencil";
	private static final String penNameFountainPen = "com.samsung.android.sdk.pen.pen.preload.FountainPen";
	private static final String penNameBrush = "com.samsung.android.sdk.pen.pen.preload.Brush";
	private static final String penNameObliquePen = "com.samsung.android.sdk.pen.pen.preload.ObliquePen";
	private static final String penNameChineseBrush = "com.samsung.android.sdk.pen.pen.preload.ChineseBrush";
	private static final String penNameMarker = "com.samsung.android.sdk.pen.pen.preload.Marker";
	private static final String penNameMagicPen = "com.samsung.android.sdk.pen.pen.preload.MagicPen";
	
	/**
	 * Created in start and closed in stop; it stays null when the class or its native library is
	 * missing, and each use checks for null.
	 */
	private HapticEffect mHapticEffect = null;

	/**
	 * Previous drawing point, passed to playEffectByDistance together with the current point on
	 * each MOVE.
	 */
	private float mOldX = 0;
	private float mOldY = 0;
	
	/**
	 * Read from SmpsManager.isSupport in registerPensoundSolution; false when the class or its
	 * native code cannot be loaded.
	 */
	private boolean bIsSupport = false;
	/**
	 * Cleared for a single event whose point was clamped into the drawing area, then reset to true
	 * at the end of that event.
	 */
	private boolean isSoundEnabled = true;
	private SmpsManager mSmps = null;
	/**
	 * SmpsManager pen indices for kinds 1 to 4, -1 until registerPensoundSolution fills them.
	 */
	private int mIndexPencil = -1;
	private int mIndexMarker = -1;
	private int mIndexBrush = -1;
	private int mIndexEraser = -1;
	/**
	 * Index chosen from the last pen setting; restored after an eraser gesture and when sound is
	 * registered again.
	 */
	private int activePen = -1;
	
	/**
	 * Copy, taken with MotionEvent.obtain, of the last drawing-area event; used to send a closing
	 * UP when the tool changes mid-gesture or the pointer leaves the drawing area.
	 */
	private MotionEvent preEvent = null;
	

	/**
	 * Host callbacks. onChangePan asks for a new pan; callers read mDeltaX/Y right after it, so
	 * they rely on the host calling setPanAndZoom before returning. onCropBitmap asks the host to
	 * paint the document region under the box into the pad bitmap, and onPreTouch returning true
	 * swallows an event.
	 */
	public interface ActionListener
	{
		public void onUpdate(SpenObjectBase strokeObject);
		public void onChangePan(float deltaX, float deltaY);
		public void onCropBitmap(Bitmap croppedBitmap, RectF rect, float widthRatio, float heightRatio);
		public void onViewTouchEvent(MotionEvent event, float x, float y, float widthRatio, float heightRatio);
		public void onStop();
		public void onSizeChanged();
		public boolean onPreTouch(MotionEvent e);
		public boolean onPostTouch(MotionEvent e);
	}


	/**
	 * Reads density, creates paints, rects and the move handler, resolves the SDK resources, fills
	 * the default tool map and creates the drawing child with a listener that turns pad strokes
	 * into document points.
	 */
	public SpenNotePad(Context context)
	{
		super(context);
		mContext = context;
		mOnePT = mContext.getResources().getDisplayMetrics().density;
		mBitmap = new Bitmap[4];
		mPadPaint = new Paint();
		mPadPaint.setColor(PAD_BG_COLOR);
		mAntiAliasPaint = new Paint();
		mAntiAliasPaint.setAntiAlias(true);
		mBoxPaint = new Paint();
		mBoxPaint.setStyle(Paint.Style.STROKE);
		mBoxPaint.setStrokeWidth(mOnePT * STROKE_BOX_WIDTH);
		mBoxPaint.setColor(STROKE_BOX_LINE_COLOR);
		
		mPrePoint = new PointF(0,0);
		mPadRect = new RectF();
		mPadBarRect = new RectF();
		mAutoMovingRect = new RectF();
		mMoveHandler = new MoveHandler(this);
		
		try
		{
			// On NameNotFoundException mSdkResources stays null, so later images and content
			// descriptions come out null rather than failing.
			mSdkResources = context.getPackageManager().getResourcesForApplication(Spen.getSpenPackageName());
		}
		catch(PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}

		// tool type -> action type
		mToolAndActionMap.put(1, 1);
		// Finger (1) keeps action 1, which onTouchEvent ignores, so only stylus (2) and mouse (3)
		// draw strokes and the stylus eraser end (4) erases by default; setToolTypeAction can
		// change this.
		mToolAndActionMap.put(2, 2);
		mToolAndActionMap.put(4, 3);
		mToolAndActionMap.put(3, 2);
		
		mDrawing = new SpenNotePadDrawing(mContext,mOnePT);
		mDrawing.setActionListener(new SpenNotePadDrawing.ActionListener() 
		{
			@Override
			public void onUpdate(SpenObjectBase strokeObject, MotionEvent event) 
			{
				PointF point = new PointF();
				int action = event.getAction();
				RectF rect = new RectF();
				// The box in document coordinates; points outside it are dropped, so a stroke
				// drawn past the pad edge is clipped to the box.
				absoluteCoordinate(rect, getStrokeBoxRectF());
				
				// Batched historical samples come first so points are added in time order before
				// the current sample.
				for (int i = 0; i < event.getHistorySize(); i++) 
				{
					// Example: box height 100, drawing area 300, zoom 2, event x 30: x = 30 / 100
					// * 300 * 2 = 180, tmpX = 180 * 100 / 300 = 60; with box start 40 and pan 10
					// the document x is (40 + 60) / 2 + 10 = 60. The int cast drops any fraction
					// of the area height.
					float x = ((event.getHistoricalX(i)/getBoxHeight()) * (int)(mPadRect.height() - mPadBarRect.height())) * mRatio;
					float y = ((event.getHistoricalY(i)/getBoxHeight()) * (int)(mPadRect.height() - mPadBarRect.height())) * mRatio;
					float tmpX = x * mBoxHeight / (mPadRect.height() - mPadBarRect.height());
					float tmpY = y * mBoxHeight / (mPadRect.height() - mPadBarRect.height());
					float boxX = mBoxStartX + tmpX;
					float boxY = mBoxStartY + tmpY;
					point.set(boxX/mRatio + mDeltaX, boxY/mRatio + mDeltaY);
					if(rect.contains(point.x, point.y))
						((SpenObjectStroke)strokeObject).addPoint(point, event.getHistoricalPressure(i), (int)event.getHistoricalEventTime(i), event.getHistoricalAxisValue(MotionEvent.AXIS_TILT, i), event.getOrientation());
				}

				float x = ((event.getX()/getBoxHeight()) * (int)(mPadRect.height() - mPadBarRect.height())) * mRatio;
				float y = ((event.getY()/getBoxHeight()) * (int)(mPadRect.height() - mPadBarRect.height())) * mRatio;
				float tmpX = x * mBoxHeight / (mPadRect.height() - mPadBarRect.height());
				float tmpY = y * mBoxHeight / (mPadRect.height() - mPadBarRect.height());
				float boxX = mBoxStartX + tmpX;
				float boxY = mBoxStartY + tmpY;
				point.set(boxX/mRatio + mDeltaX, boxY/mRatio + mDeltaY);
				if(rect.contains(point.x, point.y) && strokeObject instanceof SpenObjectStroke)
					((SpenObjectStroke)strokeObject).addPoint(point, event.getPressure(), (int)event.getEventTime(), event.getAxisValue(MotionEvent.AXIS_TILT), event.getOrientation());
				
				
				// The stroke goes to the host only once, when the pen lifts or the gesture is
				// cancelled.
				if((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mActionListener != null)
					mActionListener.onUpdate(strokeObject);
				
				// A new stroke cancels any pending auto-move and resets the furthest x.
				if(action == MotionEvent.ACTION_DOWN)
				{
					mMoveHandler.setMovingEnabled(false, 0);
					mMoveHandler.removeMessages(MoveHandler.MOVING_MESSAGE);
				}
				
				// Event x in pad drawing-area pixels, the same scale as the auto-move rect's
				// offset from the pad's left edge.
				float moveX = event.getX() / mBoxHeight * (int)(mPadRect.height() - mPadBarRect.height()) * mRatio;
				
				// Crossing into the auto-move area arms the move and raises the stored furthest x;
				// once armed, the move stays armed until the next DOWN or a button press.
				if(mAutoMovingRect.left - mPadRect.left < moveX) {
					mMoveHandler.setMovingEnabled(true, moveX);
				} 
				
				// The box slides 600 ms after the pen lifts, the same delay as MOVING_DELAY; a new
				// DOWN within that time removes the message.
				if(action == MotionEvent.ACTION_UP && mMoveHandler.isMovingEnabled()){
					mMoveHandler.sendEmptyMessageDelayed(MoveHandler.MOVING_MESSAGE, 600);
				}
			}
		});
	}
	
	/**
	 * Slides the box right after writing reaches the auto-move area; holds the pad through a
	 * WeakReference so a pending message does not keep the view reachable.
	 */
	public static class MoveHandler extends Handler
	{
		private static final int MOVING_MESSAGE = 1;
		private static final int MOVING_DELAY = 600;
		private boolean mIsMoving = false;
		/**
		 * Furthest x, in pad pixels, reached since moving was armed; 0 when disarmed.
		 */
		private float mLastX;
		
		private final WeakReference<SpenNotePad> mSpenNotePad; 
	
		public MoveHandler(SpenNotePad f)
		{
			mSpenNotePad = new WeakReference<SpenNotePad>(f);
		}
	
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			// Does nothing if the view was collected or has no listener; the listener check also
			// keeps the later onChangePan calls from failing.
			case MOVING_MESSAGE:
				SpenNotePad spenNotePad = mSpenNotePad.get();
				if (spenNotePad != null) {
					if(spenNotePad.mActionListener != null) {
						float boxRight = spenNotePad.mBoxStartX + spenNotePad.mScreenStartX
								+ spenNotePad.mBoxHeight * spenNotePad.mBoxRate;
						// Box already at the screen's right edge with the pan at its maximum:
						// nothing is left on this line, so it acts like enter and starts the next
						// line.
						if (boxRight >= spenNotePad.mScreenWidth - spenNotePad.mScreenStartX
								&& spenNotePad.mDeltaX == spenNotePad.mMaxDeltaX)
						{
							spenNotePad.setButtonState(STATE_BTN_ENTER);
						}
						else 
						{
							// Shift so the furthest writing ends up about a tenth of the pad width
							// from the left. Example: pad 800 px, box 200 px wide, mLastX 700:
							// deltaX = 700 - 80 = 620, and the box moves 200 * 620 / 800 = 155 px.
							float deltaX = mLastX - spenNotePad.mPadRect.width() / 10;
							spenNotePad.mBoxStartX += spenNotePad.mBoxHeight * spenNotePad.mBoxRate * deltaX
									/ spenNotePad.mPadRect.width();
							mIsMoving = false;
							
							// How far the box's right edge now passes the screen width; updateBox
							// uses it as the pan step if the box has left the screen.
							float delta = spenNotePad.mBoxStartX + spenNotePad.mBoxHeight * spenNotePad.mBoxRate
									- spenNotePad.mScreenWidth;
							Log.d(TAG, "move panning" + delta);
							spenNotePad.checkBox();
							spenNotePad.updateBox(false, delta);
							spenNotePad.updatePad();
							spenNotePad.invalidate();
						}
					}
				}
				break;
			}
		}
	
		public boolean isMovingEnabled()
		{
			return mIsMoving;
		}

		/**
		 * Arming only ever raises mLastX, so the furthest point of the stroke wins; disarming
		 * resets it to 0.
		 */
		public void setMovingEnabled(boolean mIsMoving, float x)
		{
			this.mIsMoving = mIsMoving;
			if (mIsMoving)
			{
				if(mLastX < x)
					mLastX = x;
			} 
			else
			{
				mLastX = 0;
			}
		}

	}
	
	public void setActionListener(ActionListener listener)
	{
		mActionListener = listener;
	}

	
	
	
	private Paint mPadPaint;
	private Paint mAntiAliasPaint;
	private Paint mBoxPaint;
	
	/**
	 * Returns the live field, so updateBox and updatePad see the pad's new place right after
	 * updateLayout moves it.
	 */
	public RectF getPadRectF()
	{
		return mPadRect;
	}
	
	/**
	 * New rect for the pad below the button bar, in this view's coordinates.
	 */
	public RectF getDrawingRectF()
	{
		return new RectF(mPadRect.left, mPadBarRect.bottom, mPadRect.right, mPadRect.bottom);
	}
	
	/**
	 * Asks the drawing child to refresh its frame with the current box rect in view coordinates;
	 * called while the box is dragged or resized and during eraser moves.
	 */
	public void updateFrameBuffer()
	{
		if(mDrawing != null) {
			mDrawing.updateFrameBuffer(true, getStrokeBoxRectF());
		}
	}
	
	public float getBoxHeight()
	{
		return mBoxHeight;
	}


	/**
	 * Rounds outward, floor for the start and ceil for the end, so the outline covers a box with
	 * fractional edges. Example: start 10.4 and width 50.2 give left 10 and right ceil(60.6) = 61.
	 */
	public Rect getStrokeBoxRect()		// box position, size in zoom-in window
	{
		Rect rect = new Rect();
		rect.left = (int)Math.floor(mBoxStartX + mScreenStartX);
		rect.top = (int)Math.floor(mBoxStartY+ mScreenStartY);
		rect.right = (int)Math.ceil(mBoxStartX + mScreenStartX + mBoxHeight * mBoxRate);
		rect.bottom = (int)Math.ceil(mBoxStartY + mScreenStartY + mBoxHeight);
		return rect;
	}
	
	/**
	 * Same outward rounding as getStrokeBoxRect, kept as floats for rect math and for the drawing
	 * child.
	 */
	public RectF getStrokeBoxRectF()		// box position, size in zoom-in window
	{
		RectF rect = new RectF();
		rect.left = (float)Math.floor(mBoxStartX + mScreenStartX);
		rect.top = (float)Math.floor(mBoxStartY+ mScreenStartY);
		rect.right = (float)Math.ceil(mBoxStartX + mScreenStartX + mBoxHeight * mBoxRate);
		rect.bottom = (float)Math.ceil(mBoxStartY + mScreenStartY + mBoxHeight);
		return rect;
	}
	
	/**
	 * Converts dp to whole pixels with rounding; example: 17 dp at density 2.625 is 44.625, which
	 * becomes 45.
	 */
	public int getIntValueAppliedDensity(float amount)
	{
		return Math.round(amount * mOnePT);
	}
	
	/**
	 * Looks the name up in the SDK package only; returns null when SDK resources are missing or
	 * the name is not defined there.
	 */
	public String getResourceString(String resourceString)
	{
		if(mSdkResources == null) {
			return null;
		}
		
		String resultString = null;
		try
		{
			int resourceId = mSdkResources.getIdentifier(resourceString, "string", Spen.getSpenPackageName());
			if(resourceId == 0) {
				return null;
			}
			
			resultString = mSdkResources.getString(resourceId);
		}
		catch(NullPointerException e)
		{
			e.printStackTrace();
		}
		return resultString;
	}
	
	
	/**
	 * Tries the host app's own drawables first, so a same-named app image wins over the SDK one,
	 * and falls back to the SDK package. Returns null when SDK resources are missing, even if the
	 * app has the image.
	 */
	public Bitmap setDrawableBitmap(String resourceString, int width, int height) 
	{
		if(mContext == null || mSdkResources == null) 
		{
			return null;
		}

		
		int resourceId = mContext.getResources().getIdentifier(resourceString, "drawable", mContext.getPackageName());
		if(resourceId == 0) 
		{
			resourceId = mSdkResources.getIdentifier(resourceString, "drawable", Spen.getSpenPackageName());
			if(resourceId == 0) 
			{
				return null;
			}
			Bitmap bitmap = null;
			Drawable drawable = resizeImage(mSdkResources, resourceId, width, height);		//width, height
			if (drawable != null)
			{
			    if (drawable instanceof BitmapDrawable)
			    {
			    	return ((BitmapDrawable)drawable).getBitmap();
			    } 
			    else
			    {
			        // A drawable that is not a BitmapDrawable is rasterised at its intrinsic size
			        // into a new ARGB_8888 bitmap.
			        bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
			        Canvas canvas = new Canvas(bitmap);
			        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
			        drawable.draw(canvas);
			    }
			}
			return bitmap;
		}
		
		Bitmap bitmap = null;
		Drawable drawable = resizeImage(mContext.getResources(), resourceId, width, height);			//width, height
		if (drawable != null)
		{
		    if (drawable instanceof BitmapDrawable)
		    {
		    	return ((BitmapDrawable)drawable).getBitmap();
		    } 
		    else
		    {
		        bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
		        Canvas canvas = new Canvas(bitmap);
		        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());  
		        drawable.draw(canvas);
		    }
		}
		return bitmap;
	}
	
	/**
	 * Same lookup order as setDrawableBitmap, but returns the scaled drawable itself.
	 */
	public Drawable setDrawableImg(String resourceString, int width, int height) 
	{
		if(mContext == null || mSdkResources == null) 
		{
			return null;
		}

		int resourceId = mContext.getResources().getIdentifier(resourceString, "drawable", mContext.getPackageName());
		if(resourceId == 0) 
		{
			resourceId = mSdkResources.getIdentifier(resourceString, "drawable", Spen.getSpenPackageName());
			if(resourceId == 0) 
			{
				return null;
			}
			return resizeImage(mSdkResources, resourceId, width, height);		//width, height
		}
		return resizeImage(mContext.getResources(), resourceId, width, height);			//width, height
	}
	
	/**
	 * str1 for the plain state, str2 for pressed and for selected, str3 for focused;
	 * StateListDrawable takes the first matching entry in order added, so pressed comes before
	 * focused. A null name leaves its state out.
	 */
	public StateListDrawable setDrawableSelectImg(String str1, String str2, String str3, int width, int height)
	{
		StateListDrawable mDrawableState; 
		mDrawableState = new StateListDrawable();
		if (str1 != null)
			mDrawableState.addState(new int[]{-android.R.attr.state_pressed, -android.R.attr.state_selected, -android.R.attr.state_focused}, 
										setDrawableImg(str1, width, height));		//width, height
		if (str2 != null)
			mDrawableState.addState(new int[]{android.R.attr.state_pressed}, setDrawableImg(str2, width, height));			//width, height
		if (str3 != null)
			mDrawableState.addState(new int[]{android.R.attr.state_focused}, setDrawableImg(str3, width, height));			//width, height
		if (str2 != null)
			mDrawableState.addState(new int[]{android.R.attr.state_selected }, setDrawableImg(str2, width, height));			//width, height
		
		return mDrawableState;
	}
	
	/**
	 * Decodes the raw resource and scales it to width x height dp without keeping its proportions.
	 * Example: a 60 x 40 image asked for 113 x 49 dp at density 2 becomes 226 x 98 px, xScale 3.77
	 * and yScale 2.45.
	 */
	public Drawable resizeImage(Resources res, int resourceID, int width, int height)
	{
		Bitmap origImage = SpenScreenCodecDecoder.decodeStream(res.openRawResource(resourceID));
		
		if(origImage == null)
		{
			return null;
		}

		int orig_w = origImage.getWidth();
		int orig_h = origImage.getHeight();
		
		int size_w = getIntValueAppliedDensity(width);
		int size_h = getIntValueAppliedDensity(height);
		
		float xScale = ((float) size_w) / orig_w;
		float yScale = ((float) size_h) / orig_h;
		
		Matrix matrix = new Matrix();
		matrix.postScale(xScale, yScale);
		Bitmap resizedBitmap = Bitmap.createBitmap(origImage, 0, 0, orig_w, orig_h, matrix, true);
		Drawable resultDrawable = new BitmapDrawable(res, resizedBitmap);
		
		return resultDrawable;
	}
	
	/**
	 * Offset of the zoomed document inside this view, passed on to the drawing child; the box and
	 * hit tests add it to mBoxStartX/Y.
	 */
	public void setScreenStart(int x, int y)
	{
		Log.v(TAG,"setScreenStart");
		mScreenStartX = x;
		mScreenStartY = y;
		
		if(mDrawing != null)
			mDrawing.setScreenStart(mScreenStartX,mScreenStartY);
	}
	
	/**
	 * Sizes the pad, buttons, handle, box and auto-move area, then builds the button layout.
	 * Returns at once after its first full run, which leaves a non-zero box height and a non-empty
	 * pad.
	 */
	private void initialize()
	{

		
		if(mBoxHeight != 0 && !mPadRect.isEmpty())
			return;
		
		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		int tempWidth, tempHeight;
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		// Swaps so width is the short side and height the long side; tempWidth and tempHeight keep
		// the unswapped size for the diagonal.
		if (width > height)
		{
			tempWidth = width;
			tempHeight = height;
			width = height;
			height = tempWidth;
		}
		else
		{
			tempWidth = width;
			tempHeight = height;
		}
		// Diagonal in inches; example: 1600 x 2560 px at 320 dpi is 5 x 8 in, diagonal 9.43, so a
		// tablet pad (800 x 234 dp) is used; at 8 in or less, a phone pad (360 x 150 dp).
		double w = Math.pow(tempWidth / dm.xdpi,2);
		double h = Math.pow(tempHeight / dm.ydpi,2);
		double size = Math.sqrt(w + h);
		
		int padWidth = 0;
		int padHeight = 0;
		if(size > 8)
		{
			mIsTablet = true;
			padWidth = (int)(800 * mOnePT);
			padHeight = (int)(234 * mOnePT);
			BUTTON_HEIGHT = 49;
			BUTTON_WIDTH = 113;
		}
		else
		{
			mIsTablet = false;
			padWidth = (int)(360 * mOnePT);
			padHeight = (int)(150 * mOnePT);
			BUTTON_HEIGHT = 34;
			BUTTON_WIDTH = 50;
		}
		// First placement at the bottom of the screen; onLayout places the pad again once the real
		// view size is known.
		float padLeft = (height - width) / 2.0f;
		mPadRect.set(padLeft, height - padHeight, padLeft + padWidth, height);
		
		BUTTON_LINE_HEIGHT = BUTTON_LINE_HEIGHT * BUTTON_HEIGHT / BUTTON_HEIGHT;
		
		BUTTON_LINE_WIDTH = 1;
		
		// Handle size from pad height minus button width; example, phone at density 3: (450 - 50)
		// / 5 / 3 = 26.67, width (int)(26.67 * 31 / 34) = 24, height (int)(24 * 34 / 31) = 26.
		float tempRate = ((float)(padHeight - BUTTON_WIDTH)/5) / mOnePT;
		int tempHandleWidth = (int)(tempRate * PAD_HANDLE_WIDTH / PAD_HANDLE_HEIGHT);
		int tempHandleHeight = (int)((float)tempHandleWidth * PAD_HANDLE_HEIGHT / PAD_HANDLE_WIDTH);

		PAD_HANDLE_WIDTH = tempHandleWidth;
		PAD_HANDLE_HEIGHT = tempHandleHeight;
		if(mDrawing != null)
			mDrawing.setHandleSize( PAD_HANDLE_WIDTH, PAD_HANDLE_HEIGHT);
		
		mPadBarRect.set(mPadRect.left, mPadRect.top, mPadRect.right, mPadRect.top + BUTTON_HEIGHT * mOnePT);
		Log.d(TAG, "initialize[" + BUTTON_WIDTH + " " + BUTTON_HEIGHT + " " + PAD_HANDLE_WIDTH + " " + PAD_HANDLE_HEIGHT + "]");
		Log.d(TAG, "initialize[" + mPadRect.left + " " + mPadRect.top + " " + mPadRect.right + " " + mPadRect.bottom + "]");
		// Auto-move area starts at 4/5 of the bar width, so by default the last fifth of the
		// drawing area triggers auto-move; example: bar 1080 px puts its left edge at 864.
		mAutoMoveArea = mPadBarRect.width() * 4/5;
		mAutoMovingRect.set(mPadBarRect.left + mAutoMoveArea, mPadBarRect.bottom, mPadBarRect.right, mPadRect.bottom);
		// Example, phone at density 3: pad 450 px minus bar 102 px leaves 348, so the minimum box
		// height is 99 (99.43 unrounded) and the box starts at that size.
		STROKE_BOX_HEIGHT_LIMIT = (int) ((mPadRect.height() - mPadBarRect.height()) / 3.5);
		STROKE_BOX_HEIGHT_LIMIT_FLOAT = (float) ((mPadRect.height() - mPadBarRect.height()) / 3.5);

		mBoxHeight = STROKE_BOX_HEIGHT_LIMIT;
		
		mPadMargin = 40 * mOnePT;
		
		if(mIsTablet) {
			STROKE_BOX_RESIZE = 25;
			STROKE_BOX_RESIZE_GAP = (int)(7 * mOnePT);
		}else {
			STROKE_BOX_RESIZE = 17;
			STROKE_BOX_RESIZE_GAP = (int)(4 * mOnePT);
		}
		
		// Example: pad width 1080 over drawing height 348 gives 3.10, so a 99 px high box is about
		// 307 px wide.
		mBoxRate = mPadRect.width() / (mPadRect.height() - mPadBarRect.height());
		if(mDrawing != null)
			mDrawing.setHeightAndRate(mBoxHeight, mBoxRate);
		
		// Clears drawables of a layout left over from an earlier build before replacing it.
		if(mRelative != null)
		{
			unbindDrawables(mRelative);
		}
		mRelative = makeLayout();
	}
	
	/**
	 * Builds the pad container: the drawing child first, then three buttons on the left and three
	 * on the right. Transparent ImageButtons with a ripple take clicks and content descriptions;
	 * ImageViews added later with the same layout params draw the icons on top. Icon views are not
	 * clickable, so taps reach the buttons below.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private RelativeLayout makeLayout()
	{
		RelativeLayout relative = new RelativeLayout(mContext);
		
		int[][] state = new int[][] {
				new int[] {android.R.attr.state_pressed}
			};
		
		int[] color = new int[] {
				Color.argb(30, 0, 0, 0)
			};
		
		ColorStateList list = new ColorStateList(state, color);
		relative.setBackground(new RippleDrawable(list, null, null));
		
		if(mDrawing != null) {
			
			relative.addView(mDrawing);
		}
		
		// Right-hand buttons are placed from the pad width, so they follow the pad width fixed in
		// initialize.
		int width = (int) mPadRect.width();

		RelativeLayout.LayoutParams leftLP = new RelativeLayout.LayoutParams((int)(BUTTON_WIDTH * mOnePT), 
				(int)(BUTTON_HEIGHT * mOnePT)); 
		ImageButton leftButton = new ImageButton(mContext);
		leftLP.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		leftLP.leftMargin = 0;
		leftButton.setLayoutParams(leftLP);
		leftButton.setFocusable(true);
		String description = getResourceString("string_move_left");
		leftButton.setContentDescription(description);
		if(mLeftButton)
		{
			leftButton.setBackground(new RippleDrawable(list, null, null));
		}
		else 
		{
			// A disabled button gets only a focus image and a dimmed icon; its click listener also
			// checks the flag.
			leftButton.setBackground(setDrawableSelectImg(null, null, "zoompad_menu_focus", BUTTON_WIDTH, BUTTON_HEIGHT));
		}
		
		RelativeLayout.LayoutParams rightLP = new RelativeLayout.LayoutParams((int)(BUTTON_WIDTH * mOnePT), 
				(int)(BUTTON_HEIGHT * mOnePT));
		ImageButton rightButton = new ImageButton(mContext);
		rightLP.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		rightLP.leftMargin = (int)(BUTTON_WIDTH * mOnePT);
		rightButton.setLayoutParams(rightLP);
		rightButton.setFocusable(true);
		description = getResourceString("string_move_right");
		rightButton.setContentDescription(description);
		if(mRightButton)
		{
			rightButton.setBackground(new RippleDrawable(list, null, null));
		}
		else
		{
			rightButton.setBackground(setDrawableSelectImg(null, null, "zoompad_menu_focus", BUTTON_WIDTH, BUTTON_HEIGHT));
		}
		
		RelativeLayout.LayoutParams enterLP = new RelativeLayout.LayoutParams((int)(BUTTON_WIDTH * mOnePT), 
				(int)(BUTTON_HEIGHT * mOnePT));
		ImageButton enterButton = new ImageButton(mContext);
		enterLP.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		enterLP.leftMargin = (int)(BUTTON_WIDTH * 2 * mOnePT);
		enterButton.setLayoutParams(enterLP);
		enterButton.setFocusable(true);
		description = getResourceString("string_enter");
		enterButton.setContentDescription(description);
		if(mEnterButton)
		{
			enterButton.setBackground(new RippleDrawable(list, null, null));
		} else 
		{
			enterButton.setBackground(setDrawableSelectImg(null, null, "zoompad_menu_focus", BUTTON_WIDTH, BUTTON_HEIGHT));
		}
		
		RelativeLayout.LayoutParams upLP = new RelativeLayout.LayoutParams((int)(BUTTON_WIDTH * mOnePT), 
				(int)(BUTTON_HEIGHT * mOnePT));
		ImageButton upButton = new ImageButton(mContext);
		upLP.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		upLP.leftMargin = (int)(width - BUTTON_WIDTH * 3 * mOnePT);
		upButton.setLayoutParams(upLP);
		upButton.setFocusable(true);
		description = getResourceString("string_move_up");
		upButton.setContentDescription(description);
		if(mUpButton)
		{
			upButton.setBackground(new RippleDrawable(list, null, null));
		} else 
		{
			upButton.setBackground(setDrawableSelectImg(null, null, "zoompad_menu_focus", BUTTON_WIDTH, BUTTON_HEIGHT));
		}
		
		RelativeLayout.LayoutParams downLP = new RelativeLayout.LayoutParams((int)(BUTTON_WIDTH * mOnePT), 
				(int)(BUTTON_HEIGHT * mOnePT));
		ImageButton downButton = new ImageButton(mContext);
		downLP.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		downLP.leftMargin = (int)(width - BUTTON_WIDTH * 2 * mOnePT);
		downButton.setLayoutParams(downLP);
		downButton.setFocusable(true);
		description = getResourceString("string_move_down");
		downButton.setContentDescription(description);
		if(mDownButton)
		{
			downButton.setBackground(new RippleDrawable(list, null, null));
		} else 
		{
			downButton.setBackground(setDrawableSelectImg(null, null, "zoompad_menu_focus", BUTTON_WIDTH, BUTTON_HEIGHT));
		}
		
		RelativeLayout.LayoutParams closeLP = new RelativeLayout.LayoutParams((int)(BUTTON_WIDTH * mOnePT), 
				(int)(BUTTON_HEIGHT * mOnePT));
		ImageButton closeButton = new ImageButton(mContext);
		closeLP.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		closeLP.leftMargin = (int)(width - BUTTON_WIDTH * mOnePT);
		closeButton.setLayoutParams(closeLP);
		closeButton.setFocusable(true);
		description = getResourceString("string_close");
		closeButton.setContentDescription(description);
		
		closeButton.setBackground(new RippleDrawable(list, null, null));

		
		RelativeLayout.LayoutParams line1LP = new RelativeLayout.LayoutParams((int)(BUTTON_LINE_WIDTH * mOnePT), 
				(int)(BUTTON_LINE_HEIGHT * mOnePT));
		line1LP.leftMargin = (int)(BUTTON_WIDTH * mOnePT);
		line1LP.topMargin = BUTTON_HEIGHT - BUTTON_LINE_HEIGHT;
		
		RelativeLayout.LayoutParams line4LP = new RelativeLayout.LayoutParams((int)(BUTTON_LINE_WIDTH * mOnePT), 
				(int)(BUTTON_LINE_HEIGHT * mOnePT));
		line4LP.leftMargin = (int)(width - BUTTON_WIDTH * mOnePT - BUTTON_LINE_WIDTH);
		line4LP.topMargin = BUTTON_HEIGHT - BUTTON_LINE_HEIGHT;
		
		RelativeLayout.LayoutParams line2LP = new RelativeLayout.LayoutParams((int)(BUTTON_LINE_WIDTH * mOnePT), 
				(int)(BUTTON_LINE_HEIGHT * mOnePT));
		line2LP.leftMargin = (int)(BUTTON_WIDTH * 2 * mOnePT + BUTTON_LINE_WIDTH);
		line2LP.topMargin = BUTTON_HEIGHT - BUTTON_LINE_HEIGHT;
		
		RelativeLayout.LayoutParams line3LP = new RelativeLayout.LayoutParams((int)(BUTTON_LINE_WIDTH * mOnePT), 
				(int)(BUTTON_LINE_HEIGHT * mOnePT));
		line3LP.leftMargin = (int)(width - BUTTON_WIDTH * 2 * mOnePT - BUTTON_LINE_WIDTH * 2);
		line3LP.topMargin = BUTTON_HEIGHT - BUTTON_LINE_HEIGHT;
		
		relative.addView(leftButton);
		relative.addView(rightButton);
		relative.addView(upButton);
		relative.addView(downButton);
		relative.addView(enterButton);
		relative.addView(closeButton);
		
		ImageView left = new ImageView(mContext);
		left.setLayoutParams(leftLP);
		if(mLeftButton)
		{
			if(mIsTablet)
				left.setBackground(setDrawableImg("zoompad_menu_left", BUTTON_WIDTH, BUTTON_HEIGHT));
			else
				left.setBackground(setDrawableImg("zoompad_menu_left", BUTTON_WIDTH, BUTTON_HEIGHT));
		} else {
			if(mIsTablet)
				left.setBackground(setDrawableImg("zoompad_menu_left_dim", BUTTON_WIDTH, BUTTON_HEIGHT));
			else
				left.setBackground(setDrawableImg("zoompad_menu_left_dim", BUTTON_WIDTH, BUTTON_HEIGHT));
		}

		ImageView right = new ImageView(mContext);
		right.setLayoutParams(rightLP);
		if(mRightButton)
		{
			if(mIsTablet)
				right.setBackground(setDrawableImg("zoompad_menu_right", BUTTON_WIDTH, BUTTON_HEIGHT));
			else
				right.setBackground(setDrawableImg("zoompad_menu_right", BUTTON_WIDTH, BUTTON_HEIGHT));
		} else {
			if(mIsTablet)
				right.setBackground(setDrawableImg("zoompad_menu_right_dim", BUTTON_WIDTH, BUTTON_HEIGHT));
			else
				right.setBackground(setDrawableImg("zoompad_menu_right_dim", BUTTON_WIDTH, BUTTON_HEIGHT));
		}
		
		ImageView up = new ImageView(mContext);
		up.setLayoutParams(upLP);
		if(mUpButton)
		{
			if(mIsTablet)
				up.setBackground(setDrawableImg("zoompad_menu_up", BUTTON_WIDTH, BUTTON_HEIGHT));
			else
				up.setBackground(setDrawableImg("zoompad_menu_up", BUTTON_WIDTH, BUTTON_HEIGHT));
		} else {
			if(mIsTablet)
				up.setBackground(setDrawableImg("zoompad_menu_up_dim", BUTTON_WIDTH, BUTTON_HEIGHT));
			else
				up.setBackground(setDrawableImg("zoompad_menu_up_dim", BUTTON_WIDTH, BUTTON_HEIGHT));
		}
		
		ImageView down = new ImageView(mContext);
		down.setLayoutParams(downLP);
		if(mDownButton)
		{
			if(mIsTablet)
				down.setBackground(setDrawableImg("zoompad_menu_down", BUTTON_WIDTH, BUTTON_HEIGHT));
			else
				down.setBackground(setDrawableImg("zoompad_menu_down", BUTTON_WIDTH, BUTTON_HEIGHT));
		} else {
			if(mIsTablet)
				down.setBackground(setDrawableImg("zoompad_menu_down_dim", BUTTON_WIDTH, BUTTON_HEIGHT));
			else
				down.setBackground(setDrawableImg("zoompad_menu_down_dim", BUTTON_WIDTH, BUTTON_HEIGHT));
		}
		
		ImageView enter = new ImageView(mContext);
		enter.setLayoutParams(enterLP);
		if(mEnterButton)
		{
			if(mIsTablet)
				enter.setBackground(setDrawableImg("zoompad_menu_enter", BUTTON_WIDTH, BUTTON_HEIGHT));
			else
				enter.setBackground(setDrawableImg("zoompad_menu_enter", BUTTON_WIDTH, BUTTON_HEIGHT));
		} else {
			if(mIsTablet)
				enter.setBackground(setDrawableImg("zoompad_menu_enter_dim", BUTTON_WIDTH, BUTTON_HEIGHT));
			else
				enter.setBackground(setDrawableImg("zoompad_menu_enter_dim", BUTTON_WIDTH, BUTTON_HEIGHT));
		}
		
		ImageView close = new ImageView(mContext);
		close.setLayoutParams(closeLP);
		if(mIsTablet)
			close.setBackground(setDrawableImg("zoompad_menu_close", BUTTON_WIDTH, BUTTON_HEIGHT));
		else
			close.setBackground(setDrawableImg("zoompad_menu_close", BUTTON_WIDTH, BUTTON_HEIGHT));
			
		ImageView line1 = new ImageView(mContext);
		line1.setLayoutParams(line1LP);
		line1.setBackground(setDrawableImg("zoompad_menu_line", BUTTON_LINE_WIDTH, BUTTON_LINE_HEIGHT));
		
		ImageView line2 = new ImageView(mContext);
		line2.setLayoutParams(line2LP);
		line2.setBackground(setDrawableImg("zoompad_menu_line", BUTTON_LINE_WIDTH, BUTTON_LINE_HEIGHT));
		
		ImageView line3 = new ImageView(mContext);
		line3.setLayoutParams(line3LP);
		line3.setBackground(setDrawableImg("zoompad_menu_line", BUTTON_LINE_WIDTH, BUTTON_LINE_HEIGHT));
		
		ImageView line4 = new ImageView(mContext);
		line4.setLayoutParams(line4LP);
		line4.setBackground(setDrawableImg("zoompad_menu_line", BUTTON_LINE_WIDTH, BUTTON_LINE_HEIGHT));
		
		
		relative.addView(left);
		
		if(mIsTablet)
			relative.addView(line1);
		
		relative.addView(right);
		relative.addView(up);

		
		if(mIsTablet){
			relative.addView(line2);
			relative.addView(line3);
		}
		
		relative.addView(down);
		relative.addView(enter);
		
		if(mIsTablet)
			relative.addView(line4);
		relative.addView(close);
		
		
		// Each listener checks its flag when clicked, so setButtonEnabled takes effect at once
		// even before the icons are rebuilt.
		leftButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(mLeftButton)
					setButtonState(STATE_BTN_LEFT);
			}
		});
		
		rightButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(mRightButton)
					setButtonState(STATE_BTN_RIGHT);
			}
		});
		
		upButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(mUpButton)
					setButtonState(STATE_BTN_UP);
			}
		});
		
		downButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(mDownButton)
					setButtonState(STATE_BTN_DOWN);
			}
		});
		
		
		enterButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(mEnterButton)
					setButtonState(STATE_BTN_ENTER );
			}
		});
		
		closeButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Close hides the pad through stop, which also calls onStop on the listener.
				stop();
			}
		});
		                
		return relative;
		
	}
	
	/**
	 * Distance from the bar's left edge to the auto-move area; dragging the handle keeps it
	 * between 1/2 and 4/5 of the bar width.
	 */
	private float mAutoMoveArea;
	/**
	 * Pan X saved together with mBoxSaveStartX so enter can restore both.
	 */
	private float mDeltaSaveX;



	/**
	 * Chooses the gesture state on DOWN from where the touch lands and, on MOVE, drags the box,
	 * its size, the pad or the auto-move handle. Returns false only when the drawing child is
	 * gone.
	 */
	private boolean onTouchSelection(MotionEvent e)
	{
		if(mDrawing == null)
			return false;
		
		RectF rect = new RectF();
		
		int action = e.getAction() & MotionEvent.ACTION_MASK;
	
		float x = e.getX();
		float y = e.getY();
		// Previous point minus current, so each move subtracts these to follow the finger.
		float deltaX = mPrePoint.x - x;
		float deltaY = mPrePoint.y - y;
		
		switch(action)	
		{
		case MotionEvent.ACTION_DOWN:
			mPrePoint.x = x;
			mPrePoint.y = y;

			if(mPadRect.contains(x, y))
			{
				if(mPadBarRect.contains(x, y))
				{
					// Pad drag grip: 70 raw pixels either side of the bar's centre; example: bar
					// centre 540 gives 470 to 610.
					rect.set(mPadBarRect.left + mPadBarRect.width() / 2 - 35 * 2, mPadBarRect.top, 
							mPadBarRect.left + mPadBarRect.width() / 2 + 35 * 2, mPadBarRect.bottom);
					if(rect.contains(x, y))
					{
						mState = STATE_PAD_MOVE;
					}
					else {
						// Right-hand cluster, four button widths wide: marked STATE_PAD_NONE so a
						// press on the buttons starts neither a drag nor drawing.
						rect.set(mPadBarRect.right - BUTTON_WIDTH * 4 * mOnePT, mPadBarRect.top,
								mPadBarRect.right, mPadBarRect.bottom);
						if(rect.contains(x, y))
						{
							mState = STATE_PAD_NONE;
						}
						else
						{
							mState = 0;
						}
					}
				}
				else{
					// Inside the drawing area, drawing by default, except on the auto-move handle:
					// PAD_HANDLE_WIDTH dp centred on the area's left edge and PAD_HANDLE_HEIGHT dp
					// up from the pad bottom.
					mState = STATE_DRAW;
					rect.set(
							mAutoMovingRect.left - (int)(PAD_HANDLE_WIDTH / 2.0f * mOnePT),
							mAutoMovingRect.bottom - (int)(PAD_HANDLE_HEIGHT * mOnePT),
							mAutoMovingRect.left + (int)(PAD_HANDLE_WIDTH / 2.0f * mOnePT), 
							mAutoMovingRect.bottom
							);
	
					if(rect.contains(x, y))
						mState = STATE_PAD_MOVING_RECT;
				}
			}
			else
			{
				// Outside the pad only the box reacts; anything else sets STATE_NONE so MOVE
				// events change nothing.
				if(getStrokeBoxRect().contains((int)x,(int)y))
				{
					mState = STATE_BOX_MOVE;
					
					// Hit square of 2 * STROKE_BOX_RESIZE dp around the box's bottom-right corner,
					// shifted up and left by the gap like the drawn handle. Because the box test
					// comes first, only the part inside the box counts. Example: corner (500,
					// 300), 17 dp at density 2, gap 8: 458 to 526 on x.
					rect.set(
							((int)(mBoxStartX + mScreenStartX + mBoxHeight * mBoxRate - STROKE_BOX_RESIZE * mOnePT)), 
							((int)(mBoxStartY + mScreenStartY + mBoxHeight - STROKE_BOX_RESIZE * mOnePT)), 
							((int)(mBoxStartX + mScreenStartX + mBoxHeight * mBoxRate + STROKE_BOX_RESIZE * mOnePT)),
							((int)(mBoxStartY + mScreenStartY + mBoxHeight + STROKE_BOX_RESIZE * mOnePT))
							);
					
					rect.offset(-STROKE_BOX_RESIZE_GAP, -STROKE_BOX_RESIZE_GAP);
					
					if(rect.contains(x, y))
						mState = STATE_BOX_RESIZE;
				}
				else
				{
					mState = STATE_NONE;
				}
			}
			Log.d(TAG, "State=" + mState);
			break;
			
		case MotionEvent.ACTION_MOVE:
			
			if(mState == STATE_BOX_MOVE)
			{
				
				// Follows the finger; checkBox then keeps the box inside the document and the size
				// limits.
				mBoxStartX -= deltaX;
				mBoxStartY -= deltaY;
				
				checkBox();
			} 
			else if(mState == STATE_BOX_RESIZE)
			{
				if(mBoxHeightChange){
					// New height is the finger's y minus the box top, floored; width follows
					// through mBoxRate, and checkBox applies the minimum and maximum.
					mBoxHeight = e.getY() - mBoxStartY - mScreenStartY;
					mBoxHeight = (float) Math.floor(mBoxHeight);
					checkBox();
				}
			} else if(mState == STATE_PAD_MOVE)
			{
				// Moves the pad with the finger; updateLayout keeps it on screen and moves the bar
				// and auto-move rects with it.
				mPadRect.offset(-deltaX, -deltaY);
				updateLayout();
			} else if(mState == STATE_PAD_MOVING_RECT)
			{
				mAutoMoveArea -= deltaX;
				if(mAutoMoveArea < mPadBarRect.width() / 2)
					mAutoMoveArea = mPadBarRect.width() / 2;
				if(mAutoMoveArea > mPadBarRect.width() * 4/5)
					mAutoMoveArea = mPadBarRect.width() * 4/5;
				
				mAutoMovingRect.left = mPadBarRect.left + mAutoMoveArea;
				// Passed to the drawing child in pad-local coordinates, which is why the pad
				// origin is subtracted.
				rect.set(mAutoMovingRect);
				
				rect.offset(-mPadRect.left, -mPadRect.top);
				mDrawing.updateRect(rect);
				
			}
			mPrePoint.x = x;
			mPrePoint.y = y;
			
			if(mState == STATE_BOX_MOVE || mState == STATE_BOX_RESIZE || mState == STATE_PAD_MOVE || mState == STATE_PAD_MOVING_RECT) {
				invalidate();
			}
			// Only box changes alter what lies under the box, so only they refresh the drawing
			// child's frame.
			if(mState == STATE_BOX_MOVE || mState == STATE_BOX_RESIZE) {
				updateFrameBuffer();
			}
			break;
			
		case  MotionEvent.ACTION_UP:
		case  MotionEvent.ACTION_CANCEL:
		// A second finger ends a drag like a release, and mState returns to STATE_NONE so later
		// moves are ignored.
		case  MotionEvent.ACTION_POINTER_DOWN:
			if(mState == STATE_BOX_MOVE || mState == STATE_PAD_MOVE || mState == STATE_PAD_MOVING_RECT || mState == STATE_BOX_RESIZE)
			{
				if(mState == STATE_BOX_RESIZE) {
					// The drawing child receives a new height only on release, not on every resize
					// move.
					mDrawing.setHeightAndRate(mBoxHeight, mBoxRate);
				}
				
				mBoxStartX = (float) Math.floor(mBoxStartX);
				mBoxStartY = (float) Math.floor(mBoxStartY);

				// With true, updateBox also records the start and pan enter returns to; this
				// happens only after moving the box. updatePad then moves the pad off the box in
				// every case.
				updateBox(mState == STATE_BOX_MOVE, 0);
				updatePad();
				mState = STATE_NONE;
				invalidate();
			}
			break;
		}
		
		return true;
	}
	
	/**
	 * Action type of the previous drawing event, compared with the current one to detect a tool
	 * switch mid-gesture.
	 */
	private int preToolType;
	
	/**
	 * Returns false only when the tool map, drawing child or listener is missing, letting events
	 * through; otherwise every event is consumed, even while the pad is stopped.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent e)
	{
		
		if(mToolAndActionMap == null || mDrawing == null || mActionListener == null)
		{
			return false;
		}
		
		if(mEnable)
		{
			if(mActionListener.onPreTouch(e))
			{
				return true;
			}
			
			
			// Selection runs first so mState is decided before the drawing branch reads it.
			onTouchSelection(e);
			int action = e.getAction() & MotionEvent.ACTION_MASK;
			
			// Pad drawing area in its own coordinates, the same space the event is moved into
			// below.
			RectF noTouch = new RectF(0, 0, mPadRect.width(), mPadRect.height() - mPadBarRect.height());
			if(mState == STATE_DRAW)
			{
				// Moves the event itself into drawing-area coordinates, so onPostTouch gets the
				// shifted event while drawing.
				e.offsetLocation(-mPadRect.left, -(mPadRect.top + mPadBarRect.height()));
				// action type: 2 = stroke input, 3 = eraser, 4 = remover
				int toolType = mToolAndActionMap.get(e.getToolType(0));
				// Original point, restored after the copy is clamped for sound.
				float x = e.getX();
				float y = e.getY();
				// Sound and haptics apply only to single-pointer stroke, eraser or remover input.
				if(e.getPointerCount() < 2 && (toolType == 2 || toolType == 3 || toolType == 4))
				{
					if(bIsSupport){
						// Eraser and remover use the eraser sound profile for the gesture; the
						// pen's profile returns on UP.
						if(mSmps != null && (toolType == 3 || toolType == 4))
						{
							if(action == MotionEvent.ACTION_DOWN) {
								mSmps.setActivePen(mIndexEraser);
								
							}
							else if(action == MotionEvent.ACTION_UP) {
								mSmps.setActivePen(activePen);
							}
						}
					}
					float currentX = e.getX();
					float currentY = e.getY();
					
					float temp_x = noTouch.left;
					float temp_y = noTouch.top;
					
					// clamp the point into the drawing area for the sound effect
					if(currentX < temp_x) {
						// A point outside the area turns off the normal sound for this event; the
						// branch below sends an UP to SmpsManager instead.
						isSoundEnabled = false;
						currentX = temp_x;
					}
					else if(currentX > (temp_x + noTouch.width())) {
						isSoundEnabled = false;
						currentX = temp_x + noTouch.width();
					}
					if(currentY < temp_y) {
						isSoundEnabled = false;
						currentY = temp_y;
					}
					else if(currentY > (temp_y + noTouch.height())) {
						isSoundEnabled = false;
						currentY = temp_y + noTouch.height();
					}
					e.setLocation(currentX, currentY);
						
					if(isSoundEnabled) {
						if(bIsSupport) {
							if(mSmps != null) {
									mSmps.generateSound(e);
							}
						}
						// Haptics follow the distance between consecutive points and are stopped
						// on UP.
						if(action == MotionEvent.ACTION_DOWN){
							mOldX = x;
							mOldY = y;
						}
						else if(action == MotionEvent.ACTION_MOVE) {
							if(mHapticEffect != null)
								mHapticEffect.playEffectByDistance(mOldX, mOldY, x, y);
							mOldX = x;
							mOldY = y;
						}
						else if(action == MotionEvent.ACTION_UP) {
							if(mHapticEffect != null)
								mHapticEffect.stopAllEffect();
						}
					}
					else {
						if(bIsSupport) {
							if(mSmps != null)
							{
								// The action is switched to UP only for the generateSound call so
								// the sound stops outside the area, then restored before the event
								// is used further.
								int tempAction = e.getAction();
								e.setAction(MotionEvent.ACTION_UP);
								mSmps.generateSound(e);
								e.setAction(tempAction);
							}
						}
					}
					e.setLocation(x, y);
					isSoundEnabled = true;
				}
				
				if (e.getPointerCount() >= 2) {
					mIsMultiTouch = true;
				} else {
					mIsMultiTouch = false;
				}

				// Tool changed during a move: the previous action is finished first. A stroke
				// makes the drawing child recreate its bitmap; eraser and remover get the saved
				// event replayed as UP.
				if (preEvent != null && preEvent.getAction() == MotionEvent.ACTION_MOVE) {
					if (preToolType == 2 && toolType != 2) {
						mDrawing.createBitmap((int) mPadRect.width(), (int) (mPadRect.height() - mPadBarRect.height()));

						updateFrameBuffer();
						preEvent = null;
					}
					if (preToolType == 3 && toolType != 3) {
						preEvent.setAction(MotionEvent.ACTION_UP);
						mDrawing.onTouchEraser(preEvent);
						preEvent = null;
					}
					if (preToolType == 4 && toolType != 4) {
						preEvent.setAction(MotionEvent.ACTION_UP);
						mDrawing.onTouchRemover(preEvent);
						preEvent = null;
					}
				}

				if (toolType == 2) {
					mIsStrokeDrawing = true;

					mDrawing.onTouchInput(e);
					// MotionEvent objects are recycled by the framework, so a copy is taken to
					// keep the event past this call.
					preEvent = MotionEvent.obtain(e);
				} else {
					mIsStrokeDrawing = false;
					if (toolType == 3 || toolType == 4 || toolType == 5) {
						if (noTouch.contains(e.getX(), e.getY())) {
							// An eraser or remover that moves into the area without a prior event
							// gets a synthetic DOWN, so its gesture starts properly.
							if (action == MotionEvent.ACTION_MOVE && preEvent == null) {
								e.setAction(MotionEvent.ACTION_DOWN);
							}
							if (toolType == 3) {
								mDrawing.onTouchEraser(e);
							} else if (toolType == 4) {
								mDrawing.onTouchRemover(e);
							}

							if (!mIsMultiTouch) {
								// Gives the host the box origin in view coordinates and the
								// box-to-pad scale so it can map the pad event into the document;
								// skipped for multi-touch.
								mActionListener.onViewTouchEvent(e,
										mBoxStartX + mScreenStartX, mBoxStartY + mScreenStartY,
										mBoxHeight / (mPadRect.height() - mPadBarRect.height()),
										mBoxHeight / (mPadRect.height() - mPadBarRect.height()));
							}
							// Release re-renders the box content through updatePad; moves only
							// refresh the frame buffer.
							if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
								updatePad();
							} else {
								updateFrameBuffer();
							}

							preEvent = MotionEvent.obtain(e);
						} else {
							// Leaving the area, or a cancel, ends the eraser or remover gesture
							// with an UP and re-renders the pad.
							if (preEvent != null && (preEvent.getAction() == MotionEvent.ACTION_MOVE
									|| e.getAction() == MotionEvent.ACTION_CANCEL)) {
								e.setAction(MotionEvent.ACTION_UP);
								if (toolType == 3) {
									mDrawing.onTouchEraser(e);
								} else if (toolType == 4) {
									mDrawing.onTouchRemover(e);
								}

								if (!mIsMultiTouch) {
									mActionListener.onViewTouchEvent(e,
											mBoxStartX + mScreenStartX, mBoxStartY + mScreenStartY,
											mBoxHeight / (mPadRect.height() - mPadBarRect.height()),
											mBoxHeight / (mPadRect.height() - mPadBarRect.height()));
								}

								preEvent = null;

								updatePad();
							}
						}
					}
				}

				preToolType = toolType;
			}
			
			if(mActionListener != null)
			{
				// Its return value is ignored; this method returns true either way.
				mActionListener.onPostTouch(e);
			}
		}
		
		return true;
	}
	
	
	/**
	 * First, when updatePad is true, moves the pad off the box. Then, if the document is larger
	 * than the screen and the box crosses a screen edge, asks for a pan and pulls the box back.
	 * Last, it rounds the position, saves it for enter and crops the reference image.
	 */
	public void updateBox(boolean updatePad, float delta)
	{
		
		// Without a screen size nothing can be checked, so only the position is rounded.
		if(mScreenWidth == 0 || mScreenHeight == 0)
		{
			mBoxStartX = (float) Math.floor(mBoxStartX);
			mBoxStartY = (float) Math.floor(mBoxStartY);
			return;
		}
		
		if(updatePad)
		{
			RectF rectPad = getPadRectF();
			// The box is grown by half the outline width so a pad touching the outline also counts
			// as overlap.
			if(rectPad.intersects(mBoxStartX + mScreenStartX - STROKE_BOX_WIDTH * mOnePT / 2.0f, mBoxStartY + mScreenStartY - STROKE_BOX_WIDTH * mOnePT / 2.0f, 
								mBoxStartX + mScreenStartX + mBoxHeight * mBoxRate + STROKE_BOX_WIDTH * mOnePT / 2.0f, mBoxStartY + mScreenStartY + mBoxHeight + STROKE_BOX_WIDTH * mOnePT / 2.0f))
			{
				// First choice below the box; if that passes the screen bottom, above it.
				float padHeight = mPadRect.height();
				mPadRect.top = mBoxStartY + mScreenStartY + mBoxHeight + STROKE_BOX_WIDTH * mOnePT / 2.0f;
				mPadRect.bottom = mPadRect.top + padHeight;
				
				if(mPadRect.bottom > mScreenHeight)
				{
					mPadRect.bottom = mBoxStartY + mScreenStartY - STROKE_BOX_WIDTH * mOnePT / 2.0f;
					mPadRect.top = mPadRect.bottom - padHeight;
				}
				
				updateLayout();
				
				rectPad = getPadRectF();
				if(rectPad.intersects(mBoxStartX + mScreenStartX - STROKE_BOX_WIDTH * mOnePT / 2.0f, mBoxStartY + mScreenStartY - STROKE_BOX_WIDTH * mOnePT / 2.0f, 
						mBoxStartX + mScreenStartX + mBoxHeight * mBoxRate + STROKE_BOX_WIDTH * mOnePT / 2.0f, mBoxStartY + mScreenStartY + mBoxHeight + STROKE_BOX_WIDTH * mOnePT / 2.0f))
				{
					// Still overlapping: to the left of the box, or to its right if the left side
					// has no room.
					float padWidth = mPadRect.width();
					mPadRect.right = mBoxStartX + mScreenStartX - STROKE_BOX_WIDTH * mOnePT / 2.0f;
					mPadRect.left = mPadRect.right - padWidth;
					
					if(mPadRect.left < 0)
					{
						mPadRect.left = mBoxStartX + mScreenStartX + mBoxHeight * mBoxRate + STROKE_BOX_WIDTH * mOnePT / 2.0f;
						mPadRect.right = mPadRect.left + padWidth;
					}
					
					updateLayout();
					
					rectPad = getPadRectF();
					if(rectPad.intersects(mBoxStartX + mScreenStartX - STROKE_BOX_WIDTH * mOnePT / 2.0f, mBoxStartY + mScreenStartY - STROKE_BOX_WIDTH * mOnePT / 2.0f, 
							mBoxStartX + mScreenStartX + mBoxHeight * mBoxRate + STROKE_BOX_WIDTH * mOnePT / 2.0f, mBoxStartY + mScreenStartY + mBoxHeight + STROKE_BOX_WIDTH * mOnePT / 2.0f))
					{
						// Holds the box's left edge: the pad goes to the screen's left edge when
						// there is more room left of the box than right of it, otherwise to the
						// right edge.
						float screenCenterX = mBoxStartX + mScreenStartX;
						if(screenCenterX > mScreenWidth - screenCenterX - mBoxHeight * mBoxRate)
						{
							mPadRect.left = 0;
							mPadRect.right = 0 + padWidth;
						}
						else
						{
							mPadRect.right = mScreenWidth;
							mPadRect.left = mPadRect.right - padWidth;
						}
					}
					updateLayout();
				}
			}
			
		}
		// The screen holding the whole mapped document means nothing can be panned, so the box is
		// left where checkBox put it.
		if(!new RectF(0, 0, mScreenWidth, mScreenHeight).contains(relativeCoordinate()))
		{
			
			if(delta == 0) {
				// With no step given, pan by half the box width; example: a 307 px wide box pans
				// by 153.
				delta = (int) (mBoxHeight * mBoxRate / 2);
			}
			
			if(mBoxStartX + mScreenStartX < mScreenStartX)
			{
				mActionListener.onChangePan(mDeltaX - delta, mDeltaY);
				mBoxStartX = 0;
			}
			if(mBoxStartX + mScreenStartX + mBoxHeight * mBoxRate > mScreenWidth - mScreenStartX)
			{
				mActionListener.onChangePan(mDeltaX + delta, mDeltaY);
				mBoxStartX = (float) Math.ceil(mScreenWidth - mScreenStartX - mScreenStartX - mBoxHeight * mBoxRate);
			}
			if(mBoxStartY + mScreenStartY < mScreenStartY)
			{
				// Past the top: pan up one box height and put the box at the top.
				mActionListener.onChangePan(mDeltaX, mDeltaY - mBoxHeight);
				mBoxStartY = 0;
			}
			if(mBoxStartY + mScreenStartY + mBoxHeight > mScreenHeight - mScreenStartY)
			{
				float prevBoxStartY = mBoxStartY;
				float prevDeltaY = mDeltaY;
				// Past the bottom: pan down one box height plus 2 dp, the same line gap that enter
				// and down add.
				mActionListener.onChangePan(mDeltaX, prevDeltaY + mBoxHeight + mOnePT * 2);
				// keep the box at the same document position after the pan
				mBoxStartY = (prevBoxStartY + prevDeltaY - mDeltaY);
				// The pan could not go further, so the box is pinned to the bottom of the screen.
				if(mBoxStartY + mScreenStartY + mBoxHeight > mScreenHeight - mScreenStartY && mDeltaY == mMaxDeltaY)
				{
					mBoxStartY = (float) Math.ceil(mScreenHeight - mScreenStartY - mScreenStartY - mBoxHeight);
				}
			}
		}
		// Box coordinates stay whole pixels so the outline and crops line up with the pixel grid.
		mBoxStartX = (float) Math.floor(mBoxStartX);
		mBoxStartY = (float) Math.floor(mBoxStartY);
		if(updatePad) {
			mDeltaSaveX = mDeltaX;
			mBoxSaveStartX = mBoxStartX;
			mBoxSaveStartY = mBoxStartY;
		}
		
		// Only when not zoomed in, the box-sized area at the box start is cut from the reference
		// and handed to the drawing child.
		if(mReferenceBackground != null && mRatio <= 1) {
			Bitmap mReferenceCroppedBitmap = null;
			mReferenceCroppedBitmap = Bitmap.createBitmap(mReferenceBackground, (int)mBoxStartX, (int)mBoxStartY, 
					(int)(mBoxHeight * mBoxRate), (int)(mBoxHeight));
			
			mDrawing.setReferenceBitmap(mReferenceCroppedBitmap);
		}
	}

	
	/**
	 * Uses the same three placements as updateBox to keep the pad off the box, then has the host
	 * paint the document under the box into the drawing child's bitmap, which is cleared first.
	 */
	public void updatePad()
	{
		Log.v(TAG,"updatePad");
		RectF rectPad = getPadRectF();
		if(rectPad.intersects(mBoxStartX + mScreenStartX - STROKE_BOX_WIDTH * mOnePT / 2.0f, mBoxStartY + mScreenStartY - STROKE_BOX_WIDTH * mOnePT / 2.0f, 
				mBoxStartX + mScreenStartX + mBoxHeight * mBoxRate + STROKE_BOX_WIDTH * mOnePT / 2.0f, mBoxStartY + mScreenStartY + mBoxHeight + STROKE_BOX_WIDTH * mOnePT / 2.0f))
		{
			float padHeight = mPadRect.height();
			mPadRect.top = mBoxStartY + mScreenStartY + mBoxHeight + STROKE_BOX_WIDTH * mOnePT / 2.0f;
			mPadRect.bottom = mPadRect.top + padHeight;
			
			if(mPadRect.bottom > mScreenHeight)
			{
				mPadRect.bottom = mBoxStartY + mScreenStartY - STROKE_BOX_WIDTH * mOnePT / 2.0f;
				mPadRect.top = mPadRect.bottom - padHeight;
			}
			updateLayout();
			
			
			rectPad = getPadRectF();
			if(rectPad.intersects(mBoxStartX + mScreenStartX - STROKE_BOX_WIDTH * mOnePT / 2.0f, mBoxStartY + mScreenStartY - STROKE_BOX_WIDTH * mOnePT / 2.0f, 
					mBoxStartX + mScreenStartX + mBoxHeight * mBoxRate + STROKE_BOX_WIDTH * mOnePT / 2.0f, mBoxStartY + mScreenStartY + mBoxHeight + STROKE_BOX_WIDTH * mOnePT / 2.0f))
			{
				float padWidth = mPadRect.width();
				mPadRect.right = mBoxStartX + mScreenStartX - STROKE_BOX_WIDTH * mOnePT / 2.0f;
				mPadRect.left = mPadRect.right - padWidth;
				
				if(mPadRect.left < 0)
				{
					mPadRect.left = mBoxStartX + mScreenStartX + mBoxHeight * mBoxRate + STROKE_BOX_WIDTH * mOnePT / 2.0f;
					mPadRect.right = mPadRect.left + padWidth;
				}
				
				updateLayout();
				
				rectPad = getPadRectF();
				if(rectPad.intersects(mBoxStartX + mScreenStartX - STROKE_BOX_WIDTH * mOnePT / 2.0f, mBoxStartY + mScreenStartY - STROKE_BOX_WIDTH * mOnePT / 2.0f, 
						mBoxStartX + mScreenStartX + mBoxHeight * mBoxRate + STROKE_BOX_WIDTH * mOnePT / 2.0f, mBoxStartY + mScreenStartY + mBoxHeight + STROKE_BOX_WIDTH * mOnePT / 2.0f))
				{
					float screenCenterX = mBoxStartX + mScreenStartX;
					if(screenCenterX > mScreenWidth - screenCenterX - mBoxHeight * mBoxRate)
					{
						mPadRect.left = 0;
						mPadRect.right = 0 + padWidth;
					}
					else
					{
						mPadRect.right = mScreenWidth;
						mPadRect.left = mPadRect.right - padWidth;
					}
				}
				updateLayout();
			}
		}
		
		if(mActionListener != null && mDrawing != null)
		{
			Bitmap bitmap = mDrawing.getBitmap();
			if(bitmap == null)
			{
				Log.v(TAG,"updatePad bitmap is null");
				return;
			}
			bitmap.eraseColor(Color.TRANSPARENT);
			RectF rect = getStrokeBoxRectF();
			// Relative to the screen start, the offset the host's document coordinates are based
			// on.
			rect.offset(-mScreenStartX, -mScreenStartY);
			
			// Both scale factors are box height over drawing-area height; example: 99 / 348 =
			// 0.284.
			mActionListener.onCropBitmap(bitmap, rect, mBoxHeight / (mPadRect.height() - mPadBarRect.height()), mBoxHeight / (mPadRect.height() - mPadBarRect.height()));
			mDrawing.setHeightAndRate(mBoxHeight, mBoxRate);
			mDrawing.update();
		}
	}
	

	/**
	 * Clamps the pad to the screen without resizing it, then rebuilds the bar and auto-move rects
	 * and the layout params from it.
	 */
	public void updateLayout()
	{
		float padWidth = mPadRect.width();
		float padHeight = mPadRect.height();
		if(mPadRect.left < 0)
		{
			mPadRect.left = 0;
			mPadRect.right = padWidth;
		}
		
		if(mPadRect.right > mScreenWidth)
		{
			mPadRect.right = mScreenWidth;
			mPadRect.left = mScreenWidth - padWidth;
		}
		
		if(mPadRect.top < 0)
		{
			mPadRect.top = 0;
			mPadRect.bottom = padHeight;
		}
		
		// The margin check follows the top check; the bottom check comes last, so on a screen too
		// short for both, the pad's bottom stays on screen.
		if(mPadRect.top < mPadMargin)
		{
			mPadRect.top = mPadMargin;
			mPadRect.bottom = mPadMargin + padHeight;
		}
		
		if(mPadRect.bottom > mScreenHeight)
		{
			mPadRect.bottom = mScreenHeight;
			mPadRect.top = mScreenHeight - padHeight;
		}
		
		
		mPadBarRect.set(mPadRect.left, mPadRect.top, mPadRect.right, mPadRect.top + BUTTON_HEIGHT * mOnePT);
		mAutoMovingRect.set(mPadBarRect.left + mAutoMoveArea, mPadBarRect.bottom, mPadBarRect.right, mPadRect.bottom);
		
		if(mDrawing != null) {
			RectF rect = new RectF(mAutoMovingRect);
			rect.offset(-mPadRect.left, -mPadRect.top);
			mDrawing.updateRect(rect);
		}
		
		if(mRelative != null)
		{
			// Sizes and offsets are rounded up to whole pixels for the layout params.
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((int)Math.ceil(mPadRect.width()), (int)Math.ceil(mPadRect.height()));
			lp.leftMargin = (int)Math.ceil(mPadRect.left);
			lp.topMargin = (int)Math.ceil(mPadRect.top);
			mRelative.setLayoutParams(lp);
		}
		
	}

	
	/**
	 * Example: document width 1000, pan 100, zoom 2: left (0 - 100) * 2 = -200, right (1000 - 100)
	 * * 2 = 1800.
	 */
	private RectF relativeCoordinate()		// Calculate the coordinate on the zoom in window (left, top, right, bottom)
	{
		RectF mOriginalRect = new RectF(0, 0, mBitmapWidth , mBitmapHeight);
		RectF mResultRect = new RectF();
		mResultRect.left = ( mOriginalRect.left - mDeltaX ) * mRatio;
		mResultRect.right = ( mOriginalRect.right - mDeltaX ) * mRatio;
		mResultRect.top = ( mOriginalRect.top - mDeltaY ) * mRatio;
		mResultRect.bottom = ( mOriginalRect.bottom - mDeltaY ) * mRatio;
		return mResultRect;
	}
	
	/**
	 * Inverse of the pan and zoom mapping with the screen start removed; example: left 240, start
	 * 40, zoom 2, pan 100 gives (240 - 40) / 2 + 100 = 200.
	 */
	private void absoluteCoordinate(RectF moutputRect,RectF inputRect) // Convert a rect in the zoom in window back to document coordinates
	{
		moutputRect.left = ( inputRect.left - mScreenStartX ) / mRatio + mDeltaX;
		moutputRect.right = ( inputRect.right -mScreenStartX) / mRatio + mDeltaX;
		moutputRect.top = ( inputRect.top - mScreenStartY ) / mRatio + mDeltaY;
		moutputRect.bottom = ( inputRect.bottom - mScreenStartY ) / mRatio + mDeltaY;
	}
	
	/**
	 * Clamps the box size (minimum height, no wider than the pad or the screen) and its position
	 * (within the document, then the screen when the pan is at an end). Sizes the handle bitmaps
	 * to match.
	 */
	public void checkBox()
	{
		
		if(mScreenWidth == 0 || mScreenHeight == 0)
		{
			mBoxStartX = (float) Math.floor(mBoxStartX);
			mBoxStartY = (float) Math.floor(mBoxStartY);
			return;
		}

		if(mBoxHeight < STROKE_BOX_HEIGHT_LIMIT)
		{
				mBoxHeight = STROKE_BOX_HEIGHT_LIMIT;
		}
		
		if(mBoxHeight * mBoxRate > mPadRect.width())
		{
			mBoxHeight = mPadRect.width() / mBoxRate;
		}

		// Example: screen 1080, no screen start, rate 3.10: the height is capped at floor(1080 /
		// 3.10) = 348. This cap may take the box below the minimum.
		if(mBoxHeight * mBoxRate > mScreenWidth - mScreenStartX * 2)
		{
				float fitHeight = (float) Math.floor((mScreenWidth - mScreenStartX * 2) / mBoxRate);
			
				if(fitHeight > 0 && mBoxHeight != fitHeight) 
				{
					// A box smaller than the handle plus two gaps gets a smaller handle through
					// reinitBitmap.
					if(fitHeight < (STROKE_BOX_RESIZE * mOnePT + STROKE_BOX_RESIZE_GAP * 2))
					{
						reinitBitmap(fitHeight);
					}
				}
				mBoxHeight = fitHeight;
		}

		// At or above the minimum, reinitBitmap restores the default handle size if it had been
		// shrunk.
		if(mBoxHeight >= STROKE_BOX_HEIGHT_LIMIT)
		{
			reinitBitmap(mBoxHeight);
		}
		
		
		// The box may go left only as far as the document's start, mDeltaX * mRatio off screen;
		// example: pan 50 at zoom 2 allows -100, so -130 becomes -100.
		if(mBoxStartX * -1 > mDeltaX * mRatio && mDeltaX != 0)
		{
			mBoxStartX = (float) Math.floor(mDeltaX * mRatio);
			mBoxStartX = mBoxStartX * -1;
		}
		
		if(mBoxStartY * -1 > Math.floor(mDeltaY * mRatio))
		{
			if (mDeltaY != 0)
			{
				mBoxStartY = (float) Math.floor(mDeltaY * mRatio);
				mBoxStartY = mBoxStartY * -1;
			}
		}
		
		// Right limit is the document's right end mapped to the screen; applied only while the
		// document can still scroll, since the screen edge checks below handle the end.
		if(mBoxStartX + mBoxHeight * mBoxRate > mScreenWidth + (mMaxDeltaX - mDeltaX) * mRatio ) 
		{
			if(mDeltaX != mMaxDeltaX)
				mBoxStartX = (float) Math.ceil(mScreenWidth + (mMaxDeltaX - mDeltaX) * mRatio - mBoxHeight * mBoxRate);
		}
		
		if(mBoxStartY + mBoxHeight > mScreenHeight + (mMaxDeltaY - mDeltaY) * mRatio )
		{
			if(mDeltaY != mMaxDeltaY)
				mBoxStartY = (float) Math.ceil(mScreenHeight + ((mMaxDeltaY - mDeltaY) * mRatio) - mBoxHeight);
		}
			
		
		// At an end of the pan the box is held inside the screen instead.
		if(mBoxStartX + mScreenStartX < mScreenStartX && mDeltaX == 0)
		{
			mBoxStartX = 0;
		}
		if(mBoxStartX + mScreenStartX + mBoxHeight * mBoxRate > mScreenWidth - mScreenStartX && mDeltaX == mMaxDeltaX)
		{
			mBoxStartX = (float) Math.floor(mScreenWidth - mScreenStartX - mScreenStartX - mBoxHeight * mBoxRate);
		}
		
		if(mBoxStartY + mScreenStartY < mScreenStartY && mDeltaY == 0)
		{
			mBoxStartY = 0;
		}
		if(mBoxStartY + mScreenStartY + mBoxHeight > mScreenHeight - mScreenStartY && mDeltaY == mMaxDeltaY)
		{
			mBoxStartY = (float) Math.ceil(mScreenHeight - mScreenStartY - mScreenStartY - mBoxHeight);
		}
		
	}
	
	/**
	 * Below the minimum height the handle shrinks with the box; example, phone at density 3,
	 * height 60: size (int)(60 / 3 / 25 * 17) = 13 dp, gap (int)(60 / 25 * 4) = 9 px. The
	 * parameter shadows the field, which is left unchanged.
	 */
	private void reinitBitmap(float mBoxHeight)
	{
		boolean changeB = false;
		if(mBoxHeight < STROKE_BOX_HEIGHT_LIMIT)
		{
			changeB = true;
			if(mIsTablet) {
				STROKE_BOX_RESIZE = (int) (mBoxHeight / mOnePT / 39.0f * 25);
				STROKE_BOX_RESIZE_GAP = (int) (mBoxHeight / 39.0f * 7);
			} else {
				STROKE_BOX_RESIZE = (int) (mBoxHeight / mOnePT / 25.0f * 17);
				STROKE_BOX_RESIZE_GAP = (int)(mBoxHeight / 25.0f * 4);
			}
		}
		else
		{
			if(mIsTablet) {
				// Defaults are restored only when the handle is smaller than them, so bitmaps are
				// reloaded only on a real change.
				if(STROKE_BOX_RESIZE < 25) {
					changeB = true;
					STROKE_BOX_RESIZE = 25;
					STROKE_BOX_RESIZE_GAP = (int)(7 * mOnePT);
				}
			} else {
				if(STROKE_BOX_RESIZE < 17) {
					changeB = true;
					STROKE_BOX_RESIZE = 17;
					STROKE_BOX_RESIZE_GAP = (int)(4 * mOnePT);
				}
			}
		}
		
		// New handle bitmaps replace slots 2 and 3 and go to the drawing child again.
		if(changeB)
		{
			if(mIsTablet) {
				mBitmap[2] = setDrawableBitmap("zoompad_selected_handle_normal", STROKE_BOX_RESIZE, STROKE_BOX_RESIZE);
				mBitmap[3] = setDrawableBitmap("zoompad_selected_handle_press", STROKE_BOX_RESIZE, STROKE_BOX_RESIZE);
			} else {
				mBitmap[2] = setDrawableBitmap("zoompad_selected_handle_normal_hd", STROKE_BOX_RESIZE, STROKE_BOX_RESIZE);
				mBitmap[3] = setDrawableBitmap("zoompad_selected_handle_press_hd", STROKE_BOX_RESIZE, STROKE_BOX_RESIZE);
			}
			if(mDrawing != null)
				mDrawing.setBitmap(mBitmap);
		}
	}
	
	
	/**
	 * Reports whether the pad is running (start to stop), not the View enabled flag.
	 */
	@Override
	@ViewDebug.ExportedProperty
	public boolean isEnabled()
	{
		return mEnable;
	}
	
	public boolean isStroking()
	{
		if(mIsStrokeDrawing && mState == STATE_DRAW)
			return true;
		else
			return false;
	}
	
	/**
	 * Dims the screen in four rects around the box (full-width top, left and right strips at box
	 * height, full-width bottom), then draws the resize handle and the box outline.
	 */
	@Override
	public void onDraw(Canvas canvas) 
	{


		if(dstRect == null || mBitmap == null)
			return;

		canvas.drawRect(0, 0, mScreenWidth, mBoxStartY + mScreenStartY, mPadPaint);
        canvas.drawRect(0, mBoxStartY + mScreenStartY, mBoxStartX + mScreenStartX, mBoxStartY + mScreenStartY + mBoxHeight, mPadPaint);
        canvas.drawRect(mBoxStartX + mScreenStartX + mBoxHeight * mBoxRate, mBoxStartY + mScreenStartY, 
        		mScreenWidth, mBoxStartY + mScreenStartY + mBoxHeight, mPadPaint);
        canvas.drawRect(0, mBoxStartY + mScreenStartY + mBoxHeight, mScreenWidth, mScreenHeight, mPadPaint);
		
		// Handle square of STROKE_BOX_RESIZE dp ending at the box's bottom-right corner, pulled
		// inside by the gap; drawn pressed while resizing.
		dstRect.set(((int)(mBoxStartX + mScreenStartX + mBoxHeight * mBoxRate - STROKE_BOX_RESIZE * mOnePT)), 
				((int)(mBoxStartY + mScreenStartY + mBoxHeight - STROKE_BOX_RESIZE * mOnePT)), 
				((int)(mBoxStartX + mScreenStartX + mBoxHeight * mBoxRate)),
				((int)(mBoxStartY + mScreenStartY + mBoxHeight))
				);
		
		dstRect.offset(-STROKE_BOX_RESIZE_GAP, -STROKE_BOX_RESIZE_GAP);
		
		if(mBoxHeightChange){
			if (mState != STATE_BOX_RESIZE)
			{
				if (mBitmap[2] != null)
					canvas.drawBitmap(mBitmap[2], null, dstRect, mAntiAliasPaint);
			}
			else if (mBitmap[3] != null)
				canvas.drawBitmap(mBitmap[3], null, dstRect, mAntiAliasPaint);
		}
      
        canvas.drawRect(getStrokeBoxRect(), mBoxPaint);
		
		super.onDraw(canvas);
	}
	
	/**
	 * Acts only when the size changes: stores it, centres the pad at the screen bottom, then posts
	 * the rest so it runs after this layout pass.
	 */
	@Override
	public void onLayout(boolean changed, int l, int t, int r, int b) 
	{
		int currentScreenWidth = r - l;
		int currentScreenHeight = b - t;
		
		if( mScreenWidth != currentScreenWidth || mScreenHeight != currentScreenHeight)
		{
			Log.d(TAG, "onLayout w=" + currentScreenWidth + " h=" + currentScreenHeight);
			mScreenWidth = currentScreenWidth;
			mScreenHeight = currentScreenHeight;
						
			
			float padWidth = mPadRect.width();
			float padHeight = mPadRect.height();
			
			mPadRect.left = (mScreenWidth - padWidth) / 2;
			mPadRect.top = mScreenHeight - padHeight;
			mPadRect.right = mPadRect.left + padWidth;
			mPadRect.bottom = mScreenHeight;
			
			Handler handler = new Handler();
			handler.postDelayed(new Runnable()
			{
				
				@Override
				public void run()
				{
					if(!mEnable)
						return;
					
					if(mActionListener != null)
					{
						// Adds the pan before onSizeChanged and subtracts the new pan afterwards,
						// so the box keeps its document position if the host pans.
						mBoxStartX = mBoxStartX + mDeltaX;
						mBoxStartY = mBoxStartY + mDeltaY;
						mActionListener.onSizeChanged();
						// The box's bottom lies past the new height, so the host is asked to pan
						// it into view.
						if(mBoxStartY + mBoxHeight > mScreenHeight)
						{
						mActionListener.onChangePan(mDeltaX, mBoxStartY + mBoxHeight - mScreenHeight);
						}
						
						mBoxStartX = mBoxStartX - mDeltaX;
						mBoxStartY = mBoxStartY - mDeltaY;
					}
					// Same refresh sequence as start: clamp, place box and pad, set the drawing
					// rects, recreate its bitmap, render.
					checkBox();
					updateBox(true, 0);
					updateLayout();
					if(mDrawing != null) {
						mDrawing.setRect(new RectF(0, 0, mPadBarRect.width(), mPadBarRect.height()));
						RectF rect = new RectF(mAutoMovingRect);
						rect.offset(-mPadRect.left, -mPadRect.top);
						mDrawing.updateRect(rect);
						mDrawing.createBitmap((int) mPadRect.width(), (int) (mPadRect.height()-mPadBarRect.height()));
					}
					updatePad();
					
					mSaveRatio = mRatio;
					invalidate();
				}
			}, 0);
		}
		
	}



	public void setEraserSettingInfo(SpenSettingEraserInfo info)
	{
		Log.v(TAG,"setEraserSettingInfo");
		
		if(mDrawing != null)
			mDrawing.setEraserSettingInfo(info);
	}
	
	public void setRemoverSettingInfo(SpenSettingRemoverInfo info)
	{
		Log.v(TAG,"setRemoverSettingInfo");
		
		if(mDrawing != null)
			mDrawing.setRemoverSettingInfo(info);
	}
	
	/**
	 * Passes the setting to the drawing child and, when sound is supported, picks the SmpsManager
	 * pen index for the pen class. Unknown names keep the previous index.
	 */
	public void setPenSettingInfo(SpenSettingPenInfo info)
	{
		Log.v(TAG,"setPenSettingInfo");
		
		if(mDrawing != null)
			mDrawing.setPenSettingInfo(info);
		if(info != null) {
			if(bIsSupport) {
				if(mSmps != null) {
					if(info.name.equals(penNameInkPen) || info.name.equals(penNamePencil)
							|| info.name.equals(penNameFountainPen) || info.name.equals(penNameObliquePen)) {
						activePen = mIndexPencil;
					}
					else if(info.name.equals(penNameBrush) || info.name.equals(penNameChineseBrush)) {
						activePen = mIndexBrush;
					}
					else if(info.name.equals(penNameMarker) || info.name.equals(penNameMagicPen)) {
						activePen = mIndexMarker;
					}
					mSmps.setActivePen(activePen);
					// Thickness as a fraction of the pen's maximum; example: a marker of size 54
					// gives 54 / 108 = 0.5.
					mSmps.setThickness((info.size/convertPenNameToMaxThicknessValue(info.name)));
				}
			}
		}
	}
	
	/**
	 * Maximum size for each pen class; 0 for names not listed.
	 */
	private int convertPenNameToMaxThicknessValue(String penname) {
		int themax = 0;
		
		if(penname.equals(penNameInkPen) || penname.equals(penNameObliquePen))
			themax = 64;
		else if(penname.equals(penNamePencil) || penname.equals(penNameFountainPen))
			themax = 32;
		else if(penname.equals(penNameBrush) || penname.equals(penNameChineseBrush))
			themax = 80;
		else if(penname.equals(penNameMarker))
			themax = 108;
		else if(penname.equals(penNameMagicPen) || penname.equals("Eraser")) {
			themax = 100;
		}
		return themax;
	}
	/**
	 * Does nothing while running. Builds or reuses the layout, attaches it to parent, loads
	 * bitmaps at bar and handle sizes, records the document size, places box and pad, creates the
	 * drawing bitmap, renders, starts haptics and sound, and enables touches last.
	 */
	public void start(ViewGroup parent, int currentWidth, int currentHeight)
	{
		Log.v(TAG,"start");

		if(mEnable)
			return;

		mParent = parent;
		initialize();
		mParent.addView(mRelative);


		mBitmap[0] = setDrawableBitmap("zoompad_bg", (int)mPadBarRect.width(), (int)mPadBarRect.height());
		mBitmap[1] = setDrawableBitmap("zoompad_handle_bottom", PAD_HANDLE_WIDTH, PAD_HANDLE_HEIGHT);
		if(mIsTablet) {
			mBitmap[2] = setDrawableBitmap("zoompad_selected_handle_normal", STROKE_BOX_RESIZE, STROKE_BOX_RESIZE);
			mBitmap[3] = setDrawableBitmap("zoompad_selected_handle_press", STROKE_BOX_RESIZE, STROKE_BOX_RESIZE);
		} else {
			mBitmap[2] = setDrawableBitmap("zoompad_selected_handle_normal_hd", STROKE_BOX_RESIZE, STROKE_BOX_RESIZE);
			mBitmap[3] = setDrawableBitmap("zoompad_selected_handle_press_hd", STROKE_BOX_RESIZE, STROKE_BOX_RESIZE);
		}
		
		mDrawing.setBitmap(mBitmap);
		
		// Document size that relativeCoordinate maps; it decides whether updateBox may pan.
		mBitmapWidth = currentWidth;
		mBitmapHeight = currentHeight;

		

		checkBox();
		updateBox(true, 0);
		updateLayout();
		mDrawing.setRect(new RectF(0, 0, mPadBarRect.width(), mPadBarRect.height()));
		RectF rect = new RectF(mAutoMovingRect);
		rect.offset(-mPadRect.left, -mPadRect.top);
		mDrawing.updateRect(rect);
		// Drawing bitmap is the pad size minus the bar, the same area the touch offset targets.
		mDrawing.createBitmap((int) mPadRect.width(), (int) (mPadRect.height()-mPadBarRect.height()));
		updatePad();
		invalidate();
		
		initHapticFeedback();
		registerPensoundSolution();
		mEnable = true;

	}
	
	
	/**
	 * Disables first so touches during teardown are ignored, cancels a pending auto-move, recycles
	 * the reference image, renders once more, detaches the layout, then calls onStop and releases
	 * haptics and sound.
	 */
	public void stop()
	{
		Log.v(TAG,"stop");

		
		if (!mEnable)
			return;

		mEnable = false;

		mIsStrokeDrawing = false;
		if(mMoveHandler != null)
		{
			mMoveHandler.setMovingEnabled(false, 0);
			mMoveHandler.removeMessages(MoveHandler.MOVING_MESSAGE);
		}
		if(mReferenceBackground != null){
			mReferenceBackground.recycle();
			mReferenceBackground = null;
		}

		updatePad();
		
		if(mParent != null)
			mParent.removeView(mRelative);
		
		if(mActionListener != null)
		{
			mActionListener.onStop();
		}
		
		releaseHapticFeedback();
		unregisterPensoundSolution();

	}
	
	
	/**
	 * Releases the drawing child, the bitmaps, the layout and every reference; it does not call
	 * stop, so it neither detaches the layout nor calls onStop. With the tool map gone,
	 * onTouchEvent returns false from then on.
	 */
	public void close()
	{
		Log.v(TAG,"close");

		if(mToolAndActionMap != null)
		{
			mToolAndActionMap.clear();
			mToolAndActionMap = null;
		}
		
		if(mDrawing != null) 
		{
			mDrawing.close();
			mDrawing = null;
		}
		
		if(mBitmap != null)
		{
			for(Bitmap bitmap : mBitmap)
			{
				if(bitmap != null && !bitmap.isRecycled())
				{
					bitmap.recycle();
				}
			}
			mBitmap = null;
		}
		
		
		unbindDrawables(mRelative);
		mRelative = null;
		
		mPadRect = null;
		mPadBarRect = null;
		mAutoMovingRect = null;
		dstRect = null;
		mActionListener = null;
		
		mPrePoint = null;
		
		mParent = null;
		mPadPaint = null;
		mBoxPaint = null;
		mAntiAliasPaint = null;
		
		
		mMoveHandler = null;
		mSdkResources = null;
		mContext = null;
	}
	
	/**
	 * Walks the view tree clearing backgrounds and image drawables, and empties each group, or
	 * clears an AdapterView's adapter, so drawables release their views.
	 */
	@SuppressLint("NewApi")
	public void unbindDrawables(View view) 
	{
		if(view == null)
			return;

		if(view!=null)
		{
			view.setBackground(null);
			if (view.getBackground()!=null)
			{
				view.getBackground().setCallback(null);
			}
			if (view instanceof ViewGroup)
			{
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				{
					unbindDrawables (((ViewGroup) view).getChildAt(i));
				}
				if(view instanceof AdapterView<?>)
				{
					((AdapterView<?>) view).setAdapter(null);
				}
				else
				{
					((ViewGroup) view).removeAllViews();
				}
			}
		}


		if(view instanceof SeekBar)
		{
			((SeekBar)view).setProgressDrawable(null);
		}

		if(view instanceof ImageView)
		{
			((ImageView)view).setImageDrawable(null);
			((ImageView)view).setImageBitmap(null);
		}

		if(view instanceof ImageButton)
		{
			((ImageButton)view).setImageDrawable(null);
			((ImageButton)view).setImageBitmap(null);
		}
	}
	
	
	/**
	 * Sound is registered while the window has focus and released when it loses focus.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus)
	{
		Log.d(TAG, "onWindowFocusChanged() - Start");
		
		if(hasWindowFocus){
			Log.d(TAG, "onWindowFocusChanged() - hasWindowFocus : true");
			registerPensoundSolution();
		} else {
			Log.d(TAG, "onWindowFocusChanged() - hasWindowFocus : false");
			unregisterPensoundSolution();
		}
		Log.d(TAG, "onWindowFocusChanged() - End");
	}

	/**
	 * Created once while null; a missing native library or class leaves it null.
	 */
	private void initHapticFeedback() {
		Log.d(TAG, "initHapticFeedback() - Start");
		
		if(mHapticEffect == null) 
		{
			try 
			{
				DisplayMetrics dm_haptic = mContext.getResources().getDisplayMetrics();
				mHapticEffect = new HapticEffect(mContext, dm_haptic.widthPixels, dm_haptic.heightPixels);
			} 
			catch(UnsatisfiedLinkError e) 
			{
				mHapticEffect = null;
				Log.d("TAG", "Haptic Effect UnsatisfiedLinkError");
			} 
			catch(NoClassDefFoundError e) 
			{
				mHapticEffect = null;
				Log.d("TAG", "Haptic Effect NoClassDefFoundError");
			}
		 }
		Log.d(TAG, "initHapticFeedback() - End");
	}

	private void releaseHapticFeedback() {
		Log.d(TAG, "releaseHapticFeedback() - Start");
		
		if(mHapticEffect != null){
			mHapticEffect.closeDevice();
			mHapticEffect = null;
		}
		
		Log.d(TAG, "releaseHapticFeedback() - End");
	}
	
	private void registerPensoundSolution() {
		Log.d(TAG, "registerPensoundSolution() - Start");
		
		try{
			// Reading the flag loads the class, so a missing class or native library surfaces here
			// and disables sound.
			bIsSupport = SmpsManager.isSupport;
		}catch(UnsatisfiedLinkError e){
			bIsSupport = false;
			Log.d(TAG, "Smps is disabled in this model");
			return;
		}catch(NoClassDefFoundError e){
			bIsSupport = false;
			Log.d(TAG, "Smps is disabled in this model");
			return;
		}
		
		if(bIsSupport){
			// The manager is created once per registration; it resumes the last chosen pen index,
			// or the pencil index if none was chosen.
			if(mSmps == null){
				mSmps = new SmpsManager(mContext);
				mIndexPencil = mSmps.getPenIndex(1);
				mIndexMarker = mSmps.getPenIndex(2);
				mIndexBrush = mSmps.getPenIndex(3);
				mIndexEraser = mSmps.getPenIndex(4);
				if(activePen != -1) 
					mSmps.setActivePen(activePen);
				else if(mIndexPencil != -1)
					mSmps.setActivePen(mIndexPencil);
			}
		}
		Log.d(TAG, "registerPensoundSolution() - End");
	}

	private void unregisterPensoundSolution() {
		Log.d(TAG, "unregisterPensoundSolution() - Start");
		
		if(bIsSupport){
			if(mSmps != null){
				mSmps.onDestroy();
				mSmps = null;
			}
		}
		
		Log.d(TAG, "unregisterPensoundSolution() - End");
	}
	
	/**
	 * Runs initialize first so the pad has a size before being moved, then places its top-left at
	 * the point, clamped by updateLayout.
	 */
	public void setPadPosition(float bLeft, float bTop)
	{
		initialize();
		mIsStrokeDrawing = false;
		mPadRect.offset(bLeft - mPadRect.left, bTop - mPadRect.top);
		updateLayout();
		
		invalidate();
	}
	
	public void setBoxHeightEnabled(boolean enable) // enables resizing of the stroke box
	{
		mBoxHeightChange = enable;
	}

	/**
	 * Ignores points outside the display size, pins the box above the screen bottom, then clamps,
	 * pans if needed and renders the new area.
	 */
	public void setBoxPosition(float bLeft, float bTop)
	{
		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		mIsStrokeDrawing = false;
		
		int width = dm.widthPixels;
		int height = dm.heightPixels;

		if (bLeft < 0 || bLeft > width || bTop < 0 || bTop > height)
		{
			return;
		}
		
		mBoxStartX = bLeft;
		mBoxStartY = bTop;

		if(mBoxStartY < 0)
		{
			mBoxStartY = 0;
		}
		
		if(mBoxStartY + mScreenStartY + mBoxHeight > mScreenHeight - mScreenStartY && mScreenHeight != 0) 
		{
			mBoxStartY = (mScreenHeight - mScreenStartY - mScreenStartY) - mBoxHeight;
		}

		checkBox();
		updateBox(false, 0);
		updatePad();
		invalidate();
	}
	
	/**
	 * Accepts heights from the minimum times the zoom up to about the drawing-area height times
	 * the zoom; example: minimum 99 (99.43 unrounded) at zoom 1 allows 99 to 348.
	 */
	public void setBoxHeight(float height)
	{		
		if(mBoxHeightChange == false)
			return;
		
		initialize();
		
		if(height < STROKE_BOX_HEIGHT_LIMIT * mRatio || height > STROKE_BOX_HEIGHT_LIMIT_FLOAT * 3.5 * mRatio)
			return;

		mIsStrokeDrawing = false;
		mBoxHeight = height;
		
		checkBox();
		updateBox(false, 0);
		updatePad();
		mDrawing.setHeightAndRate(mBoxHeight, mBoxRate);
		invalidate();
	}
	
	/**
	 * Rebuilds the icons only while stopped; while running the click listeners still read the new
	 * flags at once.
	 */
	public void setButtonEnabled(boolean left, boolean right, boolean enter, boolean up, boolean down)
	{
		mLeftButton = left;
		mRightButton = right;
		mEnterButton = enter;
		
		mUpButton = up;
		mDownButton = down;
		
		if(!mEnable)
		{
			if(mRelative != null)
				unbindDrawables(mRelative);
			mRelative = makeLayout();
		}
	}

	/**
	 * Cancels any auto-move, moves the box one step for the button and runs the usual clamp, pan
	 * and render sequence. Unknown codes return before that sequence.
	 */
	public void setButtonState(int direction)
	{
		if(mActionListener == null)
			return;
		
		if(mMoveHandler == null) {
			return;
		}
		
		mIsStrokeDrawing = false;
		mMoveHandler.setMovingEnabled(false, 0);
		mMoveHandler.removeMessages(MoveHandler.MOVING_MESSAGE);
		
		boolean update = false;
		// Half the box width; example: a 307 px wide box steps by 153.
		int offset = (int) ((mBoxHeight * mBoxRate) / 2);
		switch(direction)
		{
		case STATE_BTN_LEFT:
			{
				// At the document's left end the box wraps to the end of the previous line: pan to
				// the right end, up one line plus 2 dp, box at the right edge.
				if(mBoxStartX <= 0 && Math.abs(mDeltaX - 0) < SIGMA
						&& Math.abs(mBoxStartY - mDeltaY) > SIGMA)
				{
					mActionListener.onChangePan( mMaxDeltaX, mDeltaY );
					mBoxStartY = mBoxStartY - mBoxHeight - mOnePT * 2;
					mBoxStartX = (float) Math.ceil(mScreenWidth - mScreenStartX - mScreenStartX - mBoxHeight * mBoxRate);
				}
				else
				{
					mBoxStartX -= offset;
				}
			}
			break;
		case STATE_BTN_RIGHT:
			{
				// At the document's right end the box wraps to the start of the next line unless
				// it already sits on the last line.
				if(mBoxStartX + mScreenStartX + mBoxRate * mBoxHeight >= mScreenWidth - mScreenStartX 
						&& mDeltaX == mMaxDeltaX)
				{
					if((int)(mBoxStartY + mScreenStartY + mBoxHeight) == mScreenHeight - mScreenStartY
							&& mDeltaY == mMaxDeltaY)
					{
						break;
					}
					mBoxStartY = mBoxStartY + mBoxHeight;
					mBoxStartY += mOnePT * 2;
					mBoxStartX = 0;
					mActionListener.onChangePan(0, mDeltaY);
				}
				else 
				{
					mBoxStartX += offset;
				}
			}
			break;
		case STATE_BTN_ENTER :
			{
				// Enter saves the new position as the line start through updateBox(true), and
				// returns the box and pan to where the current line began, one line lower.
				update = true;
				Log.d(TAG, "STATE_BTN_ENTER=[" + mBoxSaveStartX + ", " + mBoxSaveStartY  + "]");
				if((int)(mBoxStartY + mScreenStartY + mBoxHeight) == mScreenHeight - mScreenStartY
						&& mDeltaY == mMaxDeltaY)
				{
					break;
				}
				mBoxStartY = mBoxStartY + mBoxHeight;
				mBoxStartY += mOnePT * 2;
				mBoxStartX = mBoxSaveStartX;
				mActionListener.onChangePan(mDeltaSaveX, mDeltaY);

				break;
			}
		case STATE_BTN_UP:
			{
				mBoxStartY = mBoxStartY - mBoxHeight - mOnePT * 2;
			}
			break;
		case STATE_BTN_DOWN:
			{
				mBoxStartY = mBoxStartY + mBoxHeight;
				mBoxStartY += mOnePT * 2;
			}
			break;
		default:
			return;
		}
		checkBox();
		updateBox(update, 0);
		updatePad();
		Log.d(TAG, "direction = " + direction + " [" + mBoxStartX + ", " + mBoxStartY +"]");
		invalidate();
	}
	
	
	public void setPanAndZoom(float bLeft, float bTop, float maxLeft, float maxTop, float ratio)
	{
		Log.v(TAG,"setPanAndZoom");
		// Pan values are floored so comparisons with their limits are exact; the drawing child
		// gets the unfloored values.
		mDeltaX = (float) Math.floor(bLeft);
		mDeltaY = (float) Math.floor(bTop);
		mMaxDeltaX = (float) Math.floor(maxLeft);
		mMaxDeltaY = (float) Math.floor(maxTop);

		
		mRatio = ratio;
		if(mDrawing != null)
			mDrawing.setPanAndZoom(bLeft,bTop,ratio);

		if(mSaveRatio != mRatio)
		{
			mSaveRatio = mRatio;
		}
	}
	
	/**
	 * A null bitmap is ignored; a kept bitmap is recycled by stop, so the caller must not keep
	 * using it.
	 */
	public void setReference(Bitmap backgroundBitmap)
	{
		if(backgroundBitmap != null)
		{
			mReferenceBackground = backgroundBitmap;
		}
	}
	
	/**
	 * Overrides one entry of the tool map; mapping a tool to 2 makes it draw strokes, to 3 erase,
	 * to 4 remove.
	 */
	public void setToolTypeAction(int toolType, int action)
	{
		Log.v(TAG,"setToolTypeAction");
		mToolAndActionMap.put(toolType, action);
	}
	
	/**
	 * Sets the size without moving the pad; a later onLayout with the same size then skips its
	 * placement pass.
	 */
	public void setScreenSize(int screenWidth, int screenHeight)
	{
		Log.v(TAG,"setScreenSize");
		mScreenWidth = screenWidth;
		mScreenHeight = screenHeight;
	}
	
	public void setLayer(ArrayList<Bitmap> layer)
	{
		if(mDrawing != null)
		{
			mDrawing.setLayer(layer);
		}
	}
}
