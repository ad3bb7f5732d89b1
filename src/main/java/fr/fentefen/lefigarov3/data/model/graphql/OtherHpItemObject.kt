/*
 * Holds one home-page item of one of several kinds. Every field defaults to null, except isLast,
 * which defaults to false, so an instance can be built with only the fields its kind needs.
 */
package fr.fentefen.lefigarov3.data.model.graphql

import fr.fentefen.lefigarov3.data.model.DynamicWidgetItem

class OtherHpItemObject (val topicFirstItem: TopicFirstItem? = null, val url: String? = null,
                         val isLast: Boolean? = false, val adsFormat: Int? = null,
                         val dynamicWidgetItem: DynamicWidgetItem? = null,
                         val podcast: PodcastOtherHpItemObject? = null,
                         val authorFirstItem: AuthorFirstItem? = null,
                         val innerTopics: List<TopicInnerInfo>? = null,
                         val keywordFirstItem: KeywordFirstItem? = null)
