/*
 * Resolved slide media built by GazetteMediaResponse, holding its chosen video and image URLs.
 */
package fr.fentefen.lefigarov3.data.model.gazette.graphql

class GazetteMedia(
    val videoUrl: String?,
    val videoType: String?,
    val imageUrl: String?,
    val isLoop: Boolean,
    val isSound: Boolean,
    val sourceCode: String?,
    val credit: String?,
    val caption: String?
)
