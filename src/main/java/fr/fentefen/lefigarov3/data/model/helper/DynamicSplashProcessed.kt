/*
 * Holds a parsed splash campaign with its time window and day and night asset sets, and decides
 * whether it can be shown now.
 */
package fr.fentefen.lefigarov3.data.model.helper

class DynamicSplashProcessed(
	val originalJson: String,
	val id: String,
	val startTimestamp: Long,
	val endTimestamp: Long,
	val day: DynamicSplashScheme,
	val night: DynamicSplashScheme
) {

	//Returns true if dynamic splash is settled and downloaded
	fun isReadyToPresent(): Boolean {
		val currentTimestamp = System.currentTimeMillis()
		// Both bounds are inclusive, so showing is allowed when start ≤ now ≤ end.
		if (currentTimestamp > endTimestamp || currentTimestamp < startTimestamp)
			return false

		val dayAllAssetsDownloaded = day.assets.all { it.isDownloaded }
		if (dayAllAssetsDownloaded)
			return night.assets.all { it.isDownloaded }

		// Reached only when some day asset is missing, so this returns false. An empty asset list
		// counts as fully downloaded.
		return dayAllAssetsDownloaded
	}

}
