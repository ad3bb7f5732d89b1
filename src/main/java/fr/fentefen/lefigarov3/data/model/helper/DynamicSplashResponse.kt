/*
 * Turns a parsed dynamic-splash response into a DynamicSplashProcessed, or returns null when the
 * response cannot be used. Validation works from the bottom up. Each asset checks its URL and size
 * and resolves its gravity string. Each scheme keeps only its valid assets and parses its
 * background color. getDynamicSplash then checks the id and the dates and requires a light scheme
 * before it builds the result.
 */
package fr.fentefen.lefigarov3.data.model.helper

import android.graphics.Color
import android.view.Gravity

class DynamicSplashResponse(
    val data: DynamicSplashResponseData?
) {

    /**
     * originalJson goes into the result unchanged, next to the validated fields. Both dates are
     * multiplied by 1000 before they are compared with currentTimeMillis, and a missing date
     * becomes 0, which fails the check.
     */
    fun getDynamicSplash(originalJson: String): DynamicSplashProcessed? {
        val startDate = (data?.startDate ?: 0L) * 1000
        val endDate = (data?.endDate ?: 0L) * 1000
        val now = System.currentTimeMillis()

        // Only endDate is compared with now. A splash whose start is still in the future passes,
        // as long as startDate is positive.
        if ((data?.id?.isNotEmpty() == true) && (startDate > 0) && (endDate > now)) {
            val lightScheme = data.light?.getScheme()
            val darkScheme = data.dark?.getScheme()

            // The dark scheme is optional and falls back to the light one. With no light scheme
            // there is no splash, even if the dark scheme is valid.
            if (lightScheme != null) {
                return DynamicSplashProcessed(
                    originalJson,
                    data.id,
                    startDate,
                    endDate,
                    lightScheme,
                    darkScheme ?: lightScheme
                )
            }
        }

        return null
    }

    inner class DynamicSplashResponseData(
        val id: String?,
        val startDate: Long?,
        val endDate: Long?,
        val light: DynamicSplashResponseScheme?,
        val dark: DynamicSplashResponseScheme?
    )

    inner class DynamicSplashResponseScheme(
        val background: String?,
        val assets: List<DynamicSplashResponseAsset>?
    ) {

        fun getScheme(): DynamicSplashScheme? {
            // A missing color, an empty one, or one that parseColor rejects with an exception all
            // fall back to white, so the scheme is not lost.
            val bg = if (background?.isNotEmpty() == true) {
                try {
                    Color.parseColor(background)
                } catch (e: Exception) {
                    Color.WHITE
                }
            } else {
                Color.WHITE
            }

            val scheme = mutableListOf<DynamicSplashAsset>()
            assets?.forEach { asset -> asset?.getAsset()?.let { scheme.add(it) } }

            // A scheme with no valid asset is dropped, and losing the light scheme this way makes
            // the whole splash null.
            return if (scheme.isNotEmpty()) {
                DynamicSplashScheme(bg, scheme)
            } else {
                null
            }
        }
    }

    inner class DynamicSplashResponseAsset(
        val url: String?,
        val gravity: String?,
        val width: Int?,
        val height: Int?,
        val md5: String?
    ) {

        fun getAsset(): DynamicSplashAsset? {
            val realWidth = width ?: 0
            val realHeight = height ?: 0

            // An asset needs a non-empty URL and a positive width and height. A null size counts
            // as 0 and rejects the asset.
            return if ((url?.isNotEmpty() == true) && (realWidth > 0) && (realHeight > 0)) {
                var modeToUse = Gravity.TOP or Gravity.LEFT
                var alreadyChanged = false

                // Tokens are split on "|" and combined with OR, and unknown tokens are ignored.
                // For example, "center|bottom" gives CENTER or BOTTOM. A value like "middle"
                // matches nothing, so alreadyChanged stays false and the TOP or LEFT default is
                // restored below.
                if (gravity?.isNotEmpty() == true) {
                    modeToUse = 0
                    gravity.split("|").forEach {
                        if (GRAVITY_MAP.containsKey(it)) {
                            modeToUse = if (alreadyChanged) {
                                modeToUse or GRAVITY_MAP[it]!!
                            } else {
                                GRAVITY_MAP[it]!!
                            }
                            alreadyChanged = true
                        }
                    }
                }

                if (!alreadyChanged) {
                    modeToUse = Gravity.TOP or Gravity.LEFT
                }
                DynamicSplashAsset(url, realWidth, realHeight, false, modeToUse, md5)
            } else {
                null
            }
        }
    }

    companion object {
        /**
         * Keys must match exactly and are case-sensitive, so "Top" or " top" are ignored.
         */
        val GRAVITY_MAP = mapOf(
            "left" to Gravity.LEFT,
            "center" to Gravity.CENTER,
            "right" to Gravity.RIGHT,
            "top" to Gravity.TOP,
            "bottom" to Gravity.BOTTOM,
            "center_horizontal" to Gravity.CENTER_HORIZONTAL,
            "center_vertical" to Gravity.CENTER_VERTICAL
        )
    }

}
