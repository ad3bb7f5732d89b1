/*
 * Wraps the optional audioQueries part of a newest-episodes reply.
 */
package fr.fentefen.lefigarov3.data.model.graphql.helper

class PodcastNewestEpisodesResource(val audioQueries: PodcastNewestEpisodesAudioQuery?)
