/*
 * Holds one category and converts it between three forms: JSON parsed by Gson, where
 * @SerializedName renames keys and transient fields are skipped; a Hashtable of column strings
 * read by newInstance; and the ContentValues built by getContentValues, which uses the same column
 * names so a stored row can be read back. Each ad unit id comes as a phone field and a tablet
 * field, and the Adjusted getters pick one on each call from the static
 * CommonsBase.sIsTabletVersion flag. Child categories arrive only through the JSON sections list,
 * while the stored form links a category to its parent through the parent id.
 */
package fr.fentefen.lefigarov3.data.model;

import android.content.ContentValues;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import fr.fentefen.lefigarov3.CommonsBase;
import fr.fentefen.lefigarov3.utils.UtilsLowerBase;

import java.util.Hashtable;
import java.util.List;

public class Category {

	private String			colorCode;
	/**
	 * Transient, so Gson neither reads nor writes it. It gets a value only from the date_updated
	 * column or setDateUpdated, and stays 0 for a category parsed from JSON.
	 */
	private transient long	dateUpdated;
	private String			icon;
	private String			iconMD5;
	private long			id;
	private boolean			isChosen;
	/**
	 * JSON key page; newInstance and getContentValues use a column with the same name.
	 */
	@SerializedName("page")
	private boolean			isPage;
	@SerializedName("visible")
	private boolean			isVisible;
	private boolean			isPushSubscribe;
	private String			name;
	private String			nexusArticleBannerId;
	private String			nexusArticleBannerIdTablet;
	private String			nexusArticleBlock2Id;
	private String			nexusArticleBlock2IdTablet;
	private String			nexusArticleBlockId;
	private String			nexusArticleBlockIdTablet;
	private String			nexusDiapo;
	private String			nexusDiapoTablet;
	private String			nexusHPBlock2Id;
	private String			nexusHPBlock2IdTablet;
	private String			nexusHPBlock3Id;
	private String			nexusHPBlock3IdTablet;
	private String			nexusHPBlockId;
	private String			nexusHPBlockIdTablet;
	private String			nexusInterstitialId;
	private String			nexusInterstitialIdTablet;
	private String			nexusNativeId;
	private String			nexusNativeIdTablet;
	/**
	 * Read from the JSON key pubid but stored under the column publisher, and left out of
	 * getContentValues when null.
	 */
	@SerializedName("pubid")
	private String			publisher;
	/**
	 * JSON key rankid, stored under the column ranking.
	 */
	@SerializedName("rankid")
	private String			ranking;
	private String			rankingType;
	/**
	 * Filled only by Gson from nested JSON. newInstance never sets it and getContentValues does
	 * not store it, so a category rebuilt from a row has null sections.
	 */
	private List<Category>	sections;
	/**
	 * Transient, so a category parsed from JSON keeps 0 here until setParent is called;
	 * newInstance sets it from the parent column.
	 */
	private transient long	parent			= 0;
	/**
	 * JSON key pos, stored under the column position. It is separate from userPosition, which is
	 * stored under user_position.
	 */
	@SerializedName("pos")
	private long			position;

	private long			userPosition;

	private boolean			isMaUne;

	private String			url;

	/**
	 * Transient and never read back by newInstance: getContentValues writes it to
	 * update_timestamp, but a category built from a row keeps 0 here.
	 */
	private transient long	updateTimestamp;

