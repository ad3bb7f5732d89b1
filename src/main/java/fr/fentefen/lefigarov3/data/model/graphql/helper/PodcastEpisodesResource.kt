/*
 * Wraps the non-null audioQueries part of a show-episodes reply.
 */
package fr.fentefen.lefigarov3.data.model.graphql.helper

class PodcastEpisodesResource(val audioQueries: PodcastEpisodesAudioQuery)
