/*
 * Queues database work for articles, sections, categories, saved categories and events on the
 * background thread of an IntentService. Each public static helper packs an action code under
 * Intent.EXTRA_TEXT, adds its arguments as extras and starts the service. onHandleIntent fetches
 * the SQLite helper from the application and uses the code to pick a private method, which writes
 * to the section, article, category, saved_category or saved_category_relation tables. Afterwards
 * it notifies content URIs or sends local broadcasts so observers reload, and it passes failures
 * to the application's handleException. The "Directly" methods do similar work at once on the
 * caller's thread, and the event methods sync push subscriptions between shared preferences and
 * ArticleCommons.sEvents.
 */
package fr.fentefen.lefigarov3.data;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.reflect.TypeToken;

import fr.fentefen.lefigarov3.ArticleCommons;
import fr.fentefen.lefigarov3.CommonsBase;
import fr.fentefen.lefigarov3.CommonsLowerBase;
import fr.fentefen.lefigarov3.data.graphql.GraphQLAbstractDatabaseHelper;
import fr.fentefen.lefigarov3.data.graphql.GraphQLDatabaseInterface;
import fr.fentefen.lefigarov3.data.model.Event;
import fr.fentefen.lefigarov3.data.model.graphql.Article;
import fr.fentefen.lefigarov3.data.model.graphql.ArticleBase;
import fr.fentefen.lefigarov3.data.model.graphql.ArticleBaseLinkProfile;
import fr.fentefen.lefigarov3.data.model.graphql.ArticleType;
import fr.fentefen.lefigarov3.data.model.graphql.HPItem;
import fr.fentefen.lefigarov3.data.model.graphql.HPItemType;
import fr.fentefen.lefigarov3.data.model.graphql.SavedCategory;
import fr.fentefen.lefigarov3.data.work.GraphQLArticleWorker;
import fr.fentefen.lefigarov3.data.work.GraphQLMaUneWorker;
import fr.fentefen.lefigarov3.data.work.SectionUtils;
import fr.fentefen.lefigarov3.ui.activities.helper.LeFenbelixApplicationInterface;
import fr.fentefen.lefigarov3.utils.UtilsLowerBase;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * An {@link IntentService} subclass for performing database operations on a background thread.
 */
public class ArticleDatabaseService extends IntentService {

	/**
	 * Action codes stored under Intent.EXTRA_TEXT; every static helper writes one and
	 * onHandleIntent switches on it, so each code must stay distinct and match a case below.
	 */
	private final static int MAKE_READ_ARTICLE = 1;
	private final static int MAKE_FULLY_READ_ARTICLE = 2;
	private final static int SET_FAVOURITE_ARTICLE = 3;
	private final static int REMOVE_FAVOURITE_ARTICLES = 4;
	private final static int SEARCH_ARTICLES = 5;
	private final static int REMOVE_SEARCH_ARTICLES = 6;
	private final static int SET_USER_CATEGORIES_POSITION = 8;
	private final static int CLOSE_NEWS = 9;
	private final static int REPLACE_NEWS = 10;
	private final static int CLOSE_ALL_NEWS = 11;
	private final static int SUBSCRIBE_PUSH_CATEGORY = 14;
	private final static int RESET_DATA_IN_DATABASE = 15;
	private final static int SET_FAVOURITE_ARTICLE_BY_URL = 17;
	private final static int SEARCH_RECIPES = 18;
	private final static int LOAD_EVENTS = 19;
	private final static int CLEAR_EVENTS = 20;
	private final static int REMOVE_SAVED_CATEGORIES = 21;
	private final static int MOVE_FAVOURITE_ARTICLES = 22;

	/**
	 * Zero is also the default that getIntExtra returns when the extra is absent; no case handles
	 * it, so such an intent reaches the default branch and throws.
	 */
	public final static int DEFAULT_ACTION = 0;

	private static final String TAG = ArticleDatabaseService.class.getSimpleName();

	/**
	 * Refreshed from the application at the start of every onHandleIntent; when it is null no
	 * action runs and the intent is dropped.
	 */
	private GraphQLAbstractDatabaseHelper mGraphQLOpenHelper;

	/**
	 * IntentService uses this name for its worker thread.
	 */
	public ArticleDatabaseService() {
		super(TAG);
	}

	/**
	 * startService can throw, for example when the app is not allowed to start services from the
	 * background; here the failure is swallowed and the request is lost.
	 */
	public static void closeAllNews(Context context) {
		try {
			Intent intent = new Intent(context, ArticleDatabaseService.class);
			intent.putExtra(Intent.EXTRA_TEXT, CLOSE_ALL_NEWS);
			context.startService(intent);
		} catch (Exception ex) {
			// ignore exception
		}
	}

	/**
	 * The id travels as a long extra; if it were missing, the handler would read 0.
	 */
	public static void closeNews(Context context, long categoryId) {
		try {
			Intent intent = new Intent(context, ArticleDatabaseService.class);
			intent.putExtra(Intent.EXTRA_TEXT, CLOSE_NEWS);
			intent.putExtra("category_id", categoryId);
			context.startService(intent);
		} catch (Exception ex) {
			// ignore exception
		}
	}


