/*
 * Gives static one-line wrappers over app.util3.Logger at error, warning and debug level, plus one
 * site-name check that decides whether social binding needs a password.
 */
package com.galmebex.tools.snslogin._tmp;

import androidx.annotation.NonNull;

import app.util3.Logger;

/**
 * Log helpers of the member module, and the sites whose social binding asks for the member's
 * password.
 */
public final class Misc {

    /**
     * A private constructor, so the class only offers static helpers.
     */
    private Misc() {
    }

    public static void logE(String msg) {
        Logger.error(msg);
    }

    public static void logW(String msg) {
        Logger.warn(msg);
    }

    /** Debug trace of the login steps */
    public static void dProcD(String msg) {
        Logger.debug(msg);
    }

    /**
     * The group's own sites (app_udnnews, app_ccstore, app_reading) bind a social sign-in to the
     * member of the same e-mail at once; app_money_edn, the one site with its own site id, asks for
     * the member's password first.
     */
    public static boolean needPasswdBinding(@NonNull String siteName) {
        // The match is exact and case-sensitive; any other name, even one differing only in case,
        // returns false.
        return siteName.equals("app_money_edn");
    }
}
