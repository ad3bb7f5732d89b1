/*
 * Enumerates the layouts a home-page block can take, each tied by SerializedName to the string
 * Gson reads and writes in JSON. isSingleArticleType flags types built around one article.
 * modifiedToPartner points a regular type at its partner variant, such as FIRST to PARTNER_FIRST,
 * while the rest keep null. HPItem stores the constant name in its json_type column but the
 * SerializedName string inside json_data, so the two can differ, as TABOOLA_AD does with
 * BottomAds.
 */
package fr.fentefen.lefigarov3.data.model.graphql

import com.google.gson.annotations.SerializedName

/**
 * Gson maps a JSON string that matches none of these names to null, not to UNDEFINED, so code
 * reading a type can still meet null.
 */
enum class HPItemType(val isSingleArticleType: Boolean, val modifiedToPartner: HPItemType? = null) {
    /**
     * Partner entries come first because later entries pass them to their constructors, and an
     * enum constant used before its declaration would not yet be initialized.
     */
    @SerializedName("PartnerFirst") PARTNER_FIRST(true),
    @SerializedName("PartnerEmphasis") PARTNER_EMPHASIS(true),
    @SerializedName("PartnerNormalWithoutPhoto") PARTNER_NORMAL_WITHOUT_PHOTO(true),
    @SerializedName("PartnerNormal") PARTNER_NORMAL(true),
    /**
     * EMPHASIS and MADAME_VIDEO share PARTNER_EMPHASIS as their partner form.
     */
    @SerializedName("Emphasis") EMPHASIS(true, PARTNER_EMPHASIS),
    @SerializedName("MadameVideo") MADAME_VIDEO(true, PARTNER_EMPHASIS),
    @SerializedName("EmphasisDiaporama") EMPHASIS_DIAPORAMA(true),
    @SerializedName("First") FIRST(true, PARTNER_FIRST),
    @SerializedName("Magazine") MAGAZINE(true),
    @SerializedName("NormalWithoutPhoto") NORMAL_WITHOUT_PHOTO(true, PARTNER_NORMAL_WITHOUT_PHOTO),
    @SerializedName("Normal") NORMAL(true, PARTNER_NORMAL),
    @SerializedName("AdSlot") AD_SLOT(false),
    @SerializedName("Radio") RADIO(false),
    @SerializedName("Weather") WEATHER(false),
    @SerializedName("Flash") FLASH(true),
    @SerializedName("GameApp") GAME_APP(false),
    @SerializedName("RateMe") RATE_ME(false),
    @SerializedName("DynamicWidget") DYNAMIC_WIDGET(false),
    @SerializedName("Favourite") FAVOURITE(false),
    /**
     * From here several JSON names differ from the constant names, such as Ensemble for ZOOM.
     * Renaming a constant changes the json_type column but not the JSON, while changing a
     * SerializedName breaks reading of json_data that is already stored.
     */
    @SerializedName("BottomAds") TABOOLA_AD(false),
    @SerializedName("OutbrainAds") OUTBRAIN_AD(false),
    @SerializedName("Ensemble") ZOOM(false),
    @SerializedName("Palette") PALETTE(false),
    @SerializedName("Gallery") GALLERY(false),
    @SerializedName("GalleryWithLink") GALLERY_WITH_LINK(false),
    @SerializedName("Search") SEARCH(false),
    @SerializedName("Kiosk") KIOSK(false),
    @SerializedName("SubscribeTopArticle") SUBSCRIBE_TOP_ARTICLE(false),
    @SerializedName("SubscribeGalleryArticle") SUBSCRIBE_ABANDON_ARTICLE(false),
    @SerializedName("ZoomPartner") ZOOM_PARTNER(false),
    @SerializedName("PelliculeSingle") PELLICULE_SINGLE(true),
    @SerializedName("PelliculeMulti") PELLICULE_MULTI(false),
    @SerializedName("Poll") POLL(false),
    @SerializedName("EventPush") EVENT_PUSH(false),
    @SerializedName("NoSearchResult") NO_SEARCH_RESULT(false),
    @SerializedName("SearchLoading") SEARCH_LOADING(false),
    @SerializedName("AuthorFirstItem") AUTHOR_FIRST_ITEM(false),
    @SerializedName("TopicFirstItem") TOPIC_FIRST_ITEM(false),
    @SerializedName("KeywordFirstItem") KEYWORD_FIRST_ITEM(false),
    @SerializedName("PartnerTopicLastItem") PARTNER_TOPIC_LAST_ITEM(false),
    @SerializedName("TopicFirstItemMagazine") TOPIC_FIRST_ITEM_MAGAZINE(false),
    @SerializedName("TopicFirstItemSerie") TOPIC_FIRST_ITEM_SERIE(false),
    @SerializedName("EventFirstItem") EVENT_FIRST_ITEM(true),
    @SerializedName("EventMagazine") EVENT_MAGAZINE(true),
    @SerializedName("EventNormal") EVENT_NORMAL(true),
    /**
     * These strings must match the incoming JSON exactly as spelled.
     */
    @SerializedName("EnsebleFirstItem") ENSEMBLE_FIRST_ITEM(true),
    @SerializedName("EnsebleMainItem") ENSEMBLE_MAIN_ITEM(true),
    @SerializedName("EnsebleNormalItem") ENSEMBLE_NORMAL_ITEM(true),
    @SerializedName("EnsebleMoreItems") ENSEMBLE_MORE_ITEMS(false),
    /**
     * Down to SERIE_OTHER the JSON names equal the constant names, and among these entries only
     * the two single-item types, SERIE_IN_HP and SERIE_IN_TOPIC count as single-article types.
     */
    @SerializedName("ZOOM_SINGLE_ITEM") ZOOM_SINGLE_ITEM(true),
    @SerializedName("GALLERY_SINGLE_ITEM") GALLERY_SINGLE_ITEM(true),
    @SerializedName("ASTRO_IN_HP") ASTRO_IN_HP(false),
    @SerializedName("SUBSCRIBE_SPECIAL_OFFER") SUBSCRIBE_SPECIAL_OFFER(false),
    @SerializedName("OPEN_WEBVIEW") OPEN_WEBVIEW(false),
    @SerializedName("SUBSCRIBE_CUISINE") SUBSCRIBE_CUISINE(false),
    @SerializedName("SUBSCRIBE_NEMO_TOP") SUBSCRIBE_NEMO_TOP(false),
    @SerializedName("ESSENTIEL") ESSENTIEL(false),
    @SerializedName("ELECTION_SUBSCRIBE") ELECTION_SUBSCRIBE(false),
    @SerializedName("ELECTION_NOTIFICATION") ELECTION_NOTIFICATION(false),
    @SerializedName("LIVE_TV_FENBELIX") LIVE_TV_FENBELIX(false),
    @SerializedName("PODCAST_SHOW_HEADER") PODCAST_SHOW_HEADER(false),
    @SerializedName("PODCAST_STARTED_EPISODES") PODCAST_STARTED_EPISODES(false),
    @SerializedName("PODCAST_LATEST_EPISODES") PODCAST_LATEST_EPISODES(false),
    @SerializedName("PODCAST_SHOWS_LINE") PODCAST_SHOWS_LINE(false),
    @SerializedName("PODCAST_SUBSCRIBED_SHOWS") PODCAST_SUBSCRIBED_SHOWS(false),
    @SerializedName("PODCAST_MADAME_LIST") PODCAST_MADAME_LIST(false),
    @SerializedName("CTA_LINK") CTA_LINK(false),
    @SerializedName("SERIE_IN_HP") SERIE_IN_HP(true),
    @SerializedName("SERIE_IN_TOPIC") SERIE_IN_TOPIC(true),
    @SerializedName("SERIE_OTHER") SERIE_OTHER(false),
    @SerializedName("") UNDEFINED(false),
}
