/*
 * Lists the media kinds. Gson maps each SerializedName string onto its constant, and each constant
 * repeats that string with a video flag and the BodyItemType used when Media builds body items.
 */
package fr.fentefen.lefigarov3.data.model.graphql

import com.google.gson.annotations.SerializedName

enum class MediaType(val type: String, val isVideo: Boolean, val bodyItemType: BodyItemType) {

    @SerializedName("VideoFenbelix")
    VIDEO_FENBELIX("VideoFenbelix", true, BodyItemType.VIDEO_FENBELIX),

    @SerializedName("Photo")
    PHOTO("Photo", false, BodyItemType.PHOTO),

    @SerializedName("SlideShow")
    SLIDE_SHOW("SlideShow", false, BodyItemType.SLIDE_SHOW),

    @SerializedName("Youtube")
    YOUTUBE("Youtube", true, BodyItemType.YOUTUBE),

    @SerializedName("Dailymotion")
    DAILYMOTION("Dailymotion", true, BodyItemType.DAILYMOTION),

    @SerializedName("")
    UNDEFINED("", false, BodyItemType.UNDEFINED)
}
