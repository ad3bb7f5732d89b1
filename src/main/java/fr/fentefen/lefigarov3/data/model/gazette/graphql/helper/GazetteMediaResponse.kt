/*
 * Raw media node of a gazette slide that picks one playable video and one image URL, then flattens
 * them with the other fields into GazetteMedia. getType maps __typename to a GazetteSlideType and
 * downgrades it to UNDEFINED when the media that kind needs is absent. The video and imageUrl
 * properties are recomputed on every access, so media and getType share the same selection rules.
 */
package fr.fentefen.lefigarov3.data.model.gazette.graphql.helper

import android.text.TextUtils
import fr.fentefen.lefigarov3.data.model.gazette.graphql.GazetteMedia
import fr.fentefen.lefigarov3.data.model.gazette.graphql.GazetteSlideType

class GazetteMediaResponse constructor(
    private val __typename: String,
    private val credit: String?,
    private val caption: String?,
    private val assets: List<GazetteVideoResponse>?,
    private val sound: Boolean = true,
    private val loop: Boolean = false,
    private val thumbnail: GazetteImageResponse?,
    private val image: GazetteImageResponse?,
    private val sourceCode: String?
) {

    val media: GazetteMedia
        get() {
            // Reads the computed video once so url and type come from the same asset and the
            // search runs only once.
            val video = video
            return GazetteMedia(
                video?.url,
                video?.type,
                imageUrl,
                loop,
                sound,
                sourceCode,
                credit,
                caption
            )
        }

    /**
     * HLS is preferred over MP4. The first loop keeps the last HLS asset with a non-empty URL.
     * Only if there is none does the second loop keep the last such MP4. Example: [MP4 a, HLS b,
     * HLS c] gives c, and [MP4 a, other b] gives a. Null assets, or no matching asset, give null.
     */
    private val video: GazetteVideoResponse?
        get() {
            var bestVideo: GazetteVideoResponse? = null
            if (assets != null) {

                for (video in assets) {
                    if (!TextUtils.isEmpty(video.url)) {
                        if (video.type == "HLS") {
                            bestVideo = video
                        }
                    }
                }
                if (bestVideo == null) {
                    for (video in assets) {
                        if (!TextUtils.isEmpty(video.url)) {
                            if (video.type == "MP4") {
                                bestVideo = video
                            }
                        }
                    }
                }
            }
            return bestVideo
        }

    /**
     * The image URL wins even when it is empty; the thumbnail is used only when image or its url
     * is null.
     */
    private val imageUrl: String?
        get() = if (image?.url != null) {
            image.url
        } else {
            thumbnail?.url
        }

    /**
     * Takes the first GazetteSlideType whose type equals __typename, else UNDEFINED.
     */
    fun getType(): GazetteSlideType {
        var type = GazetteSlideType.UNDEFINED
        for (gazetteSlideType in GazetteSlideType.values()) {
            if (gazetteSlideType.type == __typename) {
                type = gazetteSlideType
                break
            }
        }
        // PHOTO needs a non-empty image URL, VIDEO an HLS or MP4 asset, and HTML non-empty source
        // code. POLL and UNDEFINED pass unchanged.
        when (type) {
            GazetteSlideType.PHOTO -> if (imageUrl.isNullOrEmpty()) {
                type = GazetteSlideType.UNDEFINED
            }
            GazetteSlideType.VIDEO -> if (video == null) {
                type = GazetteSlideType.UNDEFINED
            }
            GazetteSlideType.HTML -> if (sourceCode.isNullOrEmpty()) {
                type = GazetteSlideType.UNDEFINED
            }
            else -> {
            }
        }

        return type
    }
}
