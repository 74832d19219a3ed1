/*
 * Lets the user drag a content view to move it, or drag near its border to resize it, and re-lays
 * four surrounding views after each change. onDown classifies the touch as a move, an edge resize
 * or neither. onScroll then posts a MoveViewRunnable or a ResizeViewRunnable on the content view's
 * next animation frame. Both runnables finish by calling layoutHandles. The dragging flag and
 * touchState span one gesture and are reset on every onDown.
 */
package gesture;

import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util3.Logger;

import view.effects.ViewEffects;

/**
 拖曳移動 content，或拖曳邊緣縮放 content，並重新排列四周的 view
 */
public final class GestureHandles extends GestureDetector.SimpleOnGestureListener
{
    /** 小於 minSize 不執行縮放 */
    public final int minSize;

    /** 判斷手勢起點以及後續拖曳 -> 是否為縮放模式 */
    @Nullable
    public DragState touchState;
    /**
     * True while the current gesture moves the whole content; onDown sets either this flag or a
     * non-null touchState, never both.
     */
    public boolean dragging = false;

    public static final class DragState {
        /**
         * Bitmask of GestureHandles LEFT/RIGHT/TOP/BOTTOM; a corner touch sets two bits, for
         * example LEFT|TOP.
         */
        public int edges = 0; // LEFT/RIGHT/TOP/BOTTOM
        /**
         * Fractional scroll distance left over after rounding to an even step; it is added to the
         * next onScroll distance.
         */
        public float offsetX = 0;
        public float offsetY = 0;
    }

    @NonNull
    public final View content, top, bottom, left, right;
    public final int handleSize;

    public GestureHandles(@NonNull final View content,
                   @NonNull final View top,
                   @NonNull final View bottom,
                   @NonNull final View left,
                   @NonNull final View right, final int handleSize)
    {
        this.content = content;
        this.top = top;
        this.bottom = bottom;
        this.left = left;
        this.right = right;
        this.handleSize = handleSize;
        this.minSize = (int)Logger.dpToPx(50, content.getContext());
    }

    /**
     * Returns content's bounds in its parent's coordinates, shrunk by insets on every side; onDown
     * compares touch points against it, so the events must use the same coordinates.
     */
    public RectF getInsetRect(final int insets)
    {
        RectF eating_rect = new RectF();
        eating_rect.left = content.getX()+insets;
        eating_rect.right = content.getX()+content.getWidth()-insets;
        eating_rect.top = content.getY()+insets;
        eating_rect.bottom = content.getY()+content.getHeight()-insets;
        return eating_rect;
    }

    @Override
    public final boolean onDown(MotionEvent e)
    {
        dragging=false; touchState =null;
        // A touch outside content leaves both modes off, so later onScroll calls return false.
        if (getInsetRect(0).contains(e.getX(), e.getY())) {
            // 排除邊界範圍
            RectF eating_rect = getInsetRect((int)Logger.dpToPx(20, content.getContext()));
            if (eating_rect.contains(e.getX(), e.getY())) {
                dragging=true; // move body
            } else {
                // resize by edges
                touchState = new DragState();
                // LEFT/RIGHT and TOP/BOTTOM are each mutually exclusive; a touch in the band but
                // within eating_rect's horizontal span sets only TOP or BOTTOM.
                if (e.getX() < eating_rect.left) touchState.edges |= LEFT;
                else if (e.getX() > eating_rect.right) touchState.edges |= RIGHT;
                if (e.getY() < eating_rect.top) touchState.edges |= TOP;
                else if (e.getY() > eating_rect.bottom) touchState.edges |= BOTTOM;
            }
            return true;
        } else {
            return false; // 不處理
        }
    }

    public static void layoutHandles(GestureHandles o, int newLeft, int newTop, int newWidth, int newHeight)
    {
        // The content's parent must be a View; its size sets how far the bottom and right views
        // extend.
        int parentW = ((View)(o.content.getParent())).getWidth();
        int parentH = ((View)(o.content.getParent())).getHeight();
        // Example: left 100, top 50, size 300x200, handleSize 10 gives top height 60, bottom at y
        // 240, left 110x180 at y 60, and right at x 390 with width parentW-390. The views overlap
        // content by handleSize on each side.
        int w = newWidth-2*o.handleSize;
        int h = newHeight-2*o.handleSize;
        newLeft += o.handleSize;
        newTop += o.handleSize;

        new ViewEffects(o.top).setHeight(newTop);
        o.bottom.setY(newTop +h);
        new ViewEffects(o.bottom).setHeight(parentH -newTop -h);
        o.left.setY(newTop);
        ViewEffects.setViewSize(o.left,newLeft,h);
        o.right.setX(newLeft +w);
        o.right.setY(newTop);
        ViewEffects.setViewSize(o.right,parentW -newLeft -w,h);
    }

    @Override
    public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
    {
        if (dragging) {
            // distanceX is the previous position minus the current one, so MoveViewRunnable
            // subtracts it to follow the finger.
            content.postOnAnimation(new MoveViewRunnable(this, distanceX, distanceY));
            return true;
        } else if (touchState != null) { // resize
            float dx = distanceX+touchState.offsetX;
            float dy = distanceY+touchState.offsetY;
            // 位移取偶數，餘數留到下次
            int aligned_dx = ((int)dx); if (aligned_dx%2!=0) aligned_dx -= 1;
            int aligned_dy = ((int)dy); if (aligned_dy%2!=0) aligned_dy -= 1;
            touchState.offsetX = dx-aligned_dx;
            touchState.offsetY = dy-aligned_dy;
            content.postOnAnimation(new ResizeViewRunnable(this, touchState, aligned_dx, aligned_dy));
            return true;
        } else {
            return false;
        }
    }

    /**
     * Distinct single bits 1, 2, 4 and 8, so several edges can combine in one int.
     */
    static final int LEFT = 0x01;
    static final int RIGHT = LEFT<<1;
    static final int TOP = LEFT<<2;
    static final int BOTTOM = LEFT<<3;

}
