/*
 * Shows a magnified writing pad: a scaled region of the canvas layers sits under a floating bitmap
 * that the current pen draws into, with a translucent bar image, a highlighted moving rectangle
 * with a handle, and a border on top. updateFrameBuffer copies the area named by a screen
 * rectangle from the layers given to setLayer into mPadLayer. onTouchInput scales each touch into
 * pad coordinates, feeds it to the SpenPen built by setPenSettingInfo, and reports the stroke and
 * event to the ActionListener. onTouchEraser and onTouchRemover only move a cursor circle. onDraw
 * dereferences the bar rect, the bar bitmap array and the moving rect, so setRect, setBitmap,
 * updateRect and setHeightAndRate must be called before the view is drawn. createBitmap must be
 * called before pen input.
 */
package com.samsung.android.sdk.pen.engine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.samsung.android.sdk.pen.SpenSettingEraserInfo;
import com.samsung.android.sdk.pen.SpenSettingPenInfo;
import com.samsung.android.sdk.pen.SpenSettingRemoverInfo;
import com.samsung.android.sdk.pen.document.SpenObjectBase;
import com.samsung.android.sdk.pen.document.SpenObjectStroke;
import com.samsung.android.sdk.pen.pen.SpenPen;
import com.samsung.android.sdk.pen.pen.SpenPenManager;

import java.util.ArrayList;

/**
 * Lint asks a custom view for the (Context, AttributeSet) constructor used by layout inflation;
 * this view only has a (Context, float) constructor, so it can only be built in code.
 */
@SuppressLint("ViewConstructor")
public class SpenNotePadDrawing extends View {
    /**
     * The bar color tints the border line. The moving-rect color fills the highlighted area in
     * onDraw.
     */
    private static final int PAD_BAR_COLOR = 0x9662646b;
    private static final int PAD_MOVING_RECT_COLOR = 0x4779caf2;
    /**
     * Measured in points and multiplied by mOnePT for pixels. It sets both the border stroke width
     * and the inset applied to the pad and bar images.
     */
    private static final int STROKE_PAD_WIDTH = 4;
    /**
     * Alpha on a 0 to 255 scale. The bar bitmap is drawn at 150, so it is partly see-through.
     */
    private static final int TRANSPARENCY_DEGREE = 150;

    /**
     * Handle size in points, replaced by setHandleSize. Despite the constant-style names these
     * fields are mutable.
     */
    private int PAD_HANDLE_WIDTH = 31;
    private int PAD_HANDLE_HEIGHT = 34;

    private Context mContext;
    /**
     * Index 0 is the bar image and index 1 is the handle image. Index 1 may be null, and then the
     * handle is not drawn.
     */
    private Bitmap[] mBitmap;
    private SpenPenManager mPenManager = null;
    private String mPenName;
    private SpenPen mCurrentPen = null;
    private SpenSettingEraserInfo mEraserSettingInfo = null;
    private SpenSettingRemoverInfo mRemoverSettingInfo = null;
    /**
     * Pad-sized composite of the canvas layers, rebuilt by updateFrameBuffer and drawn below the
     * bar in onDraw.
     */
    private Bitmap mPadLayer;
    private Paint mPadPaint;
    private Paint mPadLinePaint;
    private Paint mSrcPaint;
    private Paint mAntiAliasPaint;
    private RectF mPadBarRect;
    private RectF mAutoMovingRect;
    /**
     * Source layers read by updateFrameBuffer. Index 0 is copied with SRC mode as the background,
     * and the rest are blended on top.
     */
    private ArrayList<Bitmap> mCanvasLayer;
    private boolean isEraserCursor = false;
    private Paint mCirclePaint = null;
    /**
     * Starts at (-100, -100), off the view, so no cursor shows until a touch sets it.
     */
    private PointF mCirclePoint = new PointF(-100, -100);
    /**
     * A circle is drawn only while its radius is above zero. The touch handlers write -100 to hide
     * it.
     */
    private float mCircleRadius = 0;
    private float mRemoverRadius = 0;
    private ActionListener mActionListener;
    private SpenObjectStroke mStroke;
    private Bitmap mReferenceBitmap;
    /**
     * Set once a stroke has been finished by UP, CANCEL or leaving the pad. The CANCEL handling at
     * the end of onTouchInput checks it so the stroke is not closed twice.
     */
    private boolean mIsPenUp = false;
    /**
     * Set by pointer down or up. The next single-pointer move is then treated as a fresh DOWN in
     * onTouchEraser.
     */
    private boolean mIsMultiTouch = false;
    /**
     * Set when a move leaves the pad area. Moves back inside then start a new stroke instead of
     * continuing the old one.
     */
    private boolean mIsOOV = false;

    private int mWidth;
    private int mHeight;
    private int mScreenStartX = 0;
    private int mScreenStartY = 0;
    /**
     * Divisor in every conversion between view and pad coordinates, so it must be set to a nonzero
     * value before drawing or touch.
     */
    private float mBoxHeight;
    private float mDeltaX = 0;
    private float mDeltaY = 0;
    private float mRatio = 1.0f;
    /**
     * Scratch values for the search in onTouchInput that finds where a batched move re-entered the
     * pad.
     */
    private float x = 0;
    private float y = 0;
    private int first = 0;
    /**
     * Target bitmap for the current pen. It is erased to transparent whenever a stroke ends or the
     * pen changes.
     */
    private Bitmap mFloatingLayer;
    /**
     * Last event handled inside the pad, kept by reference. null means no stroke is in progress,
     * so the next in-pad move starts one.
     */
    private MotionEvent preEvent = null;
    /**
     * Pixels per point. Every size given in points is multiplied by it.
     */
    private final float mOnePT;

