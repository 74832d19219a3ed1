/*
 * Applies one even-sized resize step to the content view for the edges recorded in a DragState. It
 * then sets the view's size and position and re-lays the surrounding views.
 */
package gesture;

import view.effects.ViewEffects;

public final class ResizeViewRunnable implements Runnable
{
    public final GestureHandles.DragState state;
    public final int deltaX;
    public final int deltaY;

    public ResizeViewRunnable(final GestureHandles owner,
                       final GestureHandles.DragState state,
                       final int deltaX,
                       final int deltaY)
    {
        super();
        this.owner = owner;
        this.state = state;
        this.deltaX = deltaX;
        this.deltaY = deltaY;
    }

    public final GestureHandles owner;
    @Override
    public void run()
    {
        int w = owner.content.getWidth(), h=owner.content.getHeight();
        float x = owner.content.getX(), y=owner.content.getY();
        // A left-edge step grows width by deltaX and moves x back by the same amount, which keeps
        // the right edge fixed; for example, w 200 and deltaX 4 give w 204 and x reduced by 4. A
        // right-edge step changes only width.
        if ((state.edges&GestureHandles.LEFT)==GestureHandles.LEFT) {
            // An axis change is skipped entirely if it would leave the size below minSize; the
            // other axis still applies.
            if (w+deltaX >= owner.minSize) {
                w = w+deltaX;
                x = x-deltaX;
            }
        } else if ((state.edges&GestureHandles.RIGHT)==GestureHandles.RIGHT) {
            if (w-deltaX >= owner.minSize) {
                w = w-deltaX;
            }
        }
        if ((state.edges&GestureHandles.TOP)==GestureHandles.TOP) {
            if (h+deltaY >= owner.minSize) {
                h = h+deltaY;
                y = y-deltaY;
            }
        } else if ((state.edges&GestureHandles.BOTTOM)==GestureHandles.BOTTOM) {
            if (h-deltaY >= owner.minSize) {
                h = h-deltaY;
            }
        }
        ViewEffects.setViewSize(owner.content, w, h);
        owner.content.setX(x);
        owner.content.setY(y);
        GestureHandles.layoutHandles(owner, (int)x, (int)y, w, h);
    }
}
