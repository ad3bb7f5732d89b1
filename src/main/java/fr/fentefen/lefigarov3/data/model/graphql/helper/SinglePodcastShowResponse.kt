/*
 * Unwraps the podcast found by slug, giving null if any level of the response is missing.
 */
package fr.fentefen.lefigarov3.data.model.graphql.helper

import fr.fentefen.lefigarov3.data.model.graphql.podcast.PodcastShow

class SinglePodcastShowResponse(
    val data: DataSinglePodcastShowResponse?
) {
    fun getPodcast(): PodcastShow? {
        return data?.audioQueries?.showBySlug?.podcast
    }
}
