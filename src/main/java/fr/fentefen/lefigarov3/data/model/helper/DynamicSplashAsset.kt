/*
 * Describes one downloadable splash image with its size, gravity, optional checksum and a mutable
 * download flag.
 */
package fr.fentefen.lefigarov3.data.model.helper

class DynamicSplashAsset(
	val url: String,
	val width: Int,
	val height: Int,
	var isDownloaded: Boolean,
	val gravity: Int,
	val md5: String?
) {

	//Returns just hashed url
	fun getName(): String  = Math.abs(url.hashCode()).toString()
}
