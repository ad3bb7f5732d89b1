package fr.fentefen.lefigarov3.data.model.graphql.post

import fr.fentefen.lefigarov3.data.model.graphql.BodyItem

class Post(  val id: String,
             val title: String?,
             val date: Long,
             val postImportance: PostImportance,
             val pictograms: List<String>,
             val body: List<BodyItem>,
             val status: PostStatus = PostStatus.UNDEFINED) {



    /**
     * Keeps id, title, date and importance; pictograms, body and status are dropped.
     */
    fun getSimplifiedPost(): PostSimplified {
        return PostSimplified(id, title, date, postImportance)
    }
}
