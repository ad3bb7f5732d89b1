/*
 * Describes a series topic with its episode articles and finds the episode numbered one after the
 * current one.
 */
package fr.fentefen.lefigarov3.data.model.graphql

class SerieTopicInfo(val title: String, val url: String, val snippet: String?, val imageUrl: String?, val episodes: List<ArticleBase>) {

    fun nextEpisode(currentEpisodeId: String?): ArticleBase? {
        // Returns null for an empty or unknown id, a missing number, or no match. For example,
        // current 3 looks up 4.
        if (currentEpisodeId?.isNotEmpty() == true) {
            val currentEpisodeNumber = episodes.find { it.id == currentEpisodeId }?.serie?.number
            if (currentEpisodeNumber != null) {
                val nextEpisodeNumber = currentEpisodeNumber + 1
                return episodes.find { it.serie?.number == nextEpisodeNumber }
            }
        }
        return null
    }
}
