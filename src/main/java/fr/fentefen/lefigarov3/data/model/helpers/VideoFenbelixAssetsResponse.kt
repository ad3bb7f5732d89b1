/*
 * Picks one playable video URL out of a nested asset list in which every level is nullable. The
 * video getter asks findVideo for an HLS asset first and falls back to MP4 only when none is
 * found. A null result means no usable asset of either type exists.
 */
package fr.fentefen.lefigarov3.data.model.helpers

class VideoFenbelixAssetsResponse(val data: DataVideoFenbelixAssetsResponse?) {
    private fun findVideo(codec: String): String? {
        if (data?.videoFenbelixAssets != null) {
            for (videoFenbelixAsset in data.videoFenbelixAssets) {
                // Skips null entries and null or empty URLs. The type must equal the codec
                // exactly, including case, and the first match in list order wins.
                if (videoFenbelixAsset != null && videoFenbelixAsset.url != null && videoFenbelixAsset.url.length > 0 && videoFenbelixAsset.type == codec) {
                    return videoFenbelixAsset.url
                }
            }
        }
        return null
    }

    val video: String?
        get() {
            var video = findVideo(HLS_CODEC)
            if (video == null || video.length <= 0) {
                video = findVideo(MP4_CODEC)
            }
            return video
        }

    inner class DataVideoFenbelixAssetsResponse(val videoFenbelixAssets: List<SingleVideoFenbelixAsset?>?)
    inner class SingleVideoFenbelixAsset(val url: String?, val type: String?)

    companion object {
        const val HLS_CODEC = "HLS"
        const val MP4_CODEC = "MP4"
    }
}
