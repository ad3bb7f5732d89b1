/*
 * Gives each article kind read by Gson from JSON its own constant, plus an optional drawable and
 * string resource pair for labelling it; gfxId and stringId stay at -1 unless a constant passes
 * resources.
 */
package fr.fentefen.lefigarov3.data.model.graphql

import com.google.gson.annotations.SerializedName
import fr.fentefen.base.R

enum class ArticleInternalType(val gfxId: Int = -1, val stringId: Int = -1) {
    @SerializedName("Article")
    ARTICLE(),

    @SerializedName("Live")
    LIVE(),

    @SerializedName("NewsFlash")
    FLASH(),

    @SerializedName("Poll")
    POLL(),

    /**
     * Only VIDEO, STORY, DIAPORAMA and TOPIC carry resources; every other constant keeps -1 for
     * both.
     */
    @SerializedName("Video")
    VIDEO(R.drawable.graphql_hp_gfx_video, R.string.graphql_video_type),

    @SerializedName("Story")
    STORY(R.drawable.graphql_hp_gfx_story, R.string.graphql_story_type),

    @SerializedName("Diaporama")
    DIAPORAMA(R.drawable.graphql_hp_gfx_diaporama, R.string.graphql_diaporama_type),

    @SerializedName("Recipe")
    RECIPE(),

    @SerializedName("Hotel")
    HOTEL(),

    @SerializedName("Topic")
    TOPIC(R.drawable.graphql_hp_gfx_topic, R.string.graphql_topic_type),

    @SerializedName("")
    UNDEFINED;
}
