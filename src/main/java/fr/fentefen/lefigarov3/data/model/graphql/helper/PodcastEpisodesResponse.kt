/*
 * Collects the episodes of a show-episodes reply into PodcastEpisode models. allEpisodes follows
 * data, then audioQueries, then episodesByShowSlug, then elements, and converts each entry through
 * PodcastEpisodeResponse.getPodcastEpisode. It returns an empty list when any step is missing.
 */
package fr.fentefen.lefigarov3.data.model.graphql.helper

import fr.fentefen.lefigarov3.data.model.graphql.podcast.PodcastEpisode

class PodcastEpisodesResponse(val data: PodcastEpisodesResource?) {
    val allEpisodes: ArrayList<PodcastEpisode>
        get() {
            val episodes: ArrayList<PodcastEpisode> = ArrayList()
            if (data?.audioQueries != null) {
                val edges: List<PodcastEpisodeResponse?>? =
                    data.audioQueries.episodesByShowSlug?.elements
                if (edges != null && edges.size > 0) {
                    for (edge: PodcastEpisodeResponse? in edges) {
                        if (edge != null) {
                            // Entries that are null, or that fail conversion for a missing title
                            // or slug, are skipped. Order is kept but the count may shrink, and
                            // each access builds a new list.
                            val pe: PodcastEpisode? = edge.getPodcastEpisode()
                            if (pe != null) {
                                episodes.add(pe)
                            }
                        }
                    }
                }
            }
            return episodes
        }
}
