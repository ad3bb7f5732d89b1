/*
 * Links a response's data to its non-null audioQueries asset lookup.
 */
package fr.fentefen.lefigarov3.data.model.graphql.helper

class PodcastEpisodeAssetsResource(val audioQueries: PodcastEpisodeAssetsAudioQuery)
