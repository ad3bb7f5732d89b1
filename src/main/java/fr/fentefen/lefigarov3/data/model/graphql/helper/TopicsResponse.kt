/*
 * Turns a topics payload into at most limit TopicInnerInfo entries, in input order, leaving out
 * null entries and any entry whose url equals mainUrl.
 */
package fr.fentefen.lefigarov3.data.model.graphql.helper

import fr.fentefen.lefigarov3.data.model.graphql.TopicInnerInfo

class TopicsResponse(val data: TopicsDataResponse?) {
    fun getTopics(mainUrl: String?, limit: Int): List<TopicInnerInfo> {
        val topics = ArrayList<TopicInnerInfo>()
        if (data?.topics?.isNotEmpty() == true) {
            for (element in data.topics) {
                val topicInnerInfo = element?.getTopicInnerInfo()
                if (topicInnerInfo != null && topicInnerInfo.url != mainUrl) {
                    // Excluded entries don't use up slots, and a limit of zero or less always
                    // yields an empty list.
                    if (topics.size < limit) {
                        topics.add(topicInnerInfo)
                    }
                }
            }
        }
        return topics
    }
}
