/*
 * Converts a nested crosslinking response into a flat list of CrossLink models. The outer getter
 * walks data, crosslinking and its blocks, treating null at any level as an empty result. It then
 * asks each block for its crossLink, which stays null unless the block is complete.
 */
package fr.fentefen.lefigarov3.data.model.graphql.helper

import fr.fentefen.lefigarov3.data.model.graphql.CrossLink
import fr.fentefen.lefigarov3.data.model.graphql.CrossLinkPosition
import fr.fentefen.lefigarov3.data.model.graphql.Image

class CrossLinkResourceResponse(val data: CrossLinkResponse?) {
    val crossLinks: List<CrossLink>
        get() {
            val list = arrayListOf<CrossLink>()
            if (data?.crosslinking?.crosslinkingBlocks != null) {
                for (i in data.crosslinking.crosslinkingBlocks) {
                    // Null blocks are skipped, as are blocks that yield no link.
                    val crossLink = i?.crossLink
                    if (crossLink != null) {
                        list.add(crossLink)
                    }
                }
            }
            return list
        }

    inner class CrossLinkResponse(
        val crosslinking: CrossLinkInnerResponse?
    )

    inner class CrossLinkInnerResponse(
        val crosslinkingBlocks: List<CrossLinkItemWithPositionResponse?>?
    )

    inner class CrossLinkItemWithPositionResponse(
        val link: CrossLinkItemResponse?,
        val position: String?,
        val image: Image?
    ) {
        /**
         * A block becomes a link only when its position maps to a known CrossLinkPosition,
         * isPremium is set, and title and url are non-empty. The image URL is optional and may be
         * null.
         */
        val crossLink: CrossLink?
            get() {
                var crossLink: CrossLink? = null
                val pos = CrossLinkPosition.getPosition(position)
                if (pos != CrossLinkPosition.UNDEFINED) {
                    if (link != null && link.isPremium != null && !link.title.isNullOrEmpty() && !link.url.isNullOrEmpty()) {
                        crossLink =
                            CrossLink(
                                link.title,
                                link.url,
                                image?.url,
                                link.isPremium,
                                pos
                            )
                    }
                }
                return crossLink
            }
    }

    inner class CrossLinkItemResponse(
        val title: String?,
        val url: String?,
        val isPremium: Boolean?
    )
}
