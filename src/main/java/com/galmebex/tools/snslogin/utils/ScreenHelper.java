/*
 * Stores two layout settings in one private prefs file. initTableStatus works out the tablet flag
 * once and writes it, and isTableStatus only reads it back, so it reports false until
 * initTableStatus has run. The browser colour is stored and read the same way and is 0 when unset.
 */
package com.galmebex.tools.snslogin.utils;

import android.content.Context;

/**
 * Whether the member pages take the tablet layout, and the colour of the in-app browser they open;
 * both kept in the module's prefs.
 */
public class ScreenHelper {
    private static final String PREFS = "snsLoginScreen";
    /** Override types: the tablet layout is chosen by the screen, always used, or never used */
    public static final int TABLE_BY_SCREEN = 0;
    public static final int TABLE_ALWAYS = 1;
    public static final int TABLE_NEVER = 2;

    public static void initTableStatus(Context context) {
        initTableStatus(context, TABLE_BY_SCREEN);
    }

    public static void initTableStatus(Context context, int overType) {
        boolean table;
        // Any overType other than 1 or 2 falls to the screen check, where a smallestScreenWidthDp
        // of 600 or more counts as a tablet. A 720dp device gives true and a 360dp phone gives
        // false.
        if (overType == TABLE_ALWAYS) table = true;
        else if (overType == TABLE_NEVER) table = false;
        else table = context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean("isTable", table).apply();
    }

    public static boolean isTableStatus(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean("isTable", false);
    }

    public static void setBrowserColor(Context context, int color) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt("browserColor", color).apply();
    }

    public static int getBrowserColor(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt("browserColor", 0);
    }
}
