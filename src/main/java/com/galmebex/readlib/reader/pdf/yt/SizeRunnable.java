/*
 * Deferred task that applies a new parent size to the activity's web view through
 * YtAct2.setWebViewSize and ignores the size it returns.
 */
package com.galmebex.readlib.reader.pdf.yt;

import mask.MaskSize;

public final class SizeRunnable implements Runnable {
  public final YtAct2.RlExHolder activity;
  public final MaskSize size;

  public SizeRunnable(YtAct2.RlExHolder rlExHolder, MaskSize size) {
    this.activity = rlExHolder;
    this.size = size;
  }

  @Override
  public final void run() {
    YtAct2.setWebViewSize(activity.activity, size);
  }
}
