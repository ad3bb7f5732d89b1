/*
 * Holds the audio query payload of an all-podcast-shows response, possibly null.
 */
package fr.fentefen.lefigarov3.data.model.graphql.helper

class DataAllPodcastShowsResource(val audioQueries: AudioQuery?)
