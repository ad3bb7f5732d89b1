/*
 * Maps status labels to values and marks only CREATED, MODIFIED and REPUBLISHED as allowed.
 * getStatus matches type exactly, so null, unknown text and "" all give UNDEFINED.
 */
package fr.fentefen.lefigarov3.data.model.graphql.post

enum class PostStatus(val type: String, val isAllowedStatus: Boolean)  {
    CREATED("CREATED", true),
    MODIFIED("MODIFIED", true),
    REPUBLISHED("REPUBLISHED", true),
    DELETED("DELETED", false),
    UNPUBLISHED("UNPUBLISHED", false),
    UNDEFINED("", false);

    companion object {
        fun getStatus(type: String?): PostStatus {
            for (status in PostStatus.values()) {
                if (status.type == type) {
                    return status
                }
            }

            return PostStatus.UNDEFINED
        }
    }
}
