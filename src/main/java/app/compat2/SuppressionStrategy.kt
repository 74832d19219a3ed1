/*
 * Attaches one throwable to another as suppressed, using addSuppressed unless a known Android API
 * level below 19 sends the call to a_2's a.
 */
package app.compat2

import x5.a_2

/**
 * Compatibility adapter for throwable suppression.
 */
open class SuppressionStrategy : a_2() {

    object SdkVersion {
        /**
         * Reflection yields null off Android or on any failure, and lazy caches the single lookup.
         */
        val sdkInt: Int? by lazy {
            try {
                Class.forName("android.os.Build\$VERSION")
                    .getField("SDK_INT")
                    .get(null) as? Int
            } catch (e: Throwable) {
                null
            }?.takeIf { it > 0 }
        }
    }

    public final override fun a(cause: Throwable, exception: Throwable) {
        val apiLevel = SdkVersion.sdkInt
        if (apiLevel == null || apiLevel >= 19) {
            cause.addSuppressed(exception)
        } else {
            super.a(cause, exception) // known API level below 19 uses the base implementation
        }
    }
}
