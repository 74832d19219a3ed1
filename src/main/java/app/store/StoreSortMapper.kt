/*
 * Maps a store tag to a sort key and builds member analytics events tagged with the current screen
 * name.
 */
package app.store

import app.util3.Logger
import analytics.AnalyticsEvent
import analytics.AnalyticsPage
import analytics.Tracker2

class StoreSortMapper : Tracker2() {
  companion object {
    const val defaultSort = 0

    @JvmStatic
    fun getC1StoreSort2(tag: String?): String {
      var sort = ""
      // Null and unknown tags are logged and fall back to "app_book"; for example, "M" gives
      // "app_mag" while "X" gives "app_book".
      sort = if (tag == null) {
        Logger.error("getC1StoreSort(): sort = $tag")
        "app_book"
      } else {
        when (tag) {
          "M" -> "app_mag"
          "N" -> "app_paper"
          "B" -> "app_book"
          else -> {
            Logger.error("getC1StoreSort(): sort = $tag")
            "app_book"
          }
        }
      }
      return sort
    }
  }

  object MemberEventBuilder {
    @JvmStatic
    fun create(c1Source: String): AnalyticsEvent {
      val prefs = Tracker2.getInstance()
      // Only the action varies per call; the label is read from the shared Tracker2 instance at
      // call time.
      return AnalyticsEvent(
        eventAction = c1Source,
        eventCategory = "member_event",
        eventLabel = prefs.screenName,
        trackingId = "示範文庫_channel_Android",
        customDimension = AnalyticsPage("app_other", "0,會員"),
        customMetric = "2C"
      )
    }
  }

}