    /**
     * Reused by onDraw to avoid allocating a rect on each frame.
     */
    public Rect srcRect = new Rect();

    public RectF dstRect = new RectF();

    /**
     * SpenNotePadDrawing
     *
     * @param context current context
     */
    public SpenNotePadDrawing(Context context, float mOnePT) {
        super(context);

        mContext = context;

        mPadPaint = new Paint();

        mPadLinePaint = new Paint();
        mPadLinePaint.setColor(PAD_BAR_COLOR);
        mPadLinePaint.setStyle(Paint.Style.STROKE);
        // Uses the constructor parameter, which shadows the field; the field is only assigned at
        // the end. Example: mOnePT 2 gives an 8-pixel border.
        mPadLinePaint.setStrokeWidth(mOnePT * STROKE_PAD_WIDTH);

        mSrcPaint = new Paint();
        // SRC replaces destination pixels, alpha included, instead of blending. This lets the
        // background layer overwrite whatever the pad layer held.
        mSrcPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        mSrcPaint.setAntiAlias(true);

        mAntiAliasPaint = new Paint();
        mAntiAliasPaint.setAntiAlias(true);

        mCirclePaint = new Paint();
        mCirclePaint.setAntiAlias(true);
        mCirclePaint.setStyle(Paint.Style.STROKE);
        mCirclePaint.setColor(0xff000000);

        this.mOnePT = mOnePT;
    }

    /**
     * Rounds outward so the integer rect covers the whole float rect. Example: (1.2, 3.7, 5.1,
     * 8.0) becomes (1, 3, 6, 8).
     */
    private void ExtendRectFromRectF(Rect outRect, RectF srcRect) {

        outRect.left = (int) Math.floor(srcRect.left);
        outRect.top = (int) Math.floor(srcRect.top);
        outRect.right = (int) Math.ceil(srcRect.right);
        outRect.bottom = (int) Math.ceil(srcRect.bottom);
    }

    /**
     * Same outward rounding as ExtendRectFromRectF, but returns a newly allocated Rect.
     */
    private Rect MakeNewExtendRect(RectF rect) {
        return new Rect((int) Math.floor(rect.left), (int) Math.floor(rect.top),
                (int) Math.ceil(rect.right), (int) Math.ceil(rect.bottom));
    }

    /**
     * Maps a screen rectangle to canvas coordinates: subtract the screen origin, undo the zoom,
     * then add the pan. Example: left 300, start 100, ratio 2, deltaX 50 gives (300 - 100) / 2 +
     * 50 = 150.
     */
    private void absoluteCoordinate(RectF dstRect, RectF srcRect) {

        dstRect.left = (srcRect.left - mScreenStartX) / mRatio + mDeltaX;
        dstRect.right = (srcRect.right - mScreenStartX) / mRatio + mDeltaX;
        dstRect.top = (srcRect.top - mScreenStartY) / mRatio + mDeltaY;
        dstRect.bottom = (srcRect.bottom - mScreenStartY) / mRatio + mDeltaY;
    }

    /**
     * close
     */
    public void close() {

        // After this the view holds no pen, bitmaps or paints. Setters and createBitmap must run
        // again before it is drawn or touched.
        mCanvasLayer = null;
        mBitmap = null;
        mStroke = null;

        if (mReferenceBitmap != null) {
            // The reference bitmap is recycled here because setReferenceBitmap took it over.
            mReferenceBitmap.recycle();
            mReferenceBitmap = null;
        }
        if (mPenManager != null) {
            // The pen is destroyed through its manager before the manager itself is closed.
            if (mCurrentPen != null) {
                mPenManager.destroyPen(mCurrentPen);
                mCurrentPen = null;
            }
            mPenManager.close();
            mPenManager = null;
        }
        if (mFloatingLayer != null && !mFloatingLayer.isRecycled()) {
            mFloatingLayer.recycle();
            mFloatingLayer = null;
        }
        if (mPadLayer != null && !mPadLayer.isRecycled()) {
            mPadLayer.recycle();
            mPadLayer = null;
        }

        mPadBarRect = null;
        mAutoMovingRect = null;

        mPadPaint = null;
        mPadLinePaint = null;
        mSrcPaint = null;
        mAntiAliasPaint = null;
        mCirclePaint = null;
        mCirclePoint = null;

        mEraserSettingInfo = null;
        mRemoverSettingInfo = null;

        preEvent = null;

        mActionListener = null;

        mContext = null;

    }

    /**
     * @param width image width
     * @param height image height
     */
    public void createBitmap(int width, int height) {
        // Both bitmaps are replaced at the new size and the old ones recycled. The pen is then
        // rebound, because its old floating bitmap is no longer usable.
        if (mFloatingLayer != null) {
            mFloatingLayer.recycle();
        }

        mFloatingLayer = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);

        if (mPadLayer != null) {
            mPadLayer.recycle();
        }

