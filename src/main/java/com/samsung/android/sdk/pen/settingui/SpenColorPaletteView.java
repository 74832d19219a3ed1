/*
 * Shows a fixed 7-by-2 grid of colour chips, holding twelve preset colours, a custom-colour slot
 * at index 12 and a picker (spoid) cell at index 13, and reports the chosen chip to an
 * OnColorChangedListener. The active row of mColorTableSet is held in mColorTable;
 * setNextColorTable and setBackColorTable cycle through the four rows. onSizeChanged derives the
 * chip rectangles from the view width, and onDraw, onDrawColorSet, drawSeleteBox and getColorIdx
 * share them. Touch, D-pad keys and focus changes all move mSeletedItem, and setColor or
 * setSelectBoxPos map an outside colour back onto a chip. close() recycles the chip bitmaps, so
 * the view cannot draw after it.
 */
package com.samsung.android.sdk.pen.settingui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;

@SuppressLint("ViewConstructor")
public class SpenColorPaletteView extends View {
    /**
     * Opaque black (0xFF000000). It serves as the border paint colour and as the alpha mask ORed
     * into incoming colours so that they compare equal to the opaque table entries.
     */
    public static final int DEFAULT_COLOR = -16777216;
    /**
     * Static, so all palette instances share it; setColor sets it when a colour lands in the
     * custom slot and clears it when the colour matches a preset chip.
     */
    public static boolean IS_COLOR_GRADATION_SELECT = false;
    private static final int COLOR_COLUMN_NUM = 7;
    private static final int COLOR_NUM_MAX = 14;
    private static final int COLOR_ROW_NUM = 2;
    /**
     * Index of the custom-colour chip; it is the first cell after the twelve presets and sits just
     * before the spoid cell at 13.
     */
    private static final int CUSTOM_COLOR_IDX = 12;
    /**
     * These sizes are static but are rescaled by each instance's initView, so every instance uses
     * the density factor of the one constructed last.
     */
    private static int ITEM_BORDER_WIDTH;
    private static int ITEM_GAPX;
    private static int ITEM_GAPY;
    private static final int SPOID_ICON;
    /**
     * Marker value placed in slot 12 of every table row; onDrawColorSet draws that cell as the
     * custom chip instead of filling it with this value.
     */
    private static final int USER_COLOR = -16777218;
    private static final int WINDOW_BORDER_WIDTH = 0;
    private static final String[] mColorTableStringName = new String[]{"string_color_royal_blue", "string_color_indigo", "string_color_permanent_violet", "string_color_pitch_black", "string_color_grey", "string_color_viridian", "string_color_sap_green", "string_color_vandyke_brown", "string_color_yellow_ochre", "string_color_burnt_umber", "string_color_lilac", "string_color_burgundy", "string_color_palette", "string_color_picker_tts"};
    private static final String[][] mColorTableSetStringName = new String[][]{new String[]{"string_color_royal_blue", "string_color_indigo", "string_color_permanent_violet", "string_color_pitch_black", "string_color_grey", "string_color_viridian", "string_color_sap_green", "string_color_vandyke_brown", "string_color_yellow_ochre", "string_color_burnt_umber", "string_color_lilac", "string_color_burgundy", "string_color_palette", "string_color_picker_tts"}, new String[]{"string_color_white", "string_color_yellow", "string_color_coral", "string_color_tomato", "string_color_hot_pink", "string_color_plum", "string_color_blue_violet", "string_color_forest_green", "string_color_sky_blue", "string_color_peacock_blue", "string_color_dark_grey", "string_color_black", "string_color_palette", "string_color_picker_tts"}, new String[]{"string_color_peach_puff", "string_color_light_salmon", "string_color_dark_salmon", "string_color_light_pink", "string_color_magenta", "string_color_crimson", "string_color_red", "string_color_maroon", "string_color_purple", "string_color_medium_orchid", "string_color_dim_grey", "string_color_saddle_brown", "string_color_palette", "string_color_picker_tts"}, new String[]{"string_color_gold", "string_color_orange", "string_color_chartreuse", "string_color_lime_green", "string_color_sea_green", "string_color_green", "string_color_olive_drab", "string_color_dark_cyan", "string_color_teal", "string_color_steel_blue", "string_color_blue", "string_color_dark_blue", "string_color_palette", "string_color_picker_tts"}};
    /**
     * Four rows of 14 entries each, laid out like mColorTable; currentTableIndex (1 to 4) picks
     * the row.
     */
    private int[][] mColorTableSet;
    private Paint mBorderPaint;
    private Rect mCanvasRect;
    private Paint mColorPaint;
    /**
     * Placeholder text; initColorName replaces every entry with localised text built from
     * mColorTableStringName.
     */
    public String[] mColorContentDescritionTable = new String[]{"White, Tap to apply", "Yellow, Tap to apply", "Coral, Tap to apply", "Tomato, Tap to apply", "Hotpink, Tap to apply", "Plum, Tap to apply", "Blueviolet, Tap to apply", "Forestgreen, Tap to apply", "Dodgeblue, Tap to apply", "Royalblue, Tap to apply", "Darkgray, Tap to apply", "Black, Tap to apply", "Custom colour palette, Tap to apply", "Spuit, Button"};
    public String[][] mColorContentDescritionTableSet = new String[][]{new String[]{"White, Tap to apply", "Yellow, Tap to apply", "Coral, Tap to apply", "Tomato, Tap to apply", "Hotpink, Tap to apply", "Plum, Tap to apply", "Blueviolet, Tap to apply", "Forestgreen, Tap to apply", "Dodgeblue, Tap to apply", "Royalblue, Tap to apply", "Darkgray, Tap to apply", "Black, Tap to apply", "Custom colour palette, Tap to apply", "Spuit, Button"}, new String[]{"Peachpuff, Tap to apply", "Lightsalmon, Tap to apply", "Darksalmon, Tap to apply", "linghtpink, Tap to apply", "Palevioletred, Tap to apply", "Crimson, Tap to apply", "Red, Tap to apply", "Mediumvioletred, Tap to apply", "Purple, Tap to apply", "MediumOrchid, Tap to apply", "Dimgray, Tap to apply", "Saddlebrown, Tap to apply", "Custom colour palette, Tap to apply", "Spuit, Button"}, new String[]{"Gold, Tap to apply", "Orange, Tap to apply", "Greenyellow, Tap to apply", "Limegreen, Tap to apply", "Seegreen, Tap to apply", "Green, Tap to apply", "OliverDrab, Tap to apply", "Teal, Tap to apply", "DarkCyan, Tap to apply", "Steelblue, Tap to apply", "Blue, Tap to apply", "Darkblue, Tap to apply", "Custom colour palette, Tap to apply", "Spuit, Button"}, new String[]{"White, Tap to apply", "Yellow, Tap to apply", "Coral, Tap to apply", "Tomato, Tap to apply", "Hotpink, Tap to apply", "Plum, Tap to apply", "Blueviolet, Tap to apply", "Forestgreen, Tap to apply", "Dodgeblue, Tap to apply", "Royalblue, Tap to apply", "Darkgray, Tap to apply", "Black, Tap to apply", "Custom colour palette, Tap to apply", "Spuit, Button"}};
    /**
     * One-based index into mColorTableSet; it starts at 1, matching the first row that mColorTable
     * copies.
     */
    private int currentTableIndex;
    private BitmapDrawable mDrColorShadow;
    private BitmapDrawable mDrSeleteBox;
    private BitmapDrawable mDrSpoid;
    private BitmapDrawable mDrUserColor;
    public SPenImageUtil mDrawimage;
    private Rect mItemRect;
    private OnColorChangedListener mColorChangeListener;
    private boolean mIsColorPickerEnable;
    /**
     * Index of the highlighted chip, or -1 when no chip is selected; drawSeleteBox then draws
     * nothing and getColor returns USER_COLOR.
     */
    private int mSeletedItem;
    private Rect mSelectRect;
    private String mCustom_imagepath;
    public boolean isRainbow;
    private boolean mFirstExecuted;
    /**
     * Last chip reached by keys or touch; onFocusChanged restores it as the selection when the
     * view regains focus.
     */
    private int mcurrentFocus;
    private final SPenTextUtil mStringUtil;
    /**
     * Chips currently shown, in row-major order (row = index / 7). After a table switch this field
     * holds the same array as a row of mColorTableSet, so writes through either field change both.
     */
    private int[] mColorTable;

