/*
 * Holds the optional episodes-by-show container whose elements PodcastEpisodesResponse converts.
 */
package fr.fentefen.lefigarov3.data.model.graphql.helper

class PodcastEpisodesAudioQuery(val episodesByShowSlug: EpisodesByShowSlug?)
