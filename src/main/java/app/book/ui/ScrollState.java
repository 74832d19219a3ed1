/*
 * Plain holder for a scroll position plus enabled and visible flags. It has no logic.
 */
package app.book.ui;

/**
 * 捲動狀態資訊.
 */
public final class ScrollState
{
	public int position;
	public boolean enabled;
	public boolean visible;
}
