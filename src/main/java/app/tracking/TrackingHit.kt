/*
 * Bundles one hit's account, site, cookie, page and counter data, with an optional millisecond
 * timestamp.
 */
package app.tracking

import kotlin.math.roundToLong

class TrackingHit @JvmOverloads constructor(
    val account: String,
    val siteId: Int,
    val cookie: Cookie,
    val page: String,
    val frame: String,
    val counterSpecial: String,
    val counterExtranet: String,
    val roi: String,
    val profil: String,
    val paraCompte: String,
    val time: String,
    val frameIndex: Int,
    val sessionIndex: Int,
    var timestamp: Long? = null
) {
    /**
     * Converts milliseconds to whole seconds with half rounding up, so 1500 gives "2" and 1499
     * gives "1"; a null timestamp gives null.
     */
    val timestampSeconds: String?
        get() = timestamp?.let { (it / 1000.0).roundToLong().toString() }
}
