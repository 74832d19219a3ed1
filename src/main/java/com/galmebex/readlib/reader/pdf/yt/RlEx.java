/*
 * Relative layout that, on each size change, posts a resize of the video web view to its activity
 * when a holder has been set.
 */
package com.galmebex.readlib.reader.pdf.yt;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.galmebex.dp.books.android.R;

import mask.MaskSize;

public class RlEx extends RelativeLayout {
  public interface Holder {

  }

  public @Nullable Holder holder;

  public RlEx(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public final void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    MaskSize size = new MaskSize(w, h);
    if (holder != null) {
      // The holder must be a YtAct2.RlExHolder; any other Holder implementation makes this cast
      // throw. Posting defers the resize until after the current layout pass.
      YtAct2.RlExHolder _holder = (YtAct2.RlExHolder)holder;
      _holder.activity.findViewById(R.id.rlMain)
          .post(new SizeRunnable(_holder, size));
    }
  }

  public void setHolder(@Nullable Holder holder) {
    this.holder = holder;
  }
}
