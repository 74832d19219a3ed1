/*
 * Singleton holding event state: status codes treated as success or retryable, credentials and an
 * event list. Call initialize first, because it starts the APP_EVENTS session, stores the
 * credentials and creates transformedEvents, which throws if read earlier.
 */
package app.jalrinia

import app.analytics.LogBehavior
import app.analytics.Session

object JalriNiaEvents {
  var eventCount = 0

  val successCodes = hashSetOf(200, 202)
  val retryableCodes = hashSetOf(503, 504, 429)
  var credentials: JalriNiaCredentials? = null
  lateinit var transformedEvents: MutableList<Map<String, Any>>

  data class JalriNiaCredentials(
    val datasetID: String,
    val jalriNiaURL: String,
    val accessKey: String
  )

  @JvmStatic
  fun initialize(datasetID: String, url: String, accessKey: String) {
    Session.start(LogBehavior.APP_EVENTS)
    credentials = JalriNiaCredentials(datasetID, url, accessKey)
    transformedEvents = mutableListOf()
  }
}
