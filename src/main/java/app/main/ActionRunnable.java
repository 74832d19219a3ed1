/*
 * Defers one of two presenter calls to whatever runs it. Action 0 calls sendAppSetIdProperty, and
 * every other value calls sendAppInstIdProperty.
 */
package app.main;

public final class ActionRunnable implements Runnable {
    public final int action;
    public final BaseActivity presenter;

    public ActionRunnable(BaseActivity presenter, int action) {
        this.action = action;
        this.presenter = presenter;
    }

    @Override
    public final void run() {
        switch(this.action) {
            case 0:
                this.presenter.sendAppSetIdProperty();
                break;
            default:
                this.presenter.sendAppInstIdProperty();
        }

    }
}
