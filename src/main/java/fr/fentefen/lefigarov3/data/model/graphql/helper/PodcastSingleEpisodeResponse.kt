/*
 * Unwraps a single-episode payload. If any level of the chain is null, getPodcast returns null.
 */
package fr.fentefen.lefigarov3.data.model.graphql.helper

import fr.fentefen.lefigarov3.data.model.graphql.podcast.PodcastEpisode

class PodcastSingleEpisodeResponse(
    val data: PodcastSingleEpisodeResource?
) {
    fun getPodcast(): PodcastEpisode? {
        return this.data?.audioQueries?.episodeBySlug?.getPodcastEpisode()
    }
}
