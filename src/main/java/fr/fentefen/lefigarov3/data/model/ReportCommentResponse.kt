package fr.fentefen.lefigarov3.data.model

/**
 * Answer of the "reportComment" mutation: valid when it names the reported comment.
 */
class ReportCommentResponse(val data: ReportCommentData?) {

    fun isValid(): Boolean = !data?.reportComment?.id.isNullOrEmpty()

    class ReportCommentData(val reportComment: ReportedComment?)

    class ReportedComment(val id: String?)
}
