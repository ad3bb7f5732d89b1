/*
 * Holds one news article's content and metadata and derives everything the app needs from it:
 * list-card summaries, author lines, photo galleries, share text, paywall positions, and analytics
 * bundles and maps. Most results are computed on demand from the constructor fields, mainly parts,
 * authors, mainMedia, analytics, tags and postsData, plus global settings read from CommonsBase.
 * isPremium() combines the raw premium flag with the bourse-domain rule, and the ad, paywall and
 * analytics methods build on it. getContentValues writes a database row that includes the whole
 * object serialized to JSON, and the companion's newInstance reads that row back.
 */
package fr.fentefen.lefigarov3.data.model.graphql

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.os.Bundle
import android.text.Html
import android.text.TextUtils

import fr.fentefen.base.R
import fr.fentefen.lefigarov3.CommonsBase
import fr.fentefen.lefigarov3.CommonsLowerBase
import fr.fentefen.lefigarov3.data.graphql.WearArticleBase
import fr.fentefen.lefigarov3.data.model.graphql.hotel.Hotel
import fr.fentefen.lefigarov3.data.model.graphql.post.PostData
import fr.fentefen.lefigarov3.data.model.graphql.recipe.Recipe
import fr.fentefen.lefigarov3.utils.UtilsBase
import fr.fentefen.lefigarov3.utils.UtilsLowerBase

/**
 * Every constructor parameter has a default, so newInstance can build a partial article from only
 * id, title, url, mainSection and addId. A favouriteTimestamp of 0 means not a favourite, and a
 * lastTimeAccessedTimestamp of 0 means never accessed.
 */
