/*
 * Models one article: Gson fills the annotated fields from a JSON payload, getContentValues
 * flattens the article into named database columns, and newInstance rebuilds it from a map of
 * those column strings. Nested private classes mirror JSON fragments, and most section, tag and
 * comment accessors read from them. Display values come from a Profile, which defineProfile
 * chooses or builds and defineType then classifies, so defineProfile must run before defineType.
 * Other methods derive plain text, photo lists, flags and key-value Bundles from the same fields,
 * and getContentValues recomputes the recipe flag from the medias before writing it.
 */
package fr.fentefen.lefigarov3.data.model;

import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import fr.fentefen.base.R;
import fr.fentefen.lefigarov3.CommonsBase;
import fr.fentefen.lefigarov3.CommonsLowerBase;
import fr.fentefen.lefigarov3.data.model.helper.ArticleTextParser;
import fr.fentefen.lefigarov3.data.model.recipe.Recipe;
import fr.fentefen.lefigarov3.utils.UtilsBase;
import fr.fentefen.lefigarov3.utils.UtilsLowerBase;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Fields such as id, remoteId, defaultInfo, text, categoryId, restricted, position,
 * updateTimestamp and dateCreated are not declared here and are inherited from ArticleBase. This
 * class writes them directly.
 */
public class Article extends ArticleBase {

	/**
	 * Only the first dossier's remoteId is read, by getRememberStatInfo. The whole object is also
	 * stored as JSON in the "remember" column.
	 */
	private class Remember {
		private List<Dossier> dossiers;
	}

	private class Dossier {
		private String remoteId;
	}

	private class MetaDefault {
		private String opencomment;
	}

	/**
	 * The JSON key "default" is a Java keyword, so it is mapped onto metaDefault. An opencomment
	 * value of exactly "FALSE" turns comments off in isCommentsEnabled.
	 */
	private class Meta {
		@SerializedName("default") private MetaDefault metaDefault;
	}

	private class Label {
		private String id;
		private String label;
		private String url;
	}

	/**
	 * These counts are the fallback source for share and comment totals when totalShare is not
	 * positive (see getContentValues), and createSectionArticle copies them as they are.
	 */
	private class Social {
		private int social_count;
		private int comment_count;
	}

	/**
	 * The labels list is read by position: index 0 is level one, index 1 is level two and index 2
	 * is level three. Every getter treats a null list, an empty list or a null entry as absent and
	 * returns null, except getFlashLabel, which returns "".
	 */
	private class InternalSection {
		private List<Label> labels;

		private String getMainLabel() {
			if(labels != null && labels.size() > 0 && labels.get(0) != null) {
				return labels.get(0).label;
			} else {
				return null;
			}
		}

		/**
		 * Prefers the second label and falls back to the first. With labels [A, B] it returns B's
		 * label, with [A] it returns A's, and with [A, null] it also returns A's.
		 */
		private String getLabel() {
			if(labels != null && labels.size() > 0) {
				if(labels.size() > 1 && labels.get(1) != null) {
					return labels.get(1).label;
				}
				else if(labels.get(0) != null) {
					return labels.get(0).label;
				}
			}
			return null;
		}

		private String getSectionOneLabel() {
			if(labels != null && labels.size() > 0 && labels.get(0) != null) {
				return labels.get(0).label;
			} else {
				return null;
			}
		}

		private String getSectionOne() {
			if(labels != null && labels.size() > 0 && labels.get(0) != null) {
				return labels.get(0).id;
			} else {
				return null;
			}
		}

		/**
		 * Follows the same fallback as getLabel, but returns the url, and getSectionTwo below
		 * returns the id.
		 */
		private String getSectionUrlTwo() {
			if(labels != null && labels.size() > 0) {
				if(labels.size() > 1 && labels.get(1) != null) {
					return labels.get(1).url;
				}
				else if(labels.get(0) != null) {
					return labels.get(0).url;
				}
			}
			return null;
		}

		private String getSectionTwo() {
			if(labels != null && labels.size() > 0) {
				if(labels.size() > 1 && labels.get(1) != null) {
					return labels.get(1).id;
				}
				else if(labels.get(0) != null) {
					return labels.get(0).id;
				}
			}
			return null;
		}

		/**
		 * Unlike getLabel, this does not fall back: with a single label it returns null.
		 */
		private String getRealSectionTwoLabel() {
			if(labels != null && labels.size() > 0) {
				if(labels.size() > 1 && labels.get(1) != null) {
					return labels.get(1).label;
				}
			}
			return null;
		}

		private String getRealSectionThreeLabel() {
			if(labels != null && labels.size() > 0) {
				if(labels.size() > 2 && labels.get(2) != null) {
					return labels.get(2).label;
				}
			}
			return null;
		}

		/**
		 * Joins the first two labels with " - ". The second label is skipped when it is empty or
		 * equals "fil info" in any case. For example, ["Sport", "Football"] gives "Sport -
		 * Football", while ["Sport", "Fil info"] gives "Sport".
		 */
		private String getFlashLabel() {
			String result = "";
			if(labels != null && labels.size() > 0) {
				if (labels.get(0) != null) {
					result = labels.get(0).label;
				}
				if(labels.size() > 1 && labels.get(1) != null && !TextUtils.isEmpty(labels.get(1).label) && !labels.get(1).label.toLowerCase().equals("fil info")) {
					result += " - " + labels.get(1).label;
				}
			}
			return result;
		}
	}

	/**
	 * getTags merges these five groups in this order: main, keywords, people, places, companies.
	 * getStatTags gives extra weight to the first main tag.
	 */
	@SuppressWarnings({"unused", "FieldCanBeLocal"})
    private class Tags {
		public List<String> main;
		public List<String> keywords;
		public List<String> people;
		public List<String> places;
		public List<String> companies;

	}

	@Retention(RetentionPolicy.SOURCE)
	public @interface Visibility {
	}

	/**
	 * getSeverity returns these levels, and getContentValues stores them under "importance".
	 * getSeverity never returns SEPARATOR.
	 */
	public static final int NORMAL = 0;
	public static final int IMPORTANT = 1;
	public static final int BREAKINGNEWS = 2;
	public static final int SEPARATOR = 3;

