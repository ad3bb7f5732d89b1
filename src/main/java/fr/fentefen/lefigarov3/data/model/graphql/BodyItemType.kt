/*
 * Lists the body block kinds that Gson reads from JSON, with each constant's type repeating its
 * serialized name; UNDEFINED, mapped from an empty string, is also BodyItem's default type.
 */
package fr.fentefen.lefigarov3.data.model.graphql

import com.google.gson.annotations.SerializedName

enum class BodyItemType(val type: String) {
    @SerializedName("Paragraph")
    PARAGRAPH("Paragraph"),

    @SerializedName("Heading")
    HEADING("Heading"),

    @SerializedName("VideoFenbelix")
    VIDEO_FENBELIX("VideoFenbelix"),

    @SerializedName("Link")
    LINK("Link"),

    @SerializedName("CTALink")
    CTALINK("CTALink"),

    @SerializedName("CTADeepLink")
    CTADEEPLINK("CTADeepLink"),

    @SerializedName("Quote")
    QUOTE("Quote"),

    @SerializedName("Youtube")
    YOUTUBE("Youtube"),

    @SerializedName("Dailymotion")
    DAILYMOTION("Dailymotion"),

    /**
     * The JSON name VideoIframe maps to VIDEO_WEBVIEW.
     */
    @SerializedName("VideoIframe")
    VIDEO_WEBVIEW("VideoIframe"),

    @SerializedName("FreeHtml")
    FREE_HTML("FreeHtml"),

    @SerializedName("Table")
    TABLE("Table"),

    @SerializedName("Instagram")
    INSTAGRAM("Instagram"),

    @SerializedName("Tweet")
    TWEET("Tweet"),

    /**
     * PHOTO and SLIDE_SHOW are the only types BodyItem.addAllMediaImages takes images from.
     */
    @SerializedName("Photo")
    PHOTO("Photo"),

    @SerializedName("Facebook")
    FACEBOOK("Facebook"),

    @SerializedName("Quiz")
    QUIZ("Quiz"),

    @SerializedName("SlideShow")
    SLIDE_SHOW("SlideShow"),

    @SerializedName("TVAudience")
    TV_AUDIENCE("TVAudience"),

    @SerializedName("Frame")
    FRAME("Frame"),

    @SerializedName("ParagraphWithPaywall")
    PARAGRAPH_WITH_PAYWALL("ParagraphWithPaywall"),

    @SerializedName("List")
    LIST("List"),

    @SerializedName("File")
    FILE("File"),

    /**
     * The JSON name HorizontalRule maps to DIVIDER.
     */
    @SerializedName("HorizontalRule")
    DIVIDER("HorizontalRule"),

    @SerializedName("ProductBlock")
    PRODUCT_BLOCK("ProductBlock"),

    @SerializedName("Idalgo")
    IDALGO("Idalgo"),

    @SerializedName("Opta")
    OPTA("Opta"),

    @SerializedName("PersonDataTable")
    PERSON_DATA_TABLE("PersonDataTable"),

    @SerializedName("")
    UNDEFINED("");
}
