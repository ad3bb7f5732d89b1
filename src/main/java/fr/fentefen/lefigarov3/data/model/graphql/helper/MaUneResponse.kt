/*
 * Reads the sections of a "Ma Une" response and keeps those whose id appears in a caller-given
 * list. It returns their content as full articles, as one GALLERY item per section, or as a flat
 * list of NORMAL items. Each method rescans data.sections independently and shares no state.
 * getGridItems and getListItems drop an article whose id was already taken from an earlier
 * section, while getArticles does not. Sections or entries that are null, or articles of type
 * UNDEFINED, are skipped throughout.
 */
package fr.fentefen.lefigarov3.data.model.graphql.helper

import android.text.TextUtils

import fr.fentefen.lefigarov3.data.model.graphql.Article
import fr.fentefen.lefigarov3.data.model.graphql.ArticleBaseLinkProfile
import fr.fentefen.lefigarov3.data.model.graphql.ArticleType
import fr.fentefen.lefigarov3.data.model.graphql.HPItem
import fr.fentefen.lefigarov3.data.model.graphql.HPItemType
import fr.fentefen.lefigarov3.data.model.graphql.OtherHpItemObject

/**
 * Class to wrap the Response of a GraphQL query returning "Ma Une" sections.
 */
class MaUneResponse constructor(
        val data: MaUneData?
) {
    // <editor-fold desc="Properties">

    inner class MaUneData internal constructor(
            val sections: List<MaUneSectionResponse?>?
    )

    // </editor-fold>

    // <editor-fold desc="Methods">

    fun getArticles(ids: List<String>): ArrayList<Article> {
        /**
         * Articles come out in the order of data.sections, not the order of ids. An article
         * present in two matching sections is added twice.
         */
        val articles = ArrayList<Article>()
        data?.sections?.also { sections ->
            for (section in sections) {
                if (section?.resourcesContent != null && ids.contains(section.id))
                for (resourcesContent in section.resourcesContent) {
                    val article = resourcesContent.article
                    if (article != null && article.type != ArticleType.UNDEFINED) {
                        // Overwrites any existing listImage with the main media image, or null, on
                        // the article object itself before it is returned.
                        article.listImage = article.mainMedia?.image
                        articles.add(article)
                    }
                }
            }
        }

        return articles
    }

    /**
     * The outer loop runs over ids, so galleries follow the caller's id order. Example: ids ["b",
     * "a"] yields section b's gallery before section a's.
     */
    fun getGridItems(ids: List<String>): List<HPItem> {
        val gridItems = ArrayList<HPItem>()

        // Shared across all sections, so an article already placed in an earlier gallery is left
        // out of later ones.
        val articlesId = ArrayList<String?>()
        data?.sections?.also { sections ->
            for (idMaUneSection in ids) {
                for (section in sections) {
                    if (section?.resourcesContent != null && idMaUneSection == section.id) {
                        val listArticleBaseLinkProfile = ArrayList<ArticleBaseLinkProfile>()
                        for (resourcesContent in section.resourcesContent) {
                            val articleBase = resourcesContent.articleBase
                            if (articleBase != null && articleBase.type != ArticleType.UNDEFINED &&
                                    !articlesId.contains(articleBase.id)) {
                                articlesId.add(articleBase.id)
                                listArticleBaseLinkProfile.add(ArticleBaseLinkProfile(articleBase, null))
                            }
                        }

                        // A section whose articles were all filtered out or already used produces
                        // no gallery.
                        if (listArticleBaseLinkProfile.size > 0) {
                            // Section name and id are passed along. An OtherHpItemObject carrying
                            // the section url is attached only when that url is non-empty.
                            gridItems.add(HPItem(
                                    HPItemType.GALLERY,
                                    null,
                                    listArticleBaseLinkProfile,
                                    section.name,
                                    null,
                                    section.id,
                                    if (!TextUtils.isEmpty(section.url)) OtherHpItemObject(null, section.url,
                                            false) else null))
                        }
                    }
                }
            }
        }

        return gridItems
    }

    /**
     * Unlike getGridItems, matching sections are visited in data.sections order, and the
     * deduplication depends on that order.
     */
    fun getListItems(ids: List<String>): List<HPItem> {
        val listItems = ArrayList<HPItem>()

        // After the loop the list is sorted by createdTimestamp, newest first. Kotlin orders null
        // below any value, so items without a timestamp end up last.
        val articlesId = ArrayList<String?>()
        data?.sections?.also { sections ->
            for (section in sections) {
                if (section?.resourcesContent != null && ids.contains(section.id)) {
                    for (resourcesContent in section.resourcesContent) {
                        val articleBase = resourcesContent.articleBase
                        if (articleBase != null && articleBase.type != ArticleType.UNDEFINED &&
                                !articlesId.contains(articleBase.id)) {
                            articlesId.add(articleBase.id)
                            listItems.add(HPItem(HPItemType.NORMAL, ArticleBaseLinkProfile(articleBase, null), null,
                                    null, null, null, null))
                        }
                    }
                }
            }
        }

        // Most recent articles first
        listItems.sortByDescending { it.item?.articleBase?.createdTimestamp }

        return listItems
    }
    // </editor-fold>
}
