/*
 * Requests focus for a touched view that lacks it, and returns false so the view and other
 * handlers still receive the touch.
 */
package ui.focus;

import android.view.MotionEvent;
import android.view.View;

/**
 觸碰時如果 view 尚未取得焦點，就先要求焦點；不消耗觸碰事件。
 */
public final class FocusOnTouchListener implements View.OnTouchListener
{
    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        if (!v.hasFocus())
        {
            v.requestFocus();
        }
        return false;
    }
}
