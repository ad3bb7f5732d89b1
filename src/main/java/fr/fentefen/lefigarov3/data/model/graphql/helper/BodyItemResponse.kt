/*
 * Turns one deserialized GraphQL body block into the app's BodyItem model. The constructor passes
 * most raw fields straight to the BodyItem superclass. getBodyItems first copies thumbnail media
 * onto this object, then reads the bodyItemType getter, which matches __typename, checks required
 * fields and, for product blocks, rewrites id and url. Per-type rules then rewrite text, title,
 * sourceCode or url in locals, and paywall data overrides the text. The returned list holds one
 * new BodyItem, or none when the type resolves to UNDEFINED.
 */
package fr.fentefen.lefigarov3.data.model.graphql.helper

import android.text.Html
import android.text.TextUtils
import com.google.gson.annotations.SerializedName
import fr.fentefen.lefigarov3.data.model.graphql.BodyItem
import fr.fentefen.lefigarov3.data.model.graphql.BodyItemType
import fr.fentefen.lefigarov3.data.model.graphql.BroadcastAudience
import fr.fentefen.lefigarov3.data.model.graphql.FileDisplayType
import fr.fentefen.lefigarov3.data.model.graphql.Image
import fr.fentefen.lefigarov3.data.model.graphql.Link
import fr.fentefen.lefigarov3.data.model.graphql.PhotoItem

/**
 * Parameters without val only feed the superclass. The two literal zeros sit in the slots that
 * getBodyItems later fills with the paywall percentage and character count, and the audience slot
 * starts null. The anchored flag is true only for a non-null, non-empty anchor.
 */