    public SpenColorPaletteView(Context context, String path_snote, float factor) {
        super(context);

        mSeletedItem = 0;
        mColorChangeListener = null;
        isRainbow = true;
        mIsColorPickerEnable = true;
        mCustom_imagepath = "";
        mFirstExecuted = true;
        mcurrentFocus = 0;
        // mColorTable starts as its own array with the same values as row 0 of the set, so code
        // that edits table 1 has to write both arrays until a table switch makes them share one.
        currentTableIndex = 1;
        mColorTable = new int[]{Color.rgb(3, 56, 208), Color.rgb(0, 76, 113), Color.rgb(40, 16, 103), Color.rgb(10, 9, 15), Color.rgb(84, 84, 84), Color.rgb(21, 93, 58), Color.rgb(69, 98, 22), Color.rgb(98, 54, 23), Color.rgb(229, 138, 23), Color.rgb(165, 59, 17), Color.rgb(169, 54, 77), Color.rgb(126, 14, 65), -16777218, -android.R.raw.nodomain};

        mColorTableSet = new int[][] { { Color.rgb( 3, 56, 208), Color.rgb( 0,  76, 113), Color.rgb( 40, 16, 103), Color.rgb( 10, 9, 15), Color.rgb( 84, 84, 84), Color.rgb(  21, 93, 58), Color.rgb( 69, 98, 22), Color.rgb( 98,  54, 23), Color.rgb(229, 138, 23), Color.rgb( 165, 59, 17), Color.rgb(169,  54, 77), Color.rgb( 126,  14, 65), USER_COLOR, SPOID_ICON },
                                       { Color.rgb(255,255,255), Color.rgb(253,255,  45), Color.rgb(255,131,  93), Color.rgb(255, 59, 91), Color.rgb(255, 73,201), Color.rgb( 202,133,255), Color.rgb(122, 55,222), Color.rgb(  1,148, 46), Color.rgb( 56,168,255), Color.rgb(  51,103,253), Color.rgb(166, 165,165), Color.rgb(  0,  0,  0), USER_COLOR, SPOID_ICON },
                                       { Color.rgb(255,205,193), Color.rgb(249,164,143), Color.rgb(245,126, 96), Color.rgb(255,149,165), Color.rgb(245, 77,103), Color.rgb( 237, 26, 59), Color.rgb(188,  4, 33), Color.rgb(139,  0,124), Color.rgb(188,  4, 91), Color.rgb( 140, 83,122), Color.rgb( 89, 66, 84), Color.rgb( 102, 48, 10), USER_COLOR, SPOID_ICON },
                                       { Color.rgb(252,227, 60), Color.rgb(250,199, 75), Color.rgb(203,227,108), Color.rgb( 91,221, 56), Color.rgb( 65,165, 38), Color.rgb(  14,128, 25), Color.rgb(102,127, 42), Color.rgb( 14,128,100), Color.rgb( 19,155,105), Color.rgb(   5, 89,117), Color.rgb( 17, 75,157), Color.rgb(  10, 41,108), USER_COLOR, SPOID_ICON }
                                     };

        // mStringUtil must exist before initColorName and mDrawimage before initView, because both
        // of those methods read them.
        mStringUtil = new SPenTextUtil(context);
        mCustom_imagepath = path_snote;
        mDrawimage = new SPenImageUtil(context, mCustom_imagepath, factor);
        initColorName();
        initView();
    }

