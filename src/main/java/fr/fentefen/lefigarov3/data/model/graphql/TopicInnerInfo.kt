/*
 * Holds a topic's URL, title, episode count and optional image.
 */
package fr.fentefen.lefigarov3.data.model.graphql

class TopicInnerInfo(val url: String, val title: String, val episodeCount: Int, val image: String?)