	private String url;
	private String domain;
	private boolean hadIssuesDuringDownloading;
	private boolean isNotActive;
	private List<String> enbref;
	/**
	 * Gson fills this from the JSON key "redaction_conseille". It is persisted as JSON in
	 * "linked_articles".
	 */
	@SerializedName("redaction_conseille") private List<LinkedArticle> linkedArticles;
	private boolean read;
	private boolean fullyRead;
	private String source;
	private String srcId;
	private String signature;
	private long dateModified;
	private List<InternalSection> sections;
	private List<String> diaporama;
	private List<Media> medias;
	@SerializedName("categories") private List<String> fidjiCategories;
	@SerializedName("appid") private String appId;
	private boolean isRecipe;
	private Recipe recipe;
	private int totalShare;
	private int commentCount;
	private String droit;
	private String type;
	/**
	 * Holds the publication date as a string from the JSON "published" key. When it is non-null,
	 * UtilsBase.getTimeMillisFromDate turns it into millis and it takes precedence over the
	 * numeric dateCreated.
	 */
	@SerializedName("published") private String created;
	/**
	 * Plays the same role as created, but for the update date: when it is null, dateModified is
	 * used instead.
	 */
	private String modified;
	private List<Author> authors;
    private Profile profile;
    /**
     * This map is only used when it has exactly one entry. Any other size makes defineProfile and
     * getProfileJson build a default profile instead.
     */
    private Map<String, Profile> profiles;
    private QCMData mainQcmData;
    /**
     * Holds the raw severity string, which getSeverity maps to NORMAL, IMPORTANT or BREAKINGNEWS.
     */
    private String severity;
    private Tags tags;
    private Remember remember;
    private Meta meta;
    private boolean isNews;
    private int importance;
    private Social social;
    private String skin;
    /**
     * This stays null until defineType runs. newInstance calls defineType; for JSON-built
     * articles, a caller must call it.
     */
    private ARTICLE_TYPE articleType;

	/**
	 * droit is compared against the first two constants and severity against the last two, using
	 * exact case-sensitive equals.
	 */
	private final String RESTRICTED_ARTICLE = "SELECT";
	private final String BOURSE_PREMIUM_ARTICLE = "BOURSE_PAYANT";
	private final String IMPORTANT_ARTICLE = "Haute";
	private final String BREAKINGNEWS_ARTICLE = "Alerte";

	/**
	 * defaultInfo is created up front so that newInstance and createSectionArticle can assign its
	 * fields without null checks.
	 */
	public Article() {
        defaultInfo = new Default();
	}

	public Article(long iId) {
        this.id = iId;
        defaultInfo = new Default();
	}

	/**
	 * Resets the flag, then takes the first media whose recipe has a non-null ingredient list. If
	 * none matches, the flag stays false, but any recipe already set is kept.
	 */
	private void defineIfRecipe() {
        isRecipe = false;
        if (medias != null) {
            for (Media media : medias) {
                if (media != null && media.getRecipe() != null && media.getRecipe().getIngredients() != null) {
                    isRecipe = true;
                    recipe = media.getRecipe();
                    break;
                }
            }
        }
    }

    /**
     * Gson writes a null list as the text "null", and newInstance treats that text as absent.
     */
    private String getDiaporamaJson() {
        return CommonsLowerBase.sGson.toJson(diaporama);
    }

    private boolean isLiveArticle() {
        return type != null && type.equals(TYPE.LIV.toString());
    }

    private boolean isPartenaireArticle() {
        return fidjiCategories != null && fidjiCategories.contains("Publi R\u00e9dactionnel");
    }

    /**
     * This needs a network connection, and then either a flash article or the configuration switch
     * that extends issue reporting to all articles.
     */
    public boolean canShowReportMistake(Context context) {
        return UtilsBase.isNetworkAvailable(context) && (isFlashArticle() || CommonsBase.sConfiguration.isEnableReportIssueAlsoForArticles());
    }

	/**
	 * Builds a lighter Article for section lists. It calls defineProfile on this article first, so
	 * this article's profile field is replaced as a side effect. The sections and fidjiCategories
	 * lists are shared by reference, and the new defaultInfo only carries type and image.
	 */
	public Article createSectionArticle() {
		Article lArticle = new Article();
		// When created is null, the copy's dateCreated is left at its default and is not copied
		// from this article.
		if (created != null) lArticle.dateCreated = UtilsBase.getTimeMillisFromDate(created);
		if (social != null) {
			lArticle.totalShare = social.social_count;
			lArticle.commentCount = social.comment_count;
		}
        lArticle.id = id;
        lArticle.remoteId = remoteId;
        defineProfile();
        lArticle.profile = profile;
		lArticle.defaultInfo = new Default();
		lArticle.defaultInfo.type = defaultInfo.type;
		lArticle.defaultInfo.image = defaultInfo.image;
		lArticle.type = type;
		lArticle.read = read;
		lArticle.srcId = srcId;
        lArticle.mainQcmData = getMainQcmData();
		lArticle.restricted = isRestricted();
		lArticle.sections = sections;
		lArticle.fidjiCategories = fidjiCategories;
		lArticle.url = url;
		return lArticle;
	}

    /**
     * Define the profile of the article, to know how to display it.
     * Uses the single provided profile if there is exactly one,
     * or creates the profile information based on other article information (title, image, etc.)
     */
    public void defineProfile() {
		// With exactly one entry, that profile is used as it is. A null map, an empty map or two
		// or more entries all lead to an N82 default profile built from the title, subtitle and
		// default image.
		if (profiles != null && profiles.size() == 1) {
			profile = profiles.values().iterator().next();
		} else {
			// We define the default values
            profile = new Profile();
			profile.setType(DEFAULT_PROFILE.N82.toString());
			profile.setImage(getDefaultImage());
			profile.setTitle(getTitle());
			profile.setSubTitle(getSubTitle());
		}
    }

