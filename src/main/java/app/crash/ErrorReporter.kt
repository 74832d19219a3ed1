/*
 * Keeps a weak-keyed set of objects passed to report, which isTracked queries. When enabled,
 * report records the object, then passes the throwable to Facebook SDK crash instrumentation only
 * if auto-logging of app events is on.
 */
package app.crash

import com.facebook.FacebookSdk
import com.facebook.internal.instrument.ExceptionAnalyzer
import com.facebook.internal.instrument.InstrumentData
import java.util.Collections
import java.util.WeakHashMap

public class ErrorReporter {

	companion object {

		@JvmField
		var enabled: Boolean = false

		@JvmField
		val trackedObjects: MutableSet<Any> = Collections.newSetFromMap(WeakHashMap<Any, Boolean>())

		@JvmStatic
		fun isTracked(e: Any) = trackedObjects.contains(e)

		@JvmStatic
		fun report(o: Any, e: Throwable) {
			if (enabled) {
				trackedObjects.add(o)
				// The object is recorded before this check, so isTracked is true for it even when
				// SDK reporting is skipped.
				if (!FacebookSdk.getAutoLogAppEventsEnabled()) return

				ExceptionAnalyzer.execute(e)

				InstrumentData.Builder.build(e, InstrumentData.Type.CrashShield).save()
			}
		}
	}
}