	/**
	 * Builds a category from one row's column values keyed by column name. A missing key gives
	 * null for string fields and leaves numeric fields at 0. The _id, parent and date_updated
	 * values are only checked for null, so an empty or non-numeric value makes Long.valueOf throw
	 * NumberFormatException, which is the declared IllegalArgumentException. For example, {_id:
	 * "12", name: "Sport"} yields id 12, that name, parent 0 and position 0.
	 */
	public static Category newInstance(Hashtable<String, String> hashtable) throws IllegalArgumentException {
		Category category = new Category();

		if (hashtable.get("_id") != null) {
			category.setId(Long.valueOf(hashtable.get("_id")));
		}

		category.setName(hashtable.get("name"));

		if (hashtable.get("parent") != null) {
			category.setParent(Long.valueOf(hashtable.get("parent")));
		}

		if (hashtable.get("date_updated") != null) {
			category.setDateUpdated(Long.valueOf(hashtable.get("date_updated")));
		}

		category.setNexusArticleBannerId(hashtable.get("nexus_article_banner_id"));
		category.setNexusArticleBlockId(hashtable.get("nexus_article_block_id"));
		category.setNexusArticleBlock2Id(hashtable.get("nexus_article_block2_id"));
		category.setNexusInterstitialId(hashtable.get("nexus_interstitial_id"));
		category.setNexusHPBlockId(hashtable.get("nexus_hp_block_id"));
		category.setNexusHPBlock2Id(hashtable.get("nexus_hp_block2_id"));
		category.setNexusHPBlock3Id(hashtable.get("nexus_hp_block3_id"));
		category.setNexusDiapo(hashtable.get("nexus_diapo_id"));
		category.setNexusNativeId(hashtable.get("nexus_native_id"));
		category.setNexusArticleBannerIdTablet(hashtable.get("nexus_article_banner_id_tablet"));
		category.setNexusArticleBlockIdTablet(hashtable.get("nexus_article_block_id_tablet"));
		category.setNexusArticleBlock2IdTablet(hashtable.get("nexus_article_block2_id_tablet"));
		category.setNexusInterstitialIdTablet(hashtable.get("nexus_interstitial_id_tablet"));
		category.setNexusHPBlockIdTablet(hashtable.get("nexus_hp_block_id_tablet"));
		category.setNexusHPBlock2IdTablet(hashtable.get("nexus_hp_block2_id_tablet"));
		category.setNexusHPBlock3IdTablet(hashtable.get("nexus_hp_block3_id_tablet"));
		category.setNexusDiapoTablet(hashtable.get("nexus_diapo_id_tablet"));
		category.setNexusNativeIdTablet(hashtable.get("nexus_native_id_tablet"));

		// Row values are all strings, so the boolean columns are converted through
		// UtilsLowerBase.getBooleanFromString.
		category.setIsChosen(UtilsLowerBase.getBooleanFromString(hashtable.get("chosen")));
		category.setIsVisible(UtilsLowerBase.getBooleanFromString(hashtable.get("visible")));
		category.setPage(UtilsLowerBase.getBooleanFromString(hashtable.get("page")));

		category.setIsMaUne(UtilsLowerBase.getBooleanFromString(hashtable.get("is_ma_une")));

		category.setIsPushSubscribe(UtilsLowerBase.getBooleanFromString(hashtable.get("push_subscribe")));

		String userPosition;
		userPosition = hashtable.get("user_position");
		// Empty and missing values are skipped rather than parsed, so user_position "" leaves
		// userPosition at 0 instead of throwing. A non-empty, non-numeric value still throws.
		if (!TextUtils.isEmpty(userPosition)) {
			category.setUserPosition(Long.parseLong(userPosition));
		}
		// The same local is reused for the position column, which feeds position, not
		// userPosition.
		userPosition = hashtable.get("position");
		if (!TextUtils.isEmpty(userPosition)) {
			category.setPosition(Long.parseLong(userPosition));
		}

		category.setPublisher(hashtable.get("publisher"));
		category.setRankingType(hashtable.get("ranking_type"));

		category.setRanking(hashtable.get("ranking"));
		category.setUrl(hashtable.get("url"));

		category.setColorCode(hashtable.get("color"));
		category.setIcon(hashtable.get("icon"));
		category.setIconMD5(hashtable.get("icon_md5"));

		return category;
	}

	public Category() {
		super();
	}

	public String getColorCode() {
		return colorCode;
	}

