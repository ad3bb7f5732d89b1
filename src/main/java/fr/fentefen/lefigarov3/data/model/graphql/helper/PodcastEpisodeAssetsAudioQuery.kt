/*
 * Exposes the nullable list of episode assets, whose first entry PodcastEpisodeAssetsResponse
 * reads for its URL.
 */
package fr.fentefen.lefigarov3.data.model.graphql.helper

class PodcastEpisodeAssetsAudioQuery(private val episodeAssetsBySlug: List<EpisodeAssetsBySlug?>?) {
    fun getEpisodeAssetsBySlug(): List<EpisodeAssetsBySlug?>? {
        return episodeAssetsBySlug
    }
}