    /**
     * The type is EMPHASIS only when the profile's type string equals an EMPHASIS_PROFILE name
     * (N81 or N85). Otherwise, including when profile is null, it is DEFAULT. The result depends
     * on profile, so defineProfile or loading the profile must happen first.
     */
    public void defineType() {
        articleType = ARTICLE_TYPE.DEFAULT;
        for (EMPHASIS_PROFILE emphasisProfile : EMPHASIS_PROFILE.values()) {
            if (emphasisProfile != null && profile != null && emphasisProfile.toString().equals(profile.getType())) {
                articleType = ARTICLE_TYPE.EMPHASIS;
                break;
            }
        }
    }

	@Override
	public boolean equals(@Nullable Object obj) {
		// Compares the modification and creation dates and the download-issue flag. url is
		// compared only when this article's url is non-null, so a null url here matches any url on
		// the other side. id is not compared.
		return obj != null && obj instanceof Article && ((Article)obj).dateModified == dateModified && ((Article)obj).dateCreated == dateCreated && ((Article)obj).hadIssuesDuringDownloading == hadIssuesDuringDownloading && (url == null || url.equals(((Article)obj).url));
	}

	/**
	 * A non-empty default image is enough. Without one, the result is true only when
	 * defaultInfo.localid names a media that is a Brightcove video.
	 */
	public boolean hasTopImage() {
		if (!TextUtils.isEmpty(getDefaultImage())) {
			return true;
		}
		if (defaultInfo != null && !TextUtils.isEmpty(defaultInfo.localid)) {
            Media lMediaImageExists = getMediaByLocalId(defaultInfo.localid);
			return (lMediaImageExists != null && lMediaImageExists.isVideoType() && lMediaImageExists.getVideoType() == ArticleTextParser.Piece.VIDEO_TYPE.BRIGHTCOVE);
		}
		return false;
	}
	
	/**
	 * Keeps PHO, INF and XVM media that have a non-empty original image or a non-empty codemedia.
	 * Both branches test the same types, so either field is enough. Media with a null type are
	 * skipped.
	 */
	public List<Media> getAllPhotoMedia(){
		List<Media> listMedia = new ArrayList<Media>();
		if(medias != null){
			for(Media lMedia : medias) {
				if (lMedia.getType() == null) continue;
				if ((lMedia.getType().equals(TYPE.PHO.toString()) || lMedia.getType().equals(TYPE.INF
						.toString()) || lMedia.getType().equals(TYPE.XVM.toString()))
						&& !TextUtils.isEmpty(lMedia.getImageOrig())) {
					listMedia.add(lMedia);
				} else if ((lMedia.getType().equals(TYPE.PHO.toString()) || lMedia.getType()
						.equals(TYPE.INF
								.toString()) || lMedia.getType().equals(TYPE.XVM.toString()))
						&& !TextUtils.isEmpty(lMedia.getCodemedia())) {
					listMedia.add(lMedia);
				}
			}
		}
		return listMedia;
	}

	/**
	 * Joins the text of each paragraph piece from ArticleTextParser, adding "\n" after each one,
	 * and strips HTML from the whole string once. The date is the parsed created string, or
	 * dateCreated when created is null. Each photo media becomes a MediaBase built from its
	 * codemedia and caption.
	 */
	public ArticleBase getArticleBase() {
		ArticleTextParser lParser = new ArticleTextParser(this);
		List<ArticleTextParser.Piece> lPieces = lParser.getPieces();
		StringBuilder lParagraphes = new StringBuilder();
		for (ArticleTextParser.Piece lPiece: lPieces) {
			if (lPiece instanceof ArticleTextParser.ParagraphPiece) {
				lParagraphes.append(((ArticleTextParser.ParagraphPiece)lPiece).getText());
				lParagraphes.append("\n");
			}
		}
		long lDate = 0;
		if (created == null)
			lDate = dateCreated;
		else if (created != null)
			lDate = UtilsBase.getTimeMillisFromDate(created);

		List<MediaBase> lMediaBases = new ArrayList<MediaBase>();
		for(Media lMedia : getAllPhotoMedia()) {
			lMediaBases.add(new MediaBase(lMedia.getCodemedia(), lMedia.getLegende()));
		}
		return new ArticleBase(id, defaultInfo, Html.fromHtml(lParagraphes.toString()).toString(), lDate, categoryId, remoteId, isRestricted(), lMediaBases);
	}
	
	public String getRealType(){
		return type;
	}
	
	public ARTICLE_TYPE getArticleType(){
		return articleType;
	}
	
	/**
	 * Produces plain-text strings in reading order: title, subtitle, then each paragraph, with
	 * HTML stripped from each. An empty title or subtitle is left out rather than added as "".
	 */
	public List<String> getAutoText(){
		List<String> lTexts = new ArrayList<String>();
		if(!TextUtils.isEmpty(getTitle())) lTexts.add(Html.fromHtml(getTitle()).toString());
		if(!TextUtils.isEmpty(getSubTitle())) lTexts.add(Html.fromHtml(getSubTitle()).toString());
		ArticleTextParser lParser = new ArticleTextParser(this);
		List<ArticleTextParser.Piece> lPieces = lParser.getPieces();
		for(ArticleTextParser.Piece lPiece: lPieces){
			if(lPiece instanceof ArticleTextParser.ParagraphPiece) lTexts.add(Html.fromHtml(((ArticleTextParser.ParagraphPiece)lPiece).getText()).toString());
		}
		return lTexts;
	}
	
	/**
	 * The three list getters prefer the profile's non-empty value and fall back to the article's
	 * own title, subtitle or default image.
	 */
	public String getListTitle(){
		return profile != null && !TextUtils.isEmpty(profile.getTitle()) ? profile.getTitle() : getTitle();
	}
	
	public String getListSubTitle(){
		return profile != null && !TextUtils.isEmpty(profile.getSubTitle()) ? profile.getSubTitle() : getSubTitle();
	}
	
	public String getListImage(){
		return profile != null && !TextUtils.isEmpty(profile.getImage()) ? profile.getImage() : getDefaultImage();
	}

