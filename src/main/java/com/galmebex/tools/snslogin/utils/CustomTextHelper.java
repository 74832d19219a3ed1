package com.galmebex.tools.snslogin.utils;

/**
 * Links inside the member pages' texts.
 */
public class CustomTextHelper {

    /** Receives the clicks on a text's links */
    public interface CustomTextClickListener {
    }
}
