/*
 * Wraps a live-update payload: getUpdatedPosts converts every non-null post response into a Post,
 * while getPossibleNewPostsIds lists only the ids whose converted post has an allowed status. Both
 * call getPost(false) and drop entries for which it returns null.
 */
package fr.fentefen.lefigarov3.data.model.graphql.helper

import fr.fentefen.lefigarov3.data.model.graphql.post.Post

class UpdateLiveResponse(val data: UpdateLiveDataResponse?) {

    inner class UpdateLiveDataResponse(val getPosts: UpdateLiveGetPostsResponse?)

    inner class UpdateLiveGetPostsResponse(val posts: List<PostResponse?>?,
                                           val version: String?,
                                           val status: String?) {
        fun getUpdatedPosts(): ArrayList<Post> {
            val updatedPosts = ArrayList<Post>()
            if (posts != null) {
                for (post in posts) {
                    val postUpdate = post?.getPost(false)
                    if (postUpdate != null) {
                        updatedPosts.add(postUpdate)
                    }
                }
            }
            return updatedPosts
        }
    }

    fun getPossibleNewPostsIds(): List<String> {
        val postsIds: MutableList<String> = ArrayList()
        if (data?.getPosts?.posts != null && data.getPosts.posts.isNotEmpty()) {
            for (post in data.getPosts.posts) {
                // Null or empty ids are skipped before any conversion; the id added is the
                // response's own id, not one read from the converted Post.
                if (post?.id != null && post.id.isNotEmpty()) {
                    val newPost = post.getPost(false)
                    // A post whose status is null counts as not allowed.
                    if (newPost != null && newPost.status?.isAllowedStatus == true) {
                        postsIds.add(post.id)
                    }
                }
            }
        }
        return postsIds
    }
}
