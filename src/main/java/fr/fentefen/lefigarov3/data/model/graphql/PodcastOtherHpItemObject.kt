/*
 * Holds three optional podcast lists (visible episodes, not visible episodes and shows), assigned
 * straight from the constructor in the init block.
 */
package fr.fentefen.lefigarov3.data.model.graphql

import fr.fentefen.lefigarov3.data.model.graphql.podcast.PodcastEpisode
import fr.fentefen.lefigarov3.data.model.graphql.podcast.PodcastShow

class PodcastOtherHpItemObject(
    visibleEpisodes: ArrayList<PodcastEpisode>? = null,
    notVisibleEpisodes: ArrayList<PodcastEpisode>? = null,
    shows: ArrayList<PodcastShow>? = null
) {
    /**
     * Each list stays null when the caller omits it; no empty list is substituted.
     */
    val visibleEpisodes: ArrayList<PodcastEpisode>?
    val notVisibleEpisodes: ArrayList<PodcastEpisode>?
    val shows: ArrayList<PodcastShow>?

    init {
        this.visibleEpisodes = visibleEpisodes
        this.notVisibleEpisodes = notVisibleEpisodes
        this.shows = shows
    }
}
