/*
 * Holds one story card parsed by Gson from the feed JSON and maps it to and from a database row.
 * formatCard stamps the processing timestamp, position and category onto the card and its verso,
 * and flattens the verso's nested related article into plain fields; getContentValues then writes
 * the row, storing nested objects such as title, media and verso as Gson JSON text. newInstance
 * rebuilds a card from a cursor row, parsing the numeric columns and decoding the JSON ones. The
 * nested relatedArticle exists only on the parsed form, so a rebuilt card exposes related data
 * through relatedArticleUrl, relatedLabel, relatedSection and isRelatedArticleInternal instead.
 */
package fr.fentefen.lefigarov3.data.model.gazette;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import fr.fentefen.lefigarov3.CommonsLowerBase;
import fr.fentefen.lefigarov3.data.model.Article;
import fr.fentefen.lefigarov3.data.model.LinkedArticle;
import fr.fentefen.lefigarov3.data.model.QCMData;
import fr.fentefen.lefigarov3.utils.UtilsBase;
import fr.fentefen.lefigarov3.utils.UtilsLowerBase;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

/**
 * A Card is everything displayed inside a story
 */
public class Card {

    @SerializedName("cid")
    private long cardId;

    @SerializedName("ctype")
    private String type;

    @SerializedName("group_name")
    private String groupName;

    @SerializedName("gazette_title")
    private String gazetteTitle;

    @SerializedName("main_background_color")
    private String mainBackground;

    /**
     * Set from the database column, or on a verso by formatCard from its related article label.
     */
    private String relatedLabel;

    private CardMedia media;

    private String skin;

    private String color;

    @SerializedName("relarticle")
    private RelatedArticle relatedArticle;

    @SerializedName("pixeltracker")
    private String pixelTracker;

    /**
     * Filled only when the related article points to a section rather than a feed or a URL.
     */
    private CardSection relatedSection;

    @SerializedName("story_chapo")
    private String storyChapo;

    @SerializedName("story_web_url")
    private String storyWebUrl;

    @SerializedName("sponsorlogo")
    private String sponsorLogo;

    @SerializedName("sponsorurl")
    private String sponsorUrl;

    @SerializedName("qcm_datas")
    private QCMData qcmData;

    private CardTitle title;

    private CardTitle subtitle;

    private CardLegend legend;

    @SerializedName("lottie_animation")
    private LottieAnimation lottieAnimation;

    /**
     * Back side of the card, itself a full Card; it is persisted as JSON inside the parent's verso
     * column rather than as its own row.
     */
    private Card verso;

    private List<LinkedArticle> articles;

    /**
     * Database row id; stays 0 until the card is read back by newInstance, and getContentValues
     * only writes it when positive.
     */
    private long id;
    private int position;
    private long categoryId;
    /**
     * These fields are absent from the feed JSON and are filled by formatCard or newInstance.
     */
    private long updateTimestamp;
    private String relatedArticleUrl;
    private boolean isRelatedArticleInternal;

    /**
     * Gson target for the relarticle object; at most one of feed, section or url is used, chosen
     * in that priority by formatCard and getContentValues.
     */
    private class RelatedArticle {

        private String url;
        private String label;
        private Article feed;
        private CardSection section;
    }

    /**
     * Update a card object and its verso before storing it in database
     *
     * @param timestamp   timestamp when the processing happened
     * @param position    position of the card in the story
     * @param categoryId  category id of the story
     */
    public void formatCard(long timestamp, int position, long categoryId) {
        // Must run before getContentValues, otherwise timestamp, position and category are written
        // as 0.
        this.updateTimestamp = timestamp;
        this.position = position;
        this.categoryId = categoryId;
        // The verso is serialized whole into the parent's row, so its derived fields are set here
        // to survive that JSON round trip and be readable through its own getters.
        if (verso != null) {
            verso.updateTimestamp = timestamp;
            verso.position = position;
            verso.categoryId = categoryId;
            if (verso.relatedArticle != null) {
                verso.relatedLabel = verso.relatedArticle.label;

                // A feed wins over a section, which wins over a plain URL; for example a feed with
                // remote id "abc" gives relatedArticleUrl "abc" and an internal link even if url
                // is also set.
                if (verso.relatedArticle.feed != null) {
                    verso.relatedArticleUrl = verso.relatedArticle.feed.getRemoteId();
                    verso.isRelatedArticleInternal = true;
                } else if (verso.relatedArticle.section != null) {
                    verso.relatedSection = verso.relatedArticle.section;
                    verso.isRelatedArticleInternal = true;
                } else {
                    verso.relatedArticleUrl = verso.relatedArticle.url;
                    verso.isRelatedArticleInternal = false;
                }
            }
        }
    }

