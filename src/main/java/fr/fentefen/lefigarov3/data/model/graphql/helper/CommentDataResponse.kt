/*
 * Holds the top-level comments; the list is declared nullable.
 */
package fr.fentefen.lefigarov3.data.model.graphql.helper

class CommentDataResponse(
    val comments: List<SingleCommentResponse>?
)
