/*
 * Holds the optional latest-episodes container read by PodcastNewestEpisodesResponse.
 */
package fr.fentefen.lefigarov3.data.model.graphql.helper

class PodcastNewestEpisodesAudioQuery(val lastEpisodes: LastEpisodes?)
