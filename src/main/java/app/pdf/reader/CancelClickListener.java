/*
 * Hides the crop overlay when its cancel control is clicked, by fading out the root view that the
 * held crop view finds each time.
 */
package app.pdf.reader;

import android.view.View;

import view.effects.ViewEffects;

public final class CancelClickListener implements View.OnClickListener {

    public final AbsPdfActivity.CropView cropView;

    public CancelClickListener(AbsPdfActivity.CropView cropView) {
        this.cropView = cropView;
    }

    @Override
    public final void onClick(View v) {
        AbsPdfActivity.CropView cropView = this.cropView;
        ViewEffects.fadeOut(cropView.findCropRoot());
    }
}