	/**
	 * Sets is_fully_read on the article row; compare makeReadArticle, which also updates section
	 * rows.
	 */
	public static void makeFullyReadArticle(Context context, String articleId) {
		try {
			Intent intent = new Intent(context, ArticleDatabaseService.class);
			intent.putExtra(Intent.EXTRA_TEXT, MAKE_FULLY_READ_ARTICLE);
			intent.putExtra("article_id", articleId);
			context.startService(intent);
		} catch (Exception ex) {
			// ignore exception
		}
	}

	public static void makeReadArticle(Context context, String articleId) {
		try {
			Intent intent = new Intent(context, ArticleDatabaseService.class);
			intent.putExtra(Intent.EXTRA_TEXT, MAKE_READ_ARTICLE);
			intent.putExtra("article_id", articleId);
			context.startService(intent);
		} catch (Exception ex) {
			// ignore exception
		}
	}

	/**
	 * A null or empty list sends no intent at all; the list becomes a String[] because Intent
	 * extras carry arrays, not lists.
	 */
	public static void removeFavouriteArticles(Context context, List<String> articlesIds) {
		if (articlesIds != null && articlesIds.size() > 0) {
			try {
				Intent intent = new Intent(context, ArticleDatabaseService.class);
				intent.putExtra(Intent.EXTRA_TEXT, REMOVE_FAVOURITE_ARTICLES);
				String[] arr = articlesIds.toArray(new String[articlesIds.size()]);
				intent.putExtra("articles_ids", arr);
				context.startService(intent);
			} catch (Exception ex) {
				// ignore exception
			}
		}
	}

	/**
	 * Results are written as section rows under one fixed category, replacing the previous
	 * results.
	 */
	public static void searchArticles(Context context, String searchText) {
		try {
			Intent intent = new Intent(context, ArticleDatabaseService.class);
			intent.putExtra(Intent.EXTRA_TEXT, SEARCH_ARTICLES);
			intent.putExtra("search", searchText);
			context.startService(intent);
		} catch (Exception ex) {
			// ignore exception
		}
	}

	/**
	 * Same payload as searchArticles but with SEARCH_RECIPES, which makes the handler filter for
	 * recipe articles; with no try/catch here, a startService failure reaches the caller.
	 */
	public static void searchRecipes(Context context, String searchText) {
		Intent intent = new Intent(context, ArticleDatabaseService.class);
		intent.putExtra(Intent.EXTRA_TEXT, SEARCH_RECIPES);
		intent.putExtra("search", searchText);
		context.startService(intent);
	}

	/**
	 * Array order sets the positions: the first id gets user_position 1, the next 2, and so on.
	 */
	public static void setUserCategoryPosition(Context context, long[] categoryIds) {
		Intent intent = new Intent(context, ArticleDatabaseService.class);
		intent.putExtra(Intent.EXTRA_TEXT, SET_USER_CATEGORIES_POSITION);
		intent.putExtra("category_ids", categoryIds);
		context.startService(intent);
	}

	/**
	 * Handled by subscribePushCategory(long, boolean).
	 */
	public static void subscribePushCategory(Context context, long categoryId, boolean subscribe) {
		Intent intent = new Intent(context, ArticleDatabaseService.class);
		intent.putExtra(Intent.EXTRA_TEXT, SUBSCRIBE_PUSH_CATEGORY);
		intent.putExtra("category_id", categoryId);
		intent.putExtra("subscribe", subscribe);
		context.startService(intent);
	}

	/**
	 * Unlike most helpers, any exception from startService propagates to the caller.
	 */
	public static void resetDataInDatabase(Context context) {
		Intent intent = new Intent(context, ArticleDatabaseService.class);
		intent.putExtra(Intent.EXTRA_TEXT, RESET_DATA_IN_DATABASE);
		context.startService(intent);
	}

	public static void loadEvents(Context context) {
		try {
			Intent intent = new Intent(context, ArticleDatabaseService.class);
			intent.putExtra(Intent.EXTRA_TEXT, LOAD_EVENTS);
			context.startService(intent);
		} catch (Exception ex) {
			// ignore exception
		}
	}

	public static void clearEvents(Context context) {
		try {
			Intent intent = new Intent(context, ArticleDatabaseService.class);
			intent.putExtra(Intent.EXTRA_TEXT, CLEAR_EVENTS);
			context.startService(intent);
		} catch (Exception ex) {
			// ignore exception
		}
	}

	public static void removeSearchArticles(Context context) {
		try {
			Intent intent = new Intent(context, ArticleDatabaseService.class);
			intent.putExtra(Intent.EXTRA_TEXT, REMOVE_SEARCH_ARTICLES);
			context.startService(intent);
		} catch (Exception ex) {
			// ignore exception
		}
	}

	/**
	 * A null or empty array sends nothing.
	 */
	public static void removeSavedCategories(Context context, String[] savedCategoryIds) {
		try {
			if (savedCategoryIds != null && savedCategoryIds.length > 0) {
				Intent intent = new Intent(context, ArticleDatabaseService.class);
				intent.putExtra(Intent.EXTRA_TEXT, REMOVE_SAVED_CATEGORIES);
				intent.putExtra("saved_categories", savedCategoryIds);
				context.startService(intent);
			}
		} catch (Exception ex) {
			// ignore exception
		}
	}