    static {
        // Starting values in unscaled pixels; initView multiplies them by the density factor.
        SPOID_ICON = -android.R.raw.nodomain;
        ITEM_BORDER_WIDTH = 1;
        ITEM_GAPX = 3;
        ITEM_GAPY = 5;
    }

    /**
     * Draws the selection frame over the chosen chip. The column is the index mod 7 and the row is
     * the index div 7; item 9, for example, is column 2 of row 1.
     */
    private void drawSeleteBox(Canvas canvas) {
        if (mSeletedItem != -1 && mCanvasRect != null) {
            int curIdx = mSeletedItem;
            int idxW = curIdx % COLOR_COLUMN_NUM;
            int idxH = curIdx / COLOR_COLUMN_NUM;

            if (mItemRect == null) {
                int width = (this.mCanvasRect.width() -  WINDOW_BORDER_WIDTH - ITEM_GAPX * 6)/7;
                int height = mDrawimage.getIntValueAppliedDensity(1.0f) == 0 ? width - 1 : width;

                mItemRect = new Rect(WINDOW_BORDER_WIDTH, WINDOW_BORDER_WIDTH, width, height);
            }
            if (mSelectRect == null) {
                mSelectRect = new Rect(mItemRect.left - ITEM_BORDER_WIDTH, mItemRect.top - ITEM_BORDER_WIDTH,
                        mItemRect.right + ITEM_BORDER_WIDTH, mItemRect.bottom + ITEM_BORDER_WIDTH);
            }
            // The frame takes the item bounds and is then shifted by whole cell pitches. With
            // 26-pixel items and gaps of 3 and 5, item 9 moves by (26+3)*2 = 58 across and
            // (26+5)*1 = 31 down.
            mSelectRect.set(mItemRect);
            mSelectRect.offset((mSelectRect.width() + ITEM_GAPX)*idxW, (this.mSelectRect.height() + ITEM_GAPY)*idxH);
            this.mDrSeleteBox.setBounds(this.mSelectRect);
            this.mDrSeleteBox.draw(canvas);
        }
    }

