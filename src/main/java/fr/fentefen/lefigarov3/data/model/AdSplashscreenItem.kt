/*
 * Describes one splash screen ad asset, which counts as usable only once it is downloaded and its
 * adType is a known AD_TYPE.
 */
package fr.fentefen.lefigarov3.data.model

class AdSplashscreenItem(
        val url: String,
        val resourceName: String,
        val adType: String,
        val md5: String,
        val focusPoint: FocusPoint?,
        var isDownloaded: Boolean) {

    val isValid: Boolean
        get() = isDownloaded && isValidType

    /**
     * Exact, case-sensitive match against the enum strings, so "Image" gives false.
     */
    val isValidType: Boolean
        get() {
            for (type in AD_TYPE.values()) {
                if (type.type == adType) {
                    return true
                }
            }
            return false
        }

    enum class AD_TYPE(val type: String) {
        IMAGE("image"),
        VIDEO("video")
    }

}
