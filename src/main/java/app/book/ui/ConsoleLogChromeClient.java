/*
 * Routes WebView JavaScript console messages into the app logger by level. Tip, log, warning and
 * error messages are logged at the matching level and reported as handled by returning true. Debug
 * and unknown levels are logged only when the text contains "Quinn", and then fall through to the
 * default WebChromeClient handling.
 */
package app.book.ui;

import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;

import app.util3.Logger;

public class ConsoleLogChromeClient extends WebChromeClient {

    @Override
    public final boolean onConsoleMessage(ConsoleMessage cm) {
        String formatMsg = "onConsoleMessage(): " + cm.message();
        final ConsoleMessage.MessageLevel level = cm.messageLevel();
        switch (level) {
            case TIP:
                Logger.info(formatMsg);
                return true;
            case LOG:
                Logger.debug(formatMsg);
                return true;
            case WARNING:
                Logger.warn(formatMsg);
                return true;
            case ERROR:
                Logger.error(formatMsg);
                return true;
            // Debug and unknown levels share this branch and are otherwise left unlogged.
            case DEBUG:
            default:
                if(cm.message().contains("Quinn")) {
                    Logger.info("onConsoleMessage(): " + level);
                    Logger.info(formatMsg);
                }
        }
        return super.onConsoleMessage(cm);
    }

}
