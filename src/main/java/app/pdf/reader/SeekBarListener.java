/*
 * Ties the page seek bar to the activity: while the bar moves, only the page label changes, and
 * the page jump happens once, when the drag ends.
 */
package app.pdf.reader;

import android.widget.SeekBar;

public final class SeekBarListener implements SeekBar.OnSeekBarChangeListener {

    public final AbsPdfActivity activity;

    public SeekBarListener(AbsPdfActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        activity.updatePageText(progress);
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        // Reads the final position, so progress 12 goes to page 12 and the positions passed during
        // the drag never load pages.
        int progress = seekBar.getProgress();
        activity.gotoPage(progress);
    }
}
