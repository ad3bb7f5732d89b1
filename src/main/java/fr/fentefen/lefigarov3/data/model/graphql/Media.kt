/*
 * Holds one media entry and converts it into a BodyItem that carries the type's bodyItemType, the
 * id, caption, slides, player account data, duration, credit and image.
 */
package fr.fentefen.lefigarov3.data.model.graphql

/**
 * duration defaults to 0 when it is not supplied.
 */
class Media (val type: MediaType?, val credit: String?, val caption: String?, val id: String?,
             val accountId: String?, val policyKey: String?, val duration: Int = 0,
             val slideShow: List<PhotoItem>?, val image: Image?) {

    /**
     * Returns null when the type is missing.
     */
    fun getBodyItem(): BodyItem? {
        return type?.let {
            BodyItem(it.bodyItemType, id = id, caption = caption, slides = slideShow,
                    accountId = accountId, policyKey = policyKey,
                    duration = duration, credit = credit, image = image)
        }
    }
}
