/*
 * Holds a pen's name, size and color. They are set once in the constructor and only read through
 * getters, since the class has no setters.
 */
package com.samsung.android.sdk.pen.recognition.preload;

public class NRRPenSettings
{
    private String mPenName;
    private float mPenSize;
    private int mColor;

    public NRRPenSettings(String name, float size, int color)
    {
        mPenName = name;
        mPenSize = size;
        mColor = color;
    }

    public int getColor()
    {
        return mColor;
    }

    public String getPenName()
    {
        return mPenName;
    }

    public float getPenSize()
    {
        return mPenSize;
    }

}