    /**
     * Returns null for cards built by newInstance, since that path never sets relatedArticle.
     */
    public Article getArticle() {
        if (relatedArticle != null) {
            return relatedArticle.feed;
        }
        return null;
    }

    public List<LinkedArticle> getArticles() {
        return articles;
    }

    public long getCardId() {
        return cardId;
    }

    public long getCategoryId() {
        return categoryId;
    }

    public String getColor() {
        return color;
    }

    /**
     * @return card content values for database
     */
    public ContentValues getContentValues() {
        ContentValues contentValues = new ContentValues();
        // A card not yet read from the database (id 0) is written without an _id value.
        if (id > 0) {
            contentValues.put("_id", id);
        }
        contentValues.put("card_id", cardId);
        contentValues.put("type", type);
        contentValues.put("group_name", groupName);
        contentValues.put("gazette_title", gazetteTitle);
        contentValues.put("main_background", mainBackground);
        // Written first from the flat field, then overwritten below by the related article label
        // when the parsed relatedArticle is present.
        contentValues.put("related_label", relatedLabel);
        contentValues.put("skin", skin);
        contentValues.put("color", color);
        if (relatedArticle != null) {
            contentValues.put("related_label", relatedArticle.label);
            if (relatedArticle.feed != null) {
                contentValues.put("related_article_url", relatedArticle.feed.getRemoteId());
                contentValues.put("is_related_article_internal", true);
            } else if (relatedArticle.section != null) {
                // The section is stored as JSON text and decoded by newInstance into
                // relatedSection.
                contentValues.put("related_section", CommonsLowerBase.sGson.toJson(relatedArticle.section));
                contentValues.put("is_related_article_internal", true);
            } else {
                contentValues.put("related_article_url", relatedArticle.url);
                contentValues.put("is_related_article_internal", false);
            }
        }
        // Gson turns a null object into the text "null", so these columns are never left out;
        // fromJson of that text yields null again on reading.
        contentValues.put("title", CommonsLowerBase.sGson.toJson(title));
        contentValues.put("qcm_data", CommonsLowerBase.sGson.toJson(qcmData));
        contentValues.put("subtitle", CommonsLowerBase.sGson.toJson(subtitle));
        contentValues.put("legend", CommonsLowerBase.sGson.toJson(legend));
        contentValues.put("media", CommonsLowerBase.sGson.toJson(media));
        contentValues.put("lottie_animation", CommonsLowerBase.sGson.toJson(lottieAnimation));
        contentValues.put("verso", CommonsLowerBase.sGson.toJson(verso));
        contentValues.put("pixel_tracker", pixelTracker);
        // Unlike the other JSON columns, articles is skipped when null, leaving the column empty.
        if (articles != null) {
            contentValues.put("articles", CommonsLowerBase.sGson.toJson(articles));
        }
        contentValues.put("chapo", storyChapo);
        contentValues.put("web_url", storyWebUrl);
        contentValues.put("sponsor_logo", sponsorLogo);
        contentValues.put("sponsor_url", sponsorUrl);
        contentValues.put("position", position);
        contentValues.put("category_id", categoryId);
        contentValues.put("update_timestamp", updateTimestamp);
        return contentValues;
    }

    /**
     * Linear match of the raw type against each CardType name, for example "embedF" gives FULL; a
     * null or unknown type gives null.
     */
    public CardType getEnumType() {
        if (type != null) {
            for (CardType cardType : CardType.values()) {
                if (cardType.getName().equals(type)) {
                    return cardType;
                }
            }
        }
        return null;
    }

    public String getGazetteTitle() {
        return gazetteTitle;
    }

    public String getGroupName() {
        return groupName;
    }

    public long getId() {
        return id;
    }

    public CardLegend getLegend() {
        return legend;
    }

    public LottieAnimation getLottieAnimation() {
        return lottieAnimation;
    }

    public String getMainBackground() {
        return mainBackground;
    }

    public CardMedia getMedia() {
        return media;
    }

    public String getPixelTracker() {
        return pixelTracker;
    }

    public QCMData getQcmData() {
        return qcmData;
    }

    public String getRelatedArticleUrl() {
        return relatedArticleUrl;
    }

    public String getRelatedLabel() {
        return relatedLabel;
    }

    public CardSection getRelatedSection() {
        return relatedSection;
    }

    public String getSponsorLogo() {
        return sponsorLogo;
    }

    public String getSponsorUrl() {
        return sponsorUrl;
    }

    public String getStoryChapo() {
        return storyChapo;
    }

    public String getStoryWebUrl() {
        return storyWebUrl;
    }

    public CardTitle getSubtitle() {
        return subtitle;
    }

    public CardTitle getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public Card getVerso() {
        return verso;
    }

    public boolean isRelatedArticleInternal() {
        return isRelatedArticleInternal;
    }

