/*
 * Turns an author's associated resources into either a list of articles or a list of home-page
 * items, skipping null entries and those whose type is UNDEFINED. Both results are rebuilt from
 * associatedResourcesContent on every call, never cached. For offset 0, getHPItems also puts an
 * author header item first, named from signature or from first and last name.
 */
package fr.fentefen.lefigarov3.data.model.graphql.helper

import fr.fentefen.lefigarov3.data.model.graphql.Article
import fr.fentefen.lefigarov3.data.model.graphql.ArticleBaseLinkProfile
import fr.fentefen.lefigarov3.data.model.graphql.ArticleType
import fr.fentefen.lefigarov3.data.model.graphql.AuthorFirstItem
import fr.fentefen.lefigarov3.data.model.graphql.HPItem
import fr.fentefen.lefigarov3.data.model.graphql.HPItemType
import fr.fentefen.lefigarov3.data.model.graphql.OtherHpItemObject

class AuthorResource(
        val associatedResourcesContent: AuthorSearchAssociatedResourcesContentResource?,
        val signature: String?,
        val id: String?,
        val firstName: String?,
        val lastName: String?,
        val avatar: String?,
        val description: String?
) {

    /**
     * Each access builds a fresh list, setting listImage from the main media image before adding
     * an article.
     */
    val articles: ArrayList<Article>
        get() {
            val articleArrayList = ArrayList<Article>()

            associatedResourcesContent?.elements?.forEach {
                it?.article?.let { article ->
                    if (article.type != ArticleType.UNDEFINED) {
                        article.listImage = article.mainMedia?.image
                        articleArrayList.add(article)
                    }
                }
            }

            return articleArrayList
        }

    /**
     * Polls become POLL items and every other defined type becomes NORMAL, each wrapping the base
     * with a null second profile argument.
     */
    fun getHPItems(offset: Int): ArrayList<HPItem> {
        val itemsList = ArrayList<HPItem>()

        associatedResourcesContent?.elements?.forEach {
            val articleBase = it?.articleBase
            if (articleBase != null && articleBase.type != ArticleType.UNDEFINED) {
                var type = HPItemType.NORMAL
                if (articleBase.type == ArticleType.POLL) {
                    type = HPItemType.POLL
                }
                itemsList.add(HPItem(type, ArticleBaseLinkProfile(articleBase, null), null, null, null, null, null))
            }
        }

        // Only offset 0 gets the header. Example: with signature null or empty, firstName "Ana"
        // and lastName "Roy" give "Ana Roy", while only lastName gives "Roy".
        if (offset == 0) {
            var name = signature
            if (name == null || name.isEmpty()) {
                if (!firstName.isNullOrEmpty()) {
                    name = firstName
                }
                if (!lastName.isNullOrEmpty()) {
                    name = if (name.isNullOrEmpty()) lastName else "$name $lastName"
                }
            }

            // The header needs both a name and an id. Its count is the number of items gathered
            // before it is inserted at index 0.
            if (!name.isNullOrEmpty() && !id.isNullOrEmpty()) {
                val authorFirstItem = AuthorFirstItem(id, name, itemsList.size, description, avatar)
                itemsList.add(0, HPItem(HPItemType.AUTHOR_FIRST_ITEM, null, null, null, null, null,
                        OtherHpItemObject(authorFirstItem = authorFirstItem)))
            }
        }

        return itemsList
    }

}