    /**
     * Maps a touch point to a chip index and clamps out-of-range points to the nearest edge cell;
     * it returns 0 before the first layout.
     */
    private int getColorIdx(float x, float y) {
        if (this.mCanvasRect == null) {
            return 0;
        }
        if (this.mItemRect == null) {
            int width = (this.mCanvasRect.width() - WINDOW_BORDER_WIDTH - ITEM_GAPX * 6) / COLOR_COLUMN_NUM;
            int height = mDrawimage.getIntValueAppliedDensity(1.0f) == 0 ? width - 1 : width;
            this.mItemRect =  new Rect(WINDOW_BORDER_WIDTH, WINDOW_BORDER_WIDTH, width, height);
        }
        int idxX = 1;
        while (idxX <= COLOR_COLUMN_NUM) {
            // Column k ends at k item widths plus k-1 gaps. With a width of 200 and a gap of 3 the
            // item is (200-18)/7 = 26 pixels wide, so x = 60 fails 26 and 55 and stops at 84,
            // giving column 3.
            if (x <= (this.mItemRect.width() * idxX) + (ITEM_GAPX * (idxX - 1))) {
                break;
            }
            idxX++;
        }
        int idxy = 1;
        while (idxy <= COLOR_ROW_NUM) {
           // Row boundaries sit at whole multiples of the item height. With a height of 26, y = 30
           // gives row 2, and with column 3 the result is index (3-1) + (2-1)*7 = 9.
           if (y < this.mItemRect.height() * idxy) {
               break;
           }
           idxy++;
        }
        if (idxX > COLOR_COLUMN_NUM) {
           idxX = COLOR_COLUMN_NUM;
        }
        if (idxy > COLOR_ROW_NUM) {
           idxy = COLOR_ROW_NUM;
        }
        return (idxX - 1) + ((idxy - 1) * COLOR_COLUMN_NUM);
    }

    /**
     * Builds each accessibility description as the localised colour name, a space and the
     * localised tap-to-apply text, both looked up through mStringUtil.
     */
    private void initColorName() {
        Log.d("SPenColorPaletteView", "initColorName");
        for (int i = 0; i < this.mColorContentDescritionTable.length; i++) {
            this.mColorContentDescritionTable[i] = new StringBuilder(String.valueOf(this.mStringUtil.setString(mColorTableStringName[i]))).append(" ").append(mStringUtil.setString("string_color_tap_to_apply")).toString();
        }
        for (int x = 0; x < mColorContentDescritionTableSet.length; x++) {
            // The inner bound reuses the length of the flat table (14), which matches the length
            // of each row of the set.
            for (int y = 0; y < this.mColorContentDescritionTable.length; y++) {
               this.mColorContentDescritionTableSet[x][y] = (new StringBuilder(String.valueOf(this.mStringUtil.setString(mColorTableSetStringName[x][y])))).append(" ").append(mStringUtil.setString("string_color_tap_to_apply")).toString();
            }
        }
    }

    /**
     * Scales the static gap and border sizes by the density factor that mDrawimage returns, then
     * loads the chip overlay drawables.
     */
    private void initView() {
        ITEM_GAPX = mDrawimage.getIntValueAppliedDensity(1.0f) * 3;
        ITEM_GAPY = mDrawimage.getIntValueAppliedDensity(1.0f) * 5;
        ITEM_BORDER_WIDTH = mDrawimage.getIntValueAppliedDensity(1.0f) * 1;
        this.mBorderPaint = new Paint();
        this.mBorderPaint.setColor(DEFAULT_COLOR);
        this.mBorderPaint.setStrokeWidth(0.0f);
        this.mBorderPaint.setStyle(Paint.Style.STROKE);
        this.mColorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.mDrSeleteBox = ( BitmapDrawable ) this.mDrawimage.setDrawableImg("snote_colorchip_select_box", 25, 25);
        this.mDrColorShadow = ( BitmapDrawable ) this.mDrawimage.setDrawableImg("snote_colorchip_shadow", 25, 25);
        this.mDrUserColor = ( BitmapDrawable ) this.mDrawimage.setDrawableImg("snote_colorbox_mini", 25, 25);
        // The spoid icon is loaded in a normal or dimmed form depending on whether the picker is
        // enabled; setColorPickerEnable reloads it later.
        if (mIsColorPickerEnable) {
           this.mDrSpoid = ( BitmapDrawable ) this.mDrawimage.setDrawableImg("snote_color_spoid_normal", 25, 25);
        } else {
           this.mDrSpoid = ( BitmapDrawable ) this.mDrawimage.setDrawableImg("snote_color_spoid_dim", 25, 25);
        }
    }

