/*
 * Gives a view a pressed look while it is touched. On ACTION_DOWN the background, or the card
 * background for a CardView, turns pressedColor, and the cover ImageView's drawable gets a
 * SRC_ATOP filter in that color. On ACTION_UP or ACTION_CANCEL the background becomes normalColor
 * and the filter is cleared. Every event ends by invalidating both views. onTouch returns false,
 * so the view's own touch handling, including click listeners, still runs.
 */
package app.book.ui;

import android.annotation.SuppressLint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.ColorInt;
import androidx.annotation.IdRes;
import androidx.cardview.widget.CardView;

import com.galmebex.dp.books.android.R;

import app.util3.Logger;

/**
 * 按下時改變背景色並在子 ImageView 加上遮罩效果, 放開或取消時還原.
 */
public final class TouchEffectListener implements View.OnTouchListener {

    /**
     * Always ivBookCover. The constructor takes no id.
     */
    @IdRes
    public final int imageId;
    @ColorInt
    public final int pressedColor;
    @ColorInt
    public final int normalColor;

    /**
     * @param pressedColor 按下時的 Color
     * @param normalColor 一般的 Color
     */
    public TouchEffectListener(int pressedColor, int normalColor) {
        super();
        this.imageId = R.id.ivBookCover;
        this.pressedColor = pressedColor;
        this.normalColor = normalColor;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouch(View parentView, MotionEvent event) {

        // 找不到時印錯誤.
        final ImageView ivImg = (ImageView) parentView.findViewById(imageId);
        if (ivImg == null) {
            Logger.error("regOnTouchVisualEffectWithChildImgView(): " +
                    "parentView.onTouch(): " +
                    "ivImg == null");
        }

        // Other actions, such as ACTION_MOVE, change nothing here but still reach the invalidate
        // step below.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                int pressedColor = this.pressedColor;
                // CardView 特殊處理
                if (parentView instanceof CardView) {
                    ((CardView) parentView).setCardBackgroundColor(pressedColor);
                }
                else {
                    parentView.setBackgroundColor(pressedColor);
                }

                try {
                    // SRC_ATOP paints pressedColor only over the drawable's non-transparent
                    // pixels. The color's alpha decides how much of the cover shows through.
                    PorterDuff.Mode mode = PorterDuff.Mode.SRC_ATOP;
                    // 加上遮罩效果
                    PorterDuffColorFilter pdcf = new PorterDuffColorFilter(pressedColor, mode);

                    // 當 XML 有設定 ImageView 且沒有設定 src 時，
                    // getDrawable() 會是 null, 使 NPE 發生!
                    if (ivImg != null) {
                        // The filter is set on the drawable object itself. A drawable without one
                        // throws here, and the catch below logs it.
                        ivImg.getDrawable().setColorFilter(pdcf);
                    }
                } catch (Exception e) {
                    Logger.error("regOnTouchVisualEffectWithChildImgView(): " + "parentView.onTouch(): " + "e = " + e);
                }
                break;
            // CANCEL is handled like UP, so a gesture taken over by a parent still restores
            // normalColor and removes the filter.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int normalColor = this.normalColor;

                // CardView 特殊處理
                if (parentView instanceof CardView) {
                    ((CardView) parentView).setCardBackgroundColor(normalColor);
                }
                else {
                    parentView.setBackgroundColor(normalColor);
                }

                try {
                    if (ivImg != null) {
                        ivImg.getDrawable().clearColorFilter();
                    }
                } catch (Exception e) {
                    Logger.error("regOnTouchVisualEffectWithChildImgView(): " + "parentView.onTouch(): " + "e2 = " + e);
                }
                break;
        }

        // 刷新圖片
        try {
            if (ivImg != null) {
                ivImg.invalidate();
            }
            parentView.invalidate();
        } catch (Exception e) {
            Logger.error("regOnTouchVisualEffectWithChildImgView(): " + "parentView.onTouch(): " + "e3 = " + e);
        }

        // false means this listener never consumes the event, so the view's own touch handling
        // still runs.
        return false;
    }
}
