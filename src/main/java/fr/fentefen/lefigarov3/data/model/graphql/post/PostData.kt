/*
 * Holds the posts downloaded for one external id; getPostDataSimplified reduces them to a
 * timestamped summary.
 */
package fr.fentefen.lefigarov3.data.model.graphql.post

import fr.fentefen.lefigarov3.data.model.graphql.LiveStatus

import java.util.ArrayList

class PostData(
    val externalId: String,
    var version: String,
    val reminder: String?,
    var posts: ArrayList<Post>,
    val lastDownloadTimestamp: Long = 0,
    val lastDownloadLiveStatus: LiveStatus = LiveStatus.UNDEFINED) {


    fun getPostDataSimplified(): PostDataSimplified {
        val posts3 = ArrayList<PostSimplified>()
        for (index in posts.withIndex()) {
            posts3.add(index.value.getSimplifiedPost())
            // Breaking after index 2 keeps at most three posts, so five posts give three and an
            // empty list gives none. The summary is stamped with the current time, not
            // lastDownloadTimestamp.
            if (index.index == 2) {
                break
            }
        }
        return PostDataSimplified(System.currentTimeMillis(), posts3)
    }
}
