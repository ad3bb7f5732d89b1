/*
 * Carries a summary timestamp together with a short list of simplified posts.
 */
package fr.fentefen.lefigarov3.data.model.graphql.post

import java.util.ArrayList

class PostDataSimplified(
   val lastDownloadTimestamp: Long = 0,
   val posts: ArrayList<PostSimplified>)
