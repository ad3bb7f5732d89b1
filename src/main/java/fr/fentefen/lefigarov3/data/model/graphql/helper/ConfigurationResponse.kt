package fr.fentefen.lefigarov3.data.model.graphql.helper

import fr.fentefen.lefigarov3.data.model.Event
import fr.fentefen.lefigarov3.data.model.graphql.Category

/**
 * The app configuration file: sections, radio stream, default ranking types, events and the video policy keys.
 */
class ConfigurationResponse(
    val policyKeys: Map<String, String>?,
    val sections: MutableList<Category>?,
    val radioUrl: String?,
    val rankingTypes: RankingTypes?,
    val events: List<Event>?
) {
    class RankingTypes(val defaultTopicRankingType: String?, val defaultSectionRankingType: String?)
}