	/**
	 * Produces the column values for storing this category. It uses the same keys newInstance
	 * reads, plus update_timestamp, which newInstance ignores. Sections and isPremium are not
	 * stored.
	 */
	public ContentValues getContentValues() {
		ContentValues cv = new ContentValues();

		// An id of 0 counts as unset and is left out: id 12 gives an _id entry of 12, while id 0
		// gives no _id key at all.
		if (getId() != 0) {
			cv.put("_id", getId());
		}
		// These strings are put even when null, which records a null value under the key.
		cv.put("nexus_article_banner_id", getNexusArticleBannerId());
		cv.put("nexus_article_block_id", getNexusArticleBlockId());
		cv.put("nexus_article_block2_id", getNexusArticleBlock2Id());
		cv.put("nexus_interstitial_id", getNexusInterstitialId());
		cv.put("nexus_hp_block_id", getNexusHPBlockId());
		cv.put("nexus_hp_block2_id", getNexusHPBlock2Id());
		cv.put("nexus_hp_block3_id", getNexusHPBlock3Id());
		cv.put("nexus_native_id", getNexusNativeId());
		cv.put("nexus_diapo_id", getNexusDiapo());

		cv.put("nexus_article_banner_id_tablet", getNexusArticleBannerIdTablet());
		cv.put("nexus_article_block_id_tablet", getNexusArticleBlockIdTablet());
		cv.put("nexus_article_block2_id_tablet", getNexusArticleBlock2IdTablet());
		cv.put("nexus_interstitial_id_tablet", getNexusInterstitialIdTablet());
		cv.put("nexus_hp_block_id_tablet", getNexusHPBlockIdTablet());
		cv.put("nexus_hp_block2_id_tablet", getNexusHPBlock2IdTablet());
		cv.put("nexus_hp_block3_id_tablet", getNexusHPBlock3IdTablet());
		cv.put("nexus_native_id_tablet", getNexusNativeIdTablet());
		cv.put("nexus_diapo_id_tablet", getNexusDiapoTablet());

		cv.put("name", getName());
		cv.put("position", getPosition());
		cv.put("chosen", isChosen());
		cv.put("visible", isVisible());
		cv.put("page", isPage());
		cv.put("is_ma_une", isMaUne());
		cv.put("push_subscribe", isPushSubscribe());
		cv.put("user_position", getUserPosition());
		cv.put("icon", getIcon());
		cv.put("icon_md5", getIconMD5());
		cv.put("color", getColorCode());
		cv.put("ranking", getRanking());
		cv.put("url", getUrl());

		// Unlike the other strings, publisher and ranking type are omitted when null, so the
		// values then have no key for them.
		if (getPublisher() != null) {
			cv.put("publisher", getPublisher());
		}
		if (getRankingType() != null) {
			cv.put("ranking_type", getRankingType());
		}

		// The long fields are always included, with 0 when never set; for example, parent is 0 for
		// a category parsed from JSON.
		cv.put("update_timestamp", getUpdateTimestamp());
		cv.put("date_updated", getDateUpdated());
		cv.put("parent", getParent());

		return cv;
	}

	public long getDateUpdated() {
		return dateUpdated;
	}

	public String getIcon() {
		return icon;
	}

	public String getIconMD5() {
		return iconMD5;
	}

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getNexusArticleBannerId() {
		return nexusArticleBannerId;
	}

	// retrieve the right "AdUnit ID" according to device nature
	// (smartphone or Tablet?)
	public String getNexusArticleBannerIdAdjusted() {
		// Reads the static flag on every call, so the result follows the flag's current value. On
		// a tablet the tablet id is returned even when it is null, with no fallback to the phone
		// id.
		return (CommonsBase.sIsTabletVersion ? getNexusArticleBannerIdTablet() : getNexusArticleBannerId());
	}

	public String getNexusArticleBannerIdTablet() {
		return nexusArticleBannerIdTablet;
	}

	public String getNexusArticleBlock2Id() {
		return nexusArticleBlock2Id;
	}

	// retrieve the right "AdUnit ID" according to device nature
	// (smartphone or Tablet?)
	public String getNexusArticleBlock2IdAdjusted() {
		return (CommonsBase.sIsTabletVersion ? getNexusArticleBlock2IdTablet() : getNexusArticleBlock2Id());
	}

	public String getNexusArticleBlock2IdTablet() {
		return nexusArticleBlock2IdTablet;
	}

	public String getNexusArticleBlockId() {
		return nexusArticleBlockId;
	}

	// retrieve the right "AdUnit ID" according to device nature
	// (smartphone or Tablet?)
	public String getNexusArticleBlockIdAdjusted() {
		return (CommonsBase.sIsTabletVersion ? getNexusArticleBlockIdTablet() : getNexusArticleBlockId());
	}

	public String getNexusArticleBlockIdTablet() {
		return nexusArticleBlockIdTablet;
	}

