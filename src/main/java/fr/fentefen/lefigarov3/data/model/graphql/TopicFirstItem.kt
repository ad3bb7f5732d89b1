/*
 * Holds the lead item of a topic page. From it the class derives the share text, analytics
 * parameters and whether any partner slot is filled.
 */
package fr.fentefen.lefigarov3.data.model.graphql

import android.text.Html

class TopicFirstItem(val title: String,
                     val header: String?,
                     val subTitle: String?,
                     val media: Media?,
                     val partnerTop: SinglePartnerItem?,
                     val partnerMiddle: SinglePartnerItem?,
                     val parts: List<BodyItem>? = null,
                     val graphQLId: String? = null,
                     val url: String? = null,
                     var serieInfo: SerieInfo? = null) {

    fun getShareText(stats: String): String {
        // stats is appended directly after the url, with no separator.
        return this.shareTitle + "\n" + this.url + stats
    }

    val shareTitle: String
        get() = Html.fromHtml(this.title).toString()

    fun getStatHashMap(location: String?): HashMap<String, Any?> {
        val ret = HashMap<String, Any?>()
        ret["graphql_id"] = this.graphQLId
        ret["location"] = location
        ret["url"] = this.url

        // The series keys are added only when serieInfo is set, and serie_title reuses this item's
        // title.
        this.serieInfo?.let {
            ret["serie_title"] = this.title
            ret["page_category"] = "serie"
        }

        return ret
    }

    val isPartner: Boolean
        get() = this.partnerTop != null || this.partnerMiddle != null
}
