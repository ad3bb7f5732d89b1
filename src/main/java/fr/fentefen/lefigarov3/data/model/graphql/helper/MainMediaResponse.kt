package fr.fentefen.lefigarov3.data.model.graphql.helper

import com.google.gson.annotations.SerializedName

import fr.fentefen.lefigarov3.data.model.graphql.Image
import fr.fentefen.lefigarov3.data.model.graphql.Media
import fr.fentefen.lefigarov3.data.model.graphql.MediaType
import fr.fentefen.lefigarov3.data.model.graphql.PhotoItem

/**
 * MainMediaResponse is used as Response type of some GraphQL queries.
 *
 * @param type String
 * @param image [Image]
 * @param credit String?
 * @param caption String?
 * @param slides [PhotoItem]?
 * @param id String?
 * @param accountId String?
 * @param policyKey String?
 * @param thumbnail [ThumbnailResponse]
 * @param duration Int
 *
 * Model provided by Gson.
 */
class MainMediaResponse internal constructor(
        @SerializedName("__typename")
        val type: String,

        var image: Image?,

        var credit: String?,

        val caption: String?,

        val slides: List<PhotoItem>?,

        val id: String?,

        val accountId: String?,

        val policyKey: String?,

        private val thumbnail: ThumbnailResponse?,

        private val duration: Int = 0
) {

    val mediaType: MediaType
        get() {
            // Compares `__typename` with each MediaType's type string. If none matches, the result
            // is UNDEFINED.
            for (availableType in MediaType.values()) {
                if (availableType.type == this.type) {
                    return availableType
                }
            }

            return MediaType.UNDEFINED
        }

    val media: Media?
        get() {

            // This getter has a side effect. A thumbnail overwrites credit and image, even with
            // null values, so the original image is no longer returned on later reads.
            if (thumbnail != null) {
                this.credit = thumbnail.credit
                this.image = thumbnail.image
            }

            val mediaType = mediaType

            // Unknown media types yield no Media rather than an UNDEFINED one.
            return if (mediaType == MediaType.UNDEFINED) null else Media(
                    type = mediaType,
                    credit = credit,
                    caption = caption,
                    id = id,
                    accountId = accountId,
                    policyKey = policyKey,
                    duration = duration,
                    slideShow = slides,
                    image = image)
        }
}
