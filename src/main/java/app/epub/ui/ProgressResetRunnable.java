/*
 * Resets a seek bar to an empty, disabled state: max 1 and progress 0.
 */
package app.epub.ui;

public final class ProgressResetRunnable implements Runnable {

	public final SeekBarCtl progressHolder;

	public ProgressResetRunnable(final SeekBarCtl progressHolder) {
		this.progressHolder = progressHolder;
	}

	@Override
	public final void run() {
		SeekBarCtl ctl = this.progressHolder;
		ctl.seekBar.setMax(1);
		ctl.seekBar.setProgress(0);
		ctl.seekBar.setEnabled(false);
	}
}
