/*
 * Checked exception type that declares no fields and no constructors of its own.
 */
package com.galmebex.lib.hybridad.addata;

public class AbsAdData$UdnAdParseJsonException extends Exception {
    private static final long serialVersionUID = -2072139798036512715L;
}
