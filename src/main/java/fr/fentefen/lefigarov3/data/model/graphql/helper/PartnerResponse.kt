/*
 * Builds a PartnerNew from a partner payload made of a link, a photo and position-tagged mention
 * texts. The partner getter asks getSinglePartnerItem for one item each for TOP, MIDDLE and
 * BOTTOM. Only the middle item is then rebuilt with the link URL and the photo image URL, and it
 * is dropped when there is no usable photo URL. When all three slots end up null, no PartnerNew is
 * returned.
 */
package fr.fentefen.lefigarov3.data.model.graphql.helper

import fr.fentefen.lefigarov3.data.model.graphql.Link
import fr.fentefen.lefigarov3.data.model.graphql.PartnerNew
import fr.fentefen.lefigarov3.data.model.graphql.PhotoItem
import fr.fentefen.lefigarov3.data.model.graphql.SinglePartnerItem

class PartnerResponse(
    private val link: Link?,
    private val photo: PhotoItem?,
    private val partnerMentions: List<PartnerMentionResponse?>?
) {
    /**
     * Scans every mention rather than stopping at the first match, so when several mentions share
     * a position the last non-empty one wins. Null or empty texts are ignored, and matching is
     * exact string equality, e.g. "TOP" matches "TOP" but not "top".
     */
    private fun getSinglePartnerItem(position: String?): SinglePartnerItem? {
        var spi: SinglePartnerItem? = null
        if (partnerMentions != null) {
            for (pm: PartnerMentionResponse? in partnerMentions) {
                if (pm != null) {
                    if (pm.position == position) {
                        val mention = pm.mention
                        if (mention != null && mention.length > 0) {
                            spi = SinglePartnerItem(null, null, pm.mention)
                        }
                    }
                }
            }
        }
        return spi
    }


    val partner: PartnerNew?
        get() {
            val top = getSinglePartnerItem(POSITION_TOP)
            val bottom = getSinglePartnerItem(POSITION_BOTTOM)
            var mid = getSinglePartnerItem(POSITION_MIDDLE)
            // The middle item needs both a mention and a non-empty image URL; a missing link only
            // leaves its URL null.
            if (mid != null && photo != null && photo.image != null && photo.image.url != null && photo.image.url!!.length > 0) {
                mid = SinglePartnerItem(link?.url, photo.image.url, mid.text)
            } else {
                mid = null
            }
            var item: PartnerNew? = null
            // Example: with no TOP or BOTTOM mention and a MIDDLE mention but no photo, all three
            // slots are null, so the getter returns null rather than an empty PartnerNew.
            if (top != null || bottom != null || mid != null) {
                item = PartnerNew(top, mid, bottom)
            }
            return item
        }

    companion object {
        private const val POSITION_TOP = "TOP"
        private const val POSITION_MIDDLE = "MIDDLE"
        private const val POSITION_BOTTOM = "BOTTOM"
    }

    inner class PartnerMentionResponse(
        val position: String?,
        val mention: String?
    )
}
