/*
 * Models an article whose title, subtitle, image, credit, legend and local id live in a nested
 * Default object, mapped by Gson from the JSON key "default". Text, dates, ids, the restriction
 * flag and the media list sit on the article itself. newInstance reads a table of column strings
 * and getContentValues writes the same column names back, so the two are the read and write sides
 * of one row layout. Transient fields are skipped by Gson and travel only through that row layout
 * or the setters.
 */
package fr.fentefen.lefigarov3.data.model;

import android.content.ContentValues;
import android.text.Html;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import fr.fentefen.lefigarov3.utils.UtilsLowerBase;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

public class ArticleBase {

    /**
     * Zero means the article has no stored id yet; getContentValues then leaves "_id" out.
     */
    protected long id = 0;
    protected @SerializedName("default")
    Default defaultInfo;
    protected String text;
    protected long dateCreated;
    /**
     * Transient, so Gson neither reads nor writes it; it is set only by the constructor,
     * newInstance or setCategoryId.
     */
    protected transient long categoryId;
    protected String remoteId;
    protected boolean restricted;
    protected List<MediaBase> baseMedias;

    /**
     * Also transient: position and updateTimestamp are never filled from JSON, only through their
     * setters.
     */
    protected transient int position;
    protected transient long updateTimestamp;

    /**
     * An empty Default is created here so the setters that write into defaultInfo can be called
     * right after construction.
     */
    public ArticleBase() {
        this.defaultInfo = new Default();
    }



    /**
     * The list and the Default object are stored as given, not copied.
     */
    public ArticleBase(long id, Default defaultInfo, String text, long dateCreated, long categoryId, String remoteId, boolean restricted, List<MediaBase> baseMedias) {
        this.id = id;
        this.defaultInfo = defaultInfo;
        this.text = text;
        this.dateCreated = dateCreated;
        this.categoryId = categoryId;
        this.remoteId = remoteId;
        this.restricted = restricted;
        this.baseMedias = baseMedias;
    }

    /**
     * Keys match the columns written by getContentValues. "_id" is required: Long.valueOf throws
     * NumberFormatException, a subclass of IllegalArgumentException, when it is missing or not a
     * number.
     */
    public static ArticleBase newInstance(Hashtable<String, String> article) throws IllegalArgumentException {
        ArticleBase articleBase = new ArticleBase();

        articleBase.setId(Long.valueOf(article.get("_id")));

        articleBase.setText(article.get("text"));
        articleBase.setRemoteId(article.get("remote_id"));

        // category_id and date_created are parsed only when present, so a missing key leaves the
        // value at 0.
        String catId = article.get("category_id");
        if (catId != null) {
            articleBase.setCategoryId(Long.valueOf(catId));
        }

        String dateCreated = article.get("date_created");
        if (dateCreated != null) {
            articleBase.setDateCreated(Long.valueOf(dateCreated));
        }

        articleBase.setTitle(article.get("title"));
        articleBase.setSubTitle(article.get("subtitle"));
        articleBase.setDefaultImage(article.get("default_image"));

        // A missing restricted key leaves the flag false.
        String restricted = article.get("restricted");
        if (restricted != null) {
            articleBase.setRestricted(UtilsLowerBase.getBooleanFromString(restricted));
        }

        // The column holds a JSON array of MediaBase read with the shared Gson instance.
        // Arrays.asList returns a fixed-size list backed by the array, so callers can replace
        // elements but cannot add or remove any.
        String medias = article.get("medias");
        if (medias != null) {
            MediaBase[] mediaArray = fr.fentefen.lefigarov3.CommonsLowerBase.sGson.fromJson(medias, MediaBase[].class);
            if (mediaArray != null) {
                List<MediaBase> mediaList = Arrays.asList(mediaArray);
                articleBase.setBaseMedias(mediaList);
            }
        }

        return articleBase;
    }

    public List<MediaBase> getBaseMedias() {
        return this.baseMedias;
    }

    public long getCategoryId() {
        return this.categoryId;
    }

