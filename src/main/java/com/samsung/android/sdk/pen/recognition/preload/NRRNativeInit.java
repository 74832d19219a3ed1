/*
 * Loads the native recognition library. It first tries an absolute path inside the app's data
 * library folder, then falls back to the normal system library lookup by name.
 */
package com.samsung.android.sdk.pen.recognition.preload;

import android.annotation.SuppressLint;
import android.util.Log;

import com.samsung.android.sdk.pen.Spen;

import java.io.File;

public class NRRNativeInit
{
    private static final String LOG_TAG = NRRNativeInit.class.getSimpleName();
    private static final String nrrLibName = "SPenNRR";

    @SuppressLint("SdCardPath")
    public static void initialize()
    {
        Log.d(LOG_TAG, "initialize");
        // The path has the form /data/data/<package>/lib/libSPenNRR.so, where the package name
        // comes from the Spen class.
        String libPath = "/data/data/" + Spen.getSpenPackageName() + "/lib/" + "lib" +
                nrrLibName + ".so";
        File libFile = new File(libPath);
        if (libFile.exists())
        {
            try
            {
                System.load(libPath);
                // Returning after a successful load keeps the library from being loaded a second
                // time by name.
                return;
            } catch (Exception | UnsatisfiedLinkError e)
            {
                // A failed direct load is only logged, and control falls through to the lookup by
                // name.
                Log.e(LOG_TAG, e.getMessage());
            }
        }
        try
        {
            System.loadLibrary(nrrLibName);
        } catch (Exception e)
        {
            Log.e(LOG_TAG, e.getMessage());
            // An exception from the fallback load is logged and rethrown as IllegalStateException.
            throw new IllegalStateException("NRR library is not initialized.");
        }
    }

}
