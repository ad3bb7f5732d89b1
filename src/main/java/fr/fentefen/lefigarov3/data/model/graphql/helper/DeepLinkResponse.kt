/*
 * Data class pairing a nullable title with a nullable androidURI string.
 */
package fr.fentefen.lefigarov3.data.model.graphql.helper

data class DeepLinkResponse(
    val title: String?,
    val androidURI: String?
)