        mPadLayer = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);

        if (mCurrentPen != null)
            mCurrentPen.setBitmap(mFloatingLayer);
        mWidth = width;
        mHeight = height;
        // Hides both cursor circles and drops any stroke in progress, because it referred to the
        // old bitmap.
        mCircleRadius = 0;
        mRemoverRadius = 0;
        mStroke = null;

    }

    /**
     * getBitmap
     * @return Bitmap
     */
    public Bitmap getBitmap() {
        // Returns the live pad layer. It is recycled by close and by the next createBitmap.
        return mPadLayer;
    }

    @Override
    public void onDraw(Canvas canvas) {

            // Writes pixel (0, 0) back with its own value. The pixels stay the same, but the write
            // goes through setPixel, which marks the bitmap as changed before it is drawn.
            if (mPadLayer != null && !mPadLayer.isRecycled()) {
                mPadLayer.setPixel(0, 0, mPadLayer.getPixel(0, 0));
                // Crops the border width off the left, right and bottom of the pad layer and draws
                // it shifted down by the bar height. Example: mOnePT 2 trims 8 pixels per side.
                srcRect.set((int) (STROKE_PAD_WIDTH * mOnePT), 0, (int) (mPadLayer.getWidth() - STROKE_PAD_WIDTH * mOnePT),
                        (int) (mPadLayer.getHeight() - STROKE_PAD_WIDTH * mOnePT));
                dstRect.set(STROKE_PAD_WIDTH * mOnePT, mPadBarRect.height(), mPadLayer.getWidth() - STROKE_PAD_WIDTH * mOnePT,
                        mPadBarRect.height() + mPadLayer.getHeight() - STROKE_PAD_WIDTH * mOnePT);
                canvas.drawBitmap(mPadLayer, srcRect, MakeNewExtendRect(dstRect),
                        mAntiAliasPaint);
            }

            if (mFloatingLayer != null && !mFloatingLayer.isRecycled()) {
                mFloatingLayer.setPixel(0, 0, mFloatingLayer.getPixel(0, 0));
                srcRect.set(0, 0, mFloatingLayer.getWidth(),
                        mFloatingLayer.getHeight());

                // Inverse of the scale onTouchInput applies to pen coordinates. Example: mHeight
                // 400, mBoxHeight 200, mRatio 1 gives 2, so a touch at view y 100 is stored by the
                // pen at 50 and shown back at 100.
                float tempRatio = mHeight / mBoxHeight * mRatio;

                dstRect.set(0, mPadBarRect.height(),
                        mFloatingLayer.getWidth() * tempRatio,
                        mFloatingLayer.getHeight() * tempRatio + mPadBarRect.height());

                canvas.drawBitmap(mFloatingLayer, srcRect, MakeNewExtendRect(dstRect),
                        mAntiAliasPaint);
                // The cursor circles are drawn after the floating layer so they stay on top of the
                // ink.
                if (mCircleRadius > 0) {
                    canvas.drawCircle(mCirclePoint.x, mCirclePoint.y, mCircleRadius, mCirclePaint);
                }
                if (mRemoverRadius > 0) {
                    canvas.drawCircle(mCirclePoint.x, mCirclePoint.y, mRemoverRadius, mCirclePaint);
                }

                mPadPaint.setColor(PAD_BAR_COLOR);

                srcRect.set(0, 0, mWidth, (int) mPadBarRect.bottom);
                // mAntiAliasPaint is shared with the other draws. It is set to alpha 150 only for
                // the bar bitmap, which is stretched over the bar area minus the border, and then
                // reset to 255.
                mAntiAliasPaint.setAlpha(TRANSPARENCY_DEGREE);
                dstRect.set(mPadBarRect.left + STROKE_PAD_WIDTH * mOnePT, mPadBarRect.top + STROKE_PAD_WIDTH * mOnePT,
                        mWidth - STROKE_PAD_WIDTH * mOnePT, mPadBarRect.bottom);
                canvas.drawBitmap(mBitmap[0], null, dstRect, mAntiAliasPaint);
                mAntiAliasPaint.setAlpha(255);

                mPadPaint.setColor(PAD_MOVING_RECT_COLOR);
                // The highlighted moving area has its right and bottom edges pulled in by the
                // border width.
                dstRect.set(mAutoMovingRect.left, mAutoMovingRect.top,
                        mAutoMovingRect.right - STROKE_PAD_WIDTH * mOnePT, mAutoMovingRect.bottom - STROKE_PAD_WIDTH * mOnePT);
                canvas.drawRect(dstRect, mPadPaint);

                // Border is inset by half the stroke width
                dstRect.set(2 * mOnePT,
                        2 * mOnePT, mWidth - 2 * mOnePT,
                        mPadBarRect.height() + mHeight - 2 * mOnePT);
                // Rounded outward so the border stroke lands on whole pixels.
                canvas.drawRect(MakeNewExtendRect(dstRect), mPadLinePaint);

                // The handle is centered horizontally on the moving rect's left edge and sits 2
                // points above its bottom. Example: width 31 and mOnePT 2 span 31 pixels either
                // side of left.
                if (mBitmap[1] != null) {
                    srcRect.set(0, 0, mBitmap[1].getWidth(), mBitmap[1].getHeight());
                    dstRect.set(mAutoMovingRect.left - (PAD_HANDLE_WIDTH / 2f * mOnePT),
                            mAutoMovingRect.bottom - (PAD_HANDLE_HEIGHT * mOnePT) - 2 * mOnePT,
                            mAutoMovingRect.left + (PAD_HANDLE_WIDTH / 2f * mOnePT),
                            mAutoMovingRect.bottom - 2 * mOnePT);
                    canvas.drawBitmap(mBitmap[1], srcRect, dstRect, mAntiAliasPaint);
                }
            }

        super.onDraw(canvas);
    }

    /**
     * onTouchEraser
     * @param event Motion event
     * @return true if event is handled
     */
    public boolean onTouchEraser(MotionEvent event) {
        // Masking strips the pointer index bits, so POINTER_DOWN and POINTER_UP compare equal for
        // any finger.
        int action = event.getAction() & MotionEvent.ACTION_MASK;

        if (action == MotionEvent.ACTION_POINTER_DOWN
                || action == MotionEvent.ACTION_POINTER_UP) {
            mIsMultiTouch = true;
        }

        // When a multi-touch ends and one pointer moves again, that move is treated as DOWN, so
        // the cursor restarts at the remaining finger.
        if (action == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1
                && mIsMultiTouch) {
            mIsMultiTouch = false;
            action = MotionEvent.ACTION_DOWN;
        }

        // The position is read with the bar height added, because the pad content is drawn below
        // the bar. The second offset restores the event for whoever handles it next.
        event.offsetLocation(0, mPadBarRect.height());

        float x = event.getX();
        float y = event.getY();

        event.offsetLocation(0, -mPadBarRect.height());

        // Same view-to-pad scale as onDraw. The cursor matches the eraser size as it appears on
        // screen.
        float tempRatio = mRatio * mHeight / mBoxHeight;

        if (mEraserSettingInfo == null) {
            mEraserSettingInfo = new SpenSettingEraserInfo();
        }

        if (action == MotionEvent.ACTION_DOWN) {
            isEraserCursor = true;
            // Example: eraser size 40 and tempRatio 2 give a radius of 40 pixels and a stroke of 4
            // pixels.
            mCircleRadius = mEraserSettingInfo.size * tempRatio / 2;

            mCirclePoint.x = x;
            mCirclePoint.y = y;
            mCirclePaint.setStrokeWidth(2 * tempRatio);
        } else {
            if (isEraserCursor) {
                if (action == MotionEvent.ACTION_MOVE) {
                    mCircleRadius = mEraserSettingInfo.size * tempRatio / 2;

                    mCirclePoint.x = x;
                    mCirclePoint.y = y;
                    mCirclePaint.setStrokeWidth(2 * tempRatio);
                } else {
                    preEvent = null;
                    isEraserCursor = false;
                    // -100 fails the radius > 0 test in onDraw, so both circles disappear. The
                    // point is also moved off the view.
                    mCircleRadius = -100;
                    mRemoverRadius = -100;

                    mCirclePoint.x = -100;
                    mCirclePoint.y = -100;
                }
            }
        }

            // Redraws on every event, including ones that change nothing.
            invalidate();

        return true;
    }

    /**
     * onTouchInput
     * @param event the motion event
     * @return true if event is handled
     */
    public boolean onTouchInput(MotionEvent event) {
        // rect receives the dirty area from each SpenPen.draw call. It is cleared after the
        // synthetic DOWN so the following move starts from an empty area.
        RectF rect = new RectF();
        RectF rect2 = new RectF();

        // Without a pen the event is not consumed.
        if (mCurrentPen == null) {
            return false;
        }
        mIsPenUp = false;

        int action = event.getAction() & MotionEvent.ACTION_MASK;

        // These properties are copied so the rebuilt event keeps the original timing, device,
        // source and flags.
        long downTime = event.getDownTime();
        long eventTime = event.getEventTime();
        int metaState = event.getMetaState();
        int buttonState = event.getButtonState();
        float xPrecision = event.getXPrecision();
        float yPrecision = event.getYPrecision();
        int deviceId = event.getDeviceId();
        int edgeFlags = event.getEdgeFlags();
        int source = event.getSource();
        int flags = event.getFlags();

        MotionEvent.PointerProperties pointerPropertiesList[] = new MotionEvent.PointerProperties[1];
        pointerPropertiesList[0] = new MotionEvent.PointerProperties();

        pointerPropertiesList[0].toolType = event.getToolType(0);

        MotionEvent.PointerCoords pointerCoordsList[] = new MotionEvent.PointerCoords[1];
        pointerCoordsList[0] = new MotionEvent.PointerCoords();

        // A finger reports no usable tilt or pressure, so fixed values of 0.8 tilt and 0.5
        // pressure are used. Each later coordinate fill repeats this.
        if (event.getToolType(0) == MotionEvent.TOOL_TYPE_FINGER) {
            pointerCoordsList[0].setAxisValue(MotionEvent.AXIS_TILT,
                    0.8f);
            pointerCoordsList[0].pressure = 0.5f;
        }

        // Fills the coords from pointer 0 and replaces the values just preset. The branches below
        // set x, y and pressure themselves and reapply the finger values.
        event.getPointerCoords(0, pointerCoordsList[0]);

        // Copy of the input event scaled into pad coordinates
        MotionEvent newEvent;
        // The first history sample starts newEvent, the remaining history is added in order, and
        // the current sample is added last. Example: x 200, mBoxHeight 200, mHeight 400, mRatio 1
        // maps to pad x 100.
        if (event.getHistorySize() > 0) {
            pointerCoordsList[0].x = ((event.getHistoricalX(0) * mBoxHeight) / mHeight) / mRatio;
            pointerCoordsList[0].y = ((event.getHistoricalY(0) * mBoxHeight) / mHeight) / mRatio ;
            pointerCoordsList[0].pressure = event.getHistoricalPressure(0);
            if (event.getToolType(0) == MotionEvent.TOOL_TYPE_FINGER) {
                pointerCoordsList[0].setAxisValue(MotionEvent.AXIS_TILT,
                        0.8f);
                pointerCoordsList[0].pressure = 0.5f;
            }

            newEvent = MotionEvent.obtain(downTime,
                    eventTime, action, 1, pointerPropertiesList,
                    pointerCoordsList, metaState, buttonState, xPrecision,
                    yPrecision, deviceId, edgeFlags, source, flags);
            for (int i = 1; i < event.getHistorySize(); i++) {
                pointerCoordsList[0].pressure = event.
                        getHistoricalPressure(i);
                pointerCoordsList[0].x = ((event.getHistoricalX(i) * mBoxHeight) / mHeight) / mRatio;
                pointerCoordsList[0].y = ((event.getHistoricalY(i) * mBoxHeight) / mHeight) / mRatio;
                if (event.getToolType(0) == MotionEvent.TOOL_TYPE_FINGER) {
                    pointerCoordsList[0].setAxisValue(MotionEvent.AXIS_TILT,
                            0.8f);
                    pointerCoordsList[0].pressure = 0.5f;
                }
                newEvent.addBatch(event.getHistoricalEventTime(i), pointerCoordsList,
                        metaState);
            }

            pointerCoordsList[0].x = ((event.getX() * mBoxHeight) / mHeight) / mRatio;
            pointerCoordsList[0].y = ((event.getY() * mBoxHeight) / mHeight) / mRatio;
            pointerCoordsList[0].pressure = event.getPressure();
            if (event.getToolType(0) == MotionEvent.TOOL_TYPE_FINGER) {
                pointerCoordsList[0].setAxisValue(MotionEvent.AXIS_TILT,
                        0.8f);
                pointerCoordsList[0].pressure = 0.5f;
            }

            newEvent.addBatch(event.getEventTime(), pointerCoordsList,
                    metaState);

        } else {

            // Without history the rebuilt event holds just the current sample.
            pointerCoordsList[0].x = ((event.getX(0) * mBoxHeight) / mHeight) / mRatio;
            pointerCoordsList[0].y = ((event.getY(0) * mBoxHeight) / mHeight) / mRatio;
            pointerCoordsList[0].pressure = event.getPressure(0);
            if (event.getToolType(0) == MotionEvent.TOOL_TYPE_FINGER) {
                pointerCoordsList[0].setAxisValue(MotionEvent.AXIS_TILT,
                        0.8f);
                pointerCoordsList[0].pressure = 0.5f;
            }
            newEvent = MotionEvent.obtain(downTime,
                    eventTime, action, 1, pointerPropertiesList,
                    pointerCoordsList, metaState, buttonState, xPrecision,
                    yPrecision, deviceId, edgeFlags, source, flags);
        }

        // The pad area is tested with the raw view position, not the scaled one.
        rect2.set(0, 0, mWidth, mHeight);
        if (rect2.contains(event.getX(), event.getY())) {
            switch (action) {
                case MotionEvent.ACTION_DOWN:

                    // For the pen named MagicPen, any stored reference bitmap is handed to the pen
                    // again at each stroke start.
                    if (mPenName != null
                            && mPenName.equals("com.samsung.android.sdk.pen.pen.preload.MagicPen"))
                        if (mReferenceBitmap != null) {
                            mCurrentPen.setReferenceBitmap(mReferenceBitmap);
                        }

                    mIsOOV = false;
                    // Each stroke object copies the pen's current settings. The listener sees the
                    // stroke and scaled event before the pen draws.
                    mStroke = new SpenObjectStroke();

                    mStroke.setPenName(mPenName);
                    mStroke.setColor(mCurrentPen.getColor());
                    mStroke.setPenSize(mCurrentPen.getSize());
                    mStroke.setCurveEnabled(mCurrentPen.isCurveEnabled());
                    mStroke.setAdvancedPenSetting(mCurrentPen.getAdvancedSetting());
                    mStroke.setToolType(event.getToolType(0));
                    if (mActionListener != null) {
                        mActionListener.onUpdate(mStroke, newEvent);
                    }
                    mCurrentPen.draw(newEvent, rect);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // After the stroke has left the pad, moves with several pointers are ignored.
                    // A single-pointer move clears the flag and starts a new stroke below.
                    if (mIsOOV) {
                        if (event.getPointerCount() > 1) {
                            break;
                        } else {
                            mIsOOV = false;
                            preEvent = null;
                        }
                    }
                    // A move with no stroke in progress means the touch began outside or came back
                    // in. The move is turned into a new stroke, and the incoming event's action is
                    // also changed to DOWN.
                    if (preEvent == null) {
                        event.setAction(MotionEvent.ACTION_DOWN);
                        newEvent.setAction(MotionEvent.ACTION_DOWN);
                        MotionEvent tempEvent = newEvent;
                        mStroke = new SpenObjectStroke();

                        mStroke.setPenName(mPenName);
                        mStroke.setColor(mCurrentPen.getColor());
                        mStroke.setPenSize(mCurrentPen.getSize());
                        mStroke.setCurveEnabled(mCurrentPen.isCurveEnabled());
                        mStroke.setAdvancedPenSetting(mCurrentPen.getAdvancedSetting());
                        mStroke.setToolType(pointerPropertiesList[0].toolType);
                        first = 0;

                        // Find where the history re-entered the pad area
                        for (int i = tempEvent.getHistorySize() - 1; i >= 0; i--) {

                            // Converts the stored pad coordinates back to view coordinates so they
                            // can be tested against rect2.
                            x = (tempEvent.getHistoricalX(i) / mBoxHeight) * mHeight * mRatio;
                            y = (tempEvent.getHistoricalY(i) / mBoxHeight) * mHeight * mRatio;

                            // Walks the history from newest to oldest and stops at the newest
                            // sample outside the pad. first then indexes the sample just after it.
                            // Example: 5 samples with sample 2 outside gives first 3. If the
                            // newest sample is outside, the search continues further back.
                            if (!rect2.contains(x, y) && i + 1 < tempEvent.getHistorySize()) {
                                first = i + 1;
                                break;
                            }
                        }

                        // first 0 means no earlier outside sample was found, and newEvent is used
                        // as it is. Otherwise newEvent is rebuilt from sample first onward. The
                        // coordinates are already scaled, and pressure is read from the original
                        // event at the same index.
                        if (first != 0) {
                            pointerCoordsList[0].x = tempEvent
                                    .getHistoricalX(first);
                            pointerCoordsList[0].y = tempEvent
                                    .getHistoricalY(first);
                            pointerCoordsList[0].pressure = event
                                    .getHistoricalPressure(first);

                            if (event.getToolType(0) == MotionEvent.TOOL_TYPE_FINGER) {
                                pointerCoordsList[0]
                                        .setAxisValue(MotionEvent.AXIS_TILT,
                                                0.8f);
                                pointerCoordsList[0].pressure = 0.5f;
                            }
                            newEvent = MotionEvent.obtain(downTime,
                                    tempEvent.getEventTime(), tempEvent
                                            .getAction(), 1, pointerPropertiesList,
                                    pointerCoordsList, metaState, buttonState,
                                    xPrecision, yPrecision, deviceId, edgeFlags,
                                    source, flags);

                            for (int i = first; i < tempEvent.getHistorySize(); i++) {
                                pointerCoordsList[0].x = tempEvent
                                        .getHistoricalX(i);
                                pointerCoordsList[0].y = tempEvent
                                        .getHistoricalY(i);
                                pointerCoordsList[0].pressure = event
                                        .getHistoricalPressure(i);

                                if (event.getToolType(0) == MotionEvent.TOOL_TYPE_FINGER) {
                                    pointerCoordsList[0].setAxisValue(
                                            MotionEvent.AXIS_TILT, 0.8f);
                                    pointerCoordsList[0].pressure = 0.5f;
                                }
                                newEvent.addBatch(tempEvent.getHistoricalEventTime(i), pointerCoordsList, metaState);
                            }
                            if (event.getToolType(0) == MotionEvent.TOOL_TYPE_FINGER) {
                                pointerCoordsList[0].setAxisValue(
                                        MotionEvent.AXIS_TILT, 0.8f);
                                pointerCoordsList[0].pressure = 0.5f;
                            }
                            newEvent.addBatch(tempEvent.getEventTime(), pointerCoordsList, metaState);
                            // The old newEvent, already replaced, is recycled here.
                            tempEvent.recycle();
                        }

                        // The synthetic DOWN starts at the first sample of newEvent, so the pen
                        // begins where the ink re-entered the pad.
                        if (newEvent.getHistorySize() == 0) {
                            pointerCoordsList[0].x = newEvent.getX();
                            pointerCoordsList[0].y = newEvent.getY();
                            pointerCoordsList[0].pressure = event.getPressure();
                        } else {
                            pointerCoordsList[0].x = newEvent.getHistoricalX(0);
                            pointerCoordsList[0].y = newEvent.getHistoricalY(0);
                            pointerCoordsList[0].pressure = event.getHistoricalPressure(0);
                        }
                        if (event.getToolType(0) == MotionEvent.TOOL_TYPE_FINGER) {
                            pointerCoordsList[0].setAxisValue(
                                    MotionEvent.AXIS_TILT, 0.8f);
                            pointerCoordsList[0].pressure = 0.5f;
                        }
                        tempEvent = MotionEvent.obtain(downTime, newEvent.getEventTime(), MotionEvent.ACTION_DOWN, 1, pointerPropertiesList,
                                pointerCoordsList, metaState, buttonState, xPrecision, yPrecision, deviceId, edgeFlags, source, flags);

                        mCurrentPen.draw(tempEvent, rect);
                        rect.setEmpty();
                    }
                    // In the restart path newEvent still carries DOWN, so the listener is told a
                    // stroke starts. The action is then switched to MOVE for the pen.
                    if (mActionListener != null && mStroke != null) {
                        mActionListener.onUpdate(mStroke, newEvent);
                    }
                    newEvent.setAction(MotionEvent.ACTION_MOVE);
                    mCurrentPen.draw(newEvent, rect);
                        invalidate();
                    break;

                case MotionEvent.ACTION_CANCEL:
                // mIsPenUp is set first so the CANCEL block below does not repeat this work. With
                // no stroke in progress the event is dropped early; newEvent is recycled there
                // because the recycle at the end is skipped.
                case MotionEvent.ACTION_UP:
                    mIsPenUp = true;
                    if (preEvent == null) {
                        newEvent.recycle();
                        return true;
                    }
                    if (mActionListener != null && mStroke != null) {
                        mActionListener.onUpdate(mStroke, newEvent);
                    }
                    // The stroke is released after the listener's last update. The pen receives
                    // the UP, and then the floating layer is wiped.
                    mStroke = null;
                    mCurrentPen.draw(newEvent, rect);
                    mFloatingLayer.eraseColor(Color.TRANSPARENT);
                        invalidate();
                    break;
                default:
                    break;
            }
            // Keeps the caller's event object. In the restart path its action was changed to DOWN
            // above.
            preEvent = event;
        } else if (preEvent != null && preEvent.getAction() == MotionEvent.ACTION_MOVE) {
            mIsOOV = true;
            newEvent.setAction(MotionEvent.ACTION_UP);
            mIsPenUp = true;
            if (mActionListener != null && mStroke != null) {
                mActionListener.onUpdate(mStroke, newEvent);
            }
            mStroke = null;
            preEvent = null;
            mFloatingLayer.eraseColor(Color.TRANSPARENT);
            }
        // Covers a CANCEL that arrived outside the pad and was not already closed by the branch
        // above.
        if ((action == MotionEvent.ACTION_CANCEL && !mIsPenUp))  {
                if (mActionListener != null && mStroke != null) {
                    mActionListener.onUpdate(mStroke, newEvent);
                }
                mStroke = null;
                preEvent = null;
                mFloatingLayer.eraseColor(Color.TRANSPARENT);
            mIsPenUp = true;
            }
        
        // new event recycle
        if (newEvent != null) {
            // newEvent was obtained during this call, so it is recycled before returning.
            newEvent.recycle();
        }
        return true;
    }

    /**
     * onTouchRemover
     * @param event Motion event
     * @return true if event is handled
     */
    public boolean onTouchRemover(MotionEvent event) {
        int action = event.getAction() & MotionEvent.ACTION_MASK;

        event.offsetLocation(0, mPadBarRect.height());

        float x = event.getX();
        float y = event.getY();

        event.offsetLocation(0, -mPadBarRect.height());

        float tempRatio = mRatio * mHeight / mBoxHeight;

        if (mRemoverSettingInfo == null) {
            mRemoverSettingInfo = new SpenSettingRemoverInfo();
        }

        // Radius depends on the remover type: type 0 uses 20 units and type 1 uses 40, halved and
        // scaled. Example: type 1 with tempRatio 1.5 gives 30. Other types keep the previous
        // radius.
        if (action == MotionEvent.ACTION_DOWN) {
            isEraserCursor = true;
            if (mRemoverSettingInfo.type == 0) {
                mRemoverRadius = 20 * tempRatio / 2;
            } else if (mRemoverSettingInfo.type == 1) {
                mRemoverRadius = 40 * tempRatio / 2;
            }

            mCirclePoint.x = x;
            mCirclePoint.y = y;
            mCirclePaint.setStrokeWidth(2 * tempRatio);
        } else {
            if (isEraserCursor) {
                // Unlike the eraser, pointer down and up here just move the cursor instead of
                // restarting it.
                if (action == MotionEvent.ACTION_MOVE
                        || action == MotionEvent.ACTION_POINTER_DOWN || action == MotionEvent.ACTION_POINTER_UP) {

                    if (mRemoverSettingInfo.type == 0) {
                        mRemoverRadius = 20 * tempRatio / 2;
                    } else if (mRemoverSettingInfo.type == 1) {
                        mRemoverRadius = 40 * tempRatio / 2;
                    }

                    mCirclePoint.x = x;
                    mCirclePoint.y = y;
                    mCirclePaint.setStrokeWidth(2 * tempRatio);
                } else {
                    preEvent = null;
                    isEraserCursor = false;
                    mRemoverRadius = -100;

                    mCirclePoint.x = -100;
                    mCirclePoint.y = -100;
                }
            }
        }

            invalidate();
        return true;
    }

    /**
     * setActionListener
     * @param al ActionListener
     */
    public void setActionListener(ActionListener al) {
        // May be null. Every use in onTouchInput checks for it.
        mActionListener = al;
    }

    /**
     * setBitmap
     * @param bitmap Bitmap
     */
    public void setBitmap(Bitmap[] bitmap) {
        // Kept by reference. onDraw reads indexes 0 and 1, so the array needs at least two
        // entries.
        mBitmap = bitmap;
    }

    /**
     * setEraserSettingInfo
     * @param info SpenSettingEraserInfo
     */
    public void setEraserSettingInfo(SpenSettingEraserInfo info) {
        // If null, onTouchEraser creates a default info on its next touch.
        mEraserSettingInfo = info;
    }

    /**
     * setHandleSize
     * @param width handle width
     * @param height handle height
     */
    public void setHandleSize(int width, int height) {
        // Values are in points and take effect on the next draw.
        PAD_HANDLE_WIDTH = width;
        PAD_HANDLE_HEIGHT = height;
    }

    /**
     * setHeightAndRate
     * @param boxHeight box height
     * @param rate rate
     */
    public void setHeightAndRate(float boxHeight, float rate) {
        // Only the box height is stored here.
        mBoxHeight = boxHeight; //pad height
    }

    /**
     * setLayer
     * @param layer layer bitmaps
     */
    public void setLayer(ArrayList<Bitmap> layer) {
        // Kept by reference. updateFrameBuffer does nothing while this is null.
        mCanvasLayer = layer;
    }

    /**
     * setPanAndZoom
     * @param deltaX delta x
     * @param deltaY delta y
     * @param zoom zoom level
     */
    public void setPanAndZoom(float deltaX, float deltaY, float zoom) {
        // Used by absoluteCoordinate and every scale factor. Zoom is a divisor, so it must not be
        // zero.
        mDeltaX = deltaX;
        mDeltaY = deltaY;
        mRatio = zoom;
    }

    /**
     * setPenSettingInfo
     * @param info SpenSettingPenInfo
     */
    public void setPenSettingInfo(SpenSettingPenInfo info) {
        // The manager is created on the first call and needs the context, which close clears.
        if (mPenManager == null) {
            mPenManager = new SpenPenManager(mContext);
        }

        try {
            mPenName = info.name;
            // The old pen is destroyed before the new one is created. A stroke in progress is
            // dropped and its ink cleared from the floating layer.
            if (mCurrentPen != null) {
                mPenManager.destroyPen(mCurrentPen);
                mCurrentPen = null;
                if (mStroke != null) {
                    mStroke = null;
                    mFloatingLayer.eraseColor(Color.TRANSPARENT);
                        invalidate();
                    }
            }
            mCurrentPen = mPenManager.createPen(info.name);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // If creating the new pen threw above, there is no pen to set up.
        if (mCurrentPen == null) {
            return;
        }
        // The pen is bound to the current floating layer. createBitmap rebinds it whenever the
        // layer is replaced.
        mCurrentPen.setBitmap(mFloatingLayer);
        mCurrentPen.setColor(info.color);
        mCurrentPen.setSize(info.size);
        // Curve and advanced settings are passed on only when getPenAttribute returns true for the
        // queried attribute.
        if (mCurrentPen.getPenAttribute(3))
            mCurrentPen.setCurveEnabled(info.isCurvable);
        if (mCurrentPen.getPenAttribute(4))
            mCurrentPen.setAdvancedSetting(info.advancedSetting);

        if (mPenName != null
                && mPenName.equals("com.samsung.android.sdk.pen.pen.preload.MagicPen"))
            if (mReferenceBitmap != null) {
                mCurrentPen.setReferenceBitmap(mReferenceBitmap);
            }
    }

    /**
     * setRect
     * @param rect Rect
     */
    public void setRect(RectF rect) {
        // Kept by reference. Its height is the vertical offset of the pad content and cursor.
        mPadBarRect = rect;
    }

    /**
     * setReferenceBitmap
     * @param ref reference bitmap
     */
    public void setReferenceBitmap(Bitmap ref) {
        // A null argument keeps the current bitmap. A new one replaces and recycles the old one,
        // because this view owns it until close.
        if (ref != null) {
        if (mReferenceBitmap != null) {
            mReferenceBitmap.recycle();
        }
        mReferenceBitmap = ref;
        }
    }

    /**
     * setRemoverSettingInfo
     * @param info SpenSettingRemoverInfo
     */
    public void setRemoverSettingInfo(SpenSettingRemoverInfo info) {
        // If null, onTouchRemover creates a default info on its next touch.
        mRemoverSettingInfo = info;
    }

    /**
     * setScreenStart
     * @param x x coordinate
     * @param y y coordinate
     */
    public void setScreenStart(int x, int y) {

        // Subtracted from update rectangles in absoluteCoordinate.
        mScreenStartX = x;
        mScreenStartY = y;
    }
    /**
     * Actions related to the input action
     *
     */
    public interface ActionListener {

        /**
         * onUpdate
         * @param stroke SpenObjectBase
         * @param event Motion event
         */
        void onUpdate(SpenObjectBase stroke, MotionEvent event);
    }

    /**
     * update
     */
    public void update() {
            // postInvalidate may be called from any thread, unlike invalidate.
            postInvalidate();
    }

    /**
     * @param isUpdate sync to update
     * @param updateRect update rect
     */
    public void updateFrameBuffer(boolean isUpdate, RectF updateRect) {

        // Clears the pad layer, then maps updateRect to canvas coordinates, rounds it outward, and
        // stretches that region of each layer over the whole pad. Example: (100, 100, 500, 300)
        // with origin 0, zoom 2 and no pan reads (50, 50, 250, 150).
        if (mPadLayer != null) {
            if (mPadLayer.isRecycled()) {
                return;
            }
            if (mCanvasLayer == null) {
                return;
            }

            Canvas canvas = new Canvas(mPadLayer);
            // Clearing first keeps old pixels from showing through the transparent parts of the
            // layers.
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

            RectF srcRectF = new RectF();
            absoluteCoordinate(srcRectF, updateRect);

            Rect srcRect = new Rect();
            ExtendRectFromRectF(srcRect, srcRectF);

            RectF dstRectF = new RectF();
            dstRectF.set(0, 0, mWidth, mHeight);

            for (int i = 0; i < mCanvasLayer.size(); i++) {
                Bitmap bitmap = mCanvasLayer.get(i);
                if (bitmap != null) {
                    if (bitmap.isRecycled()) {
                        continue;
                    }

                    // Rewrites pixel (0, 0) with its own value, as in onDraw, before the layer is
                    // read.
                    bitmap.setPixel(0, 0, bitmap.getPixel(0, 0));
                    // draw background
                    if (i == 0) {
                        canvas.drawBitmap(bitmap, srcRect,
                                MakeNewExtendRect(dstRectF), mSrcPaint);
                    } else {
                        canvas.drawBitmap(bitmap, srcRect,
                                MakeNewExtendRect(dstRectF), mAntiAliasPaint);
                    }
                }
            }
            // Passing false lets the caller decide when to redraw.
            if (isUpdate) {
                postInvalidate();
            }

        }
    }

    /**
     * updateRect
     * @param rect moving area rect
     */
    public void updateRect(RectF rect) {

        // Kept by reference and redrawn at once. invalidate must be called on the UI thread.
        mAutoMovingRect = rect;
            invalidate();
    }
}
