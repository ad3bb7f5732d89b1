package fr.fentefen.lefigarov3.data.model.graphql.helper

import fr.fentefen.lefigarov3.data.model.graphql.podcast.PodcastShow

/**
 * Represent the response of the query of all available shows.
 */
class AllPodcastShowsResponse(val data: DataAllPodcastShowsResource?) {

    /**
     * @return list of shows else return empty list.
     */
    val allPodcasts: List<PodcastShow>
        get() {
            // A new list is built on every read. Null data, null levels or null entries just add
            // nothing, so the result is never null.
            val podcastShowList = ArrayList<PodcastShow>()
            val nodes =
                    data?.audioQueries?.shows?.elements
            if (!nodes.isNullOrEmpty()) {
                for (response: PodcastShowResponse? in nodes) {
                    response?.podcast?.let { podcastShowList.add(it) }
                }
            }
            return podcastShowList
        }


}