    /**
     * Uses the same keys that newInstance reads, so a row written here can be read back. An
     * unsaved article (id 0) gets no "_id" entry.
     */
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        if (id != 0) {
            values.put("_id", getId());
        }
        values.put("remote_id", getRemoteId());
        values.put("title", getTitle());
        values.put("subtitle", getSubTitle());
        values.put("default_image", getDefaultImage());
        values.put("text", getText());
        values.put("date_created", dateCreated);
        values.put("restricted", isRestricted());
        values.put("category_id", getCategoryId());
        values.put("position", getPosition());
        // Gson writes a null list as the text "null". Reading it back in newInstance yields a null
        // array, which the check there skips, so the media list stays null.
        values.put("medias", fr.fentefen.lefigarov3.CommonsLowerBase.sGson.toJson(baseMedias));
        values.put("update_timestamp", getUpdateTimestamp());

        return values;
    }

    public String getCredit() {
        return this.defaultInfo.credit;
    }

    public long getDateCreated() {
        return this.dateCreated;
    }

    public String getDefaultImage() {
        return this.defaultInfo.image;
    }

    public String getDefaultLocalId() {
        return this.defaultInfo.localid;
    }

    public long getId() {
        return id;
    }

    public String getLegend() {
        return this.defaultInfo.legende;
    }

    /**
     * Removes every colon; for example, "Paris: news" becomes "Paris news". A null title gives "".
     */
    public String getNormalizedTitle() {
        String title = this.defaultInfo.title;
        if (title != null) {
            return title.replaceAll(":", "");
        } else {
            return "";
        }
    }

    public int getPosition() {
        return this.position;
    }

    public String getRemoteId() {
        return this.remoteId;
    }

    /**
     * The title may carry HTML. Html.fromHtml drops tags and decodes entities, e.g. "A &amp; B"
     * becomes "A & B". A null title gives "".
     */
    public String getShareTitle() {
        String title = this.defaultInfo.title;
        if (title != null) {
            return Html.fromHtml(title).toString();
        } else {
            return "";
        }
    }

    public String getSubTitle() {
        return this.defaultInfo.subTitle;
    }

    public String getText() {
        return this.text;
    }

    public String getTitle() {
        return this.defaultInfo.title;
    }

    public long getUpdateTimestamp() {
        return updateTimestamp;
    }

    public boolean isRestricted() {
        return restricted;
    }

    public void setBaseMedias(List<MediaBase> medias) {
        this.baseMedias = medias;
    }

    public void setCategoryId(long id) {
        this.categoryId = id;
    }

    public void setDateCreated(long dateCreated) {
        this.dateCreated = dateCreated;
    }

    public void setDefaultImage(String image) {
        if (this.defaultInfo == null) {
            this.defaultInfo = new Default();
        }
        this.defaultInfo.image = image;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setRemoteId(String remoteId) {
        this.remoteId = remoteId;
    }

    public void setRestricted(boolean restricted) {
        this.restricted = restricted;
    }

    /**
     * Unlike setTitle and setDefaultImage, this does not create defaultInfo when it is null.
     */
    public void setSubTitle(String subTitle) {
        this.defaultInfo.subTitle =  subTitle;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTitle(String title) {
        if (this.defaultInfo == null) {
            this.defaultInfo = new Default();
        }
        this.defaultInfo.title = title;
    }

    public void setUpdateTimestamp(long updateTimestamp) {
        this.updateTimestamp = updateTimestamp;
    }

    /**
     * Inner class for the JSON "default" object. The JSON key "snippet" maps to subTitle.
     */
    protected class Default {
        public String credit;
        public String image;
        private String heightOrig;
        public String localid;
        public String legende;
        public @SerializedName("snippet")
        String subTitle;
        public String title;
        private String widthOrig;
        public String type;

        /**
         * Landscape is the default: the method returns true when either dimension string is empty,
         * cannot be parsed, or is not positive. Otherwise it returns height <= width. For example,
         * 800 by 800 counts as landscape, while 600 wide by 900 high does not.
         */
        public boolean isImageLandscape() {
            boolean isLandscape = true;
            if (!TextUtils.isEmpty(heightOrig) && !TextUtils.isEmpty(widthOrig)) {
                try {
                    float width = Float.parseFloat(widthOrig);
                    float height = Float.parseFloat(heightOrig);
                    if (width > 0 && height > 0) {
                        isLandscape = height <= width;
                    }
                } catch (Exception ignored) {
                }
            }
            return isLandscape;
        }
    }
}
