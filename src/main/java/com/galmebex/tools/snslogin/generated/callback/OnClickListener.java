/*
 * Turns a View click into a call on a shared Listener, passing the sourceId fixed at construction
 * so that one listener can tell which view fired.
 */
package com.galmebex.tools.snslogin.generated.callback;

public final class OnClickListener implements android.view.View.OnClickListener {
    @SuppressWarnings("unchecked")
            final Listener mListener;
    final int mSourceId;
    public OnClickListener(@SuppressWarnings("unused") Listener listener, int sourceId) {
        mListener = listener;
        mSourceId = sourceId;
    }
    @Override
    public void onClick(android.view.View callbackArg_0) {
        mListener._internalCallbackOnClick(mSourceId, callbackArg_0);
    }
    public interface Listener {
        void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0);
    }
}
