package fr.fentefen.lefigarov3.data.model.helper

import fr.fentefen.lefigarov3.data.model.Comment

/**
 * Answer of the "commentsWithCommentCount" and "commentReplies" calls: one page of comments (or of the replies to
 * one comment) and the total count.
 */
class CommentsResponse(val data: CommentsData?) {

    private val page: CommentsPage?
        get() = data?.commentsWithCommentCount ?: data?.commentReplies

    fun getCommentsCount(): Int = page?.commentCount ?: 0

    fun getComments(): List<Comment> = page?.comments?.map { it.comment } ?: ArrayList()

    class CommentsData(val commentsWithCommentCount: CommentsPage?, val commentReplies: CommentsPage?)

    class CommentsPage(val commentCount: Int = 0, val comments: List<CommentInternal>?)
}