	/**
	 * savedCategoryId and savedCategoryImage may be null or empty; the handler then only changes
	 * the favourite timestamp.
	 */
	public static void setFavouriteArticle(Context context, String articleId, boolean favourite, String savedCategoryId, String savedCategoryImage) {
		Intent intent = new Intent(context, ArticleDatabaseService.class);
		intent.putExtra(Intent.EXTRA_TEXT, SET_FAVOURITE_ARTICLE);
		intent.putExtra("article_id", articleId);
		intent.putExtra("article_favourite", favourite);
		intent.putExtra("saved_category", savedCategoryId);
		intent.putExtra("saved_category_image", savedCategoryImage);
		context.startService(intent);
	}

	/**
	 * The row is matched by its url column rather than by _id.
	 */
	public static void setFavouriteArticleByUrl(Context context, String url, boolean favourite) {
		Intent intent = new Intent(context, ArticleDatabaseService.class);
		intent.putExtra(Intent.EXTRA_TEXT, SET_FAVOURITE_ARTICLE_BY_URL);
		intent.putExtra("article_url", url);
		intent.putExtra("article_favourite", favourite);
		context.startService(intent);
	}

	/**
	 * A null savedCategoryId is carried as-is and tells the handler to remove the articles from
	 * every saved category.
	 */
	public static void moveFavouriteArticles(Context context, List<String> articlesIds, String savedCategoryId) {
		if (articlesIds != null && articlesIds.size() > 0) {
			try {
				Intent intent = new Intent(context, ArticleDatabaseService.class);
				intent.putExtra(Intent.EXTRA_TEXT, MOVE_FAVOURITE_ARTICLES);
				String[] arr = articlesIds.toArray(new String[articlesIds.size()]);
				intent.putExtra("articles_ids", arr);
				intent.putExtra("saved_category", savedCategoryId);
				context.startService(intent);
			} catch (Exception ex) {
				// ignore exception
			}
		}
	}

	/**
	 * Handled by replaceNewsDirectly on the service thread.
	 */
	public static void replaceNews(Context context, long categoryId) {
		Intent intent = new Intent(context, ArticleDatabaseService.class);
		intent.putExtra(Intent.EXTRA_TEXT, REPLACE_NEWS);
		intent.putExtra("category_id", categoryId);
		context.startService(intent);
	}

	/**
	 * IntentService delivers intents one at a time on its worker thread, in the order they were
	 * started, so these database writes never run in parallel with each other.
	 */
	@Override
	protected void onHandleIntent(final Intent intent) {
		if (intent == null) {
			return;
		}
		// The helper is looked up on each intent; if the application does not implement
		// GraphQLDatabaseInterface, the field keeps its earlier value, which is null on a fresh
		// instance.
		if (getApplication() instanceof GraphQLDatabaseInterface) {
			mGraphQLOpenHelper = ((GraphQLDatabaseInterface) getApplication()).getGraphQLDatabase();
		}
		// Missing or unknown codes fall to the default branch, which throws
		// UnsupportedOperationException.
		int action = intent.getIntExtra(Intent.EXTRA_TEXT, 0);
		if (mGraphQLOpenHelper != null) {
			switch (action) {
				case CLOSE_ALL_NEWS:
					closeAllNews();
					break;
				case CLOSE_NEWS:
					closeNews(intent.getLongExtra("category_id", 0L));
					break;
				case MAKE_FULLY_READ_ARTICLE:
					makeFullyReadArticle(intent.getStringExtra("article_id"));
					break;
				case MAKE_READ_ARTICLE:
					makeReadArticle(intent.getStringExtra("article_id"));
					break;
				case SET_FAVOURITE_ARTICLE:
					// Passes this service as the Context, so the static method resolves the
					// database through the application.
					setFavouriteArticleDirectly(this, intent.getStringExtra("article_id"),
							intent.getBooleanExtra("article_favourite", false),
							intent.getStringExtra("saved_category"),
							intent.getStringExtra("saved_category_image")

					);
					break;
				case SET_FAVOURITE_ARTICLE_BY_URL:
					// Runs the URL variant on the service thread, as the static helper queued it.
					setFavouriteArticleByUrlDirectly(this, intent.getStringExtra("article_url"), intent.getBooleanExtra("article_favourite", false));
					break;
				case MOVE_FAVOURITE_ARTICLES:
					moveFavouriteArticles(intent.getStringArrayExtra("articles_ids"), intent.getStringExtra("saved_category"));
					break;
				case REMOVE_FAVOURITE_ARTICLES:
					removeFavouriteArticles(intent.getStringArrayExtra("articles_ids"));
					break;
				case SEARCH_ARTICLES:
					searchArticles(intent.getStringExtra("search"), false);
					break;
				case SEARCH_RECIPES:
					searchArticles(intent.getStringExtra("search"), true);
					break;
				case REMOVE_SEARCH_ARTICLES:
					removeSearchArticles();
					break;
				case REMOVE_SAVED_CATEGORIES:
					removeSavedCategories(intent.getStringArrayExtra("saved_categories"));
					break;
				case SET_USER_CATEGORIES_POSITION:
					setUserCategoryPosition(intent.getLongArrayExtra("category_ids"));
					break;
				case REPLACE_NEWS:
					replaceNewsDirectly(this, intent.getLongExtra("category_id", 0L));
					break;
				case SUBSCRIBE_PUSH_CATEGORY:
					subscribePushCategory(intent.getLongExtra("category_id", 0L), intent.getBooleanExtra("subscribe", false));
					break;
				case RESET_DATA_IN_DATABASE:
					resetDataInDatabase();
					break;
				case LOAD_EVENTS:
					loadEvents();
					break;
				case CLEAR_EVENTS:
					clearEvents();
					break;
				// Code 30 has no constant or helper in this class; callers must put the article
				// URL under "url", and an empty or missing URL does nothing.
				case 30:
					String url = intent.getStringExtra("url");
					if (!TextUtils.isEmpty(url)) {
						GraphQLArticleWorker.Companion.scheduleWork(url, null, true);
					}
					break;
				// Only reached when a helper is present and the code is unknown; the throw happens
				// on the worker thread.
				default:
					throw new UnsupportedOperationException("DatabaseService hasn't recognized: " + action);
			}
		}
	}

