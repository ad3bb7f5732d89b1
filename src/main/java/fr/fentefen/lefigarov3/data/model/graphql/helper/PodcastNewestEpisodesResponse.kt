/*
 * Gathers the newest podcast episodes into PodcastEpisode models. allPodcasts follows data, then
 * audioQueries, then lastEpisodes, then elements, and converts each entry with getPodcastEpisode.
 * It gives an empty list when any link is null or the list is empty.
 */
package fr.fentefen.lefigarov3.data.model.graphql.helper

import fr.fentefen.lefigarov3.data.model.graphql.podcast.PodcastEpisode

class PodcastNewestEpisodesResponse(val data: PodcastNewestEpisodesResource?) {
    val allPodcasts: List<PodcastEpisode>
        get() {
            val list: MutableList<PodcastEpisode> =
                ArrayList<PodcastEpisode>()
            if (data?.audioQueries != null) {
                val elements: List<PodcastEpisodeResponse?>? =
                    data.audioQueries.lastEpisodes?.elements
                if (elements != null && elements.size > 0) {
                    for (elem: PodcastEpisodeResponse? in elements) {
                        if (elem != null) {
                            // Null entries and those rejected for a missing title or slug are left
                            // out, source order is kept, and each access rebuilds the list.
                            // Example: three elements with one lacking a slug yield two episodes.
                            val podcastEpisode: PodcastEpisode? = elem.getPodcastEpisode()
                            if (podcastEpisode != null) {
                                list.add(podcastEpisode)
                            }
                        }
                    }
                }
            }
            return list
        }
}