	public String getNexusDiapo() {
		return nexusDiapo;
	}

	// retrieve the right "AdUnit ID" according to device nature
	// (smartphone or Tablet?)
	public String getNexusDiapoAdjusted() {
		return (CommonsBase.sIsTabletVersion ? getNexusDiapoTablet() : getNexusDiapo());
	}

	public String getNexusDiapoTablet() {
		return nexusDiapoTablet;
	}

	public String getNexusHPBlock2Id() {
		return nexusHPBlock2Id;
	}

	// retrieve the right "AdUnit ID" according to device nature
	// (smartphone or Tablet?)
	public String getNexusHPBlock2IdAdjusted() {
		return (CommonsBase.sIsTabletVersion ? getNexusHPBlock2IdTablet() : getNexusHPBlock2Id());
	}

	public String getNexusHPBlock2IdTablet() {
		return nexusHPBlock2IdTablet;
	}

	public String getNexusHPBlock3Id() {
		return nexusHPBlock3Id;
	}

	// retrieve the right "AdUnit ID" according to device nature
	// (smartphone or Tablet?)
	public String getNexusHPBlock3IdAdjusted() {
		return (CommonsBase.sIsTabletVersion ? getNexusHPBlock3IdTablet() : getNexusHPBlock3Id());
	}

	public String getNexusHPBlock3IdTablet() {
		return nexusHPBlock3IdTablet;
	}

	public String getNexusHPBlockId() {
		return nexusHPBlockId;
	}

	// retrieve the right "AdUnit ID" according to device nature
	// (smartphone or Tablet?)
	public String getNexusHPBlockIdAdjusted() {
		return (CommonsBase.sIsTabletVersion ? getNexusHPBlockIdTablet() : getNexusHPBlockId());
	}

	public String getNexusHPBlockIdTablet() {
		return nexusHPBlockIdTablet;
	}

	public String getNexusInterstitialId() {
		return nexusInterstitialId;
	}

	// retrieve the right "AdUnit ID" according to device nature
	// (smartphone or Tablet?)
	public String getNexusInterstitialIdAdjusted() {
		return (CommonsBase.sIsTabletVersion ? getNexusInterstitialIdTablet() : getNexusInterstitialId());
	}

	public String getNexusInterstitialIdTablet() {
		return nexusInterstitialIdTablet;
	}

	public String getNexusNativeId() {
		return nexusNativeId;
	}

	// retrieve the right "AdUnit ID" according to device nature
	// (smartphone or Tablet?)
	public String getNexusNativeIdAdjusted() {
		return (CommonsBase.sIsTabletVersion ? getNexusNativeIdTablet() : getNexusNativeId());
	}

	public String getNexusNativeIdTablet() {
		return nexusNativeIdTablet;
	}

	public long getParent() {
		return parent;
	}

	public long getPosition() {
		return position;
	}

	public String getPublisher() {
		return publisher;
	}

	public String getRanking() {
		return ranking;
	}

	public String getRankingType() {
		return rankingType;
	}

	/**
	 * Returns the list Gson built, not a copy, so changes made by the caller alter this category.
	 */
	public List<Category> getSections() {
		return sections;
	}

	public long getUpdateTimestamp() {
		return updateTimestamp;
	}

	public String getUrl() {
		return url;
	}

	public long getUserPosition() {
		return userPosition;
	}

	public boolean isChosen() {
		return isChosen;
	}

	public boolean isMaUne() {
		return isMaUne;
	}

	public boolean isPage() {
		return isPage;
	}

	/**
	 * Derived from id rather than stored, so no column holds it. True only when id equals
	 * CommonsBase.MAIN_PREMIUM_CATEGORY_ID.
	 */
	public boolean isPremium() {
		return id == CommonsBase.MAIN_PREMIUM_CATEGORY_ID;
	}

	public boolean isPushSubscribe() {
		return isPushSubscribe;
	}

	public boolean isVisible() {
		return isVisible;
	}

	public void setColorCode(String colorCode) {
		this.colorCode = colorCode;
	}

