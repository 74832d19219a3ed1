/*
 * Logs a script result only when its text contains Error. A null value and any other value,
 * including an empty result, are ignored.
 */
package reader.web;

import android.webkit.ValueCallback;

import app.util3.Logger;

/**
 * Receives the result of a script call whose answer is not needed; a reported error is logged.
 */
public class JsResultCallback implements ValueCallback<String> {

    @Override
    public void onReceiveValue(String value) {
        if (value != null && value.contains("Error")) {
            Logger.error("JsResultCallback.onReceiveValue(): value = " + value);
        }
    }
}
