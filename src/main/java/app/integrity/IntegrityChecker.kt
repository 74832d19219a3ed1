/*
 * Runs the integrity task of the model predictor on a text tag, with a zeroed 30-float input, and
 * reports tampering when the first returned label is not "none"; failures in the later steps go to
 * ErrorReporter.
 */
package app.integrity

import app.crash.ErrorReporter
import com.facebook.appevents.ml.ModelManager as ModelPredictor

object IntegrityChecker {
    @JvmField
    var enabled = false
    @JvmField
    var reported = false

    /**
     * Returns false at once when ErrorReporter already tracks this object.
     */
    fun detectTampering(tag: String): Boolean { if (ErrorReporter.isTracked(this@IntegrityChecker)) return false

        val tracked = try { ErrorReporter.isTracked(this@IntegrityChecker) } catch (t: Throwable) { ErrorReporter.report(this@IntegrityChecker, t); return false }

        var result: String? = null
        if (!tracked) {
            try {
                // A null prediction array maps to "none", which yields false below.
                result = ModelPredictor.predict(ModelPredictor.Task.MTML_INTEGRITY_DETECT, arrayOf(FloatArray(30) { 0f }), arrayOf(tag))?.get(0) ?: "none"
            } catch (t: Throwable) {
                try { ErrorReporter.report(this@IntegrityChecker, t) } catch (t2: Throwable) { ErrorReporter.report(this@IntegrityChecker, t2); return false } } }
        return try { "none" != result } catch (t: Throwable) { ErrorReporter.report(this@IntegrityChecker, t); false } }
}
