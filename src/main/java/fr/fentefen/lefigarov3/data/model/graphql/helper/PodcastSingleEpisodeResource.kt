/*
 * Wraps the audio queries level of a single-episode payload, which may be null.
 */
package fr.fentefen.lefigarov3.data.model.graphql.helper

class PodcastSingleEpisodeResource(
    val audioQueries: PodcastSingleEpisodeAudioQuery?
)
