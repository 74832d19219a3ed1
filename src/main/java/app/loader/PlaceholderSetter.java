/*
 * Shows the request's placeholder drawable in its ImageView when run. A placeholder id of 0 means
 * none and leaves the view untouched. The view is touched directly, so this must run on the UI
 * thread.
 */
package app.loader;

public final class PlaceholderSetter implements Runnable {
    public final ImageRequest request;

    public PlaceholderSetter(ImageRequest request, int dummyToMakeOverloadToWork) {
        this.request = request;
    }

    @Override
    public final void run() {
        if (request.options.placeholderResId != 0) {
            request.imageView.setImageResource(request.options.placeholderResId);
        }
        request.transformer.getClass();
    }
}
