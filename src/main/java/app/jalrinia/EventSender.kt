/*
 * Callable that takes a label and a value; each call submits work built from the value and the
 * stored events to the session executor.
 */
package app.jalrinia

import app.analytics.Session

class EventSender(private val events: List<Map<String, Any>>) : (String?, Int?) -> Unit {
  override operator fun invoke(eventLabel: String?, eventValue: Int?) {
    try {
      Session.executor().execute(
        androidx.browser.trusted.f_2(14, eventValue, events)
      )
    } catch (e: Exception) {
      // Failures to schedule the task are ignored.
    }
  }
}
