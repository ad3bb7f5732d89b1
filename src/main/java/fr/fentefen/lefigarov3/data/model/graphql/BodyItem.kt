/*
 * Models one article body block as a single flat class whose fields are set or left at defaults
 * according to type, and can add its images to a gallery list shared across blocks.
 */
package fr.fentefen.lefigarov3.data.model.graphql

open class BodyItem(
    var type: BodyItemType = BodyItemType.UNDEFINED,
    var fileDisplayType: FileDisplayType? = null,
    var text: String? = null,
    val level: Int = 0,
    val remainingToReadPercent: Int = 0,
    val charsBefore: Int = 0,
    var title: String? = null,
    var url: String? = null,
    var link: Link? = null,
    var id: String? = null,
    var caption: String? = null,
    val slides: List<PhotoItem>? = null,
    val list: List<String>? = null,
    val listType: String? = null,
    val accountId: String? = null,
    val policyKey: String? = null,
    val duration: Int = 0,
    var credit: String? = null,
    val sourceCode: String? = null,
    var image: Image? = null,
    val showHeaderInSummary: Boolean = false,
    val broadcastAudiences: List<BroadcastAudience>? = null,
    val personalDetails: Map<String, String>? = null
) {
    /**
     * Only PHOTO and SLIDE_SHOW blocks contribute, with slides taking precedence over the single
     * image; usedUrls is shared across calls so that each URL appears once in result, and empty
     * URLs are skipped.
     */
    fun addAllMediaImages(result: ArrayList<PhotoItem>, usedUrls: ArrayList<String>) {
        if (type == BodyItemType.PHOTO || type == BodyItemType.SLIDE_SHOW) {
            if (!slides.isNullOrEmpty()) {
                slides.forEach {
                    // Example: slide URLs a, b, a and an empty one, with usedUrls empty, add the
                    // first a and b and leave usedUrls as [a, b].
                    if (it.image.url.isNotEmpty()
                        && !usedUrls.contains(it.image.url)
                    ) {
                        result.add(it)
                        usedUrls.add(it.image.url)
                    }
                }
            } else {
                if (image?.url?.isNotEmpty() == true
                    && !usedUrls.contains(image!!.url)
                ) {
                    result.add(PhotoItem(caption, credit, null, image!!))
                    usedUrls.add(image!!.url)
                }
            }
        }
    }

    fun isListOrdered(): Boolean {
        // Exact, case-sensitive match, so a null or lowercase listType gives false.
        return listType == "ORDERED"
    }
}
