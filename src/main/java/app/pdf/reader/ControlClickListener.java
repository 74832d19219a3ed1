/*
 * On click, asks the held crop view to move back to its initial location; the clicked view itself
 * is not used.
 */
package app.pdf.reader;

import android.view.View;

public final class ControlClickListener implements View.OnClickListener {

    public final AbsPdfActivity.CropView cropView;

    public ControlClickListener(AbsPdfActivity.CropView cropView) {
        this.cropView = cropView;
    }

    @Override
    public final void onClick(View v) {
        AbsPdfActivity.CropView cropView = this.cropView;
        cropView.setInitialLocation();
    }
}
