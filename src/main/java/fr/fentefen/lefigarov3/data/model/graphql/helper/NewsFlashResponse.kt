/*
 * Gson target for a news flash resource. The keys __typename, breadcrumb and standfirst map to
 * type, sections and standFirst, and headline, authors, media and body may be null. When built in
 * Kotlin, the counts default to zero and isPremium to false.
 */
package fr.fentefen.lefigarov3.data.model.graphql.helper

import com.google.gson.annotations.SerializedName

class NewsFlashResponse(
    @field:SerializedName("__typename") val type: String,
    val id: String,
    val url: String,
    val publishedAt: String,
    val modifiedAt: String,
    @field:SerializedName("breadcrumb") val sections: List<ArticleSectionResponse>,
    val headline: String?,
    @field:SerializedName("standfirst") val standFirst: String?,
    val authors: List<AuthorResponse>?,
    val mainMedia: MainMediaResponse?,
    val body: BodyResponse?,
    val commentCount: Int = 0,
    val shareCount: Int = 0,
    val isPremium: Boolean = false,
    val recommendedContent: List<RecommendedArticleResponse>
)