    /**
     * For "BOURSE_PAYANT" articles, only the configuration flag decides, so the restricted field
     * is ignored. For example, with the flag off, the result is false even if restricted is true.
     * Any other article is restricted when the flag field is set or droit is "SELECT".
     */
    @Override
    public boolean isRestricted() {
        return isBoursePremium() ? CommonsBase.sConfiguration.isBoursePaywallDisplayed() : (restricted || isRestrictedFromString());
    }

	private boolean isRestrictedFromString() {
		return droit != null && droit.equals(RESTRICTED_ARTICLE);
	}
	
	public boolean isBoursePremium(){
		return droit != null && droit.equals(BOURSE_PREMIUM_ARTICLE);
	}

	/**
	 * The raw types LIV, THM, STY and LNK win over defaultInfo.type. Otherwise defaultInfo.type is
	 * matched against the enum names, with PHO when it is null or unmatched. For example, type
	 * "FIL" with defaultInfo.type "VID" gives VID.
	 */
	public TYPE getType(){
		if(type != null && type.equals(TYPE.LIV.toString()))
			return TYPE.LIV;
		if(type != null && type.equals(TYPE.THM.toString()))
			return TYPE.THM;
		if(type != null && type.equals(TYPE.STY.toString()))
			return TYPE.STY;
		if(type != null && type.equals(TYPE.LNK.toString()))
			return TYPE.LNK;
		TYPE returnedType = TYPE.PHO;
		if (defaultInfo != null && defaultInfo.type != null) {
			for (TYPE localType : TYPE.values()) {
				if (localType.toString().equals(defaultInfo.type)) {
					returnedType = localType;
					break;
				}
			}
		}
		return returnedType;
	}

	/**
	 * Returns the first media whose local id matches. It returns null when medias or the id is
	 * null.
	 */
	public Media getMediaByLocalId(String iLocalId){
		if(medias != null && iLocalId != null){
			for(Media lMedia: medias){
				if(lMedia.getLocalid().equals(iLocalId))
					return lMedia;
			}
		}
		return null;
	}

	/**
	 * Returns the 1-based position of the video among VID media only, and requires medias to be
	 * non-null. For example, with medias [PHO, VID a, VID b] and id "b", the result is 2. If no
	 * video matches, the result is the total number of VID media.
	 */
	public int getVideoPosition(String iLocalvideoId){
		int lPos = 0;
		for(Media lMedia: medias){
			if(lMedia.getType().equals(TYPE.VID.toString())){
				lPos++;
				if(lMedia.getLocalid().equals(iLocalvideoId)) break;
			}
		}
		return lPos;
	}
	
	/**
	 * These column names must match the keys read by newInstance, since that method rebuilds an
	 * article from the same columns.
	 */
	@Override
    public ContentValues getContentValues() {
		ContentValues values = new ContentValues();
		// Runs first, so that "is_recipe" and "recipe" reflect the current medias rather than an
		// earlier setRecipe(boolean) call.
		defineIfRecipe();
        // "_id" is only written when id is non-zero.
        if(id != 0) values.put("_id", getId());
        values.put("remote_id", getRemoteId());
        values.put("title", getTitle());
        if(getSubTitle() != null) values.put("subtitle", getSubTitle());
        values.put("default_image", getDefaultImage());
        values.put("credit", getCredit());
        values.put("legend", getLegend());
        values.put("text", getText());
        values.put("diaporama", getDiaporamaJson());
		values.put("tags", getTagsJson());
        values.put("remember", getRememberJson());
        values.put("medias", getMediasJson());
        values.put("fidji_categories", getFidjiCategoriesJson());
        values.put("linked_articles", getLinkedArticlesJson());
        values.put("source", getSource());
		values.put("signature", getSignature());
		values.put("sections", getSectionsJson());
		values.put("authors", getAuthorsJson());
		values.put("enbref", getEnBrefJson());
		values.put("app_id", getAppId());
		values.put("skin", getSkin());
		// A positive totalShare wins, and commentCount is written with it. Otherwise the social
		// counts are used. If social is also null, neither column is written.
		if (totalShare > 0) {
			values.put("total_share", totalShare);
            values.put("comment_count", commentCount);
		} else if (social != null) {
			values.put("total_share", social.social_count);
            values.put("comment_count", social.comment_count);
        }
        values.put("is_news", isNews);
        values.put("is_not_active", isNotActive);
		// The parsed string date is preferred. For example, a null created means the stored
		// dateCreated millis are written unchanged.
		if (created == null)
			values.put("date_created", dateCreated);
		else if (created != null)
			values.put("date_created", UtilsBase.getTimeMillisFromDate(created));
		if (modified == null)
			values.put("date_updated", dateModified);
		else if (modified != null)
			values.put("date_updated", UtilsBase.getTimeMillisFromDate(modified));
		values.put("url", getUrl());
		// getProfileJson always produces a profile, so an article without profiles still stores an
		// N82 default.
		values.put("profile", getProfileJson());
		values.put("main_qcm", CommonsLowerBase.sGson.toJson(getMainQcmData()));
		values.put("restricted", isRestricted());
		// The "importance" column receives the severity level, not the importance field, and
		// newInstance reads it back through setImportance.
		values.put("importance", getSeverity());
		values.put("read", isRead());
		values.put("fully_read", isFullyRead());
		values.put("is_recipe", isRecipe());
        if (recipe != null)
            values.put("recipe", CommonsLowerBase.sGson.toJson(recipe));
		if(meta != null) values.put("meta", CommonsLowerBase.sGson.toJson(meta));
		values.put("had_issues_during_downloading", isHadIssuesDuringDownloading());
        values.put("position", getPosition());
        values.put("update_timestamp", getUpdateTimestamp());
        values.put("category_id", getCategoryId());
        values.put("domain", getDomain());
        // "type" holds the resolved getType name and "real_type" holds the raw type. newInstance
        // reads them back into defaultInfo.type and type respectively.
        values.put("type", getType().toString());
        values.put("real_type", type);
		values.put("local_id", defaultInfo.localid);
        return values;
    }

