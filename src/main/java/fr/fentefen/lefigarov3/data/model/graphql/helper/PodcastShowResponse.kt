/*
 * Turns a raw podcast show record into a PodcastShow model, or into null when the fields that
 * identify the show are missing.
 */
package fr.fentefen.lefigarov3.data.model.graphql.helper

import fr.fentefen.lefigarov3.data.model.graphql.PhotoItem
import fr.fentefen.lefigarov3.data.model.graphql.podcast.PodcastShow
import fr.fentefen.lefigarov3.utils.UtilsBase

class PodcastShowResponse(
    val title: String?,
    val description: String?,
    val numberOfEpisodes: Int,
    val slug: String?,
    val lastEpisodePublicationDate: String?,
    val photo: MainMediaResponse?
) {

    /**
     * Computed again on every read. Title and slug must both be non-null and non-empty, or the
     * result is null. A photo without an image gives no main media but still keeps the show.
     */
    val podcast: PodcastShow? get() {
        if (this.title != null && this.title.isNotEmpty() && this.slug != null && this.slug.isNotEmpty()) {
            val mainMedia = if (this.photo != null && this.photo.image != null) PhotoItem(this.photo.caption, this.photo.credit, null, this.photo.image!!) else null
            return PodcastShow(this.slug, this.title, this.description, mainMedia, this.numberOfEpisodes, UtilsBase.getTimeMillisFromDateNew(this.lastEpisodePublicationDate))
        }
        return null
    }
}
