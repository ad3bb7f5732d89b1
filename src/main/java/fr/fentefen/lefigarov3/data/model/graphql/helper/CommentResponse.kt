/*
 * Outer envelope whose data field carries the comment list wrapper.
 */
package fr.fentefen.lefigarov3.data.model.graphql.helper

class CommentResponse(
    val data: CommentDataResponse
)
