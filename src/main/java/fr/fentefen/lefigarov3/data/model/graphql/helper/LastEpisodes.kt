package fr.fentefen.lefigarov3.data.model.graphql.helper

/**
 * Class to wrap a list of podcast episodes from a GraphQL response.
 */
class LastEpisodes internal constructor(val elements: List<PodcastEpisodeResponse>?)