class BodyItemResponse(
    @field:SerializedName("__typename")
    val wsType: String?,
    type: BodyItemType,
    fileDisplayType: FileDisplayType?,
    text: String?,
    title: String?,
    level: Int = 0,
    url: String?,
    id: String?,
    link: Link?,
    caption: String?,
    slides: List<PhotoItem>?,
    list: List<String>?,
    listType: String?,
    accountId: String?,
    policyKey: String?,
    duration: Int = 0,
    credit: String?,
    sourceCode: String?,
    val thumbnail: ThumbnailResponse?,
    val prefix: String?,
    val paywall: PaywallResponse?,
    val src: String?,
    val ean: String?,
    val site: String?,
    val display: String?,
    val script: String?,
    val permalink: String?,
    val iframe: IframeResponse?,
    val items: List<BodyItemResponse>?,
    val audiences: List<BroadcastAudienceResponse>?,
    val anchor: String?,
    val deepLink: DeepLinkResponse?,
    image: Image?
) : BodyItem(
    type,
    fileDisplayType,
    text,
    level,
    0,
    0,
    title,
    url,
    link,
    id,
    caption,
    slides,
    list,
    listType,
    accountId,
    policyKey,
    duration,
    credit,
    sourceCode,
    image,
    anchor != null && anchor.isNotEmpty(),
    null
) {

    /**
     * Scans the BodyItemType values in declaration order, takes the first whose type equals
     * wsType, and falls back to UNDEFINED. Reading it is not pure: a valid product block
     * overwrites id and url on every read, so getBodyItems reads it once, before building the
     * result.
     */
    private val bodyItemType: BodyItemType
        get() {
            var bodyItemType = BodyItemType.UNDEFINED
            val values = BodyItemType.values()
            for (type in values) {
                if (type.type == wsType) {
                    bodyItemType = type
                    break
                }
            }
            if (bodyItemType == BodyItemType.FILE) {
                if (!url.isNullOrEmpty()) {
                    FileDisplayType.getType(display)
                }
            } else if (bodyItemType == BodyItemType.CTADEEPLINK) {
                // A deep-link call-to-action needs both a title and an Android URI. Rejecting it
                // here is what lets getBodyItems dereference them with non-null assertions.
                if (deepLink == null || deepLink.title.isNullOrEmpty() || deepLink.androidURI.isNullOrEmpty()) {
                    return BodyItemType.UNDEFINED
                }
            } else if (bodyItemType == BodyItemType.PRODUCT_BLOCK) {
                // A product block needs title, EAN and site. When all three are present, the EAN
                // becomes the id and the site becomes the url.
                if (title.isNullOrEmpty() || ean.isNullOrEmpty() || site.isNullOrEmpty()) {
                    return BodyItemType.UNDEFINED
                } else {
                    this.id = ean
                    this.url = site
                }
            }
            return bodyItemType
        }

    /**
     * Converts each audience in order. Null audiences give null, while an empty list gives an
     * empty list.
     */
    private val broadcastAudience: List<BroadcastAudience>?
        private get() {
            if (audiences != null) {
                val broadcastAudiencePojoList = mutableListOf<BroadcastAudience>()
                for (broadcastAudienceResponse in audiences) {
                    broadcastAudiencePojoList.add(broadcastAudienceResponse.broadcastAudience)
                }
                return broadcastAudiencePojoList
            }
            return null
        }

    fun getBodyItems(): List<BodyItem> {
        val bodyItems = mutableListOf<BodyItem>()
        // The thumbnail's image, credit and caption replace the constructor values on this object
        // before they are copied into the new BodyItem.
        if (thumbnail != null) {
            this.image = thumbnail.image
            this.credit = thumbnail.credit
            this.caption = thumbnail.caption
        }
        val bodyItemType = bodyItemType
        // These locals shadow the inherited properties, so the per-type rewrites below shape only
        // the new item and leave this response unchanged.
        var text: String? = text
        var sourceCode: String? = sourceCode
        var url: String? = url
        var title: String? = title
        var fileDisplayType: FileDisplayType? = null
        if (bodyItemType != BodyItemType.UNDEFINED) {
            if (bodyItemType == BodyItemType.LINK) {
                // Links show their HTML-stripped title as text and the stripped prefix as title.
                // For example, title "<b>Read more</b> " becomes text "Read more", and a null
                // prefix leaves the title null.
                text =
                    title?.let { Html.fromHtml(it).toString().trim() }
                title =
                    prefix?.let { Html.fromHtml(it).toString().trim() }
            } else if (bodyItemType == BodyItemType.TWEET || bodyItemType == BodyItemType.INSTAGRAM || bodyItemType == BodyItemType.OPTA) {
                if (!TextUtils.isEmpty(script)) {
                    // Appends the embed script to any existing source code, treating missing
                    // source code as empty.
                    sourceCode = (sourceCode ?: "") + script
                }
            } else if (bodyItemType == BodyItemType.FACEBOOK) {
                // Facebook embeds try three sources in order: the iframe with its own attributes,
                // then the iframe URL with fixed 500 by 417 defaults, then the permalink inside
                // the Facebook post plugin URL. If none is present, sourceCode keeps its value.
                if (!TextUtils.isEmpty(iframe?.src) && iframe?.attributes != null) {
                    sourceCode = "<div class=\"fig-embed\">" +
                            "<iframe src=\"" + iframe.src + "\" " +
                            "width=\"" + iframe.attributes.width + "\" " +
                            "height=\"" + iframe.attributes.height + "\" " +
                            "style=\"" + iframe.attributes.style + "\" " +
                            "frameborder=\"" + iframe.attributes.frameborder + "\" " +
                            "scrolling=\"" + iframe.attributes.scrolling + "\" " +
                            "allowtransparency=\"" + iframe.attributes.allowtransparency + "\" " +
                            "allow=\"" + iframe.attributes.allow + "\"> </iframe> </div>"
                } else if (!TextUtils.isEmpty(iframe?.src)) {
                    sourceCode = "<div class=\"fig-embed\">" +
                            "<iframe src=\"" + iframe!!.src + "\" " +
                            "width=\"500\" " +
                            "height=\"417\" " +
                            "style=\"border:none;overflow:hidden\" " +
                            "frameborder=\"0\" " +
                            "scrolling=\"no\" " +
                            "allowtransparency=\"true\" " +
                            "allow=\"encrypted-media\"> </iframe> </div>"
                } else if (!TextUtils.isEmpty(permalink)) {
                    sourceCode = "<div class=\"fig-embed\">" +
                            "<iframe src=\"https://www.facebook.com/plugins/post.php?href=" + permalink + "&width=500\" " +
                            "width=\"500\" " +
                            "height=\"417\" " +
                            "style=\"border:none;overflow:hidden\" " +
                            "frameborder=\"0\" " +
                            "scrolling=\"no\" " +
                            "allowtransparency=\"true\" " +
                            "allow=\"encrypted-media\"> </iframe> </div>"
                }
            } else if (bodyItemType == BodyItemType.TABLE) {
                if (!TextUtils.isEmpty(text)) {
                    // Table markup arrives as text and is wrapped in a table element.
                    sourceCode = "<table>$text</table>"
                }
            } else if (bodyItemType == BodyItemType.VIDEO_WEBVIEW) {
                if (!TextUtils.isEmpty(src)) {
                    url = src
                }
            } else {
                if (bodyItemType == BodyItemType.FILE) {
                    // Only files get a display type, read from display. Every other type ends with
                    // null, whatever the constructor argument was.
                    fileDisplayType = FileDisplayType.getType(this.display)
                }
                if (bodyItemType == BodyItemType.CTADEEPLINK) {
                    this.link = Link(deepLink!!.title!!, deepLink.androidURI!!, null, null)
                }
            }
            // Paywall text, when present, replaces the body text. The remaining-to-read percentage
            // and the characters-before count default to zero when there is no paywall.
            bodyItems.add(
                BodyItem(
                    bodyItemType,
                    fileDisplayType,
                    paywall?.text ?: text,
                    level,
                    paywall?.remainingToReadPercent ?: 0,
                    paywall?.charsBefore ?: 0,
                    title,
                    url,
                    link,
                    id,
                    caption,
                    slides,
                    list,
                    listType,
                    accountId,
                    policyKey,
                    duration,
                    credit,
                    sourceCode,
                    image,
                    anchor != null && anchor.isNotEmpty(),
                    broadcastAudience
                )
            )
        }
        return bodyItems
    }
}