    /**
     * Draws every chip in row-major order, starting from a copy of mItemRect so that the shared
     * rectangle keeps its origin.
     */
    private void onDrawColorSet(Canvas canvas) {
        if (this.mCanvasRect != null) {
            if (this.mItemRect == null) {
                int width = (this.mCanvasRect.width() - WINDOW_BORDER_WIDTH - ITEM_GAPX * 6) / COLOR_COLUMN_NUM;
                int height = mDrawimage.getIntValueAppliedDensity(1.0f) == 0 ? width - 1 : width;
                this.mItemRect = new Rect( WINDOW_BORDER_WIDTH, WINDOW_BORDER_WIDTH, width, height );
            }
            Rect rect = new Rect(this.mItemRect);
            for (int i = 0; i < COLOR_ROW_NUM; i++) {
                for (int j= 0; j < COLOR_COLUMN_NUM; j++) {
                    int colorIdx = (i * COLOR_COLUMN_NUM) + j;
                    int palletteColor = this.mColorTable[colorIdx];
                    this.mColorPaint.setColor(palletteColor);
                    // The custom slot shows the rainbow drawable until isRainbow is cleared. After
                    // that it is filled with the slot's value and shadowed like a preset chip.
                    if (palletteColor == USER_COLOR) {
                        if (this.isRainbow) {
                            this.mDrUserColor.setBounds(rect);
                            this.mDrUserColor.draw(canvas);
                        } else {
                            canvas.drawRect(rect, this.mColorPaint);
                            this.mDrColorShadow.setBounds(rect);
                            this.mDrColorShadow.draw(canvas);
                        }
                    } else if (palletteColor == SPOID_ICON) {
                      this.mDrSpoid.setBounds(rect);
                      this.mDrSpoid.draw(canvas);
                    } else {
                        canvas.drawRect(rect, this.mColorPaint);
                        this.mDrColorShadow.setBounds(rect);
                        this.mDrColorShadow.draw(canvas);
                    }
                    rect.offset(rect.width() + ITEM_GAPX, 0);
                }
                // Moves the cursor back to x = 0 and down one item height plus the vertical gap,
                // ready for the next row.
                rect.offset(-rect.left, rect.height() + ITEM_GAPY);
            }
        }
    }

    /**
     * Releases everything the view holds and recycles the four chip bitmaps. Drawing or resizing
     * afterwards would dereference the nulled drawables, so the view must be detached first.
     */
    public void close() {
        this.mCanvasRect = null;
        this.mItemRect = null;
        this.mSelectRect = null;
        this.mBorderPaint = null;
        this.mColorPaint = null;
        this.mColorChangeListener = null;
        this.mCustom_imagepath = null;
        this.mDrawimage = null;
        Bitmap bitmap;
        if (this.mDrSeleteBox != null) {
            bitmap = this.mDrSeleteBox.getBitmap();
            if (bitmap != null) {
                bitmap.recycle();
            }
            this.mDrSeleteBox = null;
        }
        if (this.mDrColorShadow != null) {
            bitmap = this.mDrColorShadow.getBitmap();
            if (bitmap != null) {
                bitmap.recycle();
            }
            this.mDrColorShadow = null;
        }
        if (this.mDrUserColor != null) {
            bitmap = this.mDrUserColor.getBitmap();
            if (bitmap != null) {
                bitmap.recycle();
            }
            this.mDrUserColor = null;
        }
        if (this.mDrSpoid != null) {
            bitmap = this.mDrSpoid.getBitmap();
            if (bitmap != null) {
                bitmap.recycle();
            }
            this.mDrSpoid = null;
        }
    }

    /**
     * Returns the selected chip's value, or USER_COLOR when nothing is selected (index -1).
     */
    public int getColor() {
         if (0 > this.mSeletedItem || this.mSeletedItem >= this.mColorTable.length) {
            return USER_COLOR;
         }
         return this.mColorTable[this.mSeletedItem];
    }

    public int getCurrentTableIndex() {
        return this.currentTableIndex;
    }

    /**
     * The origin is shifted past the padding so that the chip coordinates, which start at 0, line
     * up inside it.
     */
    @Override
    public void onDraw(Canvas canvas) {
        canvas.save();
        canvas.translate((float)( getPaddingLeft() + WINDOW_BORDER_WIDTH), (float)( getPaddingTop() + WINDOW_BORDER_WIDTH));
        if (this.mFirstExecuted) {
            int cnt;
            ViewGroup.LayoutParams param = getLayoutParams();
            int width = (getWidth() - WINDOW_BORDER_WIDTH) / COLOR_COLUMN_NUM;
            // Row count is the ceiling of 14/7, which is 2. The layout height becomes that many
            // square cells plus the bottom padding; a 210-pixel-wide view with 30-pixel cells gets
            // 60 plus padding. This runs once, on the first draw.
            float temp = ((float) this.mColorTable.length) / ((float) COLOR_COLUMN_NUM);
            int temp2 = this.mColorTable.length / COLOR_COLUMN_NUM;
            if (temp > ((float) temp2)) {
                cnt = temp2 + 1;
            } else {
                cnt = temp2;
            }
            param.height = (getPaddingBottom() + (cnt * width));
            setLayoutParams(param);
            this.mFirstExecuted = false;
        }
        onDrawColorSet( canvas);
        drawSeleteBox( canvas);
        canvas.restore();
    }

