/*
 * One comment with its author; replies nest this same type recursively and may be null.
 */
package fr.fentefen.lefigarov3.data.model.graphql.helper

class SingleCommentResponse(
    val id: String,
    val text: String,
    val createdAt: String,
    val isSelected: Boolean,
    val author: ProfileResponse,
    val replies: List<SingleCommentResponse>?
)
