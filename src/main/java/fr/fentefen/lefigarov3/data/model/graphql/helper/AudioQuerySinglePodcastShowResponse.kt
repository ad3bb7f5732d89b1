package fr.fentefen.lefigarov3.data.model.graphql.helper

/**
 * Wraps a single show; showBySlug may be null and must be checked.
 */
class AudioQuerySinglePodcastShowResponse(
        /**
         * Represent the response received when querying for a [PodcastShow].
         */
        val showBySlug: PodcastShowResponse?)