	public void setDateUpdated(long dateUpdated) {
		this.dateUpdated = dateUpdated;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setIconMD5(String iconMD5) {
		this.iconMD5 = iconMD5;
	}

	/**
	 * Setting 0 makes getContentValues leave out _id.
	 */
	public void setId(long id) {
		this.id = id;
	}

	public void setIsChosen(boolean isChosen) {
		this.isChosen = isChosen;
	}

	public void setIsMaUne(boolean isMaUne) {
		this.isMaUne = isMaUne;
	}

	public void setIsPushSubscribe(boolean isPushSubscribe) {
		this.isPushSubscribe = isPushSubscribe;
	}

	public void setIsVisible(boolean isVisible) {
		this.isVisible = isVisible;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNexusArticleBannerId(String nexusArticleBannerId) {
		this.nexusArticleBannerId = nexusArticleBannerId;
	}

	public void setNexusArticleBannerIdTablet(String nexusArticleBannerIdTablet) {
		this.nexusArticleBannerIdTablet = nexusArticleBannerIdTablet;
	}

	public void setNexusArticleBlock2Id(String nexusArticleBlock2Id) {
		this.nexusArticleBlock2Id = nexusArticleBlock2Id;
	}

	public void setNexusArticleBlock2IdTablet(String nexusArticleBlock2IdTablet) {
		this.nexusArticleBlock2IdTablet = nexusArticleBlock2IdTablet;
	}

	public void setNexusArticleBlockId(String nexusArticleBlockId) {
		this.nexusArticleBlockId = nexusArticleBlockId;
	}

	public void setNexusArticleBlockIdTablet(
			String nexusArticleBlockIdTablet) {
		this.nexusArticleBlockIdTablet = nexusArticleBlockIdTablet;
	}

	public void setNexusDiapo(String nexusDiapo) {
		this.nexusDiapo = nexusDiapo;
	}

	public void setNexusDiapoTablet(String nexusDiapoTablet) {
		this.nexusDiapoTablet = nexusDiapoTablet;
	}

	public void setNexusHPBlock2Id(String nexusHPBlock2Id) {
		this.nexusHPBlock2Id = nexusHPBlock2Id;
	}

	public void setNexusHPBlock2IdTablet(String nexusHPBlock2IdTablet) {
		this.nexusHPBlock2IdTablet = nexusHPBlock2IdTablet;
	}

	public void setNexusHPBlock3Id(String nexusHPBlock3Id) {
		this.nexusHPBlock3Id = nexusHPBlock3Id;
	}

	public void setNexusHPBlock3IdTablet(String nexusHPBlock3IdTablet) {
		this.nexusHPBlock3IdTablet = nexusHPBlock3IdTablet;
	}

	public void setNexusHPBlockId(String nexusHPBlockId) {
		this.nexusHPBlockId = nexusHPBlockId;
	}

	public void setNexusHPBlockIdTablet(String nexusHPBlockIdTablet) {
		this.nexusHPBlockIdTablet = nexusHPBlockIdTablet;
	}

	public void setNexusInterstitialId(String nexusInterstitialId) {
		this.nexusInterstitialId = nexusInterstitialId;
	}

	public void setNexusInterstitialIdTablet(
			String nexusInterstitialIdTablet) {
		this.nexusInterstitialIdTablet = nexusInterstitialIdTablet;
	}

	public void setNexusNativeId(String nexusNativeId) {
		this.nexusNativeId = nexusNativeId;
	}

	public void setNexusNativeIdTablet(String nexusNativeIdTablet) {
		this.nexusNativeIdTablet = nexusNativeIdTablet;
	}

	public void setPage(boolean isPage) {
		this.isPage = isPage;
	}

	public void setParent(long parent) {
		this.parent = parent;
	}

	public void setPosition(long position) {
		this.position = position;
	}

	public void setPublisher(String publisher) {
		this.publisher = publisher;
	}

	public void setRanking(String ranking) {
		this.ranking = ranking;
	}

	public void setRankingType(String rankingType) {
		this.rankingType = rankingType;
	}

	/**
	 * The only way to fill updateTimestamp, since Gson skips transient fields and newInstance does
	 * not read it.
	 */
	public void setUpdateTimestamp(long updateTimestamp) {
		this.updateTimestamp = updateTimestamp;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setUserPosition(long userPosition) {
		this.userPosition = userPosition;
	}

}
