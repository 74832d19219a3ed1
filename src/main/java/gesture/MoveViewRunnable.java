/*
 * Moves the content view by one scroll step, then re-lays the surrounding views around it; it runs
 * on an animation frame posted from GestureHandles.onScroll.
 */
package gesture;

public final class MoveViewRunnable implements Runnable
{
    public final float dx;
    public final float dy;

    public MoveViewRunnable(final GestureHandles owner, final float dx, final float dy)
    {
        this.owner = owner;
        this.dx = dx;
        this.dy = dy;
    }

    public final GestureHandles owner;
    @Override
    public void run()
    {
        // The new position is truncated to whole pixels before it is set, so layoutHandles
        // receives the same int values.
        int next_x = (int)((owner.content.getX())-dx);
        int next_y = (int)((owner.content.getY())-dy);
        owner.content.setX(next_x);
        owner.content.setY(next_y);
        int w = owner.content.getWidth();
        int h = owner.content.getHeight();
        GestureHandles.layoutHandles(owner, next_x, next_y, w, h);
    }
}
