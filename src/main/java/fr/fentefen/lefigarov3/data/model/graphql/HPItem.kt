/*
 * Models one home-page block, either a single article link or a group of them, and converts it to
 * and from a database row. getContentValues gathers article ids, flags read articles, then
 * serializes the whole object with Gson into json_data next to plain columns. newInstance reverses
 * this from a Cursor, rebuilding the object from json_data and taking its id from _id.
 */
package fr.fentefen.lefigarov3.data.model.graphql

import android.content.ContentValues
import android.database.Cursor

import fr.fentefen.lefigarov3.CommonsLowerBase
import fr.fentefen.lefigarov3.utils.UtilsLowerBase

import org.apache.commons.lang3.StringUtils

class HPItem(
        var type: HPItemType,
        val item: ArticleBaseLinkProfile?,
        val items: java.util.ArrayList<ArticleBaseLinkProfile>? = null,
        var title: String? = null,
        val image: Image? = null,
        var remoteId: String? = null,
        var otherHpItemObject: OtherHpItemObject? = null
        ) {

    val imageUrl: String?
        get() = image?.url

    fun getContentValues(position: Int, timestamp: Long, categoryId: Long, readArticleIds: List<String>, isNews: Boolean = false): ContentValues {
        val articleIds = ArrayList<String>()
        // Ids are collected only for links whose type is an article, so article_ids can hold fewer
        // ids than there are links.
        if (item != null || items?.isNotEmpty() == true) {
            if (item?.articleBase?.type?.isArticle == true) {
                articleIds.add(item.articleBase.id)
                if (readArticleIds.contains(item.articleBase?.id)) {
                    item.articleBase?.isRead = true
                }
            }
            items?.forEach {
                if (it.articleBase?.type?.isArticle == true) {
                    articleIds.add(it.articleBase.id)
                    if (readArticleIds.contains(it.articleBase?.id)) {
                        it.articleBase?.isRead = true
                    }
                }
            }
        }

        // This is built after the read flags are set, so the serialized JSON carries them;
        // building it earlier would store stale isRead values.
        val values = updatedContentValues
        values.put("category_id", categoryId)
        values.put("position", position)
        values.put("update_timestamp", timestamp)
        values.put("is_news", isNews)
        values.put("is_not_active", isNews)
        values.put("json_type", type.name)
        // Ids are joined by SEPARATOR, so ids a and b become a,b.
        values.put("article_ids", StringUtils.join(articleIds, SEPARATOR))
        return values
    }

    val isLast: Boolean
        get() = otherHpItemObject?.isLast == true

    /**
     * Each access serializes the current object again into a fresh ContentValues.
     */
    val updatedContentValues: ContentValues
        get() {
            val values = ContentValues()
            val json = CommonsLowerBase.sGson.toJson(this@HPItem)
            values.put("json_data", json)
            return values
        }

    fun isThereAnyRecipe(): Boolean {
        if (item?.articleBase?.type == ArticleType.RECIPE) {
            return true
        } else {
            items?.forEach {
                if (it.articleBase?.type == ArticleType.RECIPE) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * This changes only the in-memory flags; the row keeps its old JSON until its values are
     * written again.
     */
    fun setReadArticle(articleId: String) {
        if (item?.articleBase?.id == articleId) {
            item.articleBase?.isRead = true
        }
        items?.forEach {
            if (it.articleBase?.id == articleId) {
                it.articleBase?.isRead = true
            }
        }
    }

    var id : Long = 0L

    fun getUrl(): String? {
        return otherHpItemObject?.url
    }

    companion object {

        const val SEPARATOR = ','

        /**
         * Returns null when the row has no json_data; _id must be a numeric String, otherwise the
         * cast or toLong throws.
         */
        fun newInstance(cursor: Cursor): HPItem? {
            val model = UtilsLowerBase.getHashtable(cursor)
            var result : HPItem? = null
            if (model["json_data"] != null) {
                val json = model["json_data"] as String
                result = CommonsLowerBase.sGson.fromJson(json, HPItem::class.java)
            }
            if (model["_id"] != null) {
                result?.id = (model["_id"] as String).toLong()
            }
            return result
        }
    }

}
