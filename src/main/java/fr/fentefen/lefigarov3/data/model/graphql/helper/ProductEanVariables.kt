/*
 * Data class of three nullable strings, with value equality and copy generated by Kotlin.
 */
package fr.fentefen.lefigarov3.data.model.graphql.helper

data class ProductEanVariables(
    val ean: String?,
    val site: String?,
    val publicationId: String?
)
