/*
 * Maps each content type string from JSON to a constant holding that same string, the
 * ArticleInternalType it defaults to, and whether it counts as an article; isArticle is true
 * unless a constant passes false.
 */
package fr.fentefen.lefigarov3.data.model.graphql

import com.google.gson.annotations.SerializedName

enum class ArticleType(val type: String, val defaultInternalType: ArticleInternalType, val isArticle: Boolean = true) {
    @SerializedName("Article")
    ARTICLE("Article", ArticleInternalType.ARTICLE),

    @SerializedName("Live")
    LIVE("Live", ArticleInternalType.LIVE),

    @SerializedName("NewsFlash")
    FLASH("NewsFlash", ArticleInternalType.FLASH),

    @SerializedName("Poll")
    POLL("Poll", ArticleInternalType.POLL),

    @SerializedName("Video")
    VIDEO("Video", ArticleInternalType.VIDEO),

    /**
     * STORY and UNDEFINED are the only constants with isArticle false.
     */
    @SerializedName("Story")
    STORY("Story", ArticleInternalType.STORY, false),

    @SerializedName("Recipe")
    RECIPE("Recipe", ArticleInternalType.RECIPE),

    @SerializedName("Hotel")
    HOTEL("Hotel", ArticleInternalType.HOTEL),

    @SerializedName("Topic")
    TOPIC("Topic", ArticleInternalType.TOPIC),

    /**
     * SlideShowResource maps to the DIAPORAMA internal type, not to one with a matching name.
     */
    @SerializedName("SlideShowResource")
    SLIDE_SHOW_RESOURCE("SlideShowResource", ArticleInternalType.DIAPORAMA),

    @SerializedName("")
    UNDEFINED("", ArticleInternalType.UNDEFINED, isArticle = false);
}
