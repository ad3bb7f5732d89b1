/*
 * Holds the mutable cookie fields that a TrackingHit carries: identifiers, counters and update
 * strings.
 */
package app.tracking

data class Cookie(
    var idSelfCookie: String,
    var counterDay: Int,
    var counterMonth: Int,
    var selfLastUpdate: String,
    var selfFirstUpdate: String,
    var idSelfCookieInt: String
)