	private void subscribePushCategory(long id, boolean subscribe) {
	}


	/**
	 * Unsubscribes from the push topic of every stored event id that is no longer a key of
	 * ArticleCommons.sEvents, then saves the remaining ids. Example: stored {a, b} with sEvents
	 * holding only a unsubscribes GCM_PREFIX_EVENTS + b and saves {a}. A null context does
	 * nothing.
	 */
	public static void clearEventsDirectly(Context context) {
		if (context != null) {
			// Works on a copy, so the set returned by the preferences is not changed in place.
			Set<String> events = new TreeSet<>();
			Set<String> eventsToRemove = new TreeSet<>();
			events.addAll(context.getSharedPreferences("com.lefigaro.madamefigaro.settings", Context.MODE_PRIVATE).getStringSet("com.lefigaro.madamefigaro.settings.events_subscribed", new TreeSet<String>()));
			for (String event : events) {
				if (!ArticleCommons.sEvents.containsKey(event)) {
					eventsToRemove.add(event);
				}
			}
			// Removal happens in a second loop because removing from events while iterating it
			// would throw ConcurrentModificationException.
			for (String event : eventsToRemove) {
				BaseDownloadService.subscribeToPushDirectly(context, CommonsBase.GCM_PREFIX_EVENTS + event, false);
				events.remove(event);
			}

			// commit writes synchronously, so the saved set is on disk before the method returns.
			context.getSharedPreferences("com.lefigaro.madamefigaro.settings", Context.MODE_PRIVATE).edit()
					.putStringSet("com.lefigaro.madamefigaro.settings.events_subscribed", events)
					.commit();
		}
	}

	private void clearEvents() {
		clearEventsDirectly(getApplicationContext());
	}

	/**
	 * Deletes the rows flagged as active news (is_news 1, is_not_active 0) in every category, then
	 * sends one notification on the base section URI instead of one per category.
	 */
	private void closeAllNews() {
		SQLiteDatabase database = mGraphQLOpenHelper.getWritableDatabase();
		try {
			database.delete("section", "is_news = ? AND is_not_active = ?", new String[]{String.valueOf(1), String.valueOf(0)});
			getContentResolver().notifyChange(ArticleDatabaseContract.SectionEntry.INSTANCE.getCONTENT_URI(), null);
		} catch (Exception e) {
			if (getApplication() instanceof LeFenbelixApplicationInterface) {
				((LeFenbelixApplicationInterface) getApplication()).handleException(e);
			}
		}
	}

	/**
	 * Rebuilds ArticleCommons.sEvents from the JSON map saved in preferences, keeping only events
	 * whose isValid is true. An empty or missing string leaves sEvents as it was.
	 */
	private void loadEvents() {
		SharedPreferences sharedPreferences = getSharedPreferences("com.lefigaro.madamefigaro.settings", Context.MODE_PRIVATE);
		String eventsString = sharedPreferences.getString("com.lefigaro.madamefigaro.settings.events_data", "");
		if (!TextUtils.isEmpty(eventsString)) {
			Map<String, Event> events = CommonsLowerBase.sGson.fromJson(eventsString,
					new TypeToken<Map<String, Event>>() {
					}.getType());
			ArticleCommons.sEvents.clear();
			for (String id : events.keySet()) {
				if (events.get(id).isValid()) {
					ArticleCommons.sEvents.put(id, events.get(id));
				}
			}
			// Must run after sEvents is rebuilt, since clearEventsDirectly unsubscribes every
			// stored id that is absent from sEvents.
			clearEvents();
		}
	}

	/**
	 * Deletes the section rows of six fixed category ids, including 74091, which searchArticles
	 * fills, and notifies each category URI so lists showing them empty out.
	 */
	private void removeSearchArticles() {
		SQLiteDatabase database = mGraphQLOpenHelper.getWritableDatabase();
		try {
			//remove HPItems of the search result categories
			database.delete("section", "category_id = ?", new String[]{String.valueOf(74091L)});
			database.delete("section", "category_id = ?", new String[]{String.valueOf(74094L)});
			database.delete("section", "category_id = ?", new String[]{String.valueOf(74093L)});
			database.delete("section", "category_id = ?", new String[]{String.valueOf(74107L)});
			database.delete("section", "category_id = ?", new String[]{String.valueOf(74108L)});
			database.delete("section", "category_id = ?", new String[]{String.valueOf(74112L)});

			getContentResolver().notifyChange(ArticleDatabaseContract.SectionEntry.INSTANCE.buildSectionCategory(74091L), null);
			getContentResolver().notifyChange(ArticleDatabaseContract.SectionEntry.INSTANCE.buildSectionCategory(74093L), null);
			getContentResolver().notifyChange(ArticleDatabaseContract.SectionEntry.INSTANCE.buildSectionCategory(74094L), null);

			getContentResolver().notifyChange(ArticleDatabaseContract.SectionEntry.INSTANCE.buildSectionCategory(74107L), null);

			getContentResolver().notifyChange(ArticleDatabaseContract.SectionEntry.INSTANCE.buildSectionCategory(74108L), null);

			getContentResolver().notifyChange(ArticleDatabaseContract.SectionEntry.INSTANCE.buildSectionCategory(74112L), null);
		} catch (Exception e) {
			if (getApplication() instanceof LeFenbelixApplicationInterface) {
				((LeFenbelixApplicationInterface) getApplication()).handleException(e);
			}
		}
	}

