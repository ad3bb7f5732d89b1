/*
 * Holds an author's id, name, article count, and optional description and image.
 */
package fr.fentefen.lefigarov3.data.model.graphql

class AuthorFirstItem(
    val id: String,
    val name: String,
    val numberOfArticles: Int,
    val description: String?,
    val image: String?
)