	/**
	 * "_id" must be present and numeric: Long.valueOf fails with NumberFormatException, which is
	 * an IllegalArgumentException, on null or non-numeric text. The same applies to the other
	 * numeric columns when they are present. JSON columns are skipped when empty or equal to the
	 * text "null".
	 */
	public static Article newInstance(Hashtable<String, String> iArticle) throws IllegalArgumentException {
		Article lArticle = new Article(Long.valueOf(iArticle.get("_id")));
		lArticle.text = iArticle.get("text");
		lArticle.domain = iArticle.get("domain");
		lArticle.url = iArticle.get("url");
		lArticle.remoteId = iArticle.get("remote_id");
		lArticle.appId = iArticle.get("app_id");
		lArticle.skin = iArticle.get("skin");
		lArticle.source = iArticle.get("source");
		lArticle.signature = iArticle.get("signature");
        lArticle.type = iArticle.get("real_type");

		String lCategoryId = iArticle.get("category_id");
		if(lCategoryId != null)
			lArticle.categoryId = Long.valueOf(lCategoryId);

		String authorsJson = iArticle.get("authors");
		if (!TextUtils.isEmpty(authorsJson) && !"null".equals(authorsJson)) lArticle.authors =
				Arrays.asList(CommonsLowerBase
				.sGson.fromJson(authorsJson, Author[].class));


        String sEnBref = iArticle.get("enbref");
        if (!TextUtils.isEmpty(sEnBref) && !"null".equals(sEnBref)) lArticle.enbref = Arrays.asList(CommonsLowerBase.sGson.fromJson(sEnBref, String[].class));

        String sections = iArticle.get("sections");
		if (!TextUtils.isEmpty(sections) && !"null".equals(sections)) lArticle.sections = Arrays.asList(CommonsLowerBase.sGson.fromJson(sections, InternalSection[].class));
		String diaporamaString = iArticle.get("diaporama");
		if (!TextUtils.isEmpty(diaporamaString) && !"null".equals(diaporamaString)) lArticle.diaporama =
				Arrays.asList(CommonsLowerBase.sGson.fromJson(diaporamaString, String[].class));

		String dateCreated = iArticle.get("date_created");
		if(dateCreated != null)
			lArticle.dateCreated = Long.valueOf(dateCreated);
		String dateUpdated = iArticle.get("date_updated");
		if(dateUpdated != null)
			lArticle.dateModified = Long.valueOf(dateUpdated);
		lArticle.defaultInfo.title = iArticle.get("title");
		lArticle.defaultInfo.subTitle = iArticle.get("subtitle");
		lArticle.defaultInfo.image = iArticle.get("default_image");
		lArticle.defaultInfo.type = iArticle.get("type");
		lArticle.defaultInfo.localid = iArticle.get("local_id");
		String jsonMedias = iArticle.get("medias");
		if(!TextUtils.isEmpty(jsonMedias) && !"null".equals(jsonMedias))
			lArticle.medias = Arrays.asList(CommonsLowerBase.sGson.fromJson(jsonMedias, Media[].class));
        String fidjiCategories = iArticle.get("fidji_categories");
        if (!TextUtils.isEmpty(fidjiCategories) && !"null".equals(fidjiCategories))
            lArticle.fidjiCategories = Arrays.asList(CommonsLowerBase.sGson.fromJson(fidjiCategories, String[].class));
		String jsonLinkedArticles = iArticle.get("linked_articles");
		if(!TextUtils.isEmpty(jsonLinkedArticles) && !"null".equals(jsonLinkedArticles))
			lArticle.linkedArticles = Arrays.asList(CommonsLowerBase.sGson.fromJson(jsonLinkedArticles, LinkedArticle[].class));
		String read = iArticle.get("read");
		if(read != null)
			lArticle.setRead(UtilsLowerBase.getBooleanFromString(read));
		String fullyRead = iArticle.get("fully_read");
		if(fullyRead != null)
			lArticle.setFullyRead(UtilsLowerBase.getBooleanFromString(fullyRead));
		// The flag is restored before the Recipe object. The two setRecipe overloads set the flag
		// and the object separately.
		String isRecipe = iArticle.get("is_recipe");
		if(isRecipe != null)
			lArticle.setRecipe(UtilsLowerBase.getBooleanFromString(isRecipe));
		String sRecipe = iArticle.get("recipe");
		if(sRecipe != null)
			lArticle.setRecipe(CommonsLowerBase.sGson.fromJson(sRecipe, Recipe.class));
		String sMeta = iArticle.get("meta");
		if(sMeta != null)
			lArticle.meta = CommonsLowerBase.sGson.fromJson(sMeta, Meta.class);
		String hadIssuesDuringDownloading = iArticle.get("had_issues_during_downloading");
		if(hadIssuesDuringDownloading != null)
			lArticle.setHadIssuesDuringDownloading(UtilsLowerBase.getBooleanFromString(hadIssuesDuringDownloading));
		String restricted = iArticle.get("restricted");
		if(restricted != null)
			lArticle.restricted = UtilsLowerBase.getBooleanFromString(restricted);
		// This column holds the getSeverity value written by getContentValues, so importance takes
		// that level after a reload.
		String importance = iArticle.get("importance");
		if(importance != null)
			lArticle.setImportance(Integer.parseInt(importance));
		String position = iArticle.get("position");
		if(position != null)
			lArticle.position = Integer.parseInt(position);
		String total_share = iArticle.get("total_share");
		if(total_share != null)
			lArticle.totalShare = Integer.parseInt(total_share);
		String comment_count = iArticle.get("comment_count");
		if(comment_count != null)
            lArticle.commentCount = Integer.parseInt(comment_count);
		String updateTimestamp = iArticle.get("update_timestamp");
		if(updateTimestamp != null)
			lArticle.updateTimestamp = Long.parseLong(updateTimestamp);
		String profile = iArticle.get("profile");
	    // Only a non-empty profile that is not "null" is parsed. A stored profile is loaded
	    // directly and is not rebuilt through defineProfile.
	    if (profile != null && profile.length() > 0 && !"null".equals(profile)) lArticle.profile = CommonsLowerBase.sGson.fromJson(profile, Profile.class);
        String lMainQcmData = iArticle.get("main_qcm");
		// Only emptiness is checked here. If the stored value is the text "null", Gson returns
		// null, and no main QCM is set.
		if (!TextUtils.isEmpty(lMainQcmData)) lArticle.setMainQcmData(CommonsLowerBase.sGson.fromJson(lMainQcmData, QCMData.class));
		final String lTags = iArticle.get("tags");
		if (!TextUtils.isEmpty(lTags)) lArticle.tags = CommonsLowerBase.sGson.fromJson(lTags, Tags.class);
        final String sRemember = iArticle.get("remember");
        if (!TextUtils.isEmpty(sRemember)) lArticle.remember = CommonsLowerBase.sGson.fromJson(sRemember, Remember.class);
		// Runs after the profile is loaded, because the article type is derived from the profile
		// type.
		lArticle.defineType();

		return lArticle;
	}

