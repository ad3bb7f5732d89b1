/*
 * Turns one deserialized GraphQL resource into the app's domain models. A single flat class
 * carries nullable fields for every content kind: articles, stories, polls, recipes, hotels and
 * lives. The two public getters, articleBase and article, are the entry points. Each first
 * resolves an ArticleType from the __typename value and then calls private helpers, each of which
 * reads a few fields and applies fallbacks. The helpers share nothing but the immutable
 * constructor fields, so their order does not matter, and every getter call rebuilds its whole
 * result from scratch.
 */
package fr.fentefen.lefigarov3.data.model.graphql.helper

import com.google.gson.annotations.SerializedName

import fr.fentefen.lefigarov3.CommonsBase
import fr.fentefen.lefigarov3.data.model.graphql.Article
import fr.fentefen.lefigarov3.data.model.graphql.ArticleBase
import fr.fentefen.lefigarov3.data.model.graphql.ArticleInternalType
import fr.fentefen.lefigarov3.data.model.graphql.ArticleType
import fr.fentefen.lefigarov3.data.model.graphql.Author
import fr.fentefen.lefigarov3.data.model.graphql.BodyItem
import fr.fentefen.lefigarov3.data.model.graphql.BodyItemType
import fr.fentefen.lefigarov3.data.model.graphql.Image
import fr.fentefen.lefigarov3.data.model.graphql.Keyword
import fr.fentefen.lefigarov3.data.model.graphql.Link
import fr.fentefen.lefigarov3.data.model.graphql.LiveMeta
import fr.fentefen.lefigarov3.data.model.graphql.LiveStatus
import fr.fentefen.lefigarov3.data.model.graphql.Media
import fr.fentefen.lefigarov3.data.model.graphql.MediaType
import fr.fentefen.lefigarov3.data.model.graphql.PartnerNew
import fr.fentefen.lefigarov3.data.model.graphql.Poll
import fr.fentefen.lefigarov3.data.model.graphql.PollAnswer
import fr.fentefen.lefigarov3.data.model.graphql.PriorityType
import fr.fentefen.lefigarov3.data.model.graphql.Section
import fr.fentefen.lefigarov3.data.model.graphql.Serie
import fr.fentefen.lefigarov3.data.model.graphql.StructuredSignature
import fr.fentefen.lefigarov3.data.model.graphql.TickerCategoryType
import fr.fentefen.lefigarov3.data.model.graphql.helper.hotel.AmenitiesResponse
import fr.fentefen.lefigarov3.data.model.graphql.helper.hotel.CTALinkResponse
import fr.fentefen.lefigarov3.data.model.graphql.helper.hotel.HotelPriceRangeResponse
import fr.fentefen.lefigarov3.data.model.graphql.helper.hotel.ReviewResponse
import fr.fentefen.lefigarov3.data.model.graphql.helper.recipe.RecipeAdviceResponse
import fr.fentefen.lefigarov3.data.model.graphql.helper.recipe.RecipeChefResponse
import fr.fentefen.lefigarov3.data.model.graphql.helper.recipe.RecipeDifficultyResponse
import fr.fentefen.lefigarov3.data.model.graphql.helper.recipe.RecipeGeneralDataResponse
import fr.fentefen.lefigarov3.data.model.graphql.helper.recipe.RecipeIngredientListResponse
import fr.fentefen.lefigarov3.data.model.graphql.helper.recipe.RecipeProductBlockResponse
import fr.fentefen.lefigarov3.data.model.graphql.helper.recipe.RecipeRatingResponse
import fr.fentefen.lefigarov3.data.model.graphql.helper.recipe.RecipeStepResponse
import fr.fentefen.lefigarov3.data.model.graphql.hotel.Address
import fr.fentefen.lefigarov3.data.model.graphql.hotel.Hotel
import fr.fentefen.lefigarov3.data.model.graphql.hotel.HotelServiceType
import fr.fentefen.lefigarov3.data.model.graphql.hotel.Review
import fr.fentefen.lefigarov3.data.model.graphql.post.Post
import fr.fentefen.lefigarov3.data.model.graphql.post.PostData
import fr.fentefen.lefigarov3.data.model.graphql.recipe.Ingredient
import fr.fentefen.lefigarov3.data.model.graphql.recipe.Recipe
import fr.fentefen.lefigarov3.data.model.graphql.recipe.RecipeBaseInfo
import fr.fentefen.lefigarov3.data.model.graphql.recipe.RelatedRecipeInfo
import fr.fentefen.lefigarov3.data.model.graphql.recipe.Step
import fr.fentefen.lefigarov3.utils.UtilsBase

