/*
 * Describes a keyword tag and builds analytics parameters for it. Two keywords are equal when
 * their ids match, so hash sets and maps treat them by id alone.
 */
package fr.fentefen.lefigarov3.data.model.graphql

class Keyword(
        val id: String,
        val name: String,
        val url: String,
        val keywordCategory: String?,
        val imageUrl: String?,
        var lastDownloadTimestamp: Long? = null
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || other !is Keyword) {
            return false
        }
        return this.id == other.id
    }

    override fun hashCode(): Int = id.hashCode()

    val isPerson: Boolean
        get() = keywordCategory == PERSON_CATEGORY

    /**
     * value and url are always set, while page_name and page_category are added only when non-null
     * and non-empty, so an empty pageName leaves no page_name key.
     */
    fun getStatParams(pageName: String?, pageCategory: String?): HashMap<String, Any> {
        val params: HashMap<String, Any> = hashMapOf()
        params["value"] = name
        params["url"] = url
        pageName?.let { if (it.isNotEmpty()) params["page_name"] = it }
        pageCategory?.let { if (it.isNotEmpty()) params["page_category"] = it }
        return params
    }

    companion object {
        const val PERSON_CATEGORY = "PERSON"
    }

}