    /**
     * Builds a card from the current cursor row; cursor position and closing remain the caller's
     * job.
     */
    public static Card newInstance(Cursor cursor) {
        // Every column arrives as a string keyed by column name; a missing key gives null, which
        // TextUtils.isEmpty treats as empty.
        Hashtable<String, String> hashtable = UtilsBase.getHashtable(cursor);

        Card ret = new Card();

        ret.type = hashtable.get("type");
        ret.groupName = hashtable.get("group_name");
        ret.gazetteTitle = hashtable.get("gazette_title");
        ret.skin = hashtable.get("skin");
        ret.color = hashtable.get("color");
        ret.relatedArticleUrl = hashtable.get("related_article_url");
        ret.storyChapo = hashtable.get("chapo");
        ret.storyWebUrl = hashtable.get("web_url");
        ret.sponsorLogo = hashtable.get("sponsor_logo");
        ret.sponsorUrl = hashtable.get("sponsor_url");
        ret.pixelTracker = hashtable.get("pixel_tracker");
        ret.mainBackground = hashtable.get("main_background");
        ret.relatedLabel = hashtable.get("related_label");

        // Numeric columns are parsed only when non-empty, so absent values keep 0; non-numeric
        // text makes Long.parseLong or Integer.parseInt throw NumberFormatException.
        String stringValue = hashtable.get("_id");
        if (!TextUtils.isEmpty(stringValue)) {
            ret.id = Long.parseLong(stringValue);
        }
        stringValue = hashtable.get("card_id");
        if (!TextUtils.isEmpty(stringValue)) {
            ret.cardId = Long.parseLong(stringValue);
        }
        stringValue = hashtable.get("category_id");
        if (!TextUtils.isEmpty(stringValue)) {
            ret.categoryId = Long.parseLong(stringValue);
        }
        stringValue = hashtable.get("position");
        if (!TextUtils.isEmpty(stringValue)) {
            ret.position = Integer.parseInt(stringValue);
        }
        stringValue = hashtable.get("position");
        if (!TextUtils.isEmpty(stringValue)) {
            ret.position = Integer.parseInt(stringValue);
        }
        // Stays false when the column is empty.
        stringValue = hashtable.get("is_related_article_internal");
        if (!TextUtils.isEmpty(stringValue)) {
            ret.isRelatedArticleInternal = UtilsLowerBase.getBooleanFromString(stringValue);
        }
        stringValue = hashtable.get("lottie_animation");
        if (!TextUtils.isEmpty(stringValue)) {
            ret.lottieAnimation = CommonsLowerBase.sGson.fromJson(stringValue, LottieAnimation.class);
        }
        stringValue = hashtable.get("qcm_data");
        if (!TextUtils.isEmpty(stringValue)) {
            ret.qcmData = CommonsLowerBase.sGson.fromJson(stringValue, QCMData.class);
        }
        stringValue = hashtable.get("media");
        if (!TextUtils.isEmpty(stringValue)) {
            ret.media = CommonsLowerBase.sGson.fromJson(stringValue, CardMedia.class);
        }
        // The verso comes back as a Card with only its Gson-mapped and serialized fields; its own
        // id stays 0.
        stringValue = hashtable.get("verso");
        if (!TextUtils.isEmpty(stringValue)) {
            ret.verso = CommonsLowerBase.sGson.fromJson(stringValue, Card.class);
        }
        stringValue = hashtable.get("title");
        if (!TextUtils.isEmpty(stringValue)) {
            ret.title = CommonsLowerBase.sGson.fromJson(stringValue, CardTitle.class);
        }
        stringValue = hashtable.get("subtitle");
        if (!TextUtils.isEmpty(stringValue)) {
            ret.subtitle = CommonsLowerBase.sGson.fromJson(stringValue, CardTitle.class);
        }
        stringValue = hashtable.get("legend");
        if (!TextUtils.isEmpty(stringValue)) {
            ret.legend = CommonsLowerBase.sGson.fromJson(stringValue, CardLegend.class);
        }
        stringValue = hashtable.get("related_section");
        if (!TextUtils.isEmpty(stringValue)) {
            ret.relatedSection = CommonsLowerBase.sGson.fromJson(stringValue, CardSection.class);
        }
        // Besides empty text, the literal "null" is skipped so articles stays null instead of
        // being decoded.
        stringValue = hashtable.get("articles");
        if (!TextUtils.isEmpty(stringValue) && !"null".equals(stringValue)) {
            // Arrays.asList gives a fixed-size list backed by the decoded array, so callers cannot
            // add or remove items.
            ret.articles = Arrays.asList(CommonsLowerBase.sGson.fromJson(stringValue, LinkedArticle[].class));
        }
        return ret;
    }
}
