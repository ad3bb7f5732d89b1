/*
 * Holds a nullable list of PodcastEpisodeResponse elements, with no logic.
 */
package fr.fentefen.lefigarov3.data.model.graphql.helper

class EpisodesByShowSlug(val elements: List<PodcastEpisodeResponse>?)