	/**
	 * Checks only the type (PHO, INF or XVM). Unlike getAllPhotoMedia, it does not require an
	 * image or a codemedia.
	 */
	public boolean isAnyPhotoExisting(){
		if(medias != null){
            for(Media lMedia: medias){
						if(lMedia.getType() != null && (lMedia.getType().equals(TYPE.PHO.toString()) ||lMedia
						.getType().equals(TYPE.INF.toString()) || lMedia.getType().equals(TYPE.XVM
                        .toString())))
							return true;
			}
		}
		return false;
	}
	
	public String getEnBrefJson(){
		return CommonsLowerBase.sGson.toJson(enbref);
	}
	
	public String getLinkedArticlesJson(){
		return CommonsLowerBase.sGson.toJson(linkedArticles);
	}
	
	public String getSectionsJson(){
		return CommonsLowerBase.sGson.toJson(sections);
	}
	
	public String getAuthorsJson(){
		return CommonsLowerBase.sGson.toJson(authors);
	}
	
	/**
	 * If serialization throws, the result is "". newInstance skips that empty value and leaves
	 * medias null.
	 */
	public String getMediasJson(){
        try {
            return CommonsLowerBase.sGson.toJson(medias);
        } catch (Exception e) {
            return "";
        }
	}

    public String getTagsJson() {
		return CommonsLowerBase.sGson.toJson(tags);
	}

    public String getRememberJson() {
        return CommonsLowerBase.sGson.toJson(remember);
    }

    /**
     * Returns the remoteId of the first dossier, or null when there are no dossiers or the first
     * one is null.
     */
    public String getRememberStatInfo() {
        if (remember != null && remember.dossiers != null && remember.dossiers.size() > 0 && remember.dossiers.get(0) != null) {
            return remember.dossiers.get(0).remoteId;
        }
        return null;
    }
	
	/**
	 * Makes the same choice as defineProfile, but serializes the result without assigning the
	 * profile field.
	 */
	public String getProfileJson(){
		if (profiles != null && profiles.size() == 1) {
			return CommonsLowerBase.sGson.toJson(profiles.values().iterator().next());
		} else {
			Profile lDefaultProfile = new Profile();
			lDefaultProfile.setType(DEFAULT_PROFILE.N82.toString());
			lDefaultProfile.setImage(getDefaultImage());
			lDefaultProfile.setTitle(getTitle());
			lDefaultProfile.setSubTitle(getSubTitle());
			return CommonsLowerBase.sGson.toJson(lDefaultProfile);
		}
	}

    /**
     * The default "" means that a failed serialization stores an empty column, which newInstance
     * skips when reading.
     */
    public String getFidjiCategoriesJson() {
        String result = "";
        try {
            result = CommonsLowerBase.sGson.toJson(fidjiCategories);
        } catch(Exception iE) {
            // Serialization failures fall back to an empty string
        }
        return result;
    }

	/**
	 * The section getters below all delegate to the first InternalSection. They return null when
	 * sections is null, empty or starts with null.
	 */
	public String getSectionOne() {
		return sections != null && sections.size() > 0 && sections.get(0) != null ? sections.get(0).getSectionOne() : null;
	}

	public String getSectionTwo() {
		return sections != null && sections.size() > 0 && sections.get(0) != null ? sections.get(0).getSectionTwo() : null;
	}

	public String getSectionUrlTwo() {
		return sections != null && sections.size() > 0 && sections.get(0) != null ? sections.get(0).getSectionUrlTwo() : null;
	}

	public String getRealSectionTwoLabel() {
		return sections != null && sections.size() > 0 && sections.get(0) != null ? sections.get(0).getRealSectionTwoLabel() : null;
	}

	public String getMainLabel() {
		return sections != null && sections.size() > 0 && sections.get(0) != null ? sections.get(0).getMainLabel() : null;
	}

	public String getLabel() {
		return sections != null && sections.size() > 0 && sections.get(0) != null ? sections.get(0).getLabel() : null;
	}

