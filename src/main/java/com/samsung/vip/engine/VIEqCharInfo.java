/*
 * Holds one character's stroke IDs, its stroke count and its bounding rectangle.
 */
package com.samsung.vip.engine;

import android.graphics.Rect;

public class VIEqCharInfo {
    public int[] StrokeIDs = null;
    public int nStrokeNum = 0;
    public Rect nRect = null;
        
    public VIEqCharInfo()
    {
        // By default there are 20 zero slots, a count of 0 and an empty rectangle.
        StrokeIDs = new int[20];
        for(int i = 0; i < StrokeIDs.length; i++)
        {
        	StrokeIDs[i] = 0;
        }
        nStrokeNum = 0;
        nRect = new Rect(0, 0, 0, 0);
    }
    
	public VIEqCharInfo(int[] strokeIDs, int strokeNum, Rect htRect)
    {
        // The array is kept by reference and shared with the caller, while the rectangle is
        // copied.
        StrokeIDs = strokeIDs;
        nStrokeNum = strokeNum;
        nRect = new Rect(htRect);        
    }
}