    @Override
    public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (gainFocus) {
            mSeletedItem = mcurrentFocus;
            invalidate();
            return;
        }
        mSeletedItem = -1;
        invalidate();
    }

    @Override
    public boolean onKeyDown( int keyCode, KeyEvent event) {
        OnColorChangedListener onColorChangedListener;
        Log.d( "SpenColorPaletteView", "keycode = " + keyCode);
        switch (keyCode) {
            // Up and down move by one row of 7. From index 3, up is refused (3-7 < 0), and down
            // gives 10.
            case 19:
                if (mSeletedItem - COLOR_COLUMN_NUM < 0 || (mSeletedItem - COLOR_COLUMN_NUM) >= COLOR_NUM_MAX) {
                    return super.onKeyDown( keyCode, event);
                }
                mSeletedItem -= COLOR_COLUMN_NUM;
                mcurrentFocus = mSeletedItem;
                playSoundEffect( SoundEffectConstants.CLICK);
                invalidate();
                return true;
            case 20:
                if (mSeletedItem +  COLOR_COLUMN_NUM >= 0 && (mSeletedItem + COLOR_COLUMN_NUM) < COLOR_NUM_MAX) {
                    mSeletedItem += COLOR_COLUMN_NUM;
                    mcurrentFocus = mSeletedItem;
                    playSoundEffect( SoundEffectConstants.CLICK);
                    invalidate();
                    return true;
                }
                return super.onKeyDown( keyCode, event);
            case 21:
                // Left and right step through the flat index, so they wrap between rows: left from
                // 7 lands on 6, the end of row 0.
                if (mSeletedItem - 1 >= 0 && (mSeletedItem - 1) < COLOR_NUM_MAX) {
                    mSeletedItem--;
                    mcurrentFocus = mSeletedItem;
                    playSoundEffect( SoundEffectConstants.CLICK);
                    invalidate();
                    return true;
                }
                return super.onKeyDown( keyCode, event);
            case 22:
                if (mSeletedItem + 1 >= 0 && (mSeletedItem + 1) < COLOR_NUM_MAX) {
                    mSeletedItem++;
                    mcurrentFocus = mSeletedItem;
                    playSoundEffect( SoundEffectConstants.CLICK);
                    invalidate();
                    return true;
                }
                return super.onKeyDown( keyCode, event);
            // Centre and Enter apply the highlighted chip through the listener. The click sound
            // plays and the key is consumed even when no chip is selected or no listener is set.
            case 23:
            case 66:
                if (!(this.mColorChangeListener == null || this.mSeletedItem < 0 || this.mSeletedItem >= this.mColorTable.length)) {
                    onColorChangedListener = this.mColorChangeListener;
                    int[] iArr = this.mColorTable;
                    int i = this.mSeletedItem;

                    onColorChangedListener.colorChanged(iArr[i], i);
                }
                playSoundEffect( SoundEffectConstants.CLICK);
                return true;
            default:
                return super.onKeyDown( keyCode, event);
        }
    }

    @Override
    public void onSizeChanged( int w, int h, int oldw, int oldh) {
        super.onSizeChanged( w, h, oldw, oldh);
        this.mCanvasRect = new Rect( getLeft() + getPaddingLeft(), getTop() + getPaddingTop(), getRight() - getPaddingRight(), getBottom() - getPaddingBottom());
        int width = ((this.mCanvasRect.width() -  WINDOW_BORDER_WIDTH - ITEM_GAPX * 6) / 7);
        int height;
        if (mDrawimage.getIntValueAppliedDensity(1.0f) == 4) {
            height = width;
        } else {
            height = width - 1;
        }
        this.mItemRect = new Rect(WINDOW_BORDER_WIDTH, WINDOW_BORDER_WIDTH, width, height);
        this.mSelectRect = new Rect(this.mItemRect.left - ITEM_BORDER_WIDTH, this.mItemRect.top - ITEM_BORDER_WIDTH, this.mItemRect.right + ITEM_BORDER_WIDTH, this.mItemRect.bottom + ITEM_BORDER_WIDTH);
        // The shadow bounds set here are only a starting value; onDrawColorSet sets them again for
        // each chip.
        this.mDrColorShadow.setBounds(this.mItemRect);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int c = mSeletedItem;
        // The click sounds for any preset or custom chip, and for the spoid cell only while the
        // picker is enabled.
        if (event.getAction() == 0) {
            c = getColorIdx( event.getX(),  event.getY());
            if (c < 13 || this.mIsColorPickerEnable) {
                playSoundEffect( SoundEffectConstants.CLICK);
            }
        }
        // Pressing the custom slot selects it and switches it from the rainbow drawable to a
        // filled swatch. It does not update mcurrentFocus, so keyboard focus keeps the previous
        // chip.
        if (c == CUSTOM_COLOR_IDX) {
            if (event.getAction() == 0) {
                this.mSeletedItem = c;
                if (this.isRainbow) {
                    this.isRainbow = false;
                }
            }
        } else if (c != 13 || this.mIsColorPickerEnable ) {
            this.mSeletedItem = c;
            this.mcurrentFocus = this.mSeletedItem;
        }
        // Passes the chip value and its index to the listener, only on the down event and only for
        // a valid selection.
        if (this.mColorChangeListener != null && this.mSeletedItem >= 0 && this.mSeletedItem < this.mColorTable.length && event.getAction() == 0) {
            OnColorChangedListener onColorChangedListener = this.mColorChangeListener;
            int[] iArr = this.mColorTable;
            int i = this.mSeletedItem;

            onColorChangedListener.colorChanged(iArr[i], i);
        }
        invalidate();
        return true;
    }

    /**
     * Steps back one table: 1 wraps to 4 and 3 becomes 2. The row is assigned by reference, and a
     * result outside 1 to 4 still updates currentTableIndex but leaves mColorTable as it was.
     */
    public void setBackColorTable( int idx) {
        int i = idx - 1;
        if (idx - 1 == 0) {
            idx = 4;
        } else {
            idx = i;
        }
        this.currentTableIndex = idx;
        if (idx > 0 && idx < 5) {
            mColorTable = mColorTableSet[idx - 1];
        }
        invalidate();
    }

    /**
     * Forces the incoming colour opaque, then looks for it in the current table from the last
     * index down. If it is found there, that chip is selected.
     */
    public void setColor( int color) {
        int i;
        color |= DEFAULT_COLOR;
        if ((color & 0xff000000) == 0xfe000000) {
            mSeletedItem = 12;
            this.mColorTable[12] = color;
            for (i = 0; i < this.mColorTableSet.length; i++) {
                this.mColorTableSet[i][12] = color;
            }
            IS_COLOR_GRADATION_SELECT = true;
        } else {
            i = this.mColorTable.length - 1;
            while (i >= 0) {
                if (color == this.mColorTable[i]) {
                    this.mSeletedItem = i;
                    IS_COLOR_GRADATION_SELECT = false;
                    break;
                }
                i--;
            }
            // If the colour is absent from the current table, indices 12 down to 0 of all four
            // rows are searched. A match on another row clears the selection, because that chip is
            // not on screen.
            if (i < 0) {
                i = this.mColorTable.length - 2;
                while (i >= 0) {
                    if (color == this.mColorTableSet[0][i] || color == this.mColorTableSet[1][i] || color == this.mColorTableSet[2][i] || color == this.mColorTableSet[3][i]) {
                        this.mSeletedItem = -1;
                        break;
                    }
                    i--;
                }
                // A colour found in no table becomes the custom colour: it is written into slot 12
                // of the current table and of every row, so it survives table switches.
                if (i < 0) {
                    this.mSeletedItem = 12;
                    this.mColorTable[12] = color;
                    for (i = 0; i < this.mColorTableSet.length; i++) {
                        this.mColorTableSet[i][12] = color;
                    }
                    IS_COLOR_GRADATION_SELECT = true;
                }
            }
        }
        invalidate();
    }

    /**
     * A colour with zero alpha is made opaque; any non-zero alpha is kept. The result is stored as
     * the custom colour in every row and selected.
     */
    public void setColorPickerColor( int color) {
        int i;
        if ((color & DEFAULT_COLOR) == 0) {
            color |= DEFAULT_COLOR;
        }
        this.mSeletedItem = 12;
        this.mColorTable[12] = color;
        for (i = 0; i < this.mColorTableSet.length; i++) {
            this.mColorTableSet[i][12] = color;
        }
        invalidate();
    }

    /**
     * Swaps the spoid drawable between its normal and dimmed forms; after close() (null
     * mDrawimage) only the flag changes.
     */
    public void setColorPickerEnable(boolean enable) {
        this.mIsColorPickerEnable = enable;
        if (this.mDrawimage != null) {
            if (this.mIsColorPickerEnable) {
                this.mDrSpoid = (BitmapDrawable) this.mDrawimage.setDrawableImg("snote_color_spoid_normal", 25, 25);
            } else {
                this.mDrSpoid = (BitmapDrawable) this.mDrawimage.setDrawableImg("snote_color_spoid_dim", 25, 25);
            }
            invalidate();
        }
    }

    /**
     * Selects the custom slot without redrawing; the frame moves on the next invalidate.
     */
    public void setColorPickerMode() {
        this.mSeletedItem = 12;
    }

    /**
     * Stores the listener before matching the colour; unlike setColor, an unmatched colour leaves
     * the custom slot unchanged.
     */
    public void setInitialValue(OnColorChangedListener listener, int color) {
        this.mColorChangeListener = listener;
        setSelectBoxPos(color);
    }

    /**
     * Replaces chips 0 and 11 of the first table with alternative colours when the flag is true
     * and restores the defaults when it is false. mColorTable is written only while table 1 is
     * shown, because otherwise it is a different row. Descriptions are rebuilt only when the
     * defaults are restored.
     */
    public void setMontblancColorPalette(boolean isMontblanc) {
        if (isMontblanc) {
            if (this.currentTableIndex == 1) {
                this.mColorTable[0] = Color.rgb(29, 42, 68);
                this.mColorTable[11] = Color.rgb(99, 46, 71);
            }
            this.mColorTableSet[0][0] =  Color.rgb(29, 42, 68);
            this.mColorTableSet[0][11] = Color.rgb(99, 46, 71);
        } else {
            if (this.currentTableIndex == 1) {
                this.mColorTable[0] = Color.rgb(3, 56, 208);
                this.mColorTable[11] = Color.rgb(126, 14, 65);
                this.mColorContentDescritionTable[0] = (new StringBuilder(String.valueOf(this.mStringUtil.setString("string_color_royal_blue")))).append(" ").append(mStringUtil.setString("string_color_tap_to_apply")).toString();
                this.mColorContentDescritionTable[11] = (new StringBuilder(String.valueOf(this.mStringUtil.setString("string_color_burgundy")))).append(" ").append(mStringUtil.setString("string_color_tap_to_apply")).toString();
            }
            this.mColorTableSet[0][0] =  Color.rgb(3, 56, 208);
            this.mColorTableSet[0][11] = Color.rgb(126, 14, 65);
            this.mColorContentDescritionTableSet[0][0] = (new StringBuilder(String.valueOf(this.mStringUtil.setString("string_color_royal_blue")))).append(" ").append( mStringUtil.setString("string_color_tap_to_apply")).toString();
            this.mColorContentDescritionTableSet[0][11] = (new StringBuilder(String.valueOf(this.mStringUtil.setString("string_color_burgundy")))).append(" ").append(mStringUtil.setString("string_color_tap_to_apply")).toString();
        }
        invalidate();
    }

    /**
     * Steps forward one table, wrapping 4 to 1; for example 2 becomes 3. The rectangles are then
     * recomputed through onSizeChanged from the current bounds.
     */
    public void setNextColorTable(int idx) {
        int i = idx + 1;
        if (idx + 1 == 5) {
            idx = 1;
        } else {
            idx = i;
        }
        this.currentTableIndex = idx;
        if (idx > 0 && idx < 5) {
            this.mColorTable = this.mColorTableSet[idx - 1];
        }
        invalidate();
        onSizeChanged( 194, 55, getWidth(), getHeight());
    }

    /**
     * Highlights the chip whose opaque value matches, searching from the last index down. A miss
     * sets the selection to -1 and keeps the previous focus chip.
     */
    public void setSelectBoxPos(int color) {
        if (color == DEFAULT_COLOR) {
            color = DEFAULT_COLOR;
        }
        color |= DEFAULT_COLOR;
        int i = this.mColorTable.length - 1;
        while (i >= 0) {
            if (color == this.mColorTable[i]) {
                this.mSeletedItem = i;
                break;
            }
            i--;
        }
        // Only a successful match updates mcurrentFocus, so a colour that is not in the table does
        // not change where keyboard focus returns.
        if (i < 0) {
            this.mSeletedItem = -1;
        } else {
            this.mcurrentFocus = this.mSeletedItem;
        }
        invalidate();
    }

    /**
     * Callers pass the chip's colour value first and its index (0 to 13) second.
     */
    public interface OnColorChangedListener {
        void colorChanged( int i, int i2);
    }
}
