/*
 * Converts one raw podcast episode entry into a PodcastEpisode for display. getPodcastEpisode
 * first requires a title and a slug, then picks a photo from the episode itself or, failing that,
 * from its show. It defaults a missing duration to zero and passes the publish date through
 * UtilsBase.getTimeMillisFromDateNew. It then builds the model and copies the show slug into
 * showId.
 */
package fr.fentefen.lefigarov3.data.model.graphql.helper

import fr.fentefen.lefigarov3.data.model.graphql.PhotoItem
import fr.fentefen.lefigarov3.data.model.graphql.podcast.PodcastEpisode
import fr.fentefen.lefigarov3.utils.UtilsBase

class PodcastEpisodeResponse(
    val title: String?,
    val description: String?,
    val duration: Int?,
    val slug: String?,
    val publishedAt: String?,
    val photo: MainMediaResponse?,
    val show: PodcastShowResponse?
) {
    fun getPodcastEpisode(): PodcastEpisode? {
        var pe: PodcastEpisode? = null
        // Returns null when the title or the slug is null or empty, e.g. an entry with a title but
        // an empty slug is left out by the list builders.
        if (title != null && title.length > 0) {
            if (slug != null && slug.length > 0) {
                var pi: PhotoItem? = null
                // If podcast episode has an image, use it
                if (photo != null && photo.image != null) {
                    // The PhotoItem's third argument is always null here; only the caption, credit
                    // and image come from the response.
                    pi = PhotoItem(photo.caption, photo.credit, null, photo.image!!)
                } else {
                    // otherwise, use podcast's image if it exists
                    if (show?.photo != null && show.photo.image != null) {
                        pi =
                            PhotoItem(show.photo.caption, show.photo.credit, null, show.photo.image!!)
                    }
                }
                val dur = duration ?: 0
                val timePublished = UtilsBase.getTimeMillisFromDateNew(publishedAt)
                pe = PodcastEpisode(
                    slug,
                    title,
                    description,
                    pi,
                    dur,
                    timePublished
                )
                // showId is set after construction and stays null when the episode has no show.
                pe.showId = show?.slug
            }
        }
        return pe
    }
}
