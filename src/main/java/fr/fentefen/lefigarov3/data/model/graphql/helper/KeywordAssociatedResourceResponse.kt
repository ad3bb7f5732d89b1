/*
 * Turns a parsed keyword-page response into home-page items and into plain lists. getAllHpItems
 * first builds one article item per usable associated resource through getArticleHPItems. It then
 * puts a KEYWORD_FIRST_ITEM header at the front, built from the keyword itself and told how many
 * article items follow. getArticles, getArticlesBase and getRelatedKeywords each walk the same
 * data.keyword tree on their own and only drop null entries. Every method yields an empty list, or
 * a null header, when data, keyword or the list it reads is null.
 */
package fr.fentefen.lefigarov3.data.model.graphql.helper

import fr.fentefen.lefigarov3.data.model.graphql.Article
import fr.fentefen.lefigarov3.data.model.graphql.ArticleBase
import fr.fentefen.lefigarov3.data.model.graphql.ArticleBaseLinkProfile
import fr.fentefen.lefigarov3.data.model.graphql.ArticleType
import fr.fentefen.lefigarov3.data.model.graphql.BodyItem
import fr.fentefen.lefigarov3.data.model.graphql.BodyItemType
import fr.fentefen.lefigarov3.data.model.graphql.HPItem
import fr.fentefen.lefigarov3.data.model.graphql.HPItemType
import fr.fentefen.lefigarov3.data.model.graphql.Keyword
import fr.fentefen.lefigarov3.data.model.graphql.KeywordFirstItem
import fr.fentefen.lefigarov3.data.model.graphql.OtherHpItemObject
import java.text.ParseException

/**
 * Wrapper around keywordAssociatedResource request [KeywordAssociatedResourceResponse] API response.
 *
 * @param data (keyword: KeywordWSResponse?)
 *
 * Model provided by Gson.
 */
class KeywordAssociatedResourceResponse internal constructor(
        val data: KeywordAssociatedResourceDataResponse?
) {

    /**
     * Returns null unless the keyword has a non-empty id, url and name. Otherwise it gathers the
     * body parts and the same-category related keywords and packs them into one header item.
     */
    @Throws(ParseException::class)
    private fun getFirstHpItem(numberOfArticles: Int): HPItem? {
        var result : HPItem? = null

        if ((data?.keyword) != null) {
            val keyword = data.keyword!!
            if (!keyword.id.isNullOrEmpty() && !keyword.url.isNullOrEmpty() && !keyword.name.isNullOrEmpty()) {

                val bodyParts = keyword.body?.bodyParts ?: ArrayList()

                // Add Person data (if any) to keyword body parts
                if (keyword.personDetails != null && keyword.personDetails!!.isNotEmpty()) {
                    // Index 0 puts the person data table before every other body part.
                    bodyParts.add(0, BodyItem(personalDetails = keyword.personDetails!!.getData(), type = BodyItemType.PERSON_DATA_TABLE))
                }

                val relatedKeywords = ArrayList<Keyword>()
                // Only related keywords in the main keyword's category are kept. Entries whose
                // KeywordResponse.keyword is null, because its id, name or url is empty, are also
                // skipped. Example: main category "person" with related categories "person" and
                // "theme" keeps only the first.
                if (!keyword.relatedKeywords.isNullOrEmpty()) {
                    for (k in keyword.relatedKeywords!!) {
                        val key = k?.keyword
                        if (key != null && key.keywordCategory == keyword.keywordCategory) {
                            relatedKeywords.add(key)
                        }
                    }
                }

                // Only the item type and the last argument are set; all header content travels
                // inside OtherHpItemObject.
                result = HPItem(
                        HPItemType.KEYWORD_FIRST_ITEM,
                        null,
                        null,
                        null,
                        null,
                        null,
                        OtherHpItemObject(
                                keywordFirstItem = KeywordFirstItem(
                                        mainKeyword = Keyword(
                                                id = keyword.id,
                                                name = keyword.name,
                                                url = keyword.url,
                                                keywordCategory = keyword.keywordCategory,
                                                imageUrl = keyword.mainMedia?.image?.url),
                                        snippet = keyword.standfirst,
                                        credits = keyword.mainMedia?.credit,
                                        parts = bodyParts,
                                        relatedKeywords = relatedKeywords,
                                        numberOfArticles = numberOfArticles)))
            }
        }

        return result
    }

    @Throws(ParseException::class)
    fun getAllHpItems() : ArrayList<HPItem> {
        val hpItems = ArrayList<HPItem>()
        hpItems.addAll(getArticleHPItems())

        // The count is taken before the header is inserted, so the header does not count itself.
        // Example: three valid articles give numberOfArticles = 3 and a four-item list with the
        // header at index 0.
        getFirstHpItem(hpItems.size)?.let { hpItems.add(0, it) }

        return hpItems
    }

    /**
     * Null elements, elements without articleBase and articles of type UNDEFINED produce no item.
     */
    fun getArticleHPItems() : ArrayList<HPItem> {
        val hpItems = ArrayList<HPItem>()
        if ((data?.keyword?.associatedResourcesContent?.elements) != null  &&
                data.keyword?.associatedResourcesContent?.elements!!.isNotEmpty()) {

            for (element in data.keyword?.associatedResourcesContent?.elements!!) {
                val article = element?.articleBase
                if (article != null && article.type != ArticleType.UNDEFINED) {
                    var type = HPItemType.NORMAL
                    // POLL is checked first, so a poll with partner text stays POLL. Any other
                    // article with non-empty partnerText becomes PARTNER_NORMAL, and the rest stay
                    // NORMAL.
                    if (article.type == ArticleType.POLL) {
                        type = HPItemType.POLL

                    } else if (!article.partnerText.isNullOrEmpty()) {
                        type = HPItemType.PARTNER_NORMAL
                    }

                    hpItems.add(HPItem(type, ArticleBaseLinkProfile(article, null), null, null, null, null, null))
                }
            }
        }

        return hpItems
    }

    /**
     * Reads element.article rather than articleBase and applies no UNDEFINED filter, unlike
     * getArticleHPItems.
     */
    fun getArticles() : List<Article> {
        val articlesList = ArrayList<Article>()

        if ((data?.keyword?.associatedResourcesContent?.elements) != null  &&
                data.keyword?.associatedResourcesContent?.elements!!.isNotEmpty()) {

            for (element in data.keyword?.associatedResourcesContent?.elements!!) {
                element?.article?.also{articlesList.add(it)}
            }
        }

        return articlesList
    }

    /**
     * Unlike getArticleHPItems, articles of type UNDEFINED are kept here.
     */
    fun getArticlesBase() : List<ArticleBase> {
        val articlesBaseList = ArrayList<ArticleBase>()

        if ((data?.keyword?.associatedResourcesContent?.elements) != null  &&
                data.keyword?.associatedResourcesContent?.elements!!.isNotEmpty()) {

            for (element in data.keyword?.associatedResourcesContent?.elements!!) {
                element?.articleBase?.also{articlesBaseList.add(it)}
            }
        }

        return articlesBaseList
    }

    /**
     * No category filter is applied here, so the result can hold more keywords than the header's
     * relatedKeywords.
     */
    fun getRelatedKeywords() : List<Keyword> {
        val keywordsList = ArrayList<Keyword>()

        if ((data?.keyword?.relatedKeywords) != null  &&
                data.keyword?.relatedKeywords!!.isNotEmpty()) {

            for (elementK in data.keyword?.relatedKeywords!!) {
                elementK?.keyword?.also{keywordsList.add(it)}
            }
        }

        return keywordsList
    }
}
