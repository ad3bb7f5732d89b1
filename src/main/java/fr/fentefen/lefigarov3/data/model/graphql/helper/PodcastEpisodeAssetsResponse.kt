/*
 * Unwraps a podcast episode assets reply down to a single audio URL. The url getter follows data,
 * then audioQueries, then the episode asset list, and reads only the first element. It returns
 * null when data is absent, when the list is null or empty, or when the first entry is null.
 */
package fr.fentefen.lefigarov3.data.model.graphql.helper

class PodcastEpisodeAssetsResponse(private val data: PodcastEpisodeAssetsResource?) {
    fun getData(): PodcastEpisodeAssetsResource? {
        return data
    }


    val url: String?
        get() {
            var url: String? = null
            if (data != null) {
                val episodes = data.audioQueries.getEpisodeAssetsBySlug()
                if (episodes != null && episodes.size > 0) {
                    val episodeAssets = episodes[0]
                    if (episodeAssets != null) {
                        url = episodeAssets.url
                    }
                }
            }
            return url
        }
}
