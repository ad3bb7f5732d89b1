/*
 * Widget data: an optional call to action and embed code, display options, a date window and a
 * last download time rendered as HH:mm.
 */
package fr.fentefen.lefigarov3.data.model

import java.util.Date

import org.apache.commons.lang3.time.FastDateFormat

class DynamicWidgetItem(
    val callToAction: CTA?,
    val embed: Embed?,
    val isCompactDisplay: Boolean = false,
    val position: Int = 0,
    var startDate: Long = 0,
    var endDate: Long = 0
) {
    var lastDownloadTimestamp: Long = 0

    /**
     * Formatted in the default time zone; an unset timestamp of 0 gives the epoch's local time.
     */
    val formattedTime: String
        get() {
            return DATE_FORMAT.format(Date(lastDownloadTimestamp))
        }

    /**
     * Inner classes, so CTA and Embed can only be built from a DynamicWidgetItem instance.
     */
    inner class CTA(val link: String?, val label: String?)

    inner class Embed(val code: String?)

    companion object {
        private val DATE_FORMAT = FastDateFormat.getInstance("HH:mm")
    }
}
