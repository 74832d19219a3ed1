/*
 * Holds a word's bounding rectangle and its point array with a separate point count.
 */
package com.samsung.vip.engine;

import android.graphics.Rect;

public class VIWordInfo {
	private Rect mWordRect = null;
	private int mPointNum = 0;
	private int[] mPointData = null;
	
	public VIWordInfo() {
		mWordRect = new Rect(0, 0, 0, 0);
		mPointNum = 0;
		mPointData = null;
	}

	public int[] getPointData() {
		return mPointData;
	}
	
	public int getPointNum() {
		return mPointNum;
	}

	public Rect getWordRect() {
		return mWordRect;
	}
	
	public void setPointData(int[] point, int num) {
		mPointData = point;
		// The count is stored as given and is not checked against the array's length.
		mPointNum = num;
	}
	
	public void setWordRect(Rect rt) {
		// The values are copied into the object's own rectangle, but getWordRect returns that same
		// instance.
		mWordRect.set(rt);
	}
}
