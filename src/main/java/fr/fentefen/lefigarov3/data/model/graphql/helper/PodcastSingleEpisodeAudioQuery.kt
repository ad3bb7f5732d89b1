/*
 * Holds the one episode found by slug, which may be null.
 */
package fr.fentefen.lefigarov3.data.model.graphql.helper

class PodcastSingleEpisodeAudioQuery(
    val episodeBySlug: PodcastEpisodeResponse?
)
