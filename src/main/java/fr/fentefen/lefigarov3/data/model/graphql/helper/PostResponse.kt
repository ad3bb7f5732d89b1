/*
 * Turns a raw post record into a Post model. Incomplete posts are dropped, and when asked, so are
 * posts whose status is not allowed.
 */
package fr.fentefen.lefigarov3.data.model.graphql.helper

import fr.fentefen.lefigarov3.data.model.graphql.post.Post
import fr.fentefen.lefigarov3.data.model.graphql.post.PostImportance
import fr.fentefen.lefigarov3.data.model.graphql.post.PostStatus
import fr.fentefen.lefigarov3.utils.UtilsBase

class PostResponse(
    val id: String?,
    val severity: String?,
    val title: String?,
    val time: String?,
    val pictograms: List<String?>?,
    val body: BodyResponse?,
    val status: String?
) {
    /**
     * Needs a non-empty id, a non-empty time and a body. The parsed time must be above zero and
     * bodyParts must not be empty. When onlyAllowed is false, the status is not checked at all.
     */
    fun getPost(onlyAllowed: Boolean) : Post? {
        if (this.id != null && this.id.isNotEmpty() && this.time != null && this.time.isNotEmpty() && this.body != null) {
            val bodyParts = this.body.bodyParts
            val timeMillis = UtilsBase.getTimeMillisFromDateNew(this.time)
            val finalStatus = PostStatus.getStatus(this.status)
            val finalPictograms: MutableList<String> = mutableListOf()
            // Keeps at most the first two non-empty pictograms. For example, [null, "a", "", "b",
            // "c"] gives ["a", "b"].
            if (!this.pictograms.isNullOrEmpty()) {
                for (pictogram in this.pictograms) {
                    if (!pictogram.isNullOrEmpty()) {
                        finalPictograms.add(pictogram)
                        if (finalPictograms.size == 2) {
                            break
                        }
                    }
                }
            }
            // The title is not checked and may go through as null, while severity is mapped by
            // PostImportance whatever its value.
            if (timeMillis > 0 && bodyParts.isNotEmpty() && (finalStatus.isAllowedStatus || !onlyAllowed)) {
                return Post(
                    this.id,
                    this.title,
                    timeMillis,
                    PostImportance.getPostImportance(this.severity),
                    finalPictograms,
                    bodyParts,
                    finalStatus
                )
            }
        }
        return null
    }
}