import kotlin.math.roundToInt

/**
 * Gson fills these fields by JSON name; the SerializedName annotations map __typename to type,
 * standfirst to standFirst, commentsAllowed to isCommentAllowed and yield to numberOfPeople, and
 * every other field uses its own name.
 */
class ResourceResponse(
        @SerializedName("__typename") var type: String,
        val id: String,
        val externalId: String?,
        val url: String,
        val name: String?,
        val editorialSource: String?,
        val publishedAt: String?,
        val modifiedAt: String?,
        val headline: String?,
        val subhead: String?,
        val status: String?,
        val byline: String?,
        val recipeName: String?,
        @SerializedName("standfirst") val standFirst: String?,
        val description: String?,
        val authors: List<AuthorResponse>?,
        val structuredSignature: List<StructuredSignature?>?,
        @SerializedName("commentsAllowed") val isCommentAllowed: Boolean = false,
        val analytics: AnalyticsResponse?,
        val mainSection: Section?,
        val mainMedia: MainMediaResponse?,
        val videoMainMedia: MainMediaResponse?,
        val body: BodyResponse?,
        val commentCount: Int = 0,
        val shareCount: Int = 0,
        val isPremium: Boolean = false,
        val adsActivated: Boolean = true,
        val sponsoredWidget: Boolean = true,
        val recommendedContent: List<Link?>?,
        val tickerCategory: String?,
        val priority: String?,
        val question: String?,
        val domain: String?,
        val provider: String?,
        val mainTags: List<TagResponse>?,
        val uncategorizedTags: List<TagResponse>?,
        val personTags: List<TagResponse>?,
        val businessTags: List<TagResponse>?,
        val locationTags: List<TagResponse>?,
        val partners: List<PartnerResponse?>?,
        val answers: List<PollAnswer?>?,
        val isActive: Boolean = false,
        val recipeDishType: RecipeGeneralDataResponse?,
        @SerializedName("yield") val numberOfPeople: String?,
        val yieldLabel: String?,
        val recipeDifficulty: RecipeDifficultyResponse?,
        val prepTime: Int = 0,
        val cookTime: Int = 0,
        val restTime: Int = 0,
        val recipeThemes: List<RecipeGeneralDataResponse>?,
        val recipeAdvices: List<RecipeAdviceResponse?>?,
        val topic: ArticleDetailsTopicResponse?,
        val recipeIngredientLists: List<RecipeIngredientListResponse?>?,
        val recipeSteps: List<RecipeStepResponse>?,
        val recipeChef: RecipeChefResponse?,
        val recipeRating: RecipeRatingResponse?,
        val productBlock: RecipeProductBlockResponse?,
        val partner: String?,
        val address: Address?,
        val bookingPhone: String?,
        val priceRange: HotelPriceRangeResponse?,
        val reviews: List<ReviewResponse>?,
        val amenities: List<AmenitiesResponse>?,
        val starRating: Int?,
        val ctaLink: CTALinkResponse?,
        val isLuxuryHotel: Boolean?,
        val adAppNexus: GraphQLAd?,
        val layout: String?,
        val isTableOfContentsEnabled: Boolean?,
        val relatedKeywords: List<KeywordResponse?>?,
        val version: String?,
        val reminder: String?,
        val liveMeta: LiveMeta?,
        val editorialSerieEpisode: EditorialSerieEpisodeResponse?,
        val posts: List<PostResponse?>?
) {
    // Wrapper for the gtm analytics object, read by getAnalyticsList and by the linkedLevel value
    // of article.
    inner class AnalyticsResponse(val gtm: GTMAnalytics?)
    // The first three levels go into the analytics list, while BU_linkedLevel is passed on
    // separately as linkedLevel.
    inner class GTMAnalytics(val BU_level1: String?, val BU_level2: String?, val BU_level3: String?, val BU_linkedLevel: String?)
    // Episode number used by getSerie, where a null or non-positive number means the resource
    // belongs to no serie.
    inner class EditorialSerieEpisodeResponse(val number: Int?)

    // Scans ArticleType values in declaration order and keeps the first whose type equals the
    // __typename string exactly, case included; with no match the result is UNDEFINED, which makes
    // articleBase return null.
    private fun getArticleType(): ArticleType {
        var type = ArticleType.UNDEFINED
        for (articleType in ArticleType.values()) if (articleType.type == this.type) {
            type = articleType
            break
        }
        return type
    }

    // Same exact-match scan over PriorityType using the priority string; an unknown value falls
    // back to UNDEFINED.
    private fun getPriorityType(): PriorityType {
        var type = PriorityType.UNDEFINED
        for (priorityType in PriorityType.values()) if (priorityType.type == priority) {
            type = priorityType
            break
        }
        return type
    }

    // Same exact-match scan over TickerCategoryType using tickerCategory; only article uses the
    // result.
    private fun getTickerCategoryType(): TickerCategoryType {
        var type = TickerCategoryType.UNDEFINED
        for (tickerCategoryType in TickerCategoryType.values()) if (tickerCategoryType.type == this.tickerCategory) {
            type = tickerCategoryType
            break
        }
        return type
    }

    // Unwraps each AuthorResponse and drops those whose author is null; a null authors list gives
    // an empty list, never null.
    private fun getAuthorList(): ArrayList<Author> {
        val authorsList = ArrayList<Author>()
        authors?.forEach {
            it.author?.let { author -> authorsList.add(author) }
        }
        return authorsList
    }

    // Prefers the media of mainMedia and falls back to that of videoMainMedia, giving null when
    // neither has one; articleBase reads the duration from this value and getArticleInternalType
    // reads its type.
    private fun getMedia(): Media? {
        if (mainMedia?.media != null) return mainMedia.media
        return if (videoMainMedia?.media != null) return videoMainMedia.media else null
    }

    // Looks only at the first partner, so a null first entry gives null even when later entries
    // are set; in articleBase a non-null result is what marks the item as sponsored.
    private fun getPartnerNew(): PartnerNew? {
        return if (partners.isNullOrEmpty()) null else partners[0]?.partner
    }

    // Collects tag names in a fixed order: main, uncategorized, person, business, location.
    // Duplicates across groups are kept and null groups are skipped.
    private fun getTags(): ArrayList<String> {
        val tags = ArrayList<String>()

        mainTags?.forEach { tags.add(it.name) }
        uncategorizedTags?.forEach { tags.add(it.name) }
        personTags?.forEach { tags.add(it.name) }
        businessTags?.forEach { tags.add(it.name) }
        locationTags?.forEach { tags.add(it.name) }

        return tags
    }

    // Starts from the article type's defaultInternalType and lets the media override it. A slide
    // show becomes DIAPORAMA, and any media type flagged as video becomes VIDEO. With no media the
    // default stays.
    private fun getArticleInternalType(): ArticleInternalType {
        var articleInternalType = getArticleType().defaultInternalType
        getMedia()?.let { media ->
            if (media.type == MediaType.SLIDE_SHOW) {
                articleInternalType = ArticleInternalType.DIAPORAMA
            } else if (media.type?.isVideo == true) {
                articleInternalType = ArticleInternalType.VIDEO
            }
        }

        return articleInternalType
    }

    // Resolves an image in three steps: the main media's own image, then the image of the first
    // slide only (a null first slide leaves it null), then a Dailymotion thumbnail built from the
    // media id with zero width and height. The last step applies only when mainMedia.type equals
    // the DAILYMOTION type string.
    private fun getMainMediaImage(): Image? {
        var mainMediaImage = mainMedia?.image
        if (mainMediaImage == null && mainMedia != null && !mainMedia.slides.isNullOrEmpty()) {
            val item = mainMedia.slides[0]
            if (item != null) mainMediaImage = item.image
        } // get dailymotion
        if (mainMediaImage == null && mainMedia?.type == MediaType.DAILYMOTION.type && !mainMedia.id.isNullOrEmpty()) {
            mainMediaImage = Image("http://www.dailymotion.com/thumbnail/video/" + mainMedia.id, 0, 0, null)
        }
        return mainMediaImage
    }

    // Gathers non-empty slide image URLs in order and stops once there are as many as there are
    // flipper image ids; skipped slides do not count. For example, with three ids and slides [a,
    // null, b, c, d], the result is [a, b, c].
    private fun getMainMediaSlides(): List<String>? {
        val slides = ArrayList<String>()
        mainMedia?.let {
            if (!it.slides.isNullOrEmpty())
                for (photoItem in it.slides) {
                    if (photoItem?.image != null && !photoItem.image.url.isNullOrEmpty()) {
                        slides.add(photoItem.image.url)
                    }
                    // stop once every flipper image slot is filled
                    if (slides.size == CommonsBase.DIAPORAMA_FLIPPER_IMAGE_IDS.size) {
                        break
                    }
                }
        }
        // An empty collection is returned as null, so callers see null both when there are no
        // slides and when no slide had a usable URL.
        return if (slides.size == 0) null else slides
    }

    // Keeps response order and drops both null responses and responses whose keyword is null; the
    // result is never null.
    private fun getKeywords(): List<Keyword> {
        val keywords = ArrayList<Keyword>()
        relatedKeywords?.let {
            for (keywordResponse in it) {
                keywordResponse?.keyword?.let { keyword -> keywords.add(keyword) }
            }
        }
        return keywords
    }

    // Builds the recipe advice list. The product block comes first, as a PRODUCT_BLOCK item whose
    // id is the EAN, and only when both title and EAN are non-empty. Then come all body items of
    // each advice, in order. Nothing collected gives null.
    private fun getAdvice(): List<BodyItem>? {
        val bodyItems = ArrayList<BodyItem>()
        productBlock?.let { productBlock ->
            if (!productBlock.title.isNullOrEmpty() && !productBlock.ean.isNullOrEmpty()) {
                bodyItems.add(BodyItem(type = BodyItemType.PRODUCT_BLOCK, title = productBlock.title, id = productBlock.ean))
            }

        }
        recipeAdvices?.let {
            for (adviceResponse in it) {
                adviceResponse?.bodyItems?.let { bodyItems.addAll(it) }

            }
        }

        return if (bodyItems.size == 0) null else bodyItems
    }

    // Takes the single ingredient field of each ingredient-list response and skips null entries;
    // the result is empty, not null, when nothing is found.
    private fun getIngredients(): List<Ingredient> {
        val ingredients = ArrayList<Ingredient>()
        recipeIngredientLists?.let {
            for (ingredientListResponse in it) {
                ingredientListResponse?.ingredient?.let { ingredients.add(it) }
            }
        }

        return ingredients
    }

    // Returns null when recipeSteps is absent but an empty list when it is present and empty, so
    // the two cases stay distinct for Recipe.instruction.
    private fun getSteps(): ArrayList<Step>? {
        var steps: ArrayList<Step>? = null
        recipeSteps?.let {
            val stepList = ArrayList<Step>()
            for (stepResponse in it) {
                stepList.add(stepResponse.step)
            }
            steps = stepList
        }

        return steps
    }

    // With a null type every theme is kept; otherwise only themes whose type equals it exactly.
    // getRecipe calls it once with null and once with RECIPE_ALLERGEN_TYPE. Themes without
    // relatedRecipeInfo are dropped.
    private fun getRelatedRecipesData(type: String?): List<RelatedRecipeInfo> {
        val relatedRecipes = ArrayList<RelatedRecipeInfo>()
        recipeThemes?.let {
            for (relatedRecipeResponse in it) {
                if (type != null && type != relatedRecipeResponse.type) {
                    continue
                }

                relatedRecipeResponse.relatedRecipeInfo?.let { relatedRecipes.add(it) }
            }
        }

        return relatedRecipes
    }

    // Only null triggers each fallback, so an empty question still wins over recipeName and
    // headline; all three null gives an empty string.
    private fun getTitle(): String {
        return question ?: recipeName ?: headline ?: ""
    }

    // Joins count and label with one space. For example, "4" and "people" give "4 people". An
    // empty label returns numberOfPeople as is, possibly null or empty. An empty count with label
    // "servings" returns just "servings".
    private fun getServings(): String? {
        return if (yieldLabel.isNullOrEmpty()) {
            numberOfPeople
        } else {
            if (numberOfPeople.isNullOrEmpty()) yieldLabel else "$numberOfPeople $yieldLabel"
        }
    }

    // A Poll is made whenever answers is non-null, even when the list is empty; its title comes
    // from getTitle, so question takes priority.
    private fun getPoll(): Poll? {
        return answers?.let {
            Poll(it, isActive, id, getTitle(), url)
        }
    }

    // Non-recipe types yield null, which in turn makes recipeBaseInfo in articleBase and recipe in
    // article null; the prep, cook and rest times pass through unconverted.
    private fun getRecipe(): Recipe? {
        if (getArticleType() != ArticleType.RECIPE) {
            return null
        }

        // roundToInt rounds to nearest with ties upward, so a 3.5 rating gives 4 and 3.49 gives 3;
        // a missing rating gives 0. relatedRecipes uses no filter, so it also holds the DIET
        // themes that make up allergens.
        return Recipe(
                category = recipeDishType?.name,
                difficulty = recipeDifficulty?.label,
                servings = getServings(),
                prepTime = prepTime,
                cookTime = cookTime,
                restTime = restTime,
                advice = getAdvice(),
                ingredients = getIngredients(),
                instruction = getSteps(),
                relatedRecipes = getRelatedRecipesData(null),
                allergens = getRelatedRecipesData(RECIPE_ALLERGEN_TYPE),
                chef = recipeChef?.name,
                chefId = recipeChef?.slug,
                chefImage = recipeChef?.image,
                rating = (recipeRating?.review?.rating ?: 0.0f).roundToInt(),
                voteCount = recipeRating?.voteCount ?: 0
        )
    }

    // Builds the full Recipe only to read its recipeBaseInfo, so it is null for every non-recipe
    // type.
    private fun getRecipeBaseInfo(): RecipeBaseInfo? {
        return getRecipe()?.recipeBaseInfo
    }

    // Builds the full Hotel only to read its score, so it is null for every non-hotel type.
    private fun getHotelScore(): String? {
        return getHotel()?.score
    }

    // A serie needs an episode number above zero plus a topic with a non-empty url and headline. A
    // missing number counts as 0. The non-null assertions below run only after these checks pass.
    // For example, number 3, url "u" and headline "h" give Serie(3, "h", "u").
    private fun getSerie(): Serie? {
        val numero = editorialSerieEpisode?.number ?: 0
        val titre = topic?.url?.isNotEmpty() == true && topic?.headline.isNullOrEmpty().not()
        val url = topic?.url

        return if (numero > 0 && titre) {
            Serie(
                number = editorialSerieEpisode!!.number!!,
                title = topic?.headline!!,
                url = url)
        } else {
            null
        }
    }

    // Live data needs a non-empty externalId, a non-null posts list and a non-empty version.
    // The live id is externalId, not id. Null posts and posts that getPost turns into null are skipped,
    // so the list may end up empty.
    private fun getPostData(): PostData? {
        externalId?.let {
            if (posts != null && it.isNotEmpty() && version?.isNotEmpty() == true) {
                val postData = ArrayList<Post>()
                for (post in posts) {
                    // Each post is converted with getPost(true), and null results are dropped.
                    val po = post?.getPost(true)
                    po?.let { p -> postData.add(p) }
                }
                // Sorts newest first by date, and the sort is skipped when there are zero or one
                // post.
                if (postData.size > 1) {
                    postData.sortByDescending { p -> p.date }
                }

                // lastDownloadTimestamp is the moment of mapping, so each call stamps a new time;
                // the live status is derived from the status string.
                return PostData(
                        externalId = it,
                        version = version,
                        reminder = reminder,
                        posts = postData,
                        lastDownloadTimestamp = System.currentTimeMillis(),
                        lastDownloadLiveStatus = LiveStatus.getLiveStatus(status)
                )
            }
        }

        return null
    }

    // Yields an empty string, not null, when there is no ad object or no ad id.
    private fun getAdId(): String {
        var adId = ""
        adAppNexus?.adId?.let { adId = it }

        return adId
    }

    // Turns loosely typed ad keyword values into strings. A String is kept, an Int is printed, and
    // a Double is truncated toward zero, so 12.9 gives "12". A list is joined with commas and no
    // spaces, so [a, b] gives "a,b". Any other type, and any empty result, leaves the key out.
    private fun getAdKeywords(): Map<String, String> {
        val adKeywords = HashMap<String, String>()

        if (adAppNexus != null && adAppNexus.adKeywords != null) {
            adAppNexus.adKeywords.keys.forEach { key ->
                val any = adAppNexus.adKeywords[key]

                var value: String?
                if (any is String) {
                    value = any
                } else if (any is Int) {
                    value = any.toString()
                } else if (any is Double) {
                    value = any.toInt().toString()
                } else if (any is List<*>) {
                    value = any.joinToString(",")
                } else {
                    value = null
                }

                value?.let { v ->
                    if (v.isNotEmpty()) {
                        adKeywords[key] = v
                    }
                }
            }
        }

        return adKeywords
    }

    // Adds GTM levels 1 to 3 in order and skips null or empty ones, so the list holds zero to
    // three entries; the linked level is not included.
    private fun getAnalyticsList(): ArrayList<String> {
        val analyticsList = ArrayList<String>()

        if (analytics?.gtm?.BU_level1?.isNotEmpty() == true) analyticsList.add(analytics.gtm.BU_level1)
        if (analytics?.gtm?.BU_level2?.isNotEmpty() == true) analyticsList.add(analytics.gtm.BU_level2)
        if (analytics?.gtm?.BU_level3?.isNotEmpty() == true) analyticsList.add(analytics.gtm.BU_level3)

        return analyticsList
    }

    // Non-hotel types give null. Reviews flagged isMain become mainReview, and the last one wins
    // if several are flagged. All other reviews go into the list. Amenity ids unknown to
    // HotelServiceType.get are dropped. A null price range becomes an empty string, a null luxury
    // flag becomes false, and a null star rating becomes 1.
    private fun getHotel(): Hotel? {
        if (getArticleType() != ArticleType.HOTEL) {
            return null
        }

        val reviews = ArrayList<Review>()
        var mainReview: Review? = null
        this.reviews?.let {
            for (reviewResponse in it) {
                val review = reviewResponse.review
                if (review.isMain) {
                    mainReview = review
                } else {
                    reviews.add(review)
                }
            }
        }

        val amenities = ArrayList<HotelServiceType>()
        this.amenities?.let {
            for (amenitiesResponse in it) {
                val h: HotelServiceType? = HotelServiceType.get(amenitiesResponse.id)
                h?.let { amenities.add(it) }
            }
        }

        // These locals shadow the properties of the same name, so the Hotel call below reads the
        // plain constructor values.
        val name = name
        val address = address
        val bookingPhone = bookingPhone
        val priceRange = priceRange?.from ?: ""
        val isLuxury: Boolean = isLuxuryHotel == true
        val stars = starRating ?: 1
        val link = ctaLink?.link

        return Hotel(name, mainReview, reviews, address, bookingPhone, priceRange, amenities, isLuxury, stars, link)
    }

    // Lightweight model for lists. It is null for UNDEFINED types, and works for any other type,
    // unlike article, which requires isArticle.
    val articleBase: ArticleBase? get() {
        val articleType = getArticleType()

        val media = getMedia()
        val articleBase: ArticleBase?
        if (articleType == ArticleType.UNDEFINED) {
            articleBase = null
        } else {
            var id = id
            if (articleType == ArticleType.STORY) {
                // For STORY the id comes from externalId with every "story-" removed, so
                // "story-123" gives "123"; a STORY without externalId makes the whole getter
                // return null.
                id = externalId?.replace("story-", "") ?: return null
            }
            val partner = getPartnerNew()
            val title = getTitle()
            // Only null triggers the fallbacks, so an empty standFirst is kept rather than
            // replaced by description.
            val standFirst = standFirst ?: description ?: ""
            val subhead = subhead
            val status = status
            val provider = provider
            val articleInternalType = getArticleInternalType()
            val priorityType = getPriorityType()
            val url = url
            val isPremium = isPremium
            val partnerText = partner?.topPartner?.text
            val isSponsored = partner != null
            // Always false in this mapping, whatever the type.
            val isWebStory = false
            val mainMediaSection = mainSection
            val mainMediaImage = getMainMediaImage()
            val mainMediaSlides = getMainMediaSlides()
            // Reads mainMedia.image directly, without the slide or Dailymotion fallbacks that
            // getMainMediaImage applies.
            val mainMediaImageUrl = mainMedia?.image?.url
            val mediaType = mainMedia?.mediaType
            // Comes from getMedia, so it may be the duration of videoMainMedia; no media gives 0.
            val duration = media?.duration ?: 0
            val domain = domain
            val poll = getPoll()
            val hotelScore = getHotelScore()
            val recipeBaseInfo = getRecipeBaseInfo()
            val liveMeta = liveMeta
            val serie = getSerie()
            // Both dates are converted from their strings by UtilsBase.getTimeMillisFromDateNew.
            val articleModifyDate = UtilsBase.getTimeMillisFromDateNew(modifiedAt)
            val articlePublishDate = UtilsBase.getTimeMillisFromDateNew(publishedAt)
            val adId = getAdId()
            articleBase = ArticleBase(
                id,
                title,
                standFirst,
                subhead,
                status,
                provider,
                articleType,
                articleInternalType,
                priorityType,
                url,
                isPremium,
                partnerText,
                isSponsored,
                isWebStory,
                mainMediaSection,
                mainMediaImage,
                mainMediaSlides,
                mainMediaImageUrl,
                mediaType,
                duration,
                domain,
                poll,
                hotelScore,
                recipeBaseInfo,
                liveMeta,
                serie,
                articleModifyDate,
                articlePublishDate,
                adId
            )
        }

        return articleBase
    }

    // Full detail model, built only for types whose isArticle is true. Unlike articleBase, it
    // keeps the raw id even for stories. Hotel, recipe and live post data are filled only when the
    // resource carries them, and each is null otherwise.
    val article: Article? get() {
        val articleType = getArticleType()
        getAdKeywords()

        return if (articleType.isArticle) {
            val articleId = id
            val title = getTitle()
            val standFirst = standFirst ?: description ?: ""
            val status = status
            val provider = provider
            val priority = getPriorityType()
            val tickerCategory = getTickerCategoryType()
            val shareUrl = url
            val domain = domain
            val editorialSource = editorialSource
            val isPremium = isPremium
            val adsActivated = adsActivated
            val sponsoredWidget = sponsoredWidget
            val mainMediaSection = mainSection
            // Unlike articleBase, the full Media object is passed here, taken from mainMedia or
            // else videoMainMedia.
            val mainMedia = getMedia()
            val body = body?.bodyParts
            val authors = getAuthorList()
            // Null entries in the signature and recommended-content lists are removed, while a
            // null list stays null.
            val structuredSignature = structuredSignature?.filterNotNull()
            val byline = byline
            val tags = getTags()
            val partner = getPartnerNew()
            val hotel = getHotel()
            val poll = getPoll()
            val recipe = getRecipe()
            val analyticsList = getAnalyticsList()
            val recommendedContent = recommendedContent?.filterNotNull()
            val numberOfComments = commentCount
            val isCommentAllowed = isCommentAllowed
            val shareCount = shareCount
            val topicId = topic?.url
            val topicName = topic?.headline
            // Same date conversion as in articleBase, giving millisecond timestamps for creation
            // and modification.
            val articlePublishDate = UtilsBase.getTimeMillisFromDateNew(publishedAt)
            val articleModifyDate = UtilsBase.getTimeMillisFromDateNew(modifiedAt)
            val adId = getAdId()
            val layout = layout
            // A missing flag counts as false.
            val areTableOfContentsEnabled = isTableOfContentsEnabled == true
            // Copies the keywords into a mutable list for Article.
            val keywords = getKeywords().toMutableList()
            // Null unless the resource carries an externalId, posts and a version, as getPostData
            // requires.
            val posts = getPostData()
            val liveMeta = liveMeta
            val serie = getSerie()
            val adKeywords = getAdKeywords()
            val buLinkedLevel = analytics?.gtm?.BU_linkedLevel

            Article(
                    id = articleId,
                    title = title,
                    subTitle = standFirst,
                    liveStatus = status,
                    provider = provider,
                    priority = priority,
                    type = articleType,
                    tickerCategory = tickerCategory,
                    url = shareUrl,
                    domain = domain,
                    editorialSource = editorialSource,
                    isPremium = isPremium,
                    adsActivated = adsActivated,
                    sponsoredWidget = sponsoredWidget,
                    mainSection = mainMediaSection,
                    mainMedia = mainMedia,
                    parts = body,
                    authors = authors,
                    structuredSignature = structuredSignature,
                    byLine = byline,
                    tags = tags,
                    partnerNew = partner,
                    hotel = hotel,
                    poll = poll,
                    recipe = recipe,
                    analytics = analyticsList,
                    recommendedArticles = recommendedContent,
                    commentCount = numberOfComments,
                    isCommentAllowed = isCommentAllowed,
                    shareCount = shareCount,
                    topicUrl = topicId,
                    topicName = topicName,
                    modifiedTimestamp = articleModifyDate,
                    createdTimestamp = articlePublishDate,
                    addId = adId,
                    layout = layout,
                    isTableOfContentsEnabled = areTableOfContentsEnabled,
                    keywords = keywords,
                    postsData = posts,
                    liveMeta = liveMeta,
                    serie = serie,
                    adsKeywords = adKeywords,
                    linkedLevel = buLinkedLevel
            )
        } else {
            null
        }
    }

    // Holds the theme type that picks allergen entries out of recipeThemes.
    companion object {
        /**
         * Themes of this type go into allergens, and they also appear in relatedRecipes, which
         * uses no filter.
         */
        private const val RECIPE_ALLERGEN_TYPE = "DIET"
    }
}