	/**
	 * Deletes the section rows of two fixed categories and resets every category row (no WHERE
	 * clause) to unsubscribed, unchosen, position 0. It also clears the favourite timestamp and
	 * read flags of every article.
	 */
	private void resetDataInDatabase() {
		SQLiteDatabase database = mGraphQLOpenHelper.getWritableDatabase();
		try {
			database.delete("section", "category_id = ?", new String[]{String.valueOf(74089L)});
			database.delete("section", "category_id = ?", new String[]{String.valueOf(74090L)});
			ContentValues values = new ContentValues();
			values.put("push_subscribe", false);
			values.put("chosen", false);
			values.put("user_position", 0);
			database.update("category", values, null, null);
			// Clearing is needed because the same ContentValues is reused; otherwise the category
			// columns would also be written into the article table.
			values.clear();
			values.put("favourite_timestamp", 0);
			values.put("is_read", 0);
			values.put("is_fully_read", 0);
			database.update("article", values, null, null);
			getContentResolver().notifyChange(ArticleDatabaseContract.SectionEntry.INSTANCE.buildSectionCategory(74089L), null);
			getContentResolver().notifyChange(ArticleDatabaseContract.SectionEntry.INSTANCE.buildSectionCategory(74090L), null);
		} catch (Exception e) {
			if (getApplication() instanceof LeFenbelixApplicationInterface) {
				((LeFenbelixApplicationInterface) getApplication()).handleException(e);
			}
		}
	}

	/**
	 * Removes only the active news rows of one category and notifies that category's section URI.
	 */
	private void closeNews(long categoryId) {
		SQLiteDatabase database = mGraphQLOpenHelper.getWritableDatabase();
		try {
			database.delete("section", "category_id = ? AND is_news = ? AND is_not_active = ?",
					new String[]{String.valueOf(categoryId), String.valueOf(1), String.valueOf(0)});
			getContentResolver().notifyChange(ArticleDatabaseContract.SectionEntry.INSTANCE.buildSectionCategory(categoryId), null);
		} catch (Exception e) {
			if (getApplication() instanceof LeFenbelixApplicationInterface) {
				((LeFenbelixApplicationInterface) getApplication()).handleException(e);
			}
		}
	}

	/**
	 * Failures, such as a null articleId in the bind arguments, go to handleException.
	 */
	private void makeFullyReadArticle(String articleId) {
		SQLiteDatabase database = mGraphQLOpenHelper.getWritableDatabase();
		try {
			ContentValues values = new ContentValues();
			values.put("is_fully_read", 1);
			database.update("article", values, "_id = ?", new String[]{articleId});
		} catch (Exception e) {
			if (getApplication() instanceof LeFenbelixApplicationInterface) {
				((LeFenbelixApplicationInterface) getApplication()).handleException(e);
			}
		}
	}

