/*
 * Wraps one nullable audioQueries value typed AudioQuerySinglePodcastShowResponse, with no logic.
 */
package fr.fentefen.lefigarov3.data.model.graphql.helper

class DataSinglePodcastShowResponse(val audioQueries: AudioQuerySinglePodcastShowResponse?)
