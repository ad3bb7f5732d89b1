/*
 * Holds the post fields kept for a summary: id, title, timestamp and importance.
 */
package fr.fentefen.lefigarov3.data.model.graphql.post

class PostSimplified(
    val id: String,
    val title: String?,
    val timestamp: Long,
    val postImportance: PostImportance)