	/**
	 * Marks the article read, then updates each section row whose article_ids text contains the
	 * id: the row is parsed into an HPItem, setReadArticle records the read state, and the row is
	 * written back by its _id.
	 */
	private void makeReadArticle(String articleId) {
		SQLiteDatabase database = mGraphQLOpenHelper.getWritableDatabase();
		Cursor cursor = null;
		try {
			ContentValues values = new ContentValues();
			values.put("is_read", 1);
			database.update("article", values, "_id = ?", new String[]{articleId});
			// LIKE with % on both sides matches the id anywhere inside the stored article_ids
			// text.
			cursor = database.query("section", null, "article_ids LIKE ?", new String[]{"%" + articleId + "%"}, null, null, null);
			if (cursor != null && !cursor.isClosed() && cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {
					HPItem hpItem = HPItem.Companion.newInstance(cursor);
					if (hpItem != null) {
						hpItem.setReadArticle(articleId);
						database.update("section", hpItem.getUpdatedContentValues(), "_id = ?", new String[]{String.valueOf(hpItem.getId())});
					}
					cursor.moveToNext();
				}
			}
		} catch (Exception e) {
			if (getApplication() instanceof LeFenbelixApplicationInterface) {
				((LeFenbelixApplicationInterface) getApplication()).handleException(e);
			}
		} finally {
			// Closing in finally releases the cursor even when an update inside the loop throws.
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Replaces the section rows of category 74091 with HPItems built from articles whose title or
	 * subtitle contains the search text. A null search throws at toLowerCase after the old rows
	 * are deleted, and the exception goes to handleException.
	 */
	private void searchArticles(String search, boolean recipes) {
		SQLiteDatabase database = mGraphQLOpenHelper.getWritableDatabase();
		Cursor cursor = null;
		try {
			database.delete("section", "category_id = ?", new String[]{String.valueOf(74091L)});
			// SQLite LIKE ignores case for ASCII letters, so lowering the text and wrapping it in
			// % gives a case-insensitive substring match, e.g. "Tarte" becomes "%tarte%".
			search = "%" + search.toLowerCase() + "%";
			// The third argument is always RECIPE: with recipes true the filter keeps only recipe
			// articles, otherwise it excludes them.
			cursor = database.query("article", new String[]{"article_base"}, "(title LIKE ? OR sub_title LIKE ?) AND " + "type" + (recipes ? " = ?" : " != ?"),
					new String[]{search, search, ArticleType.RECIPE.toString()},
					null, null, null);
			List<HPItem> hpItems = new ArrayList<>();
			if (cursor != null && !cursor.isClosed() && cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {
					Hashtable<String, String> params = UtilsLowerBase.getHashtable(cursor);
					// Rows with an empty article_base JSON are skipped, as are rows whose JSON
					// decodes to null.
					if (!TextUtils.isEmpty(params.get("article_base"))) {
						ArticleBase articleBase = CommonsLowerBase.sGson.fromJson(params.get("article_base"), ArticleBase.class);
						if (articleBase != null) {
							hpItems.add(new HPItem(HPItemType.NORMAL,
									new ArticleBaseLinkProfile(articleBase, null),
									null, null, null, null, null
							));
						}
					}
					cursor.moveToNext();
				}
			}
			if (hpItems.size() == 0) {
				//show a no-result cell when nothing matched
				hpItems.add(new HPItem(HPItemType.NO_SEARCH_RESULT, null, null, null, null, null, null));
			}
			// The HPItems go to SectionUtils under category 74091, with an empty list and 1 as the
			// other arguments, and SectionUtils writes them to that category.
			SectionUtils.INSTANCE.proceedWithDownloadedHpItems(this, database, hpItems, 74091L, new ArrayList<>(), 1);
		} catch (Exception e) {
			if (getApplication() instanceof LeFenbelixApplicationInterface) {
				((LeFenbelixApplicationInterface) getApplication()).handleException(e);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * First marks every category unchosen at position 0, then marks the given ids chosen with
	 * positions counting up from 1. Example: [12, 5] gives 12 position 1 and 5 position 2, and
	 * every other category stays at 0.
	 */
	private void setUserCategoryPosition(long[] categoryIds) {
		SQLiteDatabase database = mGraphQLOpenHelper.getWritableDatabase();
		try {
			ContentValues values = new ContentValues();
			values.put("chosen", 0);
			values.put("user_position", 0);
			database.update("category", values, null, null);
			int i = 1;
			// chosen stays 1 for every loop pass because only user_position is overwritten in the
			// reused ContentValues.
			values.put("chosen", 1);
			for (long categoryId : categoryIds) {
				values.put("user_position", i++);
				database.update("category", values, "_id = ?", new String[]{String.valueOf(categoryId)});
			}
			// The broadcast and the scheduled GraphQLMaUneWorker let the home feed rebuild with
			// the new choice; a null array throws in the loop after the reset, so neither is sent.
			LocalBroadcastManager.getInstance(this).sendBroadcast(
					new Intent().setAction("ma_une.category.changed"));
			GraphQLMaUneWorker.Companion.scheduleWork();
		} catch (Exception e) {
			if (getApplication() instanceof LeFenbelixApplicationInterface) {
				((LeFenbelixApplicationInterface) getApplication()).handleException(e);
			}
		}
	}

	/**
	 * For each id, sets favourite_timestamp to 0 and deletes all of the article's saved-category
	 * links. Article and saved-category observers are then notified and the favourites-changed
	 * broadcast is sent.
	 */
	private void removeFavouriteArticles(String[] articleIds) {
		SQLiteDatabase database = mGraphQLOpenHelper.getWritableDatabase();
		try {
			ContentValues values = new ContentValues();
			values.put("favourite_timestamp", 0L);
			for (String id : articleIds) {
				database.update("article", values, "_id = ?", new String[]{id});
				database.delete("saved_category_relation", "article_id = ?", new String[]{id});
			}
			getContentResolver().notifyChange(ArticleDatabaseContract.ArticleEntry.INSTANCE.getCONTENT_URI(), null);
			getContentResolver().notifyChange(ArticleDatabaseContract.SavedCategoryEntry.INSTANCE.getCONTENT_URI(), null);
			LocalBroadcastManager.getInstance(this).
					sendBroadcast(new Intent().setAction("fenbelix.action.broadcast_favourites_changed"));
		} catch (Exception e) {
			if (getApplication() instanceof LeFenbelixApplicationInterface) {
				((LeFenbelixApplicationInterface) getApplication()).handleException(e);
			}
		}
	}

	/**
	 * For each saved category, deletes its saved_category row, reads the linked article ids
	 * through the content resolver, resets those articles' favourite timestamps and finally
	 * deletes the links.
	 */
	private void removeSavedCategories(String[] savedCategoryIds) {
		SQLiteDatabase database = mGraphQLOpenHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("favourite_timestamp", 0);

		Cursor cursor = null;
		try {
			for (String categoryId : savedCategoryIds) {
				database.delete("saved_category", "_id = ?", new String[]{categoryId});
				// The previous iteration's cursor is closed before a new one is taken; the last
				// one is closed in finally.
				if (cursor != null) {
					cursor.close();
				}
				cursor = getContentResolver().query(ArticleDatabaseContract.SavedCategoryRelationEntry.INSTANCE.buildSavedCategory(categoryId), new String[]{"article_id"}, null, null, null);
				if (cursor != null && !cursor.isClosed() && cursor.moveToFirst()) {
					while (!cursor.isAfterLast()) {
						database.update("article", values, "_id = ?", new String[]{cursor.getString(0)});
						cursor.moveToNext();
					}
				}
				// Links are deleted only after the query above has read them, because the article
				// ids come from those rows.
				database.delete("saved_category_relation", "saved_category_id = ?", new String[]{categoryId});
			}
			getContentResolver().notifyChange(ArticleDatabaseContract.SavedCategoryEntry.INSTANCE.getCONTENT_URI(), null);
			getContentResolver().notifyChange(ArticleDatabaseContract.SectionEntry.INSTANCE.buildSectionCategory(74092L), null);
			getContentResolver().notifyChange(ArticleDatabaseContract.SavedCategoryEntry.INSTANCE.getCONTENT_URI(), null);
		} catch (Exception e) {
			if (getApplication() instanceof LeFenbelixApplicationInterface) {
				((LeFenbelixApplicationInterface) getApplication()).handleException(e);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * With a target category, inserts one saved_category_relation row per article and creates the
	 * saved_category with an empty image if it does not exist yet. With a null target, deletes
	 * every link of the given articles.
	 */
	private void moveFavouriteArticles(String[] articlesIds, String savedCategoryId) {
		SQLiteDatabase database = mGraphQLOpenHelper.getWritableDatabase();
		try {
			if (savedCategoryId == null) {
				//no target category: remove the articles from their saved categories
				for (String articleId : articlesIds) {
					database.delete("saved_category_relation", "article_id = ?", new String[]{articleId});
				}
			} else {
				for (String articleId : articlesIds) {
					ContentValues values = new ContentValues();
					values.put("saved_category_id", savedCategoryId);
					values.put("article_id", articleId);
					database.insert("saved_category_relation", null, values);
				}
				// The lookup goes through ArticleDirectDatabase with the application context
				// instead of using this database handle.
				SavedCategory category = ArticleDirectDatabase.getSavedCategory(getApplicationContext(), savedCategoryId);
				if (category == null) {
					database.insert("saved_category", null,
							new SavedCategory(savedCategoryId, ArticleCommons.RECIPE_SAVED_CATEGORY, "").getContentValues());
				}
			}
			getContentResolver().notifyChange(ArticleDatabaseContract.ArticleEntry.INSTANCE.getCONTENT_URI(), null);
			getContentResolver().notifyChange(ArticleDatabaseContract.SavedCategoryEntry.INSTANCE.getCONTENT_URI(), null);
			LocalBroadcastManager.getInstance(this).sendBroadcast(
					new Intent().setAction("fenbelix.action.broadcast_favourites_changed"));
		} catch (Exception e) {
			if (getApplication() instanceof LeFenbelixApplicationInterface) {
				((LeFenbelixApplicationInterface) getApplication()).handleException(e);
			}
		}
	}

	/**
	 * Runs at once on the caller's thread, using the database from the application context;
	 * nothing happens unless the application implements GraphQLDatabaseInterface. It swaps the
	 * pending news of a category in for the current news and resets the in-memory news count.
	 */
	public static void replaceNewsDirectly(Context context, long categoryId) {
		if (context.getApplicationContext() instanceof GraphQLDatabaseInterface) {
			SQLiteDatabase database = ((GraphQLDatabaseInterface) context.getApplicationContext()).getGraphQLDatabase().getWritableDatabase();
			try {
				// Delete before activating: done the other way round, the rows just switched to
				// active would match this delete and be lost.
				database.delete("section", "category_id = ? AND is_news = ? AND is_not_active = ?",
						new String[]{String.valueOf(categoryId), String.valueOf(1), String.valueOf(0)});
				ContentValues v = new ContentValues();
				v.put("is_not_active", String.valueOf(0));
				database.update("section", v, "category_id = ? AND is_news = ? AND is_not_active = ?",
						new String[]{String.valueOf(categoryId), String.valueOf(1), String.valueOf(1)});
				// sSectionInfo may have no entry for the category; the count is reset only when
				// one exists.
				if (ArticleCommons.sSectionInfo.get(categoryId) != null) {
					ArticleCommons.sSectionInfo.get(categoryId).setNumberOfNews(0);
				}
			} catch (Exception e) {
				if (context.getApplicationContext() instanceof LeFenbelixApplicationInterface) {
					((LeFenbelixApplicationInterface) context.getApplicationContext()).handleException(e);
				}
			}
		}
	}

	/**
	 * Runs on the caller's thread. With a non-empty savedCategoryId, favouriting links the article
	 * to that category and creates or updates the category image, while unfavouriting removes the
	 * article from all its saved categories. In every case favourite_timestamp is set to the
	 * current time or to 0.
	 */
	public static void setFavouriteArticleDirectly(Context context, String articleId,
												   boolean favourite, String savedCategoryId, String savedCategoryImage) {
		SQLiteDatabase database = null;
		if (context != null && context.getApplicationContext() instanceof ArticleAbstractDatabaseHelper.ArticleDatabaseInterface) {
			database = ((GraphQLDatabaseInterface) context.getApplicationContext()).getGraphQLDatabase().getWritableDatabase();
		}
		if (database != null) {
			try {
				// With an empty savedCategoryId no link rows are touched, even when unfavouriting.
				boolean performSavedCategoryCheck = !TextUtils.isEmpty(savedCategoryId);
				if (performSavedCategoryCheck) {
					if (favourite) {
						ContentValues values = new ContentValues();
						values.put("saved_category_id", savedCategoryId);
						values.put("article_id", articleId);
						database.insert("saved_category_relation", null, values);

						SavedCategory category = ArticleDirectDatabase.getSavedCategory(context, savedCategoryId);
						if (category == null) {
							database.insert("saved_category", null,
									new SavedCategory(savedCategoryId, ArticleCommons.RECIPE_SAVED_CATEGORY, savedCategoryImage).getContentValues());
						} else {
							// An existing category keeps its image unless a non-empty image is
							// supplied.
							if (!TextUtils.isEmpty(savedCategoryImage)) {
								category.setImage(savedCategoryImage);
								database.update("saved_category", category.getContentValues(), "_id = ? ", new String[]{savedCategoryId});
							}
						}
					} else {
						// Before the links are deleted, each category that held the article gets,
						// as its image, the main image of its latest other article; the image
						// becomes null when none is left.
						List<String> savedCategories = ArticleDirectDatabase.getSavedCategoriesWithArticleId(context, articleId);
						for (String categoryId : savedCategories) {
							String articleCategoryId = ArticleDirectDatabase.getLastArticleIdFromSavedCategoryDifferentThan(context, categoryId, articleId);
							String categoryImageUrl = null;
							if (!TextUtils.isEmpty(articleCategoryId)) {
								Article article = ArticleDirectDatabase.getArticleById(context, articleCategoryId, null);
								if (article != null && article.getMainMedia() != null && article.getMainMedia().getImage() != null) {
									categoryImageUrl = article.getMainMedia().getImage().getUrl();
								}
							}
							ArticleDirectDatabase.changeSavedCategoryImage(context, categoryId, categoryImageUrl);
						}
						database.delete("saved_category_relation", "article_id = ?", new String[]{articleId});
					}
				}
				ContentValues values = new ContentValues();
				// A non-zero timestamp marks the article as a favourite; 0 clears it.
				values.put("favourite_timestamp", favourite ? System.currentTimeMillis() : 0L);
				database.update("article", values, "_id = ?", new String[]{articleId});
				context.getContentResolver().notifyChange(ArticleDatabaseContract.SectionEntry.INSTANCE.buildSectionCategory(74092L), null);
				context.getContentResolver().notifyChange(ArticleDatabaseContract.SavedCategoryEntry.INSTANCE.getCONTENT_URI(), null);
			} catch (Exception e) {
				if (context != null && context.getApplicationContext() instanceof LeFenbelixApplicationInterface) {
					((LeFenbelixApplicationInterface) context.getApplicationContext()).handleException(e);
				}
			}
		}
	}


	/**
	 * Runs on the caller's thread and matches the article by url. For a new favourite, when saved
	 * categories are enabled, it may also file a recipe under its recipe category.
	 */
	public static void setFavouriteArticleByUrlDirectly(Context context, String url, boolean favourite) {
		SQLiteDatabase database = null;
		if (context != null && context.getApplicationContext() instanceof ArticleAbstractDatabaseHelper.ArticleDatabaseInterface) {
			database = ((GraphQLDatabaseInterface) context.getApplicationContext()).getGraphQLDatabase().getWritableDatabase();
		}
		if (database != null) {
			try {
				ContentValues values = new ContentValues();
				values.put("favourite_timestamp", favourite ? System.currentTimeMillis() : 0L);
				database.update("article", values, "url = ?", new String[]{url});

				if (ArticleCommons.SAVED_CATEGORIES_ENABLED
						&& favourite) {
					Article article = ArticleDirectDatabase.getFullArticleByUrl(context, url);
					// Only recipes that have recipe data and are not in any saved category yet are
					// filed automatically, so a category the user chose is kept.
					if (article != null && article.getType() == ArticleType.RECIPE && article.getRecipe() != null
							&& !ArticleDirectDatabase.isArticleInAnySavedCategory(context, article.getId())) {
						String category = article.getRecipe().getCategory();
						String image = null;
						if (article.getMainMedia() != null && article.getMainMedia().getImage() != null) {
							image = article.getMainMedia().getImage().getUrl();
						}
						if (!TextUtils.isEmpty(category)) {
							// This queues SET_FAVOURITE_ARTICLE on the service using the recipe's
							// category name as savedCategoryId, so the link is written later on
							// the worker thread, not before the notifications below.
							setFavouriteArticle(context, article.getId(), true, category, image);
						}
					}
				}
				context.getContentResolver().notifyChange(ArticleDatabaseContract.SectionEntry.INSTANCE.buildSectionCategory(74092L), null);
				context.getContentResolver().notifyChange(ArticleDatabaseContract.SavedCategoryEntry.INSTANCE.getCONTENT_URI(), null);
			} catch (Exception e) {
				if (context != null && context.getApplicationContext() instanceof LeFenbelixApplicationInterface) {
					((LeFenbelixApplicationInterface) context.getApplicationContext()).handleException(e);
				}
			}
		}
	}
}
