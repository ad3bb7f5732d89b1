/*
 * Section models one block of a feed with its articles, Fidji parameters and metas. newInstance
 * rebuilds it from a database row given as column-to-string pairs, and getContentValues writes the
 * same columns back, storing articles, param_fidji and metas as Gson JSON. paramFidji maps each
 * query key to a list of values; getFidjiArticleCall turns it into a query fragment and
 * getFidjiType classifies the section from it, optionally checking the database.
 */
package fr.fentefen.lefigarov3.data.model;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;

import fr.fentefen.lefigarov3.ArticleCommons;
import fr.fentefen.lefigarov3.CommonsLowerBase;
import fr.fentefen.lefigarov3.data.ArticleDirectDatabase;
import fr.fentefen.lefigarov3.utils.UtilsLowerBase;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class Section {

	private static final String RANKING_ID = "ranking_id";
	private static final String SOURCE = "publication";
	private static final String LIMIT = "limit";

	private long categoryId;
	private long id;

	private String type;

	private String remoteId;

	private String title;

	private List<Article> articles;

	private String skin;

	private Map<String, List<String>> paramFidji;

	private boolean isNews;

	private Metas metas;

	private int position;

	private boolean isNotActive;

	private long updateTimestamp;

	/**
	 * Used only by newInstance, which fills fields one by one; unset columns keep 0, null or
	 * false.
	 */
	private Section() {

	}

	/**
	 * Comma-joined remote ids in list order, e.g. articles 12, 34, 56 give "12,34,56"; no articles
	 * gives "".
	 */
	private String createRemoteIds() {
		StringBuilder ids = new StringBuilder();
		if (articles != null) {
			for (ArticleBase article : articles) {
				if (ids.length() > 0) {
					ids.append(",");
				}
				ids.append(article.getRemoteId());
			}
		}
		return ids.toString();
	}

	/**
	 * Number columns go through Long.parseLong or Integer.parseInt, so a non-numeric value throws
	 * NumberFormatException, a subclass of the declared IllegalArgumentException; empty or missing
	 * columns are skipped.
	 */
	@SuppressWarnings("unchecked")
	public static Section newInstance(Hashtable<String, String> datas) throws IllegalArgumentException {
		Section section = new Section();

		String tmpString = datas.get("category_id");
		if (!TextUtils.isEmpty(tmpString)) {
			section.categoryId = Long.parseLong(tmpString);
		}
		tmpString = datas.get("_id");
		if (!TextUtils.isEmpty(tmpString)) {
			section.id = Long.parseLong(tmpString);
		}
		tmpString = datas.get("update_timestamp");
		if (!TextUtils.isEmpty(tmpString)) {
			section.updateTimestamp = Long.parseLong(tmpString);
		}
		tmpString = datas.get("position");
		if (!TextUtils.isEmpty(tmpString)) {
			section.position = Integer.parseInt(tmpString);
		}
		tmpString = datas.get("articles");
		// getContentValues stores a null article list as the JSON text "null", so that text is
		// skipped here as well as the empty string.
		if (!TextUtils.isEmpty(tmpString) && !"null".equals(tmpString)) {
			Article[] articles = CommonsLowerBase.sGson.fromJson(tmpString, Article[].class);
			section.articles = Arrays.asList(articles);
			for (Article a : section.articles) {
				a.defineType();
			}
		}
		tmpString = datas.get("param_fidji");
		if (!TextUtils.isEmpty(tmpString)) {
			Type typeList = new TypeToken<Map<String, List<String>>>() {
			}.getType();
			section.paramFidji = CommonsLowerBase.sGson.fromJson(tmpString, typeList);
		}
		tmpString = datas.get("metas");
		if (!TextUtils.isEmpty(tmpString)) {
			section.metas = CommonsLowerBase.sGson.fromJson(tmpString, Metas.class);
		}
		section.isNews = UtilsLowerBase.getBooleanFromString(datas.get("is_news"));
		section.isNotActive = UtilsLowerBase.getBooleanFromString(datas.get("is_not_active"));
		section.title = datas.get("title");
		section.skin = datas.get("skin");
		section.remoteId = datas.get("remote_id");
		section.type = datas.get("type");
		return section;
	}

	public Section(String type, String remoteId, String title, List<Article> articles, String skin, Map<String, List<String>> paramFidji, Metas metas) {
		this.type = type;
		this.remoteId = remoteId;
		this.title = title;
		this.articles = articles;
		this.skin = skin;
		this.paramFidji = paramFidji;
		this.metas = metas;
	}

	/**
	 * Replaces the list with the createSectionArticle result of each article; a null or empty list
	 * is left as is.
	 */
	public void formatArticles() {
		if (articles != null && articles.size() > 0) {
			List<Article> articlesTmp = new ArrayList<Article>();
			for (Article article : articles) {
				articlesTmp.add(article.createSectionArticle());
			}
			articles = articlesTmp;
		}
	}

	public List<Article> getArticles() {
		return articles;
	}

	/**
	 * Requires a non-null articles list. Keeps non-null articles whose real type is non-empty and
	 * not in SECTIONS_ALLOWED_FORMATS.
	 */
	public List<Article> getArticlesForArticleList() {
		List<Article> articlesList = new ArrayList<Article>();
		for (Article article : articles) {
			if (article == null)
				continue;
			if (!TextUtils.isEmpty(article.getRealType()) && !ArticleCommons.SECTIONS_ALLOWED_FORMATS.contains(article.getRealType())) {
				articlesList.add(article);
			}
		}
		return articlesList;
	}

	public long getCategoryId() {
		return categoryId;
	}

	/**
	 * Reads the first value of both "publication" and "ranking_id" without checks, so a null map,
	 * a missing key or an empty list throws; getFidjiType only calls it after checking both.
	 */
	public long getConfigurationCategoryId(Context context) {
		return ArticleDirectDatabase.getCategoryId(context, paramFidji.get(SOURCE).get(0), paramFidji.get(RANKING_ID).get(0));
	}

	public ContentValues getContentValues() {
		ContentValues contentValues = new ContentValues();
		// _id is written only for a positive id, so a section built with the public constructor,
		// whose id stays 0, carries no _id.
		if (id > 0)
			contentValues.put("_id", id);
		contentValues.put("type", type);
		contentValues.put("title", title);
		contentValues.put("remote_id", remoteId);
		contentValues.put("remote_ids", createRemoteIds());
		contentValues.put("articles", CommonsLowerBase.sGson.toJson(articles));
		contentValues.put("type", type);
		contentValues.put("skin", skin);
		contentValues.put("param_fidji", CommonsLowerBase.sGson.toJson(paramFidji));
		contentValues.put("metas", CommonsLowerBase.sGson.toJson(metas));
		contentValues.put("position", position);
		contentValues.put("is_news", isNews);
		contentValues.put("is_not_active", isNotActive);
		contentValues.put("update_timestamp", updateTimestamp);
		contentValues.put("category_id", categoryId);
		return contentValues;
	}

	/**
	 * Appends "&key=value" for every non-empty value of every key except "limit", e.g. publication
	 * [a], ranking_id [7], limit [20] give "&publication=a&ranking_id=7", in the map's iteration
	 * order; a null map gives "".
	 */
	public String getFidjiArticleCall() {
		StringBuilder params = new StringBuilder();
		if (paramFidji != null) {
			for (String key : paramFidji.keySet()) {
				if (!TextUtils.isEmpty(key) && !key.equals(LIMIT) && paramFidji.get(key) != null) {
					for (String value : paramFidji.get(key)) {
						if (!TextUtils.isEmpty(value)) {
							params.append("&");
							params.append(key);
							params.append("=");
							params.append(value);
						}
					}
				}
			}
		}
		return params.toString();
	}

	/**
	 * Needs a non-null paramFidji; returns the first ranking_id value, or "" when the list is
	 * missing, empty or starts with an empty value.
	 */
	public String getFidjiRanking() {
		return (paramFidji.get(RANKING_ID) != null && paramFidji.get(RANKING_ID).size() > 0 && !TextUtils.isEmpty(paramFidji.get(RANKING_ID).get(0)) ? paramFidji.get(
				RANKING_ID).get(0) : "");
	}

	/**
	 * Same rule as getFidjiRanking, applied to the "publication" key.
	 */
	public String getFidjiSource() {
		return (paramFidji.get(SOURCE) != null && paramFidji.get(SOURCE).size() > 0 && !TextUtils.isEmpty(paramFidji.get(SOURCE).get(0)) ? paramFidji.get(SOURCE).get(0)
				: "");
	}

	/**
	 * Both keys with a non-empty first value give 2 when checkDatabase is true and the database
	 * returns a positive category id, else 4. Otherwise 1 when checkDatabase is true and a
	 * category with the id parsed from remoteId exists, then 3 for any other non-empty map, and 0
	 * last. E.g. remoteId "123", no ranking_id, checkDatabase true and category 123 present give
	 * 1; with checkDatabase false the database is never read.
	 */
	public int getFidjiType(Context context, boolean checkDatabase) {
		int fidjiType = 0;
		if (paramFidji != null && paramFidji.get(RANKING_ID) != null && paramFidji.get(RANKING_ID).size() > 0 && !TextUtils.isEmpty(paramFidji.get(RANKING_ID).get(0))
				&& paramFidji.get(SOURCE) != null && paramFidji.get(SOURCE).size() > 0 && !TextUtils.isEmpty(paramFidji.get(SOURCE).get(0))) {
			if (checkDatabase && getConfigurationCategoryId(context) > 0) {
				fidjiType = 2;
			} else {
				fidjiType = 4;
			}
		} else if (checkDatabase && ArticleDirectDatabase.isCategoryExisting(context, getMaUneCategoryId())) {
			fidjiType = 1;
		} else if (paramFidji != null && paramFidji.size() > 0) {
			fidjiType = 3;
		}
		return fidjiType;
	}

	public long getId() {
		return id;
	}

	/**
	 * Parses remoteId as a long, returning 0 when it is null or not numeric.
	 */
	public long getMaUneCategoryId() {
		long result = 0;
		try {
			result = Long.parseLong(remoteId);
		} catch (Exception e) {
		}
		return result;
	}

	public Metas getMetas() {
		return metas;
	}

	public int getPosition() {
		return position;
	}

	public String getRemoteId() {
		return remoteId;
	}

	public String getSkin() {
		return skin;
	}

	public String getTitle() {
		return title;
	}

	public String getType() {
		return type;
	}

	public long getUpdateTimestamp() {
		return updateTimestamp;
	}

	/**
	 * Also pushes the id to every article so they stay in step with the section.
	 */
	public void setCategoryId(long categoryId) {
		this.categoryId = categoryId;
		if (articles != null) {
			for (Article article : articles) {
				article.setCategoryId(categoryId);
			}
		}
	}

	public void setIsNews(boolean isNews) {
		this.isNews = isNews;
	}

	public void setIsNotActive(boolean isNotActive) {
		this.isNotActive = isNotActive;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	/**
	 * Marks every article with the matching remote id, not just the first; a null or empty id or
	 * no articles does nothing.
	 */
	public void setReadArticle(String articleId) {
		if (articles != null && articles.size() > 0 && !TextUtils.isEmpty(articleId)) {
			for (Article article : articles) {
				if (articleId.equals(article.getRemoteId())) {
					article.setRead(true);
				}
			}
		}
	}

	public void setRemoteId(String remoteId) {
		this.remoteId = remoteId;
	}

	public void setUpdateTimestamp(long updateTimestamp) {
		this.updateTimestamp = updateTimestamp;
	}

}
