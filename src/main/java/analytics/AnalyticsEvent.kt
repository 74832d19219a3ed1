/*
 * Describes one screen view as a serializable value, so activities can keep it and pass it along.
 * The primary constructor maps its parameters onto public fields with other names: eventAction to
 * screenName, eventLabel to previousPage, trackingId to contentGroup, customDimension to page and
 * customMetric to libUid. The no-argument constructor gives an event with all-null text and an
 * empty page.
 */
package analytics

import java.io.Serializable

/**
 * One screen view for Google Analytics 4: the screen name, its event category, the screen shown
 * before it, the content group, the page levels and the library (libUid) it belongs to.
 *
 * The constructor parameters keep the names the callers pass them by.
 */
class AnalyticsEvent(
    eventAction: String?,
    eventCategory: String?,
    eventLabel: String?,
    trackingId: String?,
    customDimension: AnalyticsPage,
    customMetric: String?
) : Serializable {

    /** Screen name, sent as custom_page_url and screen_name */
    @JvmField
    var screenName: String? = eventAction

    /** Sent as event_category */
    @JvmField
    var category: String? = eventCategory

    /** Screen name of the screen shown before this one */
    @JvmField
    var previousPage: String? = eventLabel

    /** Sent as content_group */
    @JvmField
    var contentGroup: String? = trackingId

    @JvmField
    var page: AnalyticsPage = customDimension

    /** Library the screen belongs to: "2C", "libUidAllLib" for all of them, or null for none */
    @JvmField
    var libUid: String? = customMetric

    /** No screen yet: the start of the previous-page chain. */
    constructor() : this(null, null, null, null, AnalyticsPage("", null), null)

    override fun toString(): String = "$screenName ($category) <- $previousPage, $contentGroup, $page, $libUid"

    /**
     * A fixed serialVersionUID keeps stored or passed instances readable as long as the fields
     * stay the same.
     */
    private companion object {
        private const val serialVersionUID = -5024139911260352077L
    }
}