class Article(
    var id: String = "",
    var title: String = "",
    val subTitle: String = "",
    var liveStatus: String? = null,
    val provider: String? = null,
    val type: ArticleType = ArticleType.UNDEFINED,
    val priority: PriorityType = PriorityType.UNDEFINED,
    val tickerCategory: TickerCategoryType = TickerCategoryType.UNDEFINED,
    var url: String = "",
    val domain: String? = null,
    val editorialSource: String? = null,
    private val isPremium: Boolean = false,
    val adsActivated: Boolean = true,
    val sponsoredWidget: Boolean = true,
    var isRead: Boolean = false,
    var favouriteTimestamp: Long = 0,
    val mainSection: Section? = null,
    val mainMedia: Media? = null,
    val parts: List<BodyItem>? = null,
    val authors: MutableList<Author> = ArrayList(),
    val structuredSignature: List<StructuredSignature>? = null,
    val byLine: String? = null,
    val tags: MutableList<String> = ArrayList(),
    val partnerNew: PartnerNew? = null,
    val hotel: Hotel? = null,
    val poll: Poll? = null,
    val recipe: Recipe? = null,
    val analytics: List<String> = ArrayList(),
    var recommendedArticles: List<Link>? = null,
    val commentCount: Int = 0,
    val isCommentAllowed: Boolean = false,
    val shareCount: Int = 0,
    val topicUrl: String? = null,
    val topicName: String? = null,
    var lastTimeAccessedTimestamp: Long = 0,
    val createdTimestamp: Long = 0,
    val modifiedTimestamp: Long = 0,
    val addId: String = "",
    val layout: String? = null,
    val isTableOfContentsEnabled: Boolean = false,
    var keywords: MutableList<Keyword>? = null,
    var postsData: PostData? = null,
    val liveMeta: LiveMeta? = null,
    val serie: Serie? = null,
    val adsKeywords: Map<String, String>? = null,
    val linkedLevel: String? = null
) {
    // Alias that returns addId unchanged, so it is never actually null even though the type allows
    // it.
    val adsId: String?
        get() = addId

    // Only this class's getContentValues stores it, under the is_fully_read column.
    var isFullyRead: Boolean = false


    var hadIssuesDuringDownloading: Boolean = false

    var isFromWelcomePack: Boolean = false
    // listImage and listTitle are only read when articleBase is built, where a non-null listTitle
    // replaces title.
    var listImage: Image? = null
    var listTitle: String? = null
    var serieTopicInfo: SerieTopicInfo? = null

    // Unlike authorsString, this joins every named author with ", " and applies no cap. Authors
    // with an empty name are skipped. If the authors list is empty, byLine is used instead, and
    // the result is "" when both are empty. getOnePlusXMap uses it as the author value.
    private val allAuthorsString: String
        get() {
            var authors = ""
            if (this.authors.isNotEmpty()) {
                val authorsList = ArrayList<String>()
                for (author in this.authors) {
                    if (!TextUtils.isEmpty(author.name)) {
                        authorsList.add(author.name)
                    }
                }
                authors = TextUtils.join(", ", authorsList)
            } else if (!TextUtils.isEmpty(byLine)) {
                authors = byLine!!
            }
            return authors
        }

    /**
     * Return number of character in full article. And return document length.
     *
     * @return Number of character.
     */
    private val articleLength: Int
        get() {
            // Sums the raw text length of every part, HTML included, and counts a null text as 0.
            // For example, parts with texts "abc", null and "de" give 5. A null parts list gives
            // 0.
            parts?.let {
                return it.sumBy { part ->
                    part.text?.length ?: 0
                }
            }
            return 0
        }

    /**
     * Count text length of all paragraphs.
     *
     * @return Character count without space.
     */
    private val bodyItemsCharacterCounter: Int
        get() {
            // Only PARAGRAPH items count, and spaces are removed before measuring, so "a b c"
            // contributes 3. Headings, media captions and other item types add nothing, and
            // neither does a null text. newPossibleLimitOfRestrictedArticle scales this total.
            var length = 0
            if (parts != null) {
                for (bodyItem in parts) {
                    val text = bodyItem.text
                    if (bodyItem.type == BodyItemType.PARAGRAPH) {
                        if (text != null) {
                            length += text.replace(" ", "").length
                        }
                    }
                }
            }

            return length
        }

    private val internalType: ArticleInternalType
        get() {
            // Starts from the type's default internal type. A slideshow main media then takes
            // priority and gives DIAPORAMA. Any video media type gives VIDEO. With no main media
            // the default stays.
            var internalType = type.defaultInternalType

            val firstMedia = mainMedia
            if (firstMedia?.type === MediaType.SLIDE_SHOW) {
                internalType = ArticleInternalType.DIAPORAMA

            } else if (firstMedia?.type?.isVideo == true) {
                internalType = ArticleInternalType.VIDEO
            }
            return internalType
        }

    /**
     * get slideshow image of article.
     * @return image list
     */

    private val mainMediaSlides: List<String>?
        get() {
            // Collects non-empty slide image URLs in order and stops once the count equals the
            // size of CommonsBase.DIAPORAMA_FLIPPER_IMAGE_IDS. Empty URLs are skipped and do not
            // count toward that cap.
            val imageList = ArrayList<String>()

            val firstMedia = mainMedia
            if (firstMedia != null) {
                val slideShow = firstMedia.slideShow
                if (slideShow != null && !slideShow.isEmpty()) {
                    for (photo in slideShow) {
                        if (photo.image.url.isNotEmpty()) {
                            imageList.add(photo.image.url)
                            if (imageList.size == CommonsBase.DIAPORAMA_FLIPPER_IMAGE_IDS.size) {
                                break
                            }
                        }
                    }
                }
            }
            // Returns null rather than an empty list when there is no main media, no slides, or no
            // usable URL.
            return if (imageList.isEmpty()) null else imageList
        }

    private val text: String
        get() {
            // Every part with text is converted from HTML and prefixed with a newline, whatever
            // its type.
            var text = ""
            if (parts != null) {
                for (bodyItem in parts) {
                    if (bodyItem.text != null) {
                        text +=  "\n" + Html.fromHtml(bodyItem.text)
                    }
                }
            }
            if (text.isNotEmpty()) {
                // Drops the leading newline left by the first part, so texts "a" and "b" give
                // "\na\nb" and then "a\nb". The emptiness check avoids calling substring on "".
                text = text.substring(1)
            }
            return text
        }

    /**
     * Check is given article is domain bourse premium.
     *
     * @return `true` if it's article from domain bourse. Otherwise - `false`.
     */
    private val isBoursePremium: Boolean
        get() = BOURSE_PREMIUM_ARTICLE == domain

    /**
     * Return is allowed display ads in document.
     *
     * @return `true` if it's allowed. Otherwise - `false`.
     */
    fun canDisplayAds(): Boolean {
        // Non-ARTICLE types ignore adsActivated. A premium article blocks ads only while
        // CommonsBase.sIsArticleRestricted is set, and the magazine layout always blocks them.
        return (type !== ArticleType.ARTICLE || adsActivated) && (!isPremium() || !CommonsBase.sIsArticleRestricted) && !isMagazine()
    }

    fun canDisplayAdsForPremiumUsers(): Boolean {
        // Same rule as canDisplayAds without the premium check, so subscribers still see ads on
        // non-magazine articles whose ads are activated.
        return (type !== ArticleType.ARTICLE || adsActivated) && !isMagazine()
    }

    /**
     * Return is allowed display "Report issue".
     * To be allowed internet should be available and this is [ArticleType.FLASH] type or
     * place in config is enabled.
     *
     * @return `true` if all is fine. Otherwise - `false`.
     */
    fun canShowReportMistake(context: Context): Boolean {
        val isNetworkAvailable = UtilsBase.isNetworkAvailable(context)
        val isEnabledAction = (type === ArticleType.FLASH
            || CommonsBase.sConfiguration.isEnableReportIssueAlsoForArticles)

        return isNetworkAvailable && isEnabledAction
    }

    fun canShowReportMistakeInBodyOfArticle(context: Context): Boolean {
        // A premium article shows the in-body report entry only when
        // UtilsBase.canShowRestrictedContent() allows it. The network and type/config rules of
        // canShowReportMistake must also hold.
        return (!isPremium() || UtilsBase.canShowRestrictedContent()) && canShowReportMistake(context)
    }

    fun canShowSponsoredWidget(): Boolean {
        // Non-ARTICLE types ignore the sponsoredWidget flag. Magazine layouts and articles
        // belonging to a series never show the widget.
        return (type !== ArticleType.ARTICLE || sponsoredWidget) && !isMagazine() && !isSerie
    }

    fun getAllHeaders(): List<String> {
        val headerIds = ArrayList<String>()

        // Returns an empty list unless the table of contents is enabled. Only HEADING items with
        // non-empty text and showHeaderInSummary set are kept, in body order, and their text is
        // returned as-is.
        if (parts != null && isTableOfContentsEnabled) {
            for (item in parts) {
                if (item.type == BodyItemType.HEADING) {
                    if(item.text != null && item.text!!.isNotEmpty() && item.showHeaderInSummary){
                        headerIds.add(item.text!!)
                    }
                }
            }
        }

        return headerIds
    }

    fun getAllPhotoMedia(): List<PhotoItem> {
        val photoItemArrayList = ArrayList<PhotoItem>()
        // URLs already added are recorded here. The same list travels with the result list into
        // every addAllMediaImages call, so all sources append to one accumulated gallery.
        val articleImageUrls = ArrayList<String>()
        val firstMedia = mainMedia

        // Main media is considered only when it is a PHOTO or a SLIDE_SHOW. A non-empty slideshow
        // contributes its slides. Otherwise the single main image is wrapped in a PhotoItem
        // carrying the media caption and credit.
        if (firstMedia != null && (MediaType.PHOTO === firstMedia.type || MediaType.SLIDE_SHOW === firstMedia.type)) {
            val slideShow = firstMedia.slideShow
            if (slideShow != null && !slideShow.isEmpty()) {
                for (photo in slideShow) {
                    if (photo.image.url.isNotEmpty() && !articleImageUrls.contains(photo.image.url)) {
                        photoItemArrayList.add(photo)
                        articleImageUrls.add(photo.image.url)
                    }
                }
            } else {
                val image = firstMedia.image
                if (image != null) {
                    val imageUrl = image.url
                    if (imageUrl != null && imageUrl.isNotEmpty() && !articleImageUrls.contains(imageUrl)) {
                        photoItemArrayList.add(
                                PhotoItem(firstMedia.caption, firstMedia.credit, null, image))
                        articleImageUrls.add(imageUrl)
                    }
                }
            }
        }
        // Gallery order is main media, then body parts, then hotel reviews, recipe content or live
        // posts, depending on type.
        if (parts != null) {
            for (bodyItem in parts) {
                bodyItem.addAllMediaImages(photoItemArrayList, articleImageUrls)
            }
        }
        // The main hotel review adds media from all of its body items. The other reviews add only
        // PHOTO and SLIDE_SHOW items.
        if (type === ArticleType.HOTEL) {
            val hotel = hotel
            if (hotel != null) {

                val mainReview = hotel.mainReview
                val mainReviewItems = mainReview?.bodyItems
                if (mainReviewItems != null) {
                    for (item in mainReviewItems) {
                        item.addAllMediaImages(photoItemArrayList, articleImageUrls)
                    }
                }

                val otherReviews = hotel.otherReviews
                if (otherReviews != null) {
                    for (item in otherReviews) {
                        val bodyItems = item.bodyItems
                        if (bodyItems != null) {
                            for (bodyItem in bodyItems) {
                                if (bodyItem.type === BodyItemType.PHOTO ||
                                    bodyItem.type === BodyItemType.SLIDE_SHOW) {

                                    bodyItem.addAllMediaImages(photoItemArrayList, articleImageUrls)
                                }
                            }
                        }
                    }
                }
            }
        }

        // Recipe images come first from the advice items, then from each instruction's items. Null
        // or empty lists are skipped.
        if (type === ArticleType.RECIPE) {
            val recipe = recipe
            if (recipe != null) {

                val advice = recipe.advice
                if (advice != null && !advice.isEmpty()) {
                    for (item in advice) {
                        item.addAllMediaImages(photoItemArrayList, articleImageUrls)
                    }
                }

                val instructions = recipe.instruction
                if (instructions != null && !instructions.isEmpty()) {
                    for (instruction in instructions) {
                        val items = instruction.items
                        if (items != null && !items.isEmpty()) {
                            for (item in items) {
                                item.addAllMediaImages(photoItemArrayList, articleImageUrls)
                            }
                        }
                    }
                }
            }
        }

        // Live articles add media from every post body, in the order of postsData.posts.
        if (type === ArticleType.LIVE) {
            val postData = postsData
            if (postData != null) {
                val posts = postData.posts
                if (posts != null && !posts.isEmpty()) {
                    for (post in posts) {
                        if (!post.body.isEmpty()) {
                            for (postBodyItem in post.body) {
                                postBodyItem.addAllMediaImages(photoItemArrayList, articleImageUrls)
                            }
                        }
                    }
                }
            }
        }

        return photoItemArrayList
    }

    // Builds the lighter summary used for lists. listTitle overrides title when set, internalType
    // and mainMediaSlides are computed here, and a missing media duration becomes 0.
    val articleBase: ArticleBase get() {
        val title = listTitle ?: title
        return ArticleBase(
                id,
                title,
                subTitle,
                null,
                liveStatus,
                provider,
                type,
                internalType,
                priority,
                url,
                isPremium(),
                partnerNew?.topPartner?.text,
                partnerNew != null,
                isRead,
                mainSection,
                listImage,
                mainMediaSlides,
                mainMedia?.image?.url,
                mainMedia?.type,
                mainMedia?.duration ?: 0,
                domain,
                poll,
                hotel?.score,
                recipe?.recipeBaseInfo,
                liveMeta,
                serie,
                modifiedTimestamp,
                createdTimestamp,
                addId
        )
    }

    // Returns the sole author only when there is exactly one and it has a non-empty id. Otherwise
    // it returns null, so multi-author articles never expose a single author.
    val author: Author?
        get() = if (authors.size == 1 && authors[0].id?.isNotEmpty() == true) {
            authors[0]
        } else null

    // The counter rises only for named authors. When a sixth named author is reached, "..." is
    // added and the loop stops, so seven named authors give five names followed by "...". Exactly
    // five give no ellipsis. Falls back to byLine when the list is empty.
    val authorsString: String
        get() {
            var authors = ""
            if (this.authors.isNotEmpty()) {
                val authorsList = ArrayList<String>()
                var count = 0
                // handle up to 5 authors
                for (author in this.authors) {
                    if (TextUtils.isEmpty(author.name)) {
                        continue
                    }
                    if (count >= 5) {
                        authorsList.add("...")
                        break
                    }
                    authorsList.add(author.name)
                    count++
                }
                authors = TextUtils.join(", ", authorsList)
            } else if (!TextUtils.isEmpty(byLine)) {
                authors = byLine!!
            }
            return authors
        }

    // Keeps only JOURNALIST authors that have both a name and an id, then sorts them by name. A
    // list with zero or one author is returned unsorted.
    val authorsTopOpen: List<Author>
        get() {
            val authors = ArrayList<Author>()
            for (author in this.authors) {// check data are OK
                if (author.type === AuthorType.JOURNALIST && !TextUtils.isEmpty(author.name) && !TextUtils.isEmpty(author.id)) {// should have name & id
                    authors.add(author)
                }
            }
            if (authors.size > 1) {
                // sort
                authors.sortBy { it.name }
            }

            return authors
        }
    // Joins named authors until the number added equals authors.size - 1, so with three named
    // authors only the first two appear and getLastAuthor supplies the third. With a single author
    // that count is never reached, so the one name is kept. Journalists with an id are wrapped in
    // <u> tags when both the more-author config flag and the underline constant are on.
    fun getAuthorsWithoutLast(): String {
        var authors = ""
        if (this.authors.isNotEmpty()) {
            val authorsList = ArrayList<String>()
            var count = 0
            for (author in this.authors) {
                if (TextUtils.isEmpty(author.name)) {
                    continue
                }
                var authorName = author.name
                if (author.id?.isNotEmpty() == true) {
                    if (author.type === AuthorType.JOURNALIST && CommonsBase.sConfiguration.isMoreAuthorChiefActivated) {
                        if (CommonsBase.ARTICLE_DETAILS_IS_AUTHOR_CLICKABLE_UNDERLINED) {
                            authorName = "<u>" + authorName + " </u>"
                        }
                    }
                }
                authorsList.add(authorName)
                count++
                if (count == this.authors.size - 1) {
                    break
                }
            }
            authors = TextUtils.join(", ", authorsList)
        } else if (!TextUtils.isEmpty(byLine)) {
            authors = byLine!!
        }
        return authors
    }

    /**
     *
     * @param currentTimestamp used as last access time when none is set.
     * @return [ContentValues] which can be stored in database format.
     */
    fun getContentValues(currentTimestamp: Long): ContentValues {
        val cv = ContentValues()
        cv.put("_id", id)
        cv.put("type", type.toString())
        cv.put("title", title)
        cv.put("sub_title", subTitle)
        cv.put("favourite_timestamp", favouriteTimestamp)
        cv.put("modified_timestamp", modifiedTimestamp)
        cv.put("is_read", isRead)
        cv.put("add_id", addId)
        cv.put("is_fully_read", isFullyRead)

        // A stored access time of 0 or less is replaced by currentTimestamp, so a freshly saved
        // row always gets an access time.
        val lastTimeAccessedTimestamp = lastTimeAccessedTimestamp
        cv.put("last_access_timestamp",
                if (lastTimeAccessedTimestamp > 0) lastTimeAccessedTimestamp else currentTimestamp)
        cv.put("url", url)
        // An absent postsData is stored as an empty string rather than as the JSON text "null".
        cv.put("posts_data", postsData?.let { CommonsLowerBase.sGson.toJson(it) } ?: "")

        cv.put("main_section", CommonsLowerBase.sGson.toJson(mainSection))
        cv.put("article_base", CommonsLowerBase.sGson.toJson(articleBase))
        // The whole object is serialized as json_data. newInstance prefers this column, so a
        // read-back article regains all serialized fields rather than the few separate columns.
        cv.put("json_data", CommonsLowerBase.sGson.toJson(this))
        return cv
    }

    fun getFullFirebaseBundle(): Bundle {
        val firebaseBundle = Bundle()
        firebaseBundle.putString("gId", id)
        firebaseBundle.putString("source", domain)
        // The levels come from the analytics list at positions 0 to 2 and are null when the list
        // is shorter. The tags below are added only when they exist, up to three.
        firebaseBundle.putString("level1", getSection(0))
        firebaseBundle.putString("level2", getSection(1))
        firebaseBundle.putString("level3", getSection(2))
        if (tags.isNotEmpty()) {
            firebaseBundle.putString("tag1", tags[0])
        }
        if (tags.size > 1) {
            firebaseBundle.putString("tag2", tags[1])
        }
        if (tags.size > 2) {
            firebaseBundle.putString("tag3", tags[2])
        }
        firebaseBundle.putString("publishedOn", UtilsBase.getOriginalDateFromTimestamp(createdTimestamp))
        firebaseBundle.putString("modifiedOn", UtilsBase.getOriginalDateFromTimestamp(modifiedTimestamp))
        firebaseBundle.putString("modifiedOn", UtilsBase.getOriginalDateFromTimestamp(modifiedTimestamp))
        firebaseBundle.putString("articleTitle", getShareTitle())
        // The same page-category method is used twice. Passing true yields "episode" for series
        // items, and passing false yields "serie". Other types get the same value either way.
        firebaseBundle.putString("articleType", getGTMPageCategory(true))
        firebaseBundle.putInt("articleLength", articleLength)
        firebaseBundle.putString("pageCategory", getGTMPageCategory(false))
        firebaseBundle.putString("url", url)

        // The content type depends only on isPremium(). The content state below also needs
        // UtilsBase.canShowRestrictedContent() to be false before it reports the closed value.
        firebaseBundle.putString("articleContentType", if (isPremium()) "payant" else "gratuit")
        if (linkedLevel != null && linkedLevel.isNotEmpty()) {
            firebaseBundle.putString("linkedLevel", linkedLevel)
        }
        firebaseBundle.putString("articleContentState", if (isPremium() && !UtilsBase.canShowRestrictedContent()) "ferme" else "ouvert")
        // Series fields are added only when serie is non-null and each value is present. The
        // episode number is turned into a string by concatenation.
        if (isSerie) {
            val episodeTitle = serie?.title
            if (episodeTitle != null) {
                firebaseBundle.putString("serieTitle", episodeTitle)
            }
            val episodeRank = serie?.number
            if (episodeRank != null) {
                firebaseBundle.putString("serieEpisodeRank", "" + episodeRank)
            }
        }
        return firebaseBundle
    }

    fun getFullShareText(context: Context, stats: String): String {
        var out = ""
        // Only recipes in the cuisine build get the long form: title, chef if present, subtitle
        // stripped of HTML and trimmed, the download text, then url followed by stats, each block
        // separated by a blank line. Every other case returns title, a newline, url and stats.
        if (type === ArticleType.RECIPE && CommonsBase.IS_CUISINE_BUILD) {
            out += getShareTitle() + "\n\n"

            if (recipe != null) {
                val recipeChef = recipe.chef
                if (recipeChef != null && recipeChef.isNotEmpty()) {
                    out += recipe.chef + "\n\n"
                }
            }

            if (subTitle.isNotEmpty()) {
                out += Html.fromHtml(subTitle).toString().trim() + "\n\n"
            }

            out += context.getString(R.string.download_app_text) + "\n\n"
            out += url + stats
            return out
        }

        return getShareTitle() + "\n" + url + stats
    }

    fun getGTMPageCategory(isForArticleType: Boolean): String? {
        // The checks run in a fixed order, so a series that is also a magazine reports as a
        // series, and a partner flash reports "flash". Plain articles without a partner fall
        // through to "article".
        return if (isSerie) {
            if (isForArticleType) "episode" else "serie"
        } else if (isMagazine()) {
            "magazine"
        } else if (type === ArticleType.FLASH) {
            "flash"
        } else if (type === ArticleType.LIVE) {
            "live"
        } else if (type === ArticleType.RECIPE) {
            "fiche"
        } else if (type === ArticleType.HOTEL) {
            "hotel"
        } else if (isPartnerArticle()) "partenaire" else "article"
    }

    fun getIngredientsList(): String? {
        recipe?.let {
            // Delegates to the recipe, passing the title. Non-recipe articles with no recipe get
            // null.
            return it.getIngredientsList(title)
        }
        return null
    }

    fun getLabel(): String? {
        if (analytics.isNotEmpty()) {
            return analytics[0]
        }
        return null
    }

    fun getLastAuthor(): String {
        // Reads the last element directly, so callers must ensure authors is non-empty. The
        // underline rule matches getAuthorsWithoutLast, minus the trailing space inside the tag.
        var authorName = authors[authors.size - 1].name
        if (authors[authors.size - 1].id?.isNotEmpty() == true) {
            if (authors[authors.size - 1].type === AuthorType.JOURNALIST && CommonsBase.sConfiguration.isMoreAuthorChiefActivated) {
                if (CommonsBase.ARTICLE_DETAILS_IS_AUTHOR_CLICKABLE_UNDERLINED) {
                    authorName = "<u>$authorName</u>"
                }
            }
        }
        return authorName
    }

    fun getLiveStatusEnum(): LiveStatus {
        return LiveStatus.getLiveStatus(liveStatus)
    }

    fun getMainLabel(): String? {
        return mainSection?.name
    }

    fun getNewAuthorsString(authorColor: String): String {
        var authors = ""
        // Each valid signature entry contributes its content if non-empty. Otherwise its signature
        // is wrapped in bold, colored with authorColor when the entry has an id, and underlined
        // when the underline constant is on. Every contribution ends with a space.
        if (structuredSignature != null && !structuredSignature.isEmpty()) {
            for (item in structuredSignature) {
                if (item.isValid()) {
                    if (item.content != null &&
                        item.content.isNotEmpty())
                        authors += item.content + " "
                    else {
                        if (item.signature != null &&
                            item.signature.isNotEmpty()) {
                            var authorName = "<b>" + item.signature + "</b>"
                            if (item.id != null && item.id.isNotEmpty()) {
                                authorName = "<font color=\"" + authorColor + "\">" + authorName + "</font>"
                                if (CommonsBase.ARTICLE_DETAILS_IS_AUTHOR_CLICKABLE_UNDERLINED) {
                                    authorName = "<u>$authorName</u>"
                                }
                            }
                            authors += authorName + " "
                        }
                    }
                }
            }
            // The editorial source is appended only when there is at least one signature entry. A
            // null or empty structuredSignature gives "".
            if (editorialSource != null && !editorialSource.isEmpty()) {
                authors += "par <b>" + editorialSource + "</b>"
            }
        }
        return authors
    }

    fun getNormalizedTitle(): String {
        return title.replace(":", "")
    }

    fun getNumberOfNewPosts(ids: List<String>): Int {
        // Counts the given ids that match no post currently in postsData. For example, ids [a, b,
        // c] against posts [a] give 2. With no posts the result is 0, whatever ids are given.
        var newPostsCounter = 0
        val posts = postsData?.posts
        if (posts != null && !posts.isEmpty()) {
            loop@ for (postId in ids) {
                for (post in posts) {
                    if (post.id == postId) {
                        continue@loop
                    }
                }
                newPostsCounter++
            }
        }
        return newPostsCounter
    }

    // Levels and tags follow the same rules as the full Firebase bundle. Here the page category is
    // always "article", whatever the type.
    fun getOnePlusXMap(): HashMap<String, Any?> {
        val parameters = HashMap<String, Any?>()
        parameters["page_attr_articleid"] = id
        parameters["page_attr_domain"] = domain
        parameters["page_attr_level1"] = getSection(0)
        parameters["page_attr_level2"] = getSection(1)
        parameters["page_attr_level3"] = getSection(2)
        if (tags.isNotEmpty()) {
            parameters["page_attr_tagname1"] = tags[0]
        }
        if (tags.size > 1) {
            parameters["page_attr_tagname2"] = tags[1]
        }
        if (tags.size > 2) {
            parameters["page_attr_tagname3"] = tags[2]
        }
        parameters["page_attr_page_title"] = getShareTitle()
        parameters["page_attr_pagecategory"] = "article"
        parameters["page_attr_url_cleaned"] = url
        parameters["page_attr_author"] = allAuthorsString
        parameters["page_attr_subscriptioncontentstate"] = if (isPremium() && !UtilsBase.canShowRestrictedContent()) "ferme" else "ouvert"
        parameters["page_attr_subscriptioncontenttype"] = if (isPremium()) "payant" else "gratuit"
        return parameters
    }

    fun getPartFirebaseBundle(): Bundle {
        // The bundles build on each other: the image-view bundle carries title, id, url and
        // level1. This adds article type and source, and the share variant adds item id, content
        // type and the series title.
        val bundle = getPartFirebaseForImageViewBundle()
        bundle.putString("articleType", getGTMPageCategory(true))
        bundle.putString("source", domain)
        return bundle
    }

    fun getPartFirebaseBundleForShare(): Bundle {
        val bundle = getPartFirebaseBundle()
        bundle.putString("item_id", id)
        bundle.putString("content_type", getGTMPageCategory(false))

        if (isSerie) {
            val episodeTitle = serie?.title
            if (episodeTitle != null) {
                bundle.putString("serieTitle", episodeTitle)
            }
        }
        return bundle
    }

    fun getPartFirebaseForImageViewBundle(): Bundle {
        val bundle = Bundle()
        bundle.putString("articleTitle", getShareTitle())
        bundle.putString("gId", id)
        bundle.putString("url", url)
        bundle.putString("level1", getSection(0))
        return bundle
    }

    fun getPaywallHeightStatParam(): String {
        // Reads the raw isPremium flag rather than isPremium(), so the bourse override does not
        // apply here, and returns "" for users where UtilsBase.isPremium() is true. With a paywall
        // item third in parts the value is "paragraph3". Without one it is "percentage" plus the
        // configured position, for example "percentage40".
        if (isPremium && !UtilsBase.isPremium()) {
            return if (isPaywallHeightControlByRemoteConfig()) {
                "percentage" + CommonsBase.sConfiguration.intelligentPaywallPosition
            } else "paragraph" + indexOfFirstPaywallBodyItem()
        }
        return "";
    }

    fun getSection(position: Int): String? {
        // Returns analytics[position] when that index exists, and null otherwise.
        if (analytics.size > position) {
            return analytics[position]
        }
        return null
    }

    fun getShareTitle():String{

        return Html.fromHtml(title).toString()
    }

    fun getSummaryFirebaseBundle(): Bundle {
        val bundle = Bundle()

        bundle.putString("articleTitle", getShareTitle())

        bundle.putString("articleContentType", if (isPremium()) "payant" else "gratuit")
        bundle.putString("articleContentState", if (isPremium() && !UtilsBase.canShowRestrictedContent()) "ferme" else "ouvert")
        return bundle
    }

    fun getTitleWords(): List<String> {
        // Each whitespace-separated word of the HTML-stripped title loses a leading and a trailing
        // comma or period, then every listed symbol. Empty results and repeats are dropped and
        // first-seen order is kept, so "Paris : la fête, enfin!" gives [Paris, la, fête, enfin].
        val replaceSymbols = listOf("«", "»", "[", "]", ":", "-", "(", ")", ".", ",", "…", "\"", "'", "=", "!", "+", "#", "*", "~", ";", "^", "<", ">", "&", "?")
        val titleWordsList = ArrayList<String>()
        val currentArticleTitle = getShareTitle()
        if (currentArticleTitle.isNotEmpty()) {
            val articleTitle = currentArticleTitle.split("\\s+".toRegex())
            for (word in articleTitle) {
                var tempWord = word.replace("^[,\\.]".toRegex(), "")
                tempWord = tempWord.replace("[,\\.]$".toRegex(), "")

                for (replaceCharacter in replaceSymbols) {
                    tempWord = tempWord.replace(replaceCharacter, "")
                }
                if (tempWord.isNotEmpty() && !titleWordsList.contains(tempWord)) {
                    titleWordsList.add(tempWord)
                }
            }
        }
        return titleWordsList
    }

    fun getWearArticleBase(): WearArticleBase {
        val base = WearArticleBase()
        base.id = id
        base.url = url
        base.title = title
        base.subTitle = subTitle
        base.isRestricted = isPremium()
        // Plain body text built by the private text property, with one line per part.
        base.text = text
        base.dateCreated = createdTimestamp
        base.defaultImage = mainMedia?.image?.url
        return base
    }

    fun indexOfFirstPaywallBodyItem(): Int {
        // Positions are 1-based, so a paywall paragraph at the third part returns 3. Returns -1
        // when parts is null or has no PARAGRAPH_WITH_PAYWALL item.
        var index = 1
        if (parts != null) {
            for (part in parts) {
                if (part.type == BodyItemType.PARAGRAPH_WITH_PAYWALL) {
                    return index
                }
                index++
            }
        }
        return -1
    }

    fun isFavourite(): Boolean {
        return favouriteTimestamp > 0
    }

    fun isFirebaseContentView(): Boolean {
        return isPartnerArticle() || type === ArticleType.LIVE || type === ArticleType.HOTEL
    }

    fun isLivePostEligible(): Boolean {
        // Requires a live type, a provider equal to CommonsBase.LIVE_POST_PROVIDER, and live posts
        // enabled in the configuration.
        return type === ArticleType.LIVE && CommonsBase.LIVE_POST_PROVIDER == provider && CommonsBase.sConfiguration.isLivePostsEnabled
    }

    fun isLivePostEligibleMatch(): Boolean {
        // Also needs non-null liveMeta that reports itself valid.
        return if (isLivePostEligible() && liveMeta != null && liveMeta.isValid()) {
            true
        } else false
    }

    fun isLivePostMatchTennis(): Boolean {
        return liveMeta != null && liveMeta.isTennis()
    }

    // Checks

    fun isMadameDomain(): Boolean {
        // Exact, case-sensitive comparison. A null domain or layout never matches.
        return MADAME_DOMAIN == domain
    }

    fun isMagazine(): Boolean {
        return MAGAZINE_LAYOUT == layout
    }

    fun isMultiAuthor(): Boolean {
        return authors.size > 1
    }

    fun isPartnerArticle(): Boolean {
        return partnerNew != null
    }

    fun isPaywallHeightControlByRemoteConfig(): Boolean {
        // The remote-config percentage governs the paywall only when no body item carries an
        // inline paywall marker.
        return !isTherePaywallBodyItem()
    }

    fun isPremium(): Boolean {
        // Bourse-domain articles ignore the constructor flag and follow the configuration's
        // isBoursePaywallDisplayed. All others use the flag.
        return if (isBoursePremium)
            CommonsBase.sConfiguration.isBoursePaywallDisplayed
        else
            isPremium
    }

    val isSerie: Boolean
        get() = null != serie

    fun isTherePaywallBodyItem(): Boolean {
        if (parts != null) {
            for (part in parts) {
                if (part.type == BodyItemType.PARAGRAPH_WITH_PAYWALL) {
                    return true
                }
            }
        }

        return false
    }

    /**
     * Check which position should have paywall.
     *
     * @return Given position where to insert paywall.
     */
    fun newPossibleLimitOfRestrictedArticle(): Int {
        val possiblePosition: Int
        val percentage = CommonsBase.sConfiguration.intelligentPaywallPosition
        // Returns the given percentage of the space-free paragraph character count. For example,
        // 2000 characters at 40 give 800. Percentages outside 0 to 100 give 0, and integer
        // division truncates.
        possiblePosition = if (percentage in 0..100) {
            bodyItemsCharacterCounter * CommonsBase.sConfiguration.intelligentPaywallPosition / 100
        } else 0

        return possiblePosition
    }

    companion object {


        const val LONG_ARTICLE_MINIMUM = 1000
        const val LONG_ARTICLE_VISIBLE_SYMBOLS = 500

        private const val MADAME_DOMAIN = "MADAME"
        private const val MAGAZINE_LAYOUT = "MAGAZINE"
        private const val BOURSE_PREMIUM_ARTICLE = "BOURSE"

        fun newInstance(cursor: Cursor): Article? {
            var article: Article? = null
            // Reads the current cursor row into a map keyed by column name.
            val articleData = UtilsLowerBase.getHashtable(cursor)
            // A row with json_data is fully deserialized from it. Otherwise a minimal article is
            // built from the separate columns, with missing strings becoming "" and an empty
            // main_section becoming null.
            if (articleData["json_data"] != null) {
                return CommonsLowerBase.sGson.fromJson(articleData["json_data"] as String, Article::class.java)
            } else {
                val section =
                    if ((articleData["main_section"] as String?)?.isNotEmpty() == true) CommonsLowerBase.sGson.fromJson(
                        articleData["main_section"] as String?,
                        Section::class.java
                    ) else null
                article = Article(
                    (articleData["_id"] as String?).orEmpty(),
                    (articleData["title"] as String?).orEmpty(),
                    url = (articleData["url"] as String?).orEmpty(),
                    mainSection = section,
                    addId = (articleData["add_id"] as String?).orEmpty()
                )
            }
            return article
        }
    }
}