    public Bundle getFullFirebaseBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("remoteId", getRemoteId());
        bundle.putString("source", getSource());
        bundle.putString("level1", getRealSectionOneLabel());
        bundle.putString("level2", getRealSectionTwoLabel());
        bundle.putString("level3", getRealSectionThreeLabel());
        List<String> lTags = getTags();
        if (lTags.size() > 0)
            bundle.putString("tag1", lTags.get(0));
        if (lTags.size() > 1)
            bundle.putString("tag2", lTags.get(1));
        if (lTags.size() > 2)
            bundle.putString("tag3", lTags.get(2));
        bundle.putString("publicationDate", UtilsBase.getOriginalDateFromTimestamp(getDateCreated()));
        bundle.putString("modificationDate", UtilsBase.getOriginalDateFromTimestamp(getDateUpdated()));
        bundle.putString("modificationDate", UtilsBase.getOriginalDateFromTimestamp(getDateUpdated()));
        bundle.putString("articleContentState", isRestricted() && !UtilsBase.canShowRestrictedContent() ? "ferm\u00e9" : "ouvert");//"ouvert"/"fermé"
        bundle.putString("articleContentType", isRestricted() ? "payant" : "gratuit");//"gratuit"/"payant"
        bundle.putString("articleTitle", getTitle());
        bundle.putString("articleType", getGTMPageCategory());//"flash"/"partenaire"/"live"/"fiche"/"article"
        bundle.putInt("articleLength", text != null ? text.length() : 0);
        return bundle;
    }

    public Bundle getPartFirebaseForImageViewBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("articleTitle", getTitle());
        bundle.putString("source", getSource());
        bundle.putString("remoteId", getRemoteId());
        return bundle;
    }

    /**
     * Starts from the title, source and remoteId bundle and adds the page category.
     */
    public Bundle getPartFirebaseBundle() {
        Bundle bundle = getPartFirebaseForImageViewBundle();
        bundle.putString("articleType", getGTMPageCategory());//"flash"/"partenaire"/"live"/"fiche"/"article"
        return bundle;
    }

    /**
     * The first match wins, so the order decides the category. For example, a "FIL" article that
     * is also in the partner category gives "flash". isRecipe reflects the last defineIfRecipe or
     * setRecipe call.
     */
    public String getGTMPageCategory() {
        if (isFlashArticle()) {
            return "flash";
        }
        else if (isPartenaireArticle()) {
            return "partenaire";
        }
        else if (isLiveArticle()) {
            return "live";
        }
        else if (isRecipe()) {
            return "fiche";
        }
        else {
            return "article";
        }
    }

    /**
     * Unlike the other section getters, this returns "" rather than null when there is no first
     * section.
     */
    public String getFlashSections() {
        return sections != null && sections.size() > 0 && sections.get(0) != null ? sections.get(0).getFlashLabel() : "";
    }

    /**
     * defaultInfo and sections are shared by reference, so changes to either show up in both
     * articles.
     */
    public Article makeSmallStatArticle() {
        Article small = new Article();
        small.id = id;
        small.remoteId = remoteId;
        small.defaultInfo = defaultInfo;
        small.sections = sections;
        return small;
    }

    public String getRealSectionOneLabel() {
        return sections != null && sections.size() > 0 && sections.get(0) != null ? sections.get(0).getSectionOneLabel() : null;
    }

    public String getRealSectionThreeLabel() {
        return sections != null && sections.size() > 0 && sections.get(0) != null ? sections.get(0).getRealSectionThreeLabel() : null;
    }

	/**
	 * Collects up to five non-empty author names, then appends "..." if another named author
	 * follows. For example, seven named authors give "A, B, C, D, E, ...". With no authors, it
	 * falls back to the signature or "". If every author name is empty, it returns "" without
	 * falling back.
	 */
	public String getAuthorsString() {
		if (getAuthors() != null && getAuthors().size() > 0) {
            List<String> lAuthors = new ArrayList<String>();
            Author lAuthor;
            int lNbrAuthors = 0;
            for(Iterator<Author> iAuthors = getAuthors().iterator(); iAuthors.hasNext();) {
                lAuthor = (Author)iAuthors.next();
                if ((!TextUtils.isEmpty(lAuthor.getName()))) {
                    if (lNbrAuthors >= 5) {
                        lAuthors.add("...");
                        break;
                    } else {
                        lAuthors.add(lAuthor.getName());
                        lNbrAuthors++;
                    }
                }
            }
            return TextUtils.join(", ", lAuthors);
        } else {
            return !TextUtils.isEmpty(getSignature()) ? getSignature() : "";
        }
    }

    /**
     * Returns an author only when there is exactly one, and that author has both a non-empty name
     * and a non-empty id. Otherwise it returns null.
     */
    public Author getAuthor() {
        return authors != null && authors.size() == 1 && !TextUtils.isEmpty(authors.get(0).getName()) && !TextUtils.isEmpty(authors.get(0).getId()) ? authors.get(0) : null;
    }

    /**
     * Puts the first main tag first, then fills from getTags until three distinct non-empty tags
     * are collected. For example, main [X] and keywords [X, Y, Z, W] give [X, Y, Z].
     */
    public List<String> getStatTags() {
        List<String> tags = new ArrayList<String>();
        if(this.tags != null && this.tags.main != null && this.tags.main.size() > 0 && !TextUtils.isEmpty(this.tags.main.get(0))) {
            tags.add(this.tags.main.get(0));
        }

        List<String> allTags = getTags();
        for (String tag : allTags) {
            if (!TextUtils.isEmpty(tag) && !tags.contains(tag)) {
                tags.add(tag);
            }
            if (tags.size() >= 3) {
                break;
            }
        }
        return tags;
    }

    /**
     * Removes duplicates with List.contains and keeps the first occurrence, so the group order
     * decides where a shared tag appears.
     */
    public List<String> getTags() {
        List<String> tags = new ArrayList<String>();
        if(this.tags != null) {
            if (this.tags.main != null) {
                for (String tag : this.tags.main) {
                    if (!tags.contains(tag)) tags.add(tag);
                }
            }
            if (this.tags.keywords != null) {
                for (String tag : this.tags.keywords) {
                    if (!tags.contains(tag)) tags.add(tag);
                }
            }
            if (this.tags.people != null) {
                for (String tag : this.tags.people) {
                    if (!tags.contains(tag)) tags.add(tag);
                }
            }
            if (this.tags.places != null) {
                for (String tag : this.tags.places) {
                    if (!tags.contains(tag)) tags.add(tag);
                }
            }
            if (this.tags.companies != null) {
                for (String tag : this.tags.companies) {
                    if (!tags.contains(tag)) tags.add(tag);
                }
            }

        }
        return tags;
    }

    public int getCommentCount() {
        return commentCount;
    }

    /**
     * Both appId and remoteId must be non-empty. Only an opencomment of exactly "FALSE"
     * (case-sensitive) disables comments, so a missing meta or any other value leaves them on.
     */
    public boolean isCommentsEnabled() {
        return !TextUtils.isEmpty(appId)
                && !TextUtils.isEmpty(remoteId)
                && !(meta != null
                    && meta.metaDefault != null
                    && !TextUtils.isEmpty(meta.metaDefault.opencomment)
                    && meta.metaDefault.opencomment.equals("FALSE"));
    }

	public boolean isHadIssuesDuringDownloading() {
		return hadIssuesDuringDownloading;
	}

	public enum ARTICLE_TYPE {
		DEFAULT, EMPHASIS
	}

	public enum DEFAULT_PROFILE {
		N82, N83, N86
		, N04, N87, N06

	}

	public enum EMPHASIS_PROFILE {
		N81, N85
	}

	/**
	 * Each constant carries a drawable resource id and a View visibility value. The constant names
	 * are matched against raw type strings through toString.
	 */
	public enum TYPE {
		PHO(R.drawable.new_media_image, View.INVISIBLE), XVM(R.drawable.new_media_image, View.INVISIBLE), LIV(R.drawable.new_media_live, View.INVISIBLE),
		THM(R.drawable.new_media_thm, View.VISIBLE), QCM(R.drawable.new_media_qcm, View.INVISIBLE), VID(R.drawable.new_media_video, View.VISIBLE),
		GLY(R.drawable.new_media_diapo, View.VISIBLE), INF(R.drawable.new_media_info, View.VISIBLE),
		STY(R.drawable.new_media_sty, View.VISIBLE), QUI(R.drawable.new_media_image, View.VISIBLE),
		LNK(R.drawable.new_media_lnk, View.VISIBLE);

		private int image;
		private int visibility;

		TYPE(int image, int visibility) {
			this.image = image;
			this.visibility = visibility;
		}

		public int getImage() {
			return image;
		}

		public int getVisibility() {
			return visibility;
		}
	}

	public int getImportance() {
		return importance;
	}
	
	public long getDateUpdated(){
		return dateModified;
	}
	
	public boolean isFlashArticle(){
		return type != null && type.equals("FIL");
	}


	public boolean isRecipe() {
		return isRecipe;
	}

	/**
	 * Maps "Haute" to IMPORTANT (1) and "Alerte" to BREAKINGNEWS (2). Null or any other value
	 * gives NORMAL (0).
	 */
	public int getSeverity() {
		int lSeverity;
		if (severity == null)
			return NORMAL;
		else if (severity.equals(IMPORTANT_ARTICLE)) {
			lSeverity = IMPORTANT;
		} else if (severity.equals(BREAKINGNEWS_ARTICLE)) {
			lSeverity = BREAKINGNEWS;
		} else {
			lSeverity = NORMAL;
		}
		return lSeverity;
	}
	
	public String getSignature() {
		return signature;
	}

	public String getSource() {
		return source;
	}

	public String getUrl() {
		return url;
	}

	public String getDomain() {
		return domain;
	}

	public boolean isRead() {
		return read;
	}

	public boolean isFullyRead() {
		return fullyRead;
	}
	
	public boolean isPartnerArticle() {
		return fidjiCategories != null && fidjiCategories.contains("Publi R\u00e9dactionnel");
	}

	public String getAppId() {
		return appId;
	}

	public int getTotalShare() {
		return totalShare;
	}

	public List<LinkedArticle> getLinkedArticles() {
		return linkedArticles;
	}

	public List<Media> getMedias() {
		return medias;
	}

    public List<Author> getAuthors() {
        return authors;
    }

	public List<String> getEnbref() {
		return enbref;
	}

    public Profile getProfile() {
		return profile;
    }

    public Recipe getRecipe() {
        return recipe;
    }

	/**
	 * An explicitly set QCM wins. Otherwise the loop does not stop at a match, so the last QCM
	 * media with data in the list is returned.
	 */
	public QCMData getMainQcmData() {
		// We initiate the main qcm with the explicitly set qcm, if any
		QCMData lMainQcmData = this.mainQcmData != null ? mainQcmData : null;
		if (lMainQcmData == null && medias != null) {
			// We look for other qcm in medias
			for (Media lMedia : medias) {
				if (lMedia != null && lMedia.getPieceType() == ArticleTextParser.Piece.TYPE.QCM && lMedia.getQcmData() != null) {
					lMainQcmData = lMedia.getQcmData();
				}
			}
		}
		return lMainQcmData;
	}

	public String getSkin() {
		return skin;
	}

	/**
	 * Defaults to true. It returns false only when a default image and a local id exist and the
	 * matching media reports that it is not landscape.
	 */
	public boolean isDefaultImageLandscape() {
		if (defaultInfo != null && !TextUtils.isEmpty(getDefaultImage()) && !TextUtils.isEmpty(defaultInfo.localid)) {
			Media lMediaImageExists = getMediaByLocalId(defaultInfo.localid);
			return !(lMediaImageExists != null && !lMediaImageExists.isImageLandscape());
		}
		return true;
	}

	public void setSkin(String skin) {
		this.skin = skin;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	/**
	 * Compares the first section's id with a fixed id string. It returns false when there is no
	 * first section.
	 */
	public boolean isGameAppArticle() {
	    return sections != null && sections.size() > 0 && sections.get(0) != null ? "37001".equals(sections.get(0).getSectionOne()) : false;
    }

	public String getSrcId() {
		return srcId;
	}

    public void setMainQcmData(QCMData mainQcmData) {
        this.mainQcmData = mainQcmData;
    }

    public void setRead(boolean read) {
		this.read = read;
	}

    public void setFullyRead(boolean fullyRead) {
        this.fullyRead = fullyRead;
    }

	public void setHadIssuesDuringDownloading(boolean hadIssuesDuringDownloading) {
		this.hadIssuesDuringDownloading = hadIssuesDuringDownloading;
	}

    public void setImportance(int importance) {
        this.importance = importance;
    }

	public void setIsNews(boolean lIsNews) {
		this.isNews = lIsNews;
	}

	public void setIsNotActive(boolean isNotActive) {
		this.isNotActive = isNotActive;
	}

    /**
     * This flag is overwritten when getContentValues calls defineIfRecipe, so it only lasts until
     * the next save.
     */
    public void setRecipe(boolean isRecipe) {
        this.isRecipe = isRecipe;
    }

    public void setRecipe(Recipe recipe) {
        this.recipe = recipe;
    }

	public void setUrl(String url) {
		this.url = url;
	}
}
