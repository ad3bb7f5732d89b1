/*
 * Article summary whose derived properties classify it for display and analytics. They cover live
 * badges, live-post eligibility, a home-page media icon resource, share and favourite values, and
 * a Bundle of tracking fields. Each derived value is recomputed on access from the constructor
 * fields, so later changes to the var fields such as title or image show up on the next read.
 */
package fr.fentefen.lefigarov3.data.model.graphql

import android.os.Bundle
import android.text.Html
import fr.fentefen.base.R
import fr.fentefen.lefigarov3.CommonsBase
import fr.fentefen.lefigarov3.data.model.graphql.recipe.RecipeBaseInfo

open class ArticleBase constructor(
    val id: String,
    var title: String,
    var subTitle: String?,
    var subHead: String?,
    var liveStatus: String? = null,
    var provider: String? = null,
    val type: ArticleType,
    val internalType: ArticleInternalType = ArticleInternalType.UNDEFINED,
    val priority: PriorityType,
    val url: String,
    val isPremium: Boolean,
    val partnerText: String? = null,
    val isPartner: Boolean? = false,
    var isRead: Boolean,
    val mainSection: Section?,
    var image: Image?,
    var slideImages: List<String>?,
    var mainMediaImage: String?,
    val mainMediaType: MediaType?,
    val videoDuration: Int = 0,
    val domain: String?,
    val poll: Poll?,
    val hotelReview: String?,
    val recipe: RecipeBaseInfo?,
    val liveMeta: LiveMeta?,
    val serie: Serie? = null,
    var updateTimestamp: Long,
    val createdTimestamp: Long,
    val adsId: String?
) {
    companion object {
        private const val LIVE_STATUS = "LIVE"
    }

    /**
     * True only for LIVE articles whose liveStatus is exactly "LIVE"; the comparison is
     * case-sensitive.
     */
    val isLiveHp: Boolean get() = type == ArticleType.LIVE && liveStatus == LIVE_STATUS
    /**
     * Reads the global CommonsBase configuration on each access, so the result depends on that
     * configuration as well as on the article.
     */
    val isLivePostEligible: Boolean
        get() = type == ArticleType.LIVE &&
                provider == CommonsBase.LIVE_POST_PROVIDER &&
                CommonsBase.sConfiguration.isLivePostsEnabled

    /**
     * Also requires a non-null liveMeta whose isValid() returns true.
     */
    val isLivePostEligibleMatch: Boolean
        get() = isLivePostEligible &&
                liveMeta?.isValid() == true

    val isPartnerArticle: Boolean get() = isPartner == true

    /**
     * Order matters: FLASH wins over partner, and a partner LIVE or RECIPE article is tagged
     * "partenaire", not "live" or "fiche".
     */
    private val gTMPageCategory: String
        get() = when {
            type == ArticleType.FLASH -> {
                "flash"
            }
            isPartnerArticle -> {
                "partenaire"
            }
            type == ArticleType.LIVE -> {
                "live"
            }
            type == ArticleType.RECIPE -> {
                "fiche"
            }
            else -> {
                "article"
            }
        }

    /**
     * First match wins, so STORY and TOPIC types take precedence over the media type, and a STORY
     * with video main media still shows the story icon. Otherwise a transparent drawable is
     * returned rather than no resource.
     */
    val hpIcon: Int
        get() = when {
            type == ArticleType.STORY -> {
                R.drawable.media_hp_story
            }
            type == ArticleType.TOPIC -> {
                R.drawable.media_hp_topic
            }
            mainMediaType == MediaType.SLIDE_SHOW -> {
                R.drawable.media_hp_slide_show
            }
            mainMediaType != null && mainMediaType.isVideo -> {
                R.drawable.media_hp_video
            }
            else -> R.drawable.transparent_image
        }

    /**
     * Empty string when there is no main section or its name is null.
     */
    val label: String get() = mainSection?.name.orEmpty()

    /**
     * Strips HTML markup and decodes entities in the title for plain-text sharing.
     */
    val shareTitle: String
        get() = Html.fromHtml(this.title).toString()

    /**
     * Image URL first, then mainMediaImage; null only if both are absent.
     */
    val favouriteImage: String?
        get() = image?.url ?: mainMediaImage

    /**
     * A new Bundle is built on each call and is never null here; "source" holds null when domain
     * is null.
     */
    val partFirebaseBundle: Bundle?
        get() {
            val parts = Bundle().apply {
                putString("articleTitle", shareTitle)
                putString("gId", id)
                // The category comes from gTMPageCategory, so partner and flash rules apply here.
                putString("articleType", gTMPageCategory)
                putString("source", domain)
                putString("url", url)
            }
            return parts
        }
}
