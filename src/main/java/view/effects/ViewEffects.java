/*
 * Static helpers for view animations and press feedback, plus instance methods that write a size
 * or margins into a wrapped view's layout params. The show methods make the view visible before
 * starting an animation. The hide methods pass a runnable to Logger.loadAnimationWithEnd that sets
 * the view to GONE and runs an optional action. A positive duration overrides the one in the
 * animation resource. TimedResizeAnimator uses the instance setters for each step of its resize.
 */
package view.effects;

import android.annotation.SuppressLint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import androidx.annotation.AnimRes;
import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import com.radaee.viewlib.R;

import java.util.concurrent.atomic.AtomicInteger;

import app.util3.Logger;

public final class ViewEffects<V extends View> {
    
    /**
     * Durations at or below this value keep the animation resource's own duration.
     */
    public static final int DEFAULT_VALUE;
    
    private static final AtomicInteger nextGenerateID;
    
    public final V view;
    
    static {
        DEFAULT_VALUE = 0;
        
        nextGenerateID = new AtomicInteger(1);
    }
    
    
    public ViewEffects(V view) {
        this.view = view;
    }
    
    
    /** 淡入效果 */
    public static void fadeIn(long milliseconds, View view) {
        // The view is made visible first because a GONE or INVISIBLE view would not draw the fade.
        view.setVisibility(View.VISIBLE);
        
        Animation inAlpha = Logger.loadAnimationWithEnd(view.getContext(), R.anim.alpha_in_500, null);
        if (milliseconds > DEFAULT_VALUE) {
            inAlpha.setDuration(milliseconds);
        }
        
        view.startAnimation(inAlpha);
    }
    
    
    /** 淡出效果 */
    public static void fadeOut(View view) {
        // No follow-up action is given, so the view is simply hidden when the fade ends.
        fadeOutWithEnd(view, null);
    }
    
    
    /** 淡出效果、完成任務 */
    public static void fadeOutWithEnd(View view, Runnable endAction) {
        
        // The hide runnable is handed over as the end callback, so the view stays visible while it
        // fades and becomes GONE only afterwards.
        HideViewRunnable hideRunnable = new HideViewRunnable(view, endAction);
        
        Animation outAlpha = Logger.loadAnimationWithEnd(view.getContext(), R.anim.alpha_out_500, hideRunnable);
        
        view.startAnimation(outAlpha);
    }
    
    
    /** 根据动画文件 */
    public static void animateIn(@AnimRes int resource, long milliseconds, View view) {
        view.setVisibility(View.VISIBLE);
        
        Animation animation = Logger.loadAnimationWithEnd(view.getContext(), resource, null);
        // For example, 0 keeps the resource's timing, while 300 forces a 300 ms animation.
        if (milliseconds > DEFAULT_VALUE) {
            animation.setDuration(milliseconds);
        }
        view.startAnimation(animation);
    }
    
    
    /** 根據動畫、持續時間執行隱藏任務 */
    public static void animateWithEnd(View view, long milliseconds, Runnable endAction, @AnimRes int resource) {
        // When endAction is null, the view is only hidden at the end of the animation.
        HideViewEndRunnable runnable = new HideViewEndRunnable(view, endAction);
        
        Animation anim = Logger.loadAnimationWithEnd(view.getContext(), resource, runnable);
        if (milliseconds > DEFAULT_VALUE) {
            anim.setDuration(milliseconds);
        }
        view.startAnimation(anim);
    }
    
    
    @SuppressLint("ClickableViewAccessibility")
    public static void applyPressEffect(@NonNull View view) {
        // 0x77000000 is ARGB black with alpha 0x77, a translucent dark overlay.
        applyPressEffectColor(view, 0x77000000);
    }
    
    
    @SuppressLint("ClickableViewAccessibility")
    public static void applyPressEffectColor(@NonNull View view, @ColorInt int pressColor) {
        // Installing this listener replaces any touch listener the view already had.
        view.setOnTouchListener(
            new View.OnTouchListener() {
                @Override
                @SuppressLint("ClickableViewAccessibility")
                public boolean onTouch(View v, MotionEvent event) {
                    
                    switch (event.getAction()) {
                        
                        case MotionEvent.ACTION_DOWN:
                            // The tint goes on the background, not the view's content. A view with
                            // no background gets only a logged error on press and on release.
                            Drawable onDrawable = v.getBackground();
                            if (onDrawable != null) {
                                onDrawable.setColorFilter(pressColor, PorterDuff.Mode.SRC_ATOP);
                            } else {
                                Logger.error("registerSimpleOnTouchVisualEffect(): drawable == null");
                            }
                            break;
                        
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            Drawable upDrawable = v.getBackground();
                            if (upDrawable != null) {
                                upDrawable.clearColorFilter();
                            } else {
                                Logger.error("registerSimpleOnTouchVisualEffect(): drawable == null");
                            }
                            break;
                    }
                    
                    v.invalidate();
                    
                    // Returning false lets clicks on the view still fire.
                    return false;
                }
            }
        );
    }
    
    
    public static void setViewSize(View view, int width, int height) {
        // The view must already have layout params; getLayoutParams returns null for a view never
        // given any, and the following line then throws.
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        
        layoutParams.width = width;
        layoutParams.height = height;
        
        // Reassigning the params is what requests a new layout; changing the fields alone would
        // not resize the view.
        view.setLayoutParams(layoutParams);
    }
    
    
    public final void setSize(int width, int height) {
        ViewEffects.setViewSize(view, width, height);
    }
    
    
    public final void setHeight(int height) {
        View view = this.view;
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.height = height;
        view.setLayoutParams(layoutParams);
    }
    
    
    public final void setMargins(int left, int top, int right, int bottom) {
        View view = this.view;
        // Does nothing unless the view's params support margins, which depends on the parent
        // layout.
        if (!(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) return;
        
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        // Margins are given in pixels, and all four are replaced together.
        params.setMargins(left, top, right, bottom);
        view.setLayoutParams(params);
    }
    
    
    public final void setWidth(int width) {
        View view = this.view;
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = width;
        view.setLayoutParams(layoutParams);
    }
    // Class end
}
