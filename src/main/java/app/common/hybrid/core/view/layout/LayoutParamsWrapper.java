/*
 * Wraps a single view in a final field so it can be handed to code that changes that view's layout
 * params.
 */
package app.common.hybrid.core.view.layout;

import android.view.View;

/**
 * Holds a view whose layout params are to be changed.
 */
public final class LayoutParamsWrapper {
    /**
     * The wrapped view.
     */
    public final View view;

    public LayoutParamsWrapper(View view) {
        this.view = view;
    }
}
