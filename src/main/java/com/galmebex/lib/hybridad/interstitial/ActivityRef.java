/*
 * Static weak handle to the interstitial activity, set only while it is resumed.
 */
package com.galmebex.lib.hybridad.interstitial;

import java.lang.ref.WeakReference;

public final class ActivityRef {
    public static WeakReference<InterstitialActivity> activity;
}
