/*
 * Runs an IntentService that reads an operation code from Intent.EXTRA_TEXT and fetches
 * configuration, categories, article lists, page sections, flashes, searches, live events, news
 * and daily or weekly digests through Retrofit. It writes the results into the app's SQLite
 * database and tells content observers and local broadcast receivers when they are done. Static
 * helpers build and start the intents, and the static "Directly" variants do the same work from
 * any Context without going through the service. Most article lists pass through
 * proceedWithDownloadedArticles, which stamps every row of a run with one timestamp, inserts them
 * in a transaction and then deletes the rows of the category that carry an older stamp.
 * checkForQCM must run after it, because it reads the row ids that method sets on each Article.
 * Configuration handling updates skins, preferences and static caches in ArticleCommons, replaces
 * the category table, and then downloads icons and logos.
 */
package fr.fentefen.lefigarov3.data;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Process;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.URLUtil;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.appindexing.FirebaseAppIndex;
import com.google.firebase.appindexing.Indexable;

import fr.fentefen.articlebase.R;
import fr.fentefen.lefigarov3.ArticleCommons;
import fr.fentefen.lefigarov3.CommonsBase;
import fr.fentefen.lefigarov3.CommonsLowerBase;
import fr.fentefen.lefigarov3.RateMeCommons;
import fr.fentefen.lefigarov3.communication.ArticleApiCalls;
import fr.fentefen.lefigarov3.communication.ArticleRestClient;
import fr.fentefen.lefigarov3.data.DatabaseContract.ArticleEntry;
import fr.fentefen.lefigarov3.data.DatabaseContract.CategoryEntry;
import fr.fentefen.lefigarov3.data.DatabaseContract.SectionEntry;
import fr.fentefen.lefigarov3.data.model.Article;
import fr.fentefen.lefigarov3.data.model.ArticlesResponse;
import fr.fentefen.lefigarov3.data.model.Author;
import fr.fentefen.lefigarov3.data.model.BlocksResponse;
import fr.fentefen.lefigarov3.data.model.Category;
import fr.fentefen.lefigarov3.data.model.ConfigurationResponse;
import fr.fentefen.lefigarov3.data.model.Event;
import fr.fentefen.lefigarov3.data.model.Live;
import fr.fentefen.lefigarov3.data.model.Section;
import fr.fentefen.lefigarov3.data.model.SectionInfo;
import fr.fentefen.lefigarov3.data.model.Skin;
import fr.fentefen.lefigarov3.data.model.helper.SectionType;
import fr.fentefen.lefigarov3.data.work.QCMVotesWorker;
import fr.fentefen.lefigarov3.ui.activities.helper.LeFenbelixApplicationInterface;
import fr.fentefen.lefigarov3.utils.ArticleUtils;
import fr.fentefen.lefigarov3.utils.UtilsBase;
import fr.fentefen.lefigarov3.utils.UtilsLowerBase;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.ArrayUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Intents are handled one at a time on the IntentService worker thread, but most requests are
 * queued asynchronously, so their callbacks can run after onHandleIntent has returned. The
 * database writes, observer notifications and completion broadcasts therefore happen inside those
 * callbacks, not in the switch.
 */
public class ArticleDownloadService extends IntentService {

	/**
	 * Used both as the worker thread name passed to the superclass and as the log tag.
	 */
	private static final String TAG = ArticleDownloadService.class.getSimpleName();
	

	/*CONSTANTS */
	public static final int CONFIGURATION = 1;
	/**
	 * These codes travel in Intent.EXTRA_TEXT and also come back in completion broadcasts.
	 * CONFIGURATION and CATEGORIES_NOT_YET_ICONS have no case in onHandleIntent, so an intent
	 * carrying either one would reach the default branch and throw; here they serve only as
	 * broadcast and notify codes.
	 */
	public static final int ALL_ARTICLES = 2;
	public static final int ALL_FLASHES = 3;
	public static final int CATEGORY_ARTICLES = 4;
	public static final int ARTICLE = 5;
	public static final int FLASHES = 6;
	public static final int SEARCH = 7;
	public static final int SELECTED_ARTICLES = 8;
	public static final int SELECTED_EXACT_ARTICLES = 9;
	public static final int SELECTED_EXACT_ARTICLES_IN_SECTION_OR_PAGE = 10;
	public static final int DAILY_NEWS = 11;
	public static final int WEEKLY_NEWS = 12;
	public static final int CATEGORIES_NOT_YET_ICONS = 13;
	public static final int SECTIONS = 14;
	public static final int LIVE = 15;
	public static final int NEWS = 16;
	public static final int SEARCH_BY_TAG = 17;
	public static final int ARTICLE_BY_URL = 19;
	public static final int UNCATEGORIZED_CATEGORY = 20;
	public static final int UNCATEGORIZED_CATEGORY_BY_OLD_WAY = 21;
	public static final int ARTICLES_WITH_ALL_DATA_NEEDED_IN_INTENT = 23;
	public static final int ARTICLES_WITH_PATH = 24;
	public static final int CONFIGURATION_FROM_FILE = 25;
	public static final int SEARCH_RECIPES = 26;
	public static final int SEARCH_ONLY_ARTICLES = 27;
	public static final int NEW_WAY_CONFIGURATION = 28;
	public static final int SPORT_FLASHES = 29;
	public static final int SECTION_OR_PAGE = 30;
	public static final int GOLF_FLASHES = 31;

	
	/**
	 * Holds the code of the intent being handled and is overwritten by each new intent. Async
	 * paths copy it into a final local before enqueueing so that their callbacks report the code
	 * they were started with.
	 */
	private int mOperationId;
	
	/**
	 * Set at the start of every onHandleIntent. Instance methods that open the database through it
	 * (downloadArticle, handleFailedSingleArticle, proceedWithCategories, downloadNeededIcons,
	 * downloadNews) rely on that having happened first.
	 */
	private ArticleAbstractDatabaseHelper mOpenHelper;


	/**
	 * The system creates an IntentService through a no-argument constructor. The name passed here
	 * labels the worker thread.
	 */
	public ArticleDownloadService() {
		super(TAG);
	}


	@Override
	protected void onHandleIntent(Intent intent) {
		// The system can redeliver a null intent when it restarts the service, and in that case
		// there is nothing to do.
		if (intent == null)
			return;
		
		// Lowers the priority of the worker thread so that parsing, file and database work here
		// competes less with the UI thread.
		Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
		// A missing extra yields 0, which matches no case and ends in the
		// UnsupportedOperationException of the default branch.
		mOperationId = intent.getIntExtra(Intent.EXTRA_TEXT, 0);
		// The Application must implement ArticleDatabaseInterface; otherwise the cast throws
		// ClassCastException before any operation runs.
		mOpenHelper = ((ArticleAbstractDatabaseHelper.ArticleDatabaseInterface) getApplication()).getDatabase();
		
		switch(mOperationId) {
		case NEW_WAY_CONFIGURATION:
			downloadNewConfiguration();
			break;
			
		case CONFIGURATION_FROM_FILE:
			getConfigurationFromFile();
			break;
			
		case ALL_ARTICLES:
			// When true, each category download shows a progress notification with its name, and
			// the last one shows an "all downloaded" notification.
			boolean notify = intent.getBooleanExtra("notify", false);
			downloadArticles(notify);
			break;
			
		case ALL_FLASHES:
			downloadFlashes();
			break;
			
		case CATEGORY_ARTICLES:
			long categoryId = intent.getLongExtra("category_id", 0);
			Category category = ArticleUtils.getCategory(getApplicationContext(), categoryId);
			if (category != null) {
				// is_last is true because only one category is fetched, so its response sends the
				// completion broadcast.
				downloadCategoryArticles(category.getRanking(), category.getPublisher(), category.getId(), true, null);
			}
			break;
			
		case ARTICLE:
			String remoteId = intent.getStringExtra("article_remote_id");
			String source = intent.getStringExtra("source");
			// Defaults to -1, and handleFailedSingleArticle ignores any categoryId that is 0 or
			// lower. A failed article opened without a category is therefore not recorded as
			// failed.
			long category_id = intent.getLongExtra("category_id", -1);
			boolean isTest = intent.getBooleanExtra("is_test", false);
			
			downloadArticle(remoteId, source, category_id, isTest);
			break;
			
		case FLASHES:
			long flashCategoryId = intent.getLongExtra("category_id", 0);
			// Page 1 is the default, and it makes proceedWithDownloadedArticles delete the
			// category's rows from earlier runs. Higher pages only append.
			int page = intent.getIntExtra("page", 1);
			Category flashCategory = ArticleUtils.getCategory(getApplicationContext(), flashCategoryId);
			
			if (flashCategory != null) {
				downloadFlash(flashCategory.getPublisher(), flashCategory.getRanking(), flashCategory.getId(), true, page);
			}
			break;
			
		case SEARCH:
			String searching = intent.getStringExtra("search");
			
			searchArticles(searching);
			break;
			
		case SELECTED_ARTICLES:
			int[] categoryIdsIn = intent.getIntArrayExtra("category_ids");
			
			downloadSelectedArticles(categoryIdsIn);
			break;
			
		case SELECTED_EXACT_ARTICLES:
			int[] exactCategoryIdsIn = intent.getIntArrayExtra("category_ids");
			
			downloadExactSelectedArticles(exactCategoryIdsIn);
			break;
			
		case SELECTED_EXACT_ARTICLES_IN_SECTION_OR_PAGE:
			int[] exactCategoryIdsInSectionOrPageIn = intent.getIntArrayExtra("category_ids");
			
			downloadExactSelectedArticlesInSectionOrPage(exactCategoryIdsInSectionOrPageIn);
			break;
			
		case DAILY_NEWS:
			showDailyNewsDirectly(this);
			break;
			
		case WEEKLY_NEWS:
			showWeeklyNews();
			break;
			
		case SECTIONS:
			long categoryIdInSection = intent.getLongExtra("category_id", 0);
			boolean notifyInSection = intent.getBooleanExtra("notify", false);
			boolean is_last = intent.getBooleanExtra("is_last", false);

			// This special category has no ranking of its own; its sections come from the user's
			// chosen MaUne categories. If none are chosen, its stored sections and articles are
			// deleted and observers are notified so the screen shows empty.
			if ((int) categoryIdInSection == (int) CommonsBase.MAIN_MA_UNE_CATEGORY_ID) {
				if (ArticleDirectDatabase.isThereAnyMauUneCategory(this)) {
					downloadMaUne();
				}
				else {
					// Sections and articles are both deleted by category id, so no orphan articles
					// remain for sections that no longer exist.
					getContentResolver().delete(SectionEntry.CONTENT_URI, "category_id = ?", new String[]{String.valueOf(categoryIdInSection)});
					getContentResolver().delete(ArticleEntry.CONTENT_URI, "category_id = ?", new String[]{String.valueOf(categoryIdInSection)});
					getContentResolver().notifyChange(SectionEntry.buildSectionCategory(categoryIdInSection), null);
				}
				// Returning here skips the generic ranking lookup below, which would find no
				// usable ranking for this category.
				return;
			}
			
			Category categorySection = ArticleUtils.getCategory(getApplicationContext(), categoryIdInSection);
			String ranking = null;
			String rankingType = null;
			String publisher = null;
			String notifyCategoryName = null;
			if (categorySection != null) {
				ranking = categorySection.getRanking();
				rankingType = categorySection.getRankingType();
				publisher = categorySection.getPublisher();
				if (notifyInSection) {
					notifyCategoryName = categorySection.getName();
				}
			}
				
			// ranking, publisher and rankingType must all be non-empty. If any is missing, nothing
			// is requested and no broadcast is sent, so a caller waiting on this category gets no
			// reply.
			if (!TextUtils.isEmpty(ranking) && !TextUtils.isEmpty(publisher) && !TextUtils.isEmpty(rankingType)) {
				// The shopping ranking is served through tag search rather than the section
				// endpoint, but its results are still stored under this category's id.
				if (ranking.equals(ArticleCommons.SPECIAL_SHOPPING_EUID)) {
					searchTag(ArticleCommons.SPECIAL_SHOPPING_TAG, null, null, categoryIdInSection);
				}
				else {
					downloadSections(ranking, publisher, rankingType, categoryIdInSection, is_last, notifyCategoryName);
				}
			}
			break;
			
		case LIVE:
			downloadLive();
			break;
			
		case NEWS:
			long categoryIdNews = intent.getLongExtra("category_id", 0);
			
			downloadNews(categoryIdNews);
			break;
			
		case SEARCH_BY_TAG:
			String search = intent.getStringExtra("search");
			String type = intent.getStringExtra("type");
			String sourceTag = intent.getStringExtra("source");
			// The static searchTag helper never puts a category_id, so tag searches started
			// through it are always stored under MAIN_SEARCH_TAG_CATEGORY_ID.
			long categoryId_ = intent.getLongExtra("category_id", CommonsBase.MAIN_SEARCH_TAG_CATEGORY_ID);

			searchTag(search, type, sourceTag, categoryId_);	
			break;
			
		case ARTICLE_BY_URL:
			String url = intent.getStringExtra("url");
			long articleCategoryId = intent.getLongExtra("category_id", -1);
			
			downloadArticleByUrl(url, articleCategoryId);
			break;
			
		case UNCATEGORIZED_CATEGORY:
			String sourceUncategorized = intent.getStringExtra("source");
			String euidUncategorized = intent.getStringExtra("euid");
			String typeUncategorized = intent.getStringExtra("type_ranking");
			
			// The ranking type may be null here; only the source and euid are required.
			if (!TextUtils.isEmpty(sourceUncategorized) && !TextUtils.isEmpty(euidUncategorized)) {
				// Results go to the shared uncategorized category with is_last false and no
				// notification name, so no completion broadcast or notification follows.
				downloadSections(euidUncategorized, sourceUncategorized, typeUncategorized, CommonsBase.MAIN_UNCATEGORIZED_CATEGORY_ID, false, null);
			}
			break;

		case UNCATEGORIZED_CATEGORY_BY_OLD_WAY:
			String sourceUncategorizedByOldWay = intent.getStringExtra("source");
			String labelUncategorizedByOldWay = intent.getStringExtra("label");
			String typeUncategorizedByOldWay = intent.getStringExtra("type");
			
			if (!TextUtils.isEmpty(sourceUncategorizedByOldWay) && !TextUtils.isEmpty(labelUncategorizedByOldWay)) {
				// Uses the older label-based endpoint and stores the results in the same
				// uncategorized category as the newer path above.
				downloadCategoryArticlesByOldWay(sourceUncategorizedByOldWay, labelUncategorizedByOldWay, typeUncategorizedByOldWay, CommonsBase.MAIN_UNCATEGORIZED_CATEGORY_ID);
			}
			break;
			
		case ARTICLES_WITH_ALL_DATA_NEEDED_IN_INTENT:
			String remoteIdOfCategory = intent.getStringExtra("source");
			String keyOfCategory = intent.getStringExtra("ranking_id");
			long id_of_category = intent.getLongExtra("category_id", 0);
			
			// A category id of 0, which is also the value when the extra is missing, is rejected
			// so that results are never stored without a category.
			if (!TextUtils.isEmpty(remoteIdOfCategory) && !TextUtils.isEmpty(keyOfCategory) && id_of_category > 0) {
				downloadCategoryArticles(keyOfCategory, remoteIdOfCategory, id_of_category, true, null);
			}
			break;
			
		case ARTICLES_WITH_PATH:
			String pathOfCategory = intent.getStringExtra("path");
			long categoryIdPath = intent.getLongExtra("category_id", 0);
			
			// Same rule as above: the path must be present and the category id positive.
			if (!TextUtils.isEmpty(pathOfCategory) && categoryIdPath > 0) {
				downloadArticlesByPath(pathOfCategory, categoryIdPath);
			}
			break;
			
		case SEARCH_RECIPES:
			String searchRecipes = intent.getStringExtra("search");
			long id_of_category_recipes = intent.getLongExtra("category_id", 0);
			
			searchRecipe(searchRecipes, id_of_category_recipes);
			break;
			
		case SEARCH_ONLY_ARTICLES: 
			String searchFor = intent.getStringExtra("search");
			long id_of_category_search = intent.getLongExtra("category_id", 0);
			
			searchOnlyArticles(searchFor, id_of_category_search);
			break;
			
		case GOLF_FLASHES:
			int page_of_flashes = intent.getIntExtra("page", 1);
			int mode = intent.getIntExtra("mode", 0);
			// Defaults to category 1 when the caller gives none, not to a flash category constant.
			long category_id_of_flashes = intent.getLongExtra("category_id", 1L);
			
			downloadGolfFlashes(page_of_flashes, mode, category_id_of_flashes);
			break;
			
		case SPORT_FLASHES:
			int page_of_sports_flashes = intent.getIntExtra("page", 1);
			
			downloadSportFlashes(page_of_sports_flashes);
			break;
			
		case SECTION_OR_PAGE:
			long articles_page_id = intent.getLongExtra("category_id", 0);
			boolean notify_category = intent.getBooleanExtra("notify", false);
			boolean is_last_page = intent.getBooleanExtra("is_last", false);
			
			
			// Passes the service as the Context, so this runs the same static code that other
			// components can call directly.
			downloadSectionOrPageDirectly(this, articles_page_id, notify_category, is_last_page);
			break;
			
		default:
			// Unknown codes are not ignored; the exception is not caught in this method.
			throw new UnsupportedOperationException("Download Service hasn't recognized: " + mOperationId);
		}
	}
	

	
	/**
	 * Fetches the remote configuration and hands it to proceedWithConfiguration, which sends the
	 * CONFIGURATION broadcast when it finishes. The failure paths notify category observers and
	 * broadcast the captured NEW_WAY_CONFIGURATION code instead, so a receiver waiting for the end
	 * must accept both codes. A response with neither body nor error body sends nothing.
	 */
	private void downloadNewConfiguration() {
		final int operationId = mOperationId;
		
		ArticleRestClient.getConfiguration().getNewConfiguration().enqueue(new Callback<ConfigurationResponse>() {

			@Override
			public void onFailure(Call<ConfigurationResponse> call, Throwable t) {
				Log.w(TAG, "downloadNewConfiguration - failure" + t.toString());
				// Notifying category observers makes screens that wait on categories re-query the
				// rows already stored, rather than waiting for ones that will not arrive.
				defaultNotify(CONFIGURATION);
				sendRequestCompletedBroadCast(operationId);
			}

			@Override
			public void onResponse(Call<ConfigurationResponse> call, Response<ConfigurationResponse> response) {
				ConfigurationResponse configurationObject = response.body();
				
				if (configurationObject != null) {
					proceedWithConfiguration(configurationObject);
				}
				else {
					if (response.errorBody() != null) {
						Log.w(TAG, "downloadNewConfiguration - failure" + response.errorBody().toString());
						defaultNotify(CONFIGURATION);
						sendRequestCompletedBroadCast(operationId);
					}
				}
			}
		});
	}
	
	
	
	/**
	 * Reads the bundled configuration.json from assets and parses it with the shared Gson
	 * instance. It then runs the same pipeline as a downloaded configuration, synchronously on the
	 * worker thread. An empty file ends here without any broadcast.
	 */
	private void getConfigurationFromFile() {
		String configurationJSON = UtilsBase.loadFileFromAssets(this, "configuration.json");
		if (!TextUtils.isEmpty(configurationJSON)) {
			ConfigurationResponse configurationObject = CommonsLowerBase.sGson.fromJson(configurationJSON, ConfigurationResponse.class);
			if (configurationObject != null) {
				proceedWithConfiguration(configurationObject);
			}
		}
	}

	
	
	/**
	 * Kept as an instance entry point for the switch; the work is done by the static digest
	 * builder.
	 */
	private void showWeeklyNews() {
		showWeeklyNewsDirectly(this);
	}
	
	
	
	/**
	 * Replaces the static live event list with the entries from the server that can be played. The
	 * list is cleared on both failure and success, so a failed request leaves it empty rather than
	 * stale. LIVE is broadcast either way.
	 */
	private void downloadLive() {
		ArticleRestClient.getGazette().getLive().enqueue(new Callback<List<Live>>() {

			@Override
			public void onFailure(Call<List<Live>> call, Throwable t) {
				ArticleCommons.sLiveEvents.clear();
				sendRequestCompletedBroadCast(LIVE);
				Log.w(TAG, "downloadLive" + t.toString());
			}

			@Override
			public void onResponse(Call<List<Live>> call, Response<List<Live>> response) {
				ArticleCommons.sLiveEvents.clear();

				if (response.body() != null && response.body().size() > 0) {
					// Keys that the user has canceled are stored as a string set in private
					// preferences and are skipped below. A missing set defaults to empty.
					Set<String> canceled_videos = getApplicationContext().getSharedPreferences("com.lefigaro.madamefigaro.data", Context.MODE_PRIVATE).getStringSet("com.lefigaro.madamefigaro.data.live_canceled", new HashSet<String>());
					for (Live live : response.body()) {
						// An event is kept only when it has a key and a title, plus either a
						// backtrack or both an account id and a policy key, and its key has not
						// been canceled.
						if (!TextUtils.isEmpty(live.getKey()) 
								&& !TextUtils.isEmpty(live.getTitle()) 
								&& (!TextUtils.isEmpty(live.getBacktrack()) || (!TextUtils.isEmpty(live.getAccountId()) && !TextUtils.isEmpty(live.getPolicyKey())))
								&& !canceled_videos.contains(live.getKey())) {
							ArticleCommons.sLiveEvents.add(live);
						}
					}
				}
				
				sendRequestCompletedBroadCast(LIVE);
			}
		});
	}
	
	
	
	/**
	 * Stores recipe search results as page 1 of the given category, which replaces that category's
	 * earlier results. Failures are only logged and no completion broadcast is sent.
	 */
	private void searchRecipe(String search, final long categoryId) {
		ArticleRestClient.get().searchRecipes(search).enqueue(new Callback<ArticlesResponse>() {

			@Override
			public void onFailure(Call<ArticlesResponse> call, Throwable t) {
				Log.w(TAG, "failure - searchRecipe " + search + " " + t.toString());
			}

			@Override
			public void onResponse(Call<ArticlesResponse> call, Response<ArticlesResponse> response) {
				ArticlesResponse articlesObject = response.body();
				

				if (articlesObject == null)
					return;
				
				// Storing runs before checkForQCM so that each Article already carries its
				// database id when the poll ids are collected.
				proceedWithDownloadedArticles(ArticleDownloadService.this, articlesObject.getArticles(), categoryId, false, 1);
				checkForQCM(ArticleDownloadService.this, articlesObject.getArticles(), categoryId);
			}
		});
	}
	

	
	private void downloadSportFlashes(int page) {
		downloadSportFlashesDirectly(this, page);
	}
	
	
	
	/**
	 * Results always go to MAIN_SEARCH_CATEGORY_ID, so a new search replaces the previous one.
	 * WS_SEARCH_DOMAIN restricts the search to one domain.
	 */
	private void searchArticles(String searching) {
		ArticleRestClient.get().searchArticles(searching, ArticleCommons.WS_SEARCH_DOMAIN).enqueue(new Callback<ArticlesResponse>() {

            @Override
            public void onFailure(Call<ArticlesResponse> call, Throwable t) {
                Log.w(TAG, "failure - searchArticles " + searching + " " + t.toString());
            }

            @Override
            public void onResponse(Call<ArticlesResponse> call, Response<ArticlesResponse> response) {
                ArticlesResponse articlesObject = response.body();
				

				if (articlesObject == null)
					return;
				
				proceedWithDownloadedArticles(ArticleDownloadService.this, articlesObject.getArticles(), CommonsBase.MAIN_SEARCH_CATEGORY_ID, false, 1);
				checkForQCM(ArticleDownloadService.this, articlesObject.getArticles(), CommonsBase.MAIN_SEARCH_CATEGORY_ID);
            }
        });
	}
	
	
	
	/**
	 * Queues one SECTIONS intent per id with notify on, in array order. Only the intent for the
	 * final element has is_last set, so only its response shows the "all downloaded" notification.
	 * A null array queues nothing; an empty one loops zero times.
	 */
	public void downloadExactSelectedArticles(int[] categoryIds) {
		if (categoryIds != null) {
			for (int i = 0; i < categoryIds.length; i++) {
				downloadSections(this, categoryIds[i], true, i == categoryIds.length - 1);
			}
		}
	}
	
	
	
	/**
	 * Same as downloadExactSelectedArticles, but queues SECTION_OR_PAGE intents, so each id is
	 * routed by whether its category is a page.
	 */
	public void downloadExactSelectedArticlesInSectionOrPage(int[] categoryIds) {
		if (categoryIds != null) {
			for (int i = 0; i < categoryIds.length; i++) {
				downloadSectionOrPage(this, categoryIds[i], true, i == categoryIds.length - 1);
			}
		}
	}
	
	
	
	/**
	 * Downloads every visible child category of the given parent ids. The WHERE clause is built by
	 * joining one parent test per id; for example {3, 7} gives "visible = 1 AND (parent = 3 OR
	 * parent = 7)". Each matching child is queued as a SECTIONS intent. The ids are ints, so
	 * concatenating them cannot break the clause's syntax.
	 */
	public void downloadSelectedArticles(int[] categoryIds) {
		if (categoryIds != null && categoryIds.length > 0) {
			Cursor cursor = null;
			StringBuilder builder = new StringBuilder("visible = 1 AND (");
			for (int i = 0; i < categoryIds.length; i++) {
				if (i != 0) {
					builder.append(" OR ");
				}
				builder.append("parent = " + categoryIds[i]);
			}
			builder.append(")");
			try {
				cursor = getContentResolver().query(CategoryEntry.CONTENT_URI, new String[] {"_id"}, builder.toString(), null, null);

				// The cursor is walked only if the query returned an open cursor with at least one
				// row.
				boolean iterate = cursor != null && !cursor.isClosed() && cursor.moveToFirst();
				
				while (iterate && !cursor.isAfterLast()) {
					Hashtable<String, String> value = UtilsBase.getHashtable(cursor);
					int categoryId = Integer.parseInt(value.get("_id"));
					
					// startService from inside the service queues the intents behind the current
					// one, so they run after this loop ends. isLast marks the final child so that
					// only it sends the "all downloaded" notification.
					downloadSections(this, categoryId, true, cursor.isLast());
		            
		            cursor.moveToNext();
				}
			}
			catch (Exception e) {
				if (getApplication() instanceof LeFenbelixApplicationInterface) {
					((LeFenbelixApplicationInterface) getApplication()).handleException(e);
				}
			}
			finally {
				if (cursor != null) {
					cursor.close();
				}
			}

		}
	}
	
	
	
	/**
	 * Fetches a list by a free-form path and stores it as page 1 of the category. With no network
	 * it broadcasts completion at once. On success no completion broadcast is sent here; observers
	 * of the category uri learn of the change from proceedWithDownloadedArticles.
	 */
	public void downloadArticlesByPath(String pathOfGet, long categoryId) {
		
		final int operationId = mOperationId;
		
		if (!UtilsBase.isNetworkAvailable(this)) {
			sendRequestCompletedBroadCast(operationId);
			return;
		}
		
		// The path is appended verbatim after the fixed query string, with no separator added.
		ArticleRestClient.get().getArticlesByPath("articles/?limit=30&full=1&oneprofile=1&mobile=1" + pathOfGet).enqueue(new Callback<ArticlesResponse>() {

			@Override
			public void onFailure(Call<ArticlesResponse> call, Throwable t) {
				Log.w(TAG, "downloadArticlesByPath - failure " + t.toString());
				sendRequestCompletedBroadCast(operationId);
			}

			@Override
			public void onResponse(Call<ArticlesResponse> call, Response<ArticlesResponse> response) {
				ArticlesResponse articlesObject = response.body();


				if (articlesObject == null) {
					sendRequestCompletedBroadCast(operationId);
					return;
				}

				proceedWithDownloadedArticles(ArticleDownloadService.this, articlesObject.getArticles(), categoryId, false, 1);
				checkForQCM(ArticleDownloadService.this, articlesObject.getArticles(), categoryId);
			}
		});
	}
	
	
	
	/**
	 * Uses the label-based endpoint; the third parameter is sent to the server as the euid
	 * argument. Failure and null-body paths notify category observers and broadcast the captured
	 * code; success relies on the category uri notification alone.
	 */
	public void downloadCategoryArticlesByOldWay(String sourceGet, String categoryGet, String euid, final long categoryId) {
		
		final int operationId = mOperationId;
		
		if (!UtilsBase.isNetworkAvailable(this)) {
			sendRequestCompletedBroadCast(operationId);
			return;
		}
		
		ArticleRestClient.get().getArticlesByOldWay(sourceGet, categoryGet, euid).enqueue(new Callback<ArticlesResponse>() {

			@Override
			public void onFailure(Call<ArticlesResponse> call, Throwable t) {
				Log.w(TAG, "downloadCategoryArticlesByOldWay - failure " + t.toString());
				defaultNotify(CATEGORY_ARTICLES);
				sendRequestCompletedBroadCast(operationId);
			}

			@Override
			public void onResponse(Call<ArticlesResponse> call, Response<ArticlesResponse> response) {
				ArticlesResponse articlesObject = response.body();


				if (articlesObject == null) {
					defaultNotify(CATEGORY_ARTICLES);
					sendRequestCompletedBroadCast(operationId);
					return;
				}

				proceedWithDownloadedArticles(ArticleDownloadService.this, articlesObject.getArticles(), categoryId, false, 1);
				checkForQCM(ArticleDownloadService.this, articlesObject.getArticles(), categoryId);
			}
		});
	}
	
	
	
	/**
	 * Reads mOperationId at call time, so the static method's callbacks keep the code of the
	 * intent that started them.
	 */
	public void downloadCategoryArticles(String pathGet, String publisherGet, long categoryId, boolean is_last, String notify_category_name) {
		downloadCategoryArticlesDirectly(this, pathGet, publisherGet, categoryId, is_last, notify_category_name, mOperationId);
	}
	
	
	
	/**
	 * Fetches a category's ranked article list and stores it as page 1. With no network it
	 * broadcasts completion at once. On failure it always broadcasts, whatever is_last is, and
	 * shows a network-issue notification when a category name was given. On success only the call
	 * marked is_last broadcasts, and named calls show either a progress notification or, for the
	 * last one, an "all downloaded" notification.
	 */
	public static void downloadCategoryArticlesDirectly(final Context context, String pathGet, String publisherGet, final long categoryId, final boolean is_last, final String notify_category_name, final int operationId) {
		
		if (!UtilsBase.isNetworkAvailable(context)) {
			sendRequestCompletedBroadCastDirectly(context, operationId);
			return;
		}
		
		ArticleRestClient.get().getArticles(pathGet, publisherGet).enqueue(new Callback<ArticlesResponse>() {

			@Override
			public void onFailure(Call<ArticlesResponse> call, Throwable t) {
				Log.w(TAG, "downloadCategoryArticles - failure " + t.toString());
				defaultNotifyDirectly(context, CATEGORY_ARTICLES);
				sendRequestCompletedBroadCastDirectly(context, operationId);
				if (notify_category_name != null) {
					UtilsBase.makeSimpleNotification(context, context.getString(R.string.download_all_notification_header), context.getString(R.string.download_all_network_issue), false);
				}
			}

			@Override
			public void onResponse(Call<ArticlesResponse> call, Response<ArticlesResponse> response) {
				ArticlesResponse articlesObject = response.body();
				
				// A null body counts as a failure, but no user notification is shown on this path,
				// unlike onFailure.
				if (articlesObject == null) {
					defaultNotifyDirectly(context, CATEGORY_ARTICLES);
					sendRequestCompletedBroadCastDirectly(context, operationId);
					return;
				}
				
				proceedWithDownloadedArticles(context, articlesObject.getArticles(), categoryId, false, 1);
				checkForQCM(context, articlesObject.getArticles(), categoryId);
				
				if (is_last) {
					sendRequestCompletedBroadCastDirectly(context, operationId);
				}
				if (notify_category_name != null) {
					if (is_last) {
						UtilsBase.makeSimpleNotification(context, context.getString(R.string.download_all_notification_header), context.getString(R.string.download_all_all_downloaded), false);
					}
					else {
						UtilsBase.makeSimpleNotification(context, context.getString(R.string.download_all_notification_header), context.getString(R.string.download_all_progress, notify_category_name), true);
					}
				}
			}
		});
	}
	
	
	
	/**
	 * Refreshes every category the user has chosen. The cursor is advanced before each download so
	 * that isAfterLast tells whether the row just read was the last one. With rows A and B, A's
	 * call sees the cursor on B (false) and B's call sees it past the end (true). Only B therefore
	 * sends the completion broadcast.
	 */
	public void downloadArticles(boolean notify) {
		
		Cursor cursor = null;
		try {
			cursor = getContentResolver().query(CategoryEntry.CONTENT_URI, new String[] { "_id", "publisher", "ranking", "name" }, "chosen = 1", new String[] {}, null);

			boolean iterate = cursor != null && !cursor.isClosed() && cursor.moveToFirst();
			
			while (iterate && !cursor.isAfterLast()) {
				Hashtable<String, String> value = UtilsBase.getHashtable(cursor);
				// _id arrives as a string from getHashtable; a value that does not parse throws
				// and ends the loop through the catch below.
				int categoryId = Integer.parseInt(value.get("_id"));
				String publisherGet = value.get("publisher");
				String pathGet = value.get("ranking");
				cursor.moveToNext();
				String categoryName = null;
				if (notify) {
					// Names are passed only when notifying, because a non-null name is what turns
					// on the notifications downstream.
					categoryName = value.get("name");
				}
	            downloadCategoryArticles(pathGet, publisherGet, categoryId, cursor.isAfterLast(), categoryName);
			}
		}
		catch (Exception e) {
			if (getApplication() instanceof LeFenbelixApplicationInterface) {
				((LeFenbelixApplicationInterface) getApplication()).handleException(e);
			}
		}
		finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
	
	
	
	/**
	 * Fetches one article by remote id and stores or overwrites it in the given category. isTest
	 * switches to the test client. On any outcome, listeners receive an article broadcast: with
	 * the stored row id on success, or through defaultNotify or handleFailedSingleArticle
	 * otherwise.
	 */
	private void downloadArticle(String remoteId, final String source, final long categoryId, boolean isTest) {
		ArticleApiCalls client = isTest ? ArticleRestClient.getTest() : ArticleRestClient.getSingleArticle();
		
		client.getArticle(remoteId, source).enqueue(new Callback<ArticlesResponse>() {

			@Override
			public void onFailure(Call<ArticlesResponse> call, Throwable t) {
				handleFailedSingleArticle(null, remoteId, categoryId);
				Log.w(TAG, "downloadCategoryArticles - failure" + t.toString());
				defaultNotify(ARTICLE);
			}

			@Override
			public void onResponse(Call<ArticlesResponse> call, Response<ArticlesResponse> response) {
				ArticlesResponse articlesObject = response.body();
				
				if (articlesObject != null) {
					long notificationId = 0;
					try {
						if (articlesObject != null && articlesObject.getArticles() != null && articlesObject.getArticles().size() > 0) {
							SQLiteDatabase sqliteDatabase = mOpenHelper.getWritableDatabase();

							Article articleToDownlaod = articlesObject.getArticles().get(0);
							
							// When the response holds several articles and the first is not from
							// the primary domain, the first one that is replaces it. For example,
							// [other, primary, primary] picks index 1; if none match, index 0
							// stays.
							if (articlesObject.getArticles().size() > 1 && (TextUtils.isEmpty(articleToDownlaod.getDomain()) || !articleToDownlaod.getDomain().equals(ArticleCommons.APP_INDEXING_PRIMARY_DOMAIN))) {
								for (int i = 1 ; i < articlesObject.getArticles().size(); i++) {
									if (!TextUtils.isEmpty(articlesObject.getArticles().get(i).getDomain()) && articlesObject.getArticles().get(i).getDomain().equals(ArticleCommons.APP_INDEXING_PRIMARY_DOMAIN)) {
										articleToDownlaod = articlesObject.getArticles().get(i);
										break;
									}
								}
							}

							articleToDownlaod.setCategoryId(categoryId);
							// The current time is set as the update stamp so that this single row
							// is not treated as stale by the next page-1 refresh that runs at a
							// later time.
							articleToDownlaod.setUpdateTimestamp(System.currentTimeMillis());
							
							// The lookup uses the requested remote id and the target category. A
							// match reuses the local _id so that CONFLICT_REPLACE overwrites that
							// row instead of adding a second one.
							long articleId = ArticleDirectDatabase.getArticleIdByRemoteId(ArticleDownloadService.this, remoteId, articleToDownlaod.getCategoryId());
							if (articleId != -1)
								articleToDownlaod.setId(articleId);
							
							// Returns the row id used below both for notifications and as the id
							// for poll work. It stays 0 if the response held no articles or an
							// exception happened before the insert.
							notificationId = sqliteDatabase.insertWithOnConflict("article", "_id", articleToDownlaod.getContentValues(), SQLiteDatabase.CONFLICT_REPLACE);
							
							if (!TextUtils.isEmpty(articleToDownlaod.getRemoteId())) {
								// The notify uri uses the chosen article's own remote id, which
								// can differ from the requested one when another article was
								// picked by domain.
								getContentResolver().notifyChange(ArticleEntry.buildArticleCategoryRemoteId(categoryId, articleToDownlaod.getRemoteId()), null);
							}
							if (articleToDownlaod.getMainQcmData() != null) {
								// A single article is not tied to a list refresh, so -1 is passed
								// as the category to the vote worker.
								QCMVotesWorker.Companion.scheduleWork(-1L, new long[] {notificationId});
							}
						}
						else {
							handleFailedSingleArticle(null, remoteId, categoryId);
						}
					}
					catch (Exception e) {
						if (getApplication() instanceof LeFenbelixApplicationInterface) {
							((LeFenbelixApplicationInterface) getApplication()).handleException(e);
						}
					}

					// Sent even when the id is still 0, so a screen waiting for this article
					// always hears back.
					notifyArticle(notificationId);
					getContentResolver().notifyChange(ArticleEntry.buildArticleUri(notificationId), null);
					
					// Favourites are listed through a category uri, so that list must be told to
					// re-query when one of its articles is refreshed.
					if (categoryId == CommonsBase.MAIN_FAVOURITE_CATEGORY_ID) {
						getContentResolver().notifyChange(ArticleEntry.buildArticleCategory(CommonsBase.MAIN_FAVOURITE_CATEGORY_ID), null);
					}
				}
				else {
					handleFailedSingleArticle(null, remoteId, categoryId);
					
					if (response.errorBody() != null) {
						Log.w(TAG, "downloadCategoryArticles - failure" + response.errorBody().toString());
						defaultNotify(ARTICLE);
					}
				}
			}
		});
	}
	

	
	/**
	 * Same as downloadArticle, but looks the article up by url. The requested url overwrites
	 * whatever url the server returned, so later lookups by this url find the row. The first
	 * article in the response is always used.
	 */
	private void downloadArticleByUrl(String url, final long categoryId) {
		ArticleRestClient.getSingleArticle().getArticleByUrl(url).enqueue(new Callback<ArticlesResponse>() {

			@Override
			public void onFailure(Call<ArticlesResponse> call, Throwable t) {
				Log.w(TAG, "downloadCategoryArticles - failure" + t.toString());
				defaultNotify(ARTICLE);
				handleFailedSingleArticle(url, null, categoryId);
			}
			
			@Override
			public void onResponse(Call<ArticlesResponse> call, Response<ArticlesResponse> response) {
				ArticlesResponse articlesObject = response.body();
				
				if (articlesObject != null) {
					long notificationId = 0;
					try {
						if (articlesObject != null && articlesObject.getArticles() != null && articlesObject.getArticles().size() > 0) {
							SQLiteDatabase sqliteDatabase = mOpenHelper.getWritableDatabase();
	
							Article articleToDownlaod = articlesObject.getArticles().get(0);
							articleToDownlaod.setCategoryId(categoryId);
							articleToDownlaod.setUpdateTimestamp(System.currentTimeMillis());
							articleToDownlaod.setUrl(url);
							
							long articleId = ArticleDirectDatabase.getArticleIdByUrl(ArticleDownloadService.this, url, articleToDownlaod.getCategoryId());
							if (articleId != -1)
								articleToDownlaod.setId(articleId);
	
							// Conflicts on _id replace the existing row in place.
							notificationId = sqliteDatabase.insertWithOnConflict("article", "_id", articleToDownlaod.getContentValues(), SQLiteDatabase.CONFLICT_REPLACE);
							if (articleToDownlaod.getMainQcmData() != null) {
								QCMVotesWorker.Companion.scheduleWork(-1L, new long[] {notificationId});
							}
						}
						else {
							handleFailedSingleArticle(url, null, categoryId);
						}
					}
					catch (Exception e) {
						if (getApplication() instanceof LeFenbelixApplicationInterface) {
							((LeFenbelixApplicationInterface) getApplication()).handleException(e);
						}
					}
					
					notifyArticle(notificationId);
					getContentResolver().notifyChange(ArticleEntry.buildArticleUri(notificationId), null);
					// Also notifies the uri keyed by category and url, which is how a screen
					// opened from a link waits for its article.
					getContentResolver().notifyChange(ArticleEntry.buildArticleCategoryUrl(categoryId, url), null);
				}
				else {
					handleFailedSingleArticle(url, null, categoryId);
					
					if (response.errorBody() != null) {
						Log.w(TAG, "downloadCategoryArticles - failure" + response.errorBody().toString());
						defaultNotify(ARTICLE);
					}
				}
			}
		});
	}
	
	
	
	/**
	 * Marks an article that could not be downloaded by writing had_issues_during_downloading, so
	 * the UI can show an error instead of waiting. A url takes priority over a remote id when both
	 * are given. It does nothing if both are empty or if categoryId is 0 or lower. An existing row
	 * is updated in place; otherwise a minimal row is inserted.
	 */
	private void handleFailedSingleArticle(String articleUrl, String articleRemoteId, long categoryId) {
		if ((TextUtils.isEmpty(articleUrl) && TextUtils.isEmpty(articleRemoteId)) || categoryId <= 0) {
			return;
		}
		
		try {
			SQLiteDatabase db = mOpenHelper.getWritableDatabase();
			
			long articleId;
			if (!TextUtils.isEmpty(articleUrl)) {
				articleId = ArticleDirectDatabase.getIdOfArticleByCategoryAndUrl(this, articleUrl, categoryId);
			}
			else {
				articleId = ArticleDirectDatabase.getArticleIdByRemoteId(this, articleRemoteId, categoryId);
			}

			ContentValues values = new ContentValues();
			
			if (!TextUtils.isEmpty(articleUrl)) {
				values.put("url", articleUrl);
			}
			else {
				values.put("remote_id", articleRemoteId);
			}
			
			values.put("category_id", categoryId);
			values.put("had_issues_during_downloading", true);
			
			if (articleId > 0) {
				// An update keeps the article's other columns and only adds the failure flag and
				// identifiers.
				db.update("article", values, "_id = ?", new String[] {String.valueOf(articleId)});
			}
			else {
				// The inserted row holds only the identifier, the category and the flag;
				// everything else is left at the table defaults.
				db.insert("article", null, values);
			}
			
			// A row id exists to notify only when the row was already there; a fresh insert is
			// announced through the identifier-based uri below.
			if (articleId > 0) {
				getContentResolver().notifyChange(ArticleEntry.buildArticleUri(articleId), null);
			}
			if (!TextUtils.isEmpty(articleUrl)) {
				getContentResolver().notifyChange(ArticleEntry.buildArticleCategoryUrl(categoryId, articleUrl), null);
			}
			else {
				getContentResolver().notifyChange(ArticleEntry.buildArticleCategoryRemoteId(categoryId, articleRemoteId), null);
			}
		}
		catch (Exception e) {
			if (getApplication() instanceof LeFenbelixApplicationInterface) {
				((LeFenbelixApplicationInterface) getApplication()).handleException(e);
			}
		}
	}
	
	
	
	/**
	 * Stamps each article with the category, its list position, the news flags and one shared
	 * timestamp, and copies read state from any stored copy. On later pages it drops articles
	 * already present in the category. Everything is inserted in one transaction, and the
	 * category's stale rows are then deleted by timestamp. Favourite copies are refreshed, and the
	 * app index is updated after a successful commit. page is 1-based.
	 */
	public static void proceedWithDownloadedArticles(Context context, List<Article> articlesToDownload, final long categoryId, boolean areNews, int page) {
		// An answer without news has no article list, and nothing is stored.
		if (articlesToDownload == null) return;
		long updateTimestamp = System.currentTimeMillis();
		List<Indexable> indexables = new ArrayList<>();
		int m = 0;
		
		

		for (Iterator<Article> iterator = articlesToDownload.iterator(); iterator.hasNext();) {
			Article article = iterator.next();
			article.setCategoryId(categoryId);
			// Positions continue across pages using this page's list size. With 20 articles, the
			// third article of page 2 gets 2 + (2 - 1) * 20 = 22. The size is read at each step,
			// so it shrinks when an earlier article was removed below.
			article.setPosition(m + ((page - 1) * articlesToDownload.size()));
			// News rows are marked both as news and not active, which is the pair the news branch
			// below deletes by.
			article.setIsNews(areNews);
			article.setIsNotActive(areNews);
			m++;
			article.setUpdateTimestamp(updateTimestamp);
			
			// Read state is matched by remote id in any category, so an article the user read
			// anywhere stays read after this re-insert.
			Cursor cursor = null;
			try {
				cursor = context.getContentResolver().query(
						DatabaseContract.ArticleEntry.CONTENT_URI,
						new String[] {"read", "fully_read"},
						"remote_id = ?",
						new String[] {article.getRemoteId()},
						null);
				
				if (cursor != null && !cursor.isClosed() && cursor.moveToFirst()) {
					Hashtable<String, String> value = UtilsBase.getHashtable(cursor);
					article.setRead(UtilsLowerBase.getBooleanFromString(value.get("read")));
					article.setFullyRead(UtilsLowerBase.getBooleanFromString(value.get("fully_read")));
				}
			}
			catch (Exception e) {
				if (context.getApplicationContext() instanceof LeFenbelixApplicationInterface) {
					((LeFenbelixApplicationInterface) context.getApplicationContext()).handleException(e);
				}
			}
			finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			
			// should not appear twice in a single category
			if (page > 1) {
				// Reusing the variable is safe because the first cursor was closed in the finally
				// block above.
				cursor = null;
				try {
					cursor = context.getContentResolver().query(DatabaseContract.ArticleEntry.CONTENT_URI, new String[] {"_id"}, "remote_id = ? AND category_id = ?", new String[] {article.getRemoteId(), String.valueOf(categoryId)}, null);
					
					if (cursor != null && !cursor.isClosed() && cursor.moveToFirst()) {
						// Removing through the iterator keeps the loop valid. The removed article
						// is then not inserted, is not in the list used below, and is not
						// considered by checkForQCM later.
						iterator.remove();
					}
				}
				catch (Exception e) {
					if (context.getApplicationContext() instanceof LeFenbelixApplicationInterface) {
						((LeFenbelixApplicationInterface) context.getApplicationContext()).handleException(e);
					}
				}
				finally {
					if (cursor != null) {
						cursor.close();
					}
				}
			}
			
			// Only articles with both a title and a remote id are indexed. Html.fromHtml turns the
			// HTML title and subtitle into plain text for the index entry.
			if (!TextUtils.isEmpty(article.getTitle()) && !TextUtils.isEmpty(article.getRemoteId())) {
				Indexable.Builder builder = new Indexable.Builder()
				.setUrl("http://news.example/article/" + article.getRemoteId())
				.setName(Html.fromHtml(article.getTitle()).toString());
				if (!TextUtils.isEmpty(article.getSubTitle())) {
					builder.setDescription(Html.fromHtml(article.getSubTitle()).toString());
				}
				if (!TextUtils.isEmpty(article.getDefaultImage())) {
					builder.setImage(article.getDefaultImage());
				}
				Indexable articleIndexable = builder.build();

				indexables.add(articleIndexable);
			}
		}

			// store the names of saved authors that were kept without a name yet
			if (ArticleCommons.sNeedToCheckAuthors) {
				// Saved authors whose preference value is still a Boolean placeholder are upgraded
				// to their name as soon as an article lists that author with a name. Entries that
				// already hold a string are left alone. commit writes synchronously.
				SharedPreferences sp = context.getApplicationContext().getSharedPreferences("com.lefigaro.madamefigaro.author_save", Context.MODE_PRIVATE);
				boolean changeAuthorSaved = false;
				for (Article article : articlesToDownload) {
					if (article.getAuthors() != null && article.getAuthors().size() > 0) {
						for (Author author : article.getAuthors()) {
							if (author != null && !TextUtils.isEmpty(author.getName()) && !TextUtils.isEmpty(author.getId()) && sp.contains(author.getId()) && sp.getAll().get(author.getId()) instanceof Boolean) {
								sp.edit().putString(author.getId(), author.getName()).commit();
								changeAuthorSaved = true;
							}
						}
					}
				}

				if (changeAuthorSaved) {
					// Runs only when something changed; it re-evaluates whether any placeholders
					// remain and updates the sNeedToCheckAuthors flag.
					ArticleUtils.determineIfAuthorsNeedToBeChecked(context);
				}
			}
		
		// Opens the database through the Application rather than mOpenHelper, so this static
		// method works from any Context whose application implements the interface.
		SQLiteDatabase db = ((ArticleAbstractDatabaseHelper.ArticleDatabaseInterface) context.getApplicationContext()).getDatabase().getWritableDatabase();
		// One transaction covers inserts, favourite refreshes and stale-row deletes, so observers
		// never see a half-replaced list.
		db.beginTransaction();
		try {
			for (Article article : articlesToDownload) {
				
				// The returned row id is stored on the Article, and checkForQCM later reads it.
				// SQLiteDatabase.insert returns -1 when the row cannot be inserted.
				article.setId(db.insert("article", "_id", article.getContentValues()));

				
				// The favourite copy with the same remote id receives the new content.
				// category_id, _id, position and update_timestamp are removed from the values so
				// the favourite row keeps its own category, identity, order and stamp.
				ContentValues values = article.getContentValues();
				values.remove("category_id");
				values.remove("_id");
				values.remove("position");
				values.remove("update_timestamp");
				db.update("article", values, "remote_id = ? AND category_id = ?", new String[] {String.valueOf(article.getRemoteId()), String.valueOf(CommonsBase.MAIN_FAVOURITE_CATEGORY_ID)});
			}
			

			if (!areNews) {
				if (page == 1) {
					// Only a first page replaces the list. Every row of the category not stamped
					// with this run's timestamp is deleted. For example, rows stamped T1 are
					// removed by a refresh at T2, while pages 2 and later append without deleting.
					db.delete("article", "category_id = ? AND update_timestamp != ? ", new String[] {String.valueOf(categoryId), String.valueOf(updateTimestamp)});
				}
				ContentValues values = new ContentValues();
				values.put("date_updated", System.currentTimeMillis());
				// date_updated on the category records when its list was last refreshed.
				db.update("category", values, "_id = ?", new String[] {String.valueOf(categoryId)});
				
				// A fresh SectionInfo replaces any cached one, so a list refresh drops the cached
				// news time and count for this category.
				SectionInfo sectionInfo = new SectionInfo();
				sectionInfo.setLastSectionDownloadTime(updateTimestamp);
				ArticleCommons.sSectionInfo.put(categoryId, sectionInfo);
			}
			else {
				// News runs delete only older rows that are both news and not active, so the
				// category's regular article list is untouched.
				db.delete("article", "category_id = ? AND update_timestamp != ? AND is_not_active = ? AND is_news = ?", new String[] {String.valueOf(categoryId), String.valueOf(updateTimestamp), String.valueOf(1), String.valueOf(1)});
				
				SectionInfo sectionInfo;
				// The cached SectionInfo is reused here so that the last section download time
				// kept by list refreshes survives a news download.
				if (ArticleCommons.sSectionInfo.containsKey(categoryId)) {
					sectionInfo = ArticleCommons.sSectionInfo.get(categoryId);
				}
				else {
					sectionInfo = new SectionInfo();
				}
				sectionInfo.setLastNewsDownloadTime(updateTimestamp);
				sectionInfo.setNumberOfNews(articlesToDownload.size());
				ArticleCommons.sSectionInfo.put(categoryId, sectionInfo);
			}
			
			db.setTransactionSuccessful();
			// This sits after setTransactionSuccessful, so an exception from the index update
			// still lets endTransaction commit the database changes.
			FirebaseAppIndex.getInstance().update(indexables.toArray(new Indexable[indexables.size()]));
		}
		catch (Exception e) {
			if (context.getApplicationContext() instanceof LeFenbelixApplicationInterface) {
				((LeFenbelixApplicationInterface) context.getApplicationContext()).handleException(e);
			}
		}
		finally {
			db.endTransaction();
		}
		
		// News runs do not notify the category uri; downloadNews sends its own broadcast once its
		// section row is written.
		if (!areNews) {
			context.getContentResolver().notifyChange(ArticleEntry.buildArticleCategory(categoryId), null);
		}
	}
	
	
	
	/**
	 * Schedules vote work for every article that carries poll data, using the ids set by
	 * proceedWithDownloadedArticles. It must run after that method, or the ids would not be row
	 * ids. A null list or a list without polls schedules nothing. For example, polls on articles
	 * with ids 12 and 15 give one job with {12, 15}.
	 */
	public static void checkForQCM(Context ctx, List<Article> articlesToDownload, final long categoryId) {
		if (articlesToDownload == null) return;
		List<Long> ids = new ArrayList<Long>();
		for (Article article : articlesToDownload) {
			if (article.getMainQcmData() != null) {
				ids.add(article.getId());
			}
		}
		if (ids.size() > 0) QCMVotesWorker.Companion.scheduleWork(categoryId, ArrayUtils.toPrimitive(ids.toArray(new Long[0])));
	}
	
	
	
	/**
	 * Applies a configuration in a fixed order: skins (which collect logo names), policy keys, ads
	 * sections, categories, rate settings and events, then skin logos, and finally the
	 * CONFIGURATION broadcast. proceedWithCategories sends its own earlier broadcast and downloads
	 * icons synchronously, so CONFIGURATION arrives only after icons and logos have been fetched.
	 */
	private void proceedWithConfiguration(ConfigurationResponse configurationObject) {
		List<String> skinsLogo = null;
		if (configurationObject != null) {
			if (configurationObject.getSkins() != null) {
				skinsLogo = proceedWithSkins(configurationObject.getSkins());
			}
			
			if (configurationObject.getPolicyKeys() != null) {
				// Each policy key is copied into its own preference entry. apply writes
				// asynchronously, and keys absent from the new map keep their old values.
				SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences("com.lefigaro.madamefigaro.policy_keys", Context.MODE_PRIVATE).edit();
				for (String key : configurationObject.getPolicyKeys().keySet()) {
					editor.putString(key, configurationObject.getPolicyKeys().get(key));
				}
				editor.apply();
			}
			
			if (configurationObject.getAdsSections() != null) {
				CommonsBase.sAdsSections = configurationObject.getAdsSections();
				// The static field and the preference are both set, so the ads sections survive a
				// process restart. commit writes synchronously.
				getSharedPreferences("com.lefigaro.madamefigaro.settings", Context.MODE_PRIVATE).edit().putString("com.lefigaro.madamefigaro.settings.ads_sections", CommonsLowerBase.sGson.toJson(configurationObject.getAdsSections())).commit();
			}
			
			if (configurationObject.getCategories() != null) {
				proceedWithCategories(configurationObject.getCategories());
			}
			
			if (configurationObject.getRate() != null) {
				RateMeCommons.sRate = configurationObject.getRate();
			}
			
			if (configurationObject.getEvents() != null) {
				// The map is cleared and refilled with valid events only. It is keyed by topic, so
				// when two events share a topic, the later one wins.
				ArticleCommons.sEvents.clear();
				for (Event event : configurationObject.getEvents()) {
					// formatDate runs before isValid, so validity is judged on the formatted date.
					event.formatDate();
					if (event.isValid()) {
						ArticleCommons.sEvents.put(event.getTopic(), event);
					}
				}
				// The serialized event map is saved so that events can be restored without a new
				// download.
				getSharedPreferences("com.lefigaro.madamefigaro.settings", Context.MODE_PRIVATE).edit().putString("com.lefigaro.madamefigaro.settings.events_data", CommonsLowerBase.sGson.toJson(ArticleCommons.sEvents)).commit();
	
				ArticleDatabaseService.clearEvents(this);
			}
			
			// Logos are downloaded only after categories and events are stored, and only when a
			// skins map was present.
			if (skinsLogo != null) {
				downloadNeededSkinsLogos(skinsLogo);
			}
			
			sendRequestCompletedBroadCast(CONFIGURATION);
		}
	}
	
	
	
	/**
	 * Replaces the category table with the configuration's categories and their sections. All rows
	 * of the run share one timestamp, and older rows are deleted afterwards. The user's choices
	 * and positions and each section's date are carried over from stored rows. Icons whose hash
	 * changed or whose file is missing are queued and downloaded after the table is written and
	 * CATEGORIES_NOT_YET_ICONS has been broadcast.
	 */
	private void proceedWithCategories(List<Category> categoriesToDownload) {
		long timeStamp = System.currentTimeMillis();
		
		SQLiteDatabase db;
		try {
			db = mOpenHelper.getWritableDatabase();
		}
		catch (Exception e) {
			if (getApplication() instanceof LeFenbelixApplicationInterface) {
				((LeFenbelixApplicationInterface) getApplication()).handleException(e);
			}
			// If the database cannot be opened, category observers are notified and nothing is
			// broadcast, so waiting screens re-query what they already have.
			defaultNotify(CONFIGURATION);
			return;
		}
		
		List<ContentValues> listOfCategories = new ArrayList<ContentValues>();
		List<Category> iconsToDownload = new ArrayList<Category>();

		File dir = getApplicationContext().getDir("icons", Context.MODE_PRIVATE);
		List<Indexable> indexables = new ArrayList<>();

		for (Category category : categoriesToDownload) {
			category.setUpdateTimestamp(timeStamp);
			// Top-level categories get parent 0 and sections get their category's id, which is
			// what the parent filter in downloadSelectedArticles relies on.
			category.setParent(0);
			
			Category oldCategoryData = ArticleUtils.getCategory(getApplicationContext(), category.getId());
			if (!TextUtils.isEmpty(category.getIcon()) && !TextUtils.isEmpty(category.getIconMD5())) {
				if (oldCategoryData != null) {
					String iconMD5OldCategoryData = oldCategoryData.getIconMD5();
					String iconMD5NewCategoryData = category.getIconMD5();
					File file = new File(dir, URLUtil.guessFileName(category.getIcon(), null, null));
					// An icon is downloaded when no hash was stored, when the hash changed, or
					// when the file named after the icon url is missing. For example, a stored
					// hash of "a1" against a new hash of "b2" queues a download.
					if (iconMD5OldCategoryData == null || !iconMD5OldCategoryData.equals(iconMD5NewCategoryData) || !file.exists()) {
						iconsToDownload.add(category);
					}
					
					// The stored hash is kept in the row until downloadNeededIcons saves the new
					// one. If the download fails, the hash still differs, so the icon is retried
					// on the next configuration.
					category.setIconMD5(iconMD5OldCategoryData);
					// The url comes from the stored row, because the section url is written by
					// downloadSectionsDirectly and not by the configuration.
					category.setUrl(oldCategoryData.getUrl());
				}
				else {
					iconsToDownload.add(category);
				}
			}
			
			listOfCategories.add(category.getContentValues());

			if (category.getSections() != null) {
				// A section whose own color or ad slot ids are empty inherits the values of its
				// parent category, read once here before the loop.
				String colorCodeDefaultAllSection = category.getColorCode();
				long idDefaultAllSection = category.getId();
				String ids = category.getNexusArticleBannerId();
				String idb1 = category.getNexusArticleBlockId();
				String idb2 = category.getNexusArticleBlock2Id();
				String ids_tablet = category.getNexusArticleBannerIdTablet();
				String idb1_tablet = category.getNexusArticleBlockIdTablet();
				String idb2_tablet  = category.getNexusArticleBlock2IdTablet();
				String hb1 = category.getNexusHPBlockId();
				String hb2 = category.getNexusHPBlock2Id();
				String hb3 = category.getNexusHPBlock3Id();
				String hb1_tablet = category.getNexusHPBlockIdTablet();
				String hb2_tablet = category.getNexusHPBlock2IdTablet();
				String hb3_tablet = category.getNexusHPBlock3IdTablet();
				String nativeId = category.getNexusNativeId();
				String nativeId_tablet = category.getNexusNativeIdTablet();
				String nexusDiapo = category.getNexusDiapo();
				String nexusDiapoTablet = category.getNexusDiapoTablet();
				String interstitial = category.getNexusInterstitialId();
				String interstitial_tablet = category.getNexusInterstitialIdTablet();

				for (Category section : category.getSections()) {
					section.setParent(idDefaultAllSection);
					section.setUpdateTimestamp(timeStamp);
					if (section.getColorCode() == null || section.getColorCode().equals("")) {
						section.setColorCode(colorCodeDefaultAllSection);
					}
					if (TextUtils.isEmpty(section.getNexusArticleBannerId())) {
						section.setNexusArticleBannerId(ids);
					}
					if (TextUtils.isEmpty(section.getNexusArticleBlockId())) {
						section.setNexusArticleBlockId(idb1);
					}
					if (TextUtils.isEmpty(section.getNexusArticleBlock2Id())) {
						section.setNexusArticleBlock2Id(idb2);
					}
					if (TextUtils.isEmpty(section.getNexusArticleBannerIdTablet())) {
						section.setNexusArticleBannerIdTablet(ids_tablet);
					}
					if (TextUtils.isEmpty(section.getNexusArticleBlockIdTablet())) {
						section.setNexusArticleBlockIdTablet(idb1_tablet);
					}
					if (TextUtils.isEmpty(section.getNexusArticleBlock2IdTablet())) {
						section.setNexusArticleBlock2IdTablet(idb2_tablet);
					}
					if (TextUtils.isEmpty(section.getNexusHPBlockId())) {
						section.setNexusHPBlockId(hb1);
					}
					if (TextUtils.isEmpty(section.getNexusHPBlock2Id())) {
						section.setNexusHPBlock2Id(hb2);
					}
					if (TextUtils.isEmpty(section.getNexusHPBlock3Id())) {
						section.setNexusHPBlock3Id(hb3);
					}
					if (TextUtils.isEmpty(section.getNexusHPBlockIdTablet())) {
						section.setNexusHPBlockIdTablet(hb1_tablet);
					}
					if (TextUtils.isEmpty(section.getNexusHPBlock2IdTablet())) {
						section.setNexusHPBlock2IdTablet(hb2_tablet);
					}
					if (TextUtils.isEmpty(section.getNexusHPBlock3IdTablet())) {
						section.setNexusHPBlock3IdTablet(hb3_tablet);
					}
					if (TextUtils.isEmpty(section.getNexusNativeId())) {
						section.setNexusNativeId(nativeId);
					}
					if (TextUtils.isEmpty(section.getNexusNativeIdTablet())) {
						section.setNexusNativeIdTablet(nativeId_tablet);
					}
					if (TextUtils.isEmpty(section.getNexusDiapo())) {
						section.setNexusDiapo(nexusDiapo);
					}
					if (TextUtils.isEmpty(section.getNexusDiapoTablet())) {
						section.setNexusDiapoTablet(nexusDiapoTablet);
					}
					if (TextUtils.isEmpty(section.getNexusInterstitialId())) {
						section.setNexusInterstitialId(interstitial);
					}
					if (TextUtils.isEmpty(section.getNexusInterstitialIdTablet())) {
						section.setNexusInterstitialIdTablet(interstitial_tablet);
					}

					
					Category oldSectionData = ArticleUtils.getCategory(getApplicationContext(), section.getId());
					if (oldSectionData != null) {
						// The user's chosen flag and custom position come from the stored row, so
						// a configuration refresh does not reset the user's layout.
						section.setIsChosen(oldSectionData.isChosen());
						section.setUserPosition(oldSectionData.getUserPosition());
						if (!TextUtils.isEmpty(section.getIconMD5()) && !TextUtils.isEmpty(section.getIcon())) {
							String iconMD5OldSectionData = oldSectionData.getIconMD5();
							String iconMD5NewSectionData = section.getIconMD5();
							File file = new File(dir, URLUtil.guessFileName(section.getIcon(), null, null));
							if (iconMD5OldSectionData == null || !iconMD5OldSectionData.equals(iconMD5NewSectionData) || !file.exists()) {
								iconsToDownload.add(section);
							}
							section.setIconMD5(iconMD5OldSectionData);
						}
						// The section's last download date is kept so that freshness checks do not
						// treat it as never downloaded.
						section.setDateUpdated(oldSectionData.getDateUpdated());
					}
					else {
						// New sections with an icon and a hash always get their icon downloaded.
						if (!TextUtils.isEmpty(section.getIcon()) && !TextUtils.isEmpty(section.getIconMD5())) {
							iconsToDownload.add(section);
						}
					}
					
					listOfCategories.add(section.getContentValues());

					// add sections to indexables
					if (!TextUtils.isEmpty(section.getName())) {
						indexables.add(new Indexable.Builder()
								.setUrl("http://news.example/section/" + section.getId())
								.setName(section.getName())
								.build());
					}
				}
			}
		}

		db.beginTransaction();
		try {
			for (ContentValues values : listOfCategories) {
				// CONFLICT_REPLACE on _id overwrites existing rows and inserts new ones.
				db.insertWithOnConflict("category", "_id", values, SQLiteDatabase.CONFLICT_REPLACE);
			}
			
			// Deletes categories not present in this configuration. Rows with parent -1 are never
			// deleted by this statement.
			db.delete("category", "update_timestamp != ? AND parent != ?", new String[] {String.valueOf(timeStamp), String.valueOf(-1)});
			db.setTransactionSuccessful();
			FirebaseAppIndex.getInstance().update(indexables.toArray(new Indexable[indexables.size()]));
		}
		catch (Exception e) {
			if (getApplication() instanceof LeFenbelixApplicationInterface) {
				((LeFenbelixApplicationInterface) getApplication()).handleException(e);
			}
		}
		finally {
			db.endTransaction();
		}

		// This empties the caller's list, which is the configuration response's own category list.
		categoriesToDownload.clear();
		listOfCategories.clear();
		
		// Rebuilds the static color cache from the rows just written.
		addColors();
		
		getContentResolver().notifyChange(CategoryEntry.CONTENT_URI, null);
		// Lets the UI show the new categories before the icon downloads below, which run
		// synchronously.
		sendRequestCompletedBroadCast(CATEGORIES_NOT_YET_ICONS);

		downloadNeededIcons(iconsToDownload);

		iconsToDownload.clear();
	}
	
	
	
	/**
	 * Exceptions from startService are swallowed. Among them is the IllegalStateException that
	 * Android 8 and later throw when a background app starts a service.
	 */
	public static void downloadSections(Context context, long categoryId) {
		try {
			Intent intent = new Intent(context, ArticleDownloadService.class);
			intent.putExtra(Intent.EXTRA_TEXT, SECTIONS);
			intent.putExtra("category_id", categoryId);
			context.startService(intent);
		} catch (Exception e) {
		}
	}
	
	
	
	/**
	 * Unlike the two-argument overload, this one does not catch exceptions from startService.
	 */
	public static void downloadSections(Context context, long categoryId, boolean notify, boolean is_last) {
			Intent intent = new Intent(context, ArticleDownloadService.class);
			intent.putExtra(Intent.EXTRA_TEXT, SECTIONS);
			intent.putExtra("notify", notify);
			intent.putExtra("is_last", is_last);
			intent.putExtra("category_id", categoryId);
			context.startService(intent);
	}
	
	
	
	private void downloadSections(String path, String publisher, String rankingType, final long categoryId, final boolean is_last, final String notify_category_name) {
		downloadSectionsDirectly(this, path, publisher, rankingType, categoryId, is_last, notify_category_name);
	}
	
	
	
	/**
	 * Fetches a page's sections and stores them with their articles under the category.
	 * USE_TEST_SERVER_FOR_SECTIONS switches to the test client. A section url returned by the
	 * server is saved on the category row. Failures are only logged, and no completion broadcast
	 * is sent on either path.
	 */
	private static void downloadSectionsDirectly(final Context context, String path, String publisher, String rankingType, final long categoryId, final boolean is_last, final String notify_category_name) {
		
		ArticleApiCalls client = ArticleRestClient.get();
		
		if (ArticleCommons.USE_TEST_SERVER_FOR_SECTIONS) {
			client = ArticleRestClient.getTest();
		}
		
		client.getSection(path, publisher, rankingType).enqueue(new Callback<BlocksResponse>() {

			@Override
			public void onFailure(Call<BlocksResponse> call, Throwable t) {
				Log.w(TAG, "downloadSections - failure " + t.toString());
			}

			@Override
			public void onResponse(Call<BlocksResponse> call, Response<BlocksResponse> response) {
				BlocksResponse categoryResponse = response.body();
				
				if (categoryResponse != null) {
					if (!TextUtils.isEmpty(categoryResponse.getSectionUrl())) {
						ContentValues values = new ContentValues();
						values.put("url", categoryResponse.getSectionUrl());
						context.getContentResolver().update(CategoryEntry.CONTENT_URI, values, "_id = ?", new String[] {String.valueOf(categoryId)});
					}
					// getSections takes the Context, and its result may be null or empty;
					// proceedWithSectionsDirectly returns early in that case.
					proceedWithSectionsDirectly(context, categoryResponse.getSections(context), categoryId);
					
					if (notify_category_name != null) {
						if (is_last) {
							UtilsBase.makeSimpleNotification(context, context.getResources().getString(R.string.download_all_notification_header), context.getResources().getString(R.string.download_all_all_downloaded), false);
						}
						else {
							UtilsBase.makeSimpleNotification(context, context.getResources().getString(R.string.download_all_notification_header), context.getResources().getString(R.string.download_all_progress, notify_category_name), true);
						}
					}
					
					// Refreshing the home page category also clears events.
					if (categoryId == CommonsBase.MAIN_HP_CATEGORY_ID) {
						ArticleDatabaseService.clearEventsDirectly(context);
					}
				}
			}
		});
	}
	
	
	
	private void proceedWithSections(List<Section> sections, long categoryId) {
		proceedWithSectionsDirectly(this, sections, categoryId);
	}
	
	
	
	/**
	 * Stores a page's sections. Their articles are flattened into one list and stored as page 1 of
	 * the category, which replaces the old articles. Each section is then inserted with a position
	 * and the run's timestamp, and older sections of the category are deleted. A null or empty
	 * list returns at once and leaves the stored rows untouched.
	 */
	private static void proceedWithSectionsDirectly(Context context, List<Section> sections, long categoryId) {
		if (sections == null || sections.size() <= 0) {
			return;
		}
		
		List<Article> articlesFromSections = new ArrayList<>();
		for (Section section : sections) {
			articlesFromSections.addAll(section.getArticlesForArticleList());
		}
		// Articles are stored first so that their ids exist when checkForQCM runs at the end of
		// this method.
		proceedWithDownloadedArticles(context, articlesFromSections, categoryId, false, 1);
		
		// A separate timestamp is used for sections; only section rows are compared against it.
		long updateTimestamp = System.currentTimeMillis();
		// section positions start at 2
		int position = 2;
		for (Section section : sections) {
			section.setCategoryId(categoryId);
			section.setPosition(position);
			section.setUpdateTimestamp(updateTimestamp);
			section.formatArticles();
			position++;
		}
		
		SQLiteDatabase db;
		try {
			db = ((ArticleAbstractDatabaseHelper.ArticleDatabaseInterface) context.getApplicationContext()).getDatabase().getWritableDatabase();
		}
		catch (Exception e) {
			if (context.getApplicationContext() instanceof LeFenbelixApplicationInterface) {
				((LeFenbelixApplicationInterface) context.getApplicationContext()).handleException(e);
			}
			return;
		}
		
		try {
			db.beginTransaction();
			for (Section section : sections) {
				db.insert("section", null, section.getContentValues());
			}
			// Only this category's sections from earlier runs are deleted. This includes any news
			// section, since news sections are inserted without this run's stamp.
			db.delete("section", "update_timestamp != ? AND category_id = ?", new String[] {String.valueOf(updateTimestamp), String.valueOf(categoryId)});
			db.setTransactionSuccessful();
		}
		catch (Exception e) {
			if (context.getApplicationContext() instanceof LeFenbelixApplicationInterface) {
				((LeFenbelixApplicationInterface) context.getApplicationContext()).handleException(e);
			}
		}
		finally {
			db.endTransaction();
		}
		
		// Observers are told about the sections uri only after the section transaction has ended.
		checkForQCM(context, articlesFromSections, categoryId);
		context.getContentResolver().notifyChange(SectionEntry.buildSectionCategory(categoryId), null);
	}
	
	
	
	/**
	 * Exceptions from startService are swallowed, as in the other safe helpers.
	 */
	public static void downloadSectionOrPage(Context context, long categoryId, boolean notify, boolean is_last) {
		try {
			Intent intent = new Intent(context, ArticleDownloadService.class);
			intent.putExtra(Intent.EXTRA_TEXT, SECTION_OR_PAGE);
			intent.putExtra("notify", notify);
			intent.putExtra("is_last", is_last);
			intent.putExtra("category_id", categoryId);
			context.startService(intent);
		} catch (Exception e) {
		}
	}
	
	
	
	public static void downloadSectionOrPage(Context context, long categoryId) {
		try {
			Intent intent = new Intent(context, ArticleDownloadService.class);
			intent.putExtra(Intent.EXTRA_TEXT, SECTION_OR_PAGE);
			intent.putExtra("category_id", categoryId);
			context.startService(intent);
		} catch (Exception e) {
		}
	}
	
	
	
	/**
	 * Routes a category either to the sections endpoint, when it is a page, or to the plain
	 * article list endpoint. Unlike the SECTIONS case, rankingType is not required here. The MaUne
	 * category is fetched through its own path, and an unknown category id does nothing.
	 */
	public static void downloadSectionOrPageDirectly(final Context context, final long categoryId, final boolean notify, final boolean is_last) {
		Category category = ArticleUtils.getCategory(context, categoryId);
		
		if (categoryId == CommonsBase.MAIN_MA_UNE_CATEGORY_ID) {
			downloadMaUneDirectly(context);
		}
		else if (category != null) {
			String ranking = category.getRanking();
			String rankingType = category.getRankingType();
			String publisher = category.getPublisher();
			// A name is passed only when notify is true, and a non-null name is what turns on
			// progress notifications downstream.
			String notifyCategoryName = notify ? category.getName() : null;

			if (!TextUtils.isEmpty(ranking) && !TextUtils.isEmpty(publisher)) {
				if (category.isPage()) {
					downloadSectionsDirectly(context, ranking, publisher, rankingType, categoryId, is_last, notifyCategoryName);
				}
				else {
					// SECTION_OR_PAGE is passed as the operation code so that completion
					// broadcasts identify this route.
					downloadCategoryArticlesDirectly(context, ranking, publisher, categoryId, is_last, notifyCategoryName, SECTION_OR_PAGE);
				}
			}
		}
	}
	
	
	
	/**
	 * Ids at or above MAIN_FIRST_FLASH_CATEGORY_ID are flash categories and go through FLASHES;
	 * all other ids go through SECTIONS.
	 */
	public static void downloadWidgetCategory(Context context, long categoryId) {
		Intent intent = new Intent(context, ArticleDownloadService.class);
		if (categoryId >= CommonsBase.MAIN_FIRST_FLASH_CATEGORY_ID) {
			intent.putExtra(Intent.EXTRA_TEXT, FLASHES);
		}
		else {
			intent.putExtra(Intent.EXTRA_TEXT, SECTIONS);
		}
		intent.putExtra("category_id", categoryId);
		context.startService(intent);
	}
	
	
	
	/**
	 * Runs the widget refresh in the caller's process without the service. It mirrors the FLASHES
	 * and SECTIONS cases but never notifies, and it passes is_last false for sections, so no
	 * notification or completion broadcast comes from the section path.
	 */
	public static void downloadWidgetCategoryDirectly(Context context, long categoryId) {
		if (categoryId >= CommonsBase.MAIN_FIRST_FLASH_CATEGORY_ID) {
			Category flashCategory = ArticleUtils.getCategory(context, categoryId);
			if (flashCategory != null) {
				// Flashes are fetched as page 1 with is_last true, so the FLASHES completion
				// broadcast is sent once the result is stored.
				downloadFlashDirectly(context, FLASHES, flashCategory.getPublisher(), flashCategory.getRanking(), flashCategory.getId(), true, 1);
			}
		}
		else {
			if ((int) categoryId == (int) CommonsBase.MAIN_MA_UNE_CATEGORY_ID) {
				if (ArticleDirectDatabase.isThereAnyMauUneCategory(context)) {
					downloadMaUneDirectly(context);
				}
				else {
					context.getContentResolver().delete(SectionEntry.CONTENT_URI, "category_id = ?", new String[]{String.valueOf(categoryId)});
					context.getContentResolver().delete(ArticleEntry.CONTENT_URI, "category_id = ?", new String[]{String.valueOf(categoryId)});
					context.getContentResolver().notifyChange(SectionEntry.buildSectionCategory(categoryId), null);
				}
				return;
			}
			
			Category category = ArticleUtils.getCategory(context, categoryId);
			String ranking = null;
			String rankingType = null;
			String publisher = null;
			if (category != null) {
				ranking = category.getRanking();
				rankingType = category.getRankingType();
				publisher = category.getPublisher();
			}
			
			if (!TextUtils.isEmpty(ranking) && !TextUtils.isEmpty(publisher) && !TextUtils.isEmpty(rankingType)) {
				if (ranking.equals(ArticleCommons.SPECIAL_SHOPPING_EUID)) {
					searchTagDirectly(context, ArticleCommons.SPECIAL_SHOPPING_TAG, null, null, categoryId);
				}
				else {
					downloadSectionsDirectly(context, ranking, publisher, rankingType, categoryId, false, null);
				}
			}
		}
	}

	
	
	/**
	 * Refreshes every flash category. The cursor is advanced before each download, as in
	 * downloadArticles, so only the last row's call sends the completion broadcast.
	 */
	public void downloadFlashes() {
		Cursor cursor = null;
		try {
			cursor = getContentResolver().query(CategoryEntry.CONTENT_URI, new String[] { "_id", "publisher", "ranking" }, "_id >= ?", new String[] {String.valueOf(CommonsBase.MAIN_FIRST_FLASH_CATEGORY_ID)}, null);

			boolean iterate = cursor != null && !cursor.isClosed() && cursor.moveToFirst();
			
			while (iterate && !cursor.isAfterLast()) {
				Hashtable<String, String> value = UtilsBase.getHashtable(cursor);
				// parseInt limits the id to the int range before it is widened to long.
				long categoryId = Integer.parseInt(value.get("_id"));
				String publisherGet = value.get("publisher");
				String pathGet = value.get("ranking");
				cursor.moveToNext();
				downloadFlash(publisherGet, pathGet, categoryId, cursor.isAfterLast(), 1);
			}
		}
		catch (Exception e) {
			if (getApplication() instanceof LeFenbelixApplicationInterface) {
				((LeFenbelixApplicationInterface) getApplication()).handleException(e);
			}
		}
		finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
	
	
	
	private void downloadFlash(String publisher, String ranking, long categoryId, boolean is_last, int page) {
		downloadFlashDirectly(this, mOperationId, publisher, ranking, categoryId, is_last, page);
	}
	
	
	
	public static void downloadFlashes(Context context, long categoryId, int page) {
		Intent intent = new Intent(context, ArticleDownloadService.class);
		intent.putExtra(Intent.EXTRA_TEXT, FLASHES);
		intent.putExtra("category_id", categoryId);
		intent.putExtra("page", page);
		context.startService(intent);
	}

	
	
	private void downloadGolfFlashes(int page, int mode, long categoryId) {
		downloadGolfFlashesDirectly(this, page, mode, categoryId);
	}
	


	/**
	 * mode 1 switches to the sport variant of the golf feed; any other mode uses the plain golf
	 * feed. Pages outside 0 to FLASHES_MAXIMUM_PAGE return silently, before the request is
	 * enqueued. Results are stored with their page number, so page 1 replaces the list and later
	 * pages append.
	 */
	public static void downloadGolfFlashesDirectly(final Context context, final int page, int mode, final long categoryId) {
		Call<ArticlesResponse> call = ArticleRestClient.get().downloadGolfFlashes(page);
		
		// mode 1 selects the sport flashes feed
		if (mode == 1) {
			call = ArticleRestClient.get().downloadGolfSportFlashes(page);
		}
		
		if (page < 0 || page > ArticleCommons.FLASHES_MAXIMUM_PAGE) {
			return;
		}
		
		call.enqueue(new Callback<ArticlesResponse>() {

			@Override
			public void onFailure(Call<ArticlesResponse> call, Throwable t) {
				Log.w(TAG, "downloadGolfFlashesDirectly - failure " + t.toString());
			}

			@Override
			public void onResponse(Call<ArticlesResponse> call, Response<ArticlesResponse> response) {
				ArticlesResponse articlesObject = response.body();

				
				if (articlesObject == null) {
					return;
				}

				proceedWithDownloadedArticles(context, articlesObject.getArticles(), categoryId, false, page);
				checkForQCM(context, articlesObject.getArticles(), categoryId);
			}
		});
	}
	
	
	
	/**
	 * Fetches one page of a flash category. With no network it broadcasts completion at once. A
	 * page out of range returns without a request or a broadcast. Failures notify category
	 * observers and always broadcast; success broadcasts only when is_last is set.
	 */
	public static void downloadFlashDirectly(final Context context, final int operationId, String publisher, String ranking_json, final long categoryId, final boolean is_last, final int page) {
		if (!UtilsBase.isNetworkAvailable(context)) {
			sendRequestCompletedBroadCastDirectly(context, operationId);
			return;
		}

		// The ranking column holds a JSON array of strings; for example ["a","b"] becomes {"a",
		// "b"} and is sent as the list of rankings.
		String[] rankings = CommonsLowerBase.sGson.fromJson(ranking_json, String[].class);

		if (page < 0 || page > ArticleCommons.FLASHES_MAXIMUM_PAGE) {
			return;
		}
		
		ArticleRestClient.get().getFlashes(publisher, rankings, page).enqueue(new Callback<ArticlesResponse>() {

			@Override
			public void onFailure(Call<ArticlesResponse> call, Throwable t) {
				Log.w(TAG, "downloadFlash - failure" + t.toString());
				defaultNotifyDirectly(context, ALL_FLASHES);
				sendRequestCompletedBroadCastDirectly(context, operationId);
			}

			@Override
			public void onResponse(Call<ArticlesResponse> call, Response<ArticlesResponse> response) {
				ArticlesResponse articlesObject = response.body();
				
				if (articlesObject == null) {
					if (response.errorBody() != null) {
						Log.w(TAG, "downloadFlash - failure" + response.errorBody().toString());
					}
					defaultNotifyDirectly(context, ALL_FLASHES);
					sendRequestCompletedBroadCastDirectly(context, operationId);
					return;
				}

				proceedWithDownloadedArticles(context, articlesObject.getArticles(), categoryId, false, page);
				checkForQCM(context, articlesObject.getArticles(), categoryId);
				if (is_last) {
					sendRequestCompletedBroadCastDirectly(context, operationId);
				}
			}
		});
	}
	
	
	
	/**
	 * Fetches sport flashes for the user's chosen sport section, or for every section in
	 * SPORT_FLASH_SECTIONS when the preference is empty or not a known key. The array follows the
	 * map's key iteration order. Results are stored under MAIN_FIRST_FLASH_CATEGORY_ID with the
	 * given page, and failures are only logged.
	 */
	public static void downloadSportFlashesDirectly(final Context context, final int page) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("com.lefigaro.madamefigaro.settings", Context.MODE_PRIVATE);
		String sport_chosen_section = sharedPreferences.getString("com.lefigaro.madamefigaro.settings.flash_sections", "");
		
		String[] sport_sections;
		if (TextUtils.isEmpty(sport_chosen_section) || !ArticleCommons.SPORT_FLASH_SECTIONS.containsKey(sport_chosen_section)) {
			sport_sections = new String[ArticleCommons.SPORT_FLASH_SECTIONS.size()];
			int m = 0;
			for (String key : ArticleCommons.SPORT_FLASH_SECTIONS.keySet()) {
				sport_sections[m] = ArticleCommons.SPORT_FLASH_SECTIONS.get(key);
				m++;
			}
		}
		else {
			sport_sections = new String[1];
			sport_sections[0] = ArticleCommons.SPORT_FLASH_SECTIONS.get(sport_chosen_section);
		}
		
		if (page < 0 || page > ArticleCommons.FLASHES_MAXIMUM_PAGE) {
			return;
		}

		ArticleRestClient.get().downloadSportFlashes(sport_sections, page).enqueue(new Callback<ArticlesResponse>() {

			@Override
			public void onFailure(Call<ArticlesResponse> call, Throwable t) {
				Log.w(TAG, "downloadSportFlashes - failure " + t.toString());
			}

			@Override
			public void onResponse(Call<ArticlesResponse> call, Response<ArticlesResponse> response) {
				ArticlesResponse articlesObject = response.body();

				
				if (articlesObject == null) {
					return;
				}

				proceedWithDownloadedArticles(context, articlesObject.getArticles(), CommonsBase.MAIN_FIRST_FLASH_CATEGORY_ID, false, page);
				checkForQCM(context, articlesObject.getArticles(), CommonsBase.MAIN_FIRST_FLASH_CATEGORY_ID);
			}
		});
	}
	
	

	/**
	 * Queues a SEARCH intent; the result always lands in MAIN_SEARCH_CATEGORY_ID.
	 */
	public static void searchArticles(Context context, String search) {
		Intent intent = new Intent(context, ArticleDownloadService.class);
		intent.putExtra(Intent.EXTRA_TEXT, SEARCH);
		intent.putExtra("search", search);
		context.startService(intent);
	}
	
	
	
	public static void searchOnlyArticles(Context context, String search, long categoryId) {
		Intent intent = new Intent(context, ArticleDownloadService.class);
		intent.putExtra(Intent.EXTRA_TEXT, SEARCH_ONLY_ARTICLES);
		intent.putExtra("search", search);
		intent.putExtra("category_id", categoryId);
		context.startService(intent);
	}
	
	
	
	/**
	 * Stores the results under the caller's category as page 1; failures are only logged, with no
	 * broadcast.
	 */
	private void searchOnlyArticles(String search, final long categoryId) {
		ArticleRestClient.get().searchOnlyArticles(search).enqueue(new Callback<ArticlesResponse>() {

			@Override
			public void onFailure(Call<ArticlesResponse> call, Throwable t) {
				Log.w(TAG, "failure - searchOnlyArticles " + search + " " + t.toString());
			}

			@Override
			public void onResponse(Call<ArticlesResponse> call, Response<ArticlesResponse> response) {
				ArticlesResponse articlesObject = response.body();

				if (articlesObject == null)
					return;

				proceedWithDownloadedArticles(ArticleDownloadService.this, articlesObject.getArticles(), categoryId, false, 1);
				checkForQCM(ArticleDownloadService.this, articlesObject.getArticles(), categoryId);
			}
		});
	}
	

	
	public static void searchRecipes(Context context, String search, long categoryId) {
		Intent intent = new Intent(context, ArticleDownloadService.class);
		intent.putExtra(Intent.EXTRA_TEXT, SEARCH_RECIPES);
		intent.putExtra("search", search);
		intent.putExtra("category_id", categoryId);
		context.startService(intent);
	}
	
	
	
	/**
	 * No category id is put in the intent, so the switch falls back to
	 * MAIN_SEARCH_TAG_CATEGORY_ID.
	 */
	public static void searchTag(Context context, String search, String type, String source) {
		Intent intent = new Intent(context, ArticleDownloadService.class);
		intent.putExtra(Intent.EXTRA_TEXT, SEARCH_BY_TAG);
		intent.putExtra("search", search);
		intent.putExtra("type", type);
		intent.putExtra("source", source);
		context.startService(intent);
	}
	
	
	
	private void searchTag(String search, String type, String source, long categoryId) {
		searchTagDirectly(this, search, type, source, categoryId);
	}
	
	
	
	/**
	 * A null source is replaced with a fixed default source. Results replace the category's list
	 * as page 1, and failures are only logged.
	 */
	private static void searchTagDirectly(final Context context, String search, String type, String source, final long categoryId) {
		ArticleRestClient.get().searchTag(search, type, source == null ? "magazine.news.example" : source).enqueue(new Callback<ArticlesResponse>() {

			@Override
			public void onFailure(Call<ArticlesResponse> call, Throwable t) {
				Log.w(TAG, "failure - searchTag " + search + " " + t.toString());
			}

			@Override
			public void onResponse(Call<ArticlesResponse> call, Response<ArticlesResponse> response) {
				ArticlesResponse articlesObject = response.body();
				

				if (articlesObject == null)
					return;
				
				proceedWithDownloadedArticles(context, articlesObject.getArticles(), categoryId, false, 1);
				checkForQCM(context, articlesObject.getArticles(), categoryId);
			}
		});
	}

	
	
	/**
	 * Downloads each queued icon synchronously into the private icons folder. Each file is named
	 * from its url, the same way the existence check in proceedWithCategories names it. A download
	 * returns null when it fails, and such a category keeps its old hash in the row, so the next
	 * configuration retries it. Successful hashes are written in one transaction.
	 */
	private void downloadNeededIcons(List<Category> iconsToDownload) {
		if (iconsToDownload == null)
			return;

		File dir = getApplicationContext().getDir("icons", Context.MODE_PRIVATE);

		for (Category category : iconsToDownload) {
			String md5 = UtilsBase.downloadAndSaveImage(category.getIcon(), new File(dir, URLUtil.guessFileName(category.getIcon(), null, null)));
			category.setIconMD5(md5);
		}

		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		try {
			db.beginTransaction();
			for (Category category : iconsToDownload) {
				if (category.getIconMD5() != null) {
					ContentValues values = new ContentValues();
					values.put("icon_md5", category.getIconMD5());
					db.update("category", values, "_id = ?", new String[] {String.valueOf(category.getId())});
				}
			}
			db.setTransactionSuccessful();
		}
		catch (Exception e) {
			if (getApplication() instanceof LeFenbelixApplicationInterface) {
				((LeFenbelixApplicationInterface) getApplication()).handleException(e);
			}
		}
		finally {
			db.endTransaction();
		}
	}

	
	
	/**
	 * Fills in each skin from the configuration: a null skin becomes the default skin, and empty
	 * colors get the default colors. Distinct logo names are collected in first-seen order. The
	 * normalized map replaces the static skins and is saved as JSON.
	 */
	private List<String> proceedWithSkins(Map<String, Skin> skins) {
		List<String> skinsLogo = new ArrayList<>();
		
		for (String skinName : skins.keySet()) {
			Skin skin = skins.get(skinName);
			if (skin == null) {
				skin = ArticleCommons.DEFAULT_SKIN;
				// Replacing the value of a key that already exists does not change the map's
				// structure, so this put does not disturb the ongoing keySet iteration.
				skins.put(skinName, skin);
			}
			else {
				if (TextUtils.isEmpty(skin.getMainColor())) {
					skin.setMainColor(ArticleCommons.DEFAULT_SKIN_MAIN_COLOUR);
				}
				if (TextUtils.isEmpty(skin.getSecondaryColor())) {
					skin.setSecondaryColor(ArticleCommons.DEFAULT_SKIN_SECONDARY_COLOUR);
				}
				if (TextUtils.isEmpty(skin.getBackgroundColor())) {
					skin.setBackgroundColor(ArticleCommons.DEFAULT_SKIN_BACKGROUND_COLOUR);
				}
			}

			if (!TextUtils.isEmpty(skin.getLogo())) {
				if (!skinsLogo.contains(skin.getLogo())) {
					skinsLogo.add(skin.getLogo());
				}
			}
		}

		
		ArticleCommons.sSkins = skins;
		getApplicationContext().getSharedPreferences("com.lefigaro.madamefigaro.data", Context.MODE_PRIVATE).edit().putString("com.lefigaro.madamefigaro.data.skins", CommonsLowerBase.sGson.toJson(skins)).commit();
		return skinsLogo;
	}
	
	
	
	private void downloadNeededSkinsLogos(List<String> skinsLogo) {
		File dir = getApplicationContext().getDir("skins", Context.MODE_PRIVATE);

		for (String logo : skinsLogo) {
			// Each logo is requested with a width of 0 and the height of the card header
			// dimension, and saved under a file name derived from the logo name. The hashes
			// returned are not used.
			UtilsBase.downloadAndSaveImage(UtilsBase.buildImageUrl(logo, 0, getResources().getDimensionPixelSize(R.dimen.new_card_topic_header_image_height), false, true), new File(dir, URLUtil.guessFileName(logo, null, null)));
		}
	}
	

	
	/**
	 * Exceptions from startService are swallowed, so a refused start fails silently.
	 */
	public static void downloadNewConfiguration(Context context) {
		try {
			Intent intent = new Intent(context, ArticleDownloadService.class);
			intent.putExtra(Intent.EXTRA_TEXT, NEW_WAY_CONFIGURATION);
			context.startService(intent);
		} catch (Exception e) {
		}
	}
	
	
	
	public static void getConfigurationFromFile(Context context) {
		Intent intent = new Intent(context, ArticleDownloadService.class);
		intent.putExtra(Intent.EXTRA_TEXT, CONFIGURATION_FROM_FILE);
		context.startService(intent);
	}
	
	
	
	/**
	 * Without try, an exception from startService reaches the caller.
	 */
	public static void downloadAllArticles(Context context, boolean notify) {
		Intent intent = new Intent(context, ArticleDownloadService.class);
		intent.putExtra(Intent.EXTRA_TEXT, ALL_ARTICLES);
		intent.putExtra("notify", notify);
		context.startService(intent);
	}
	
	
	
	public static void downloadAllFlashes(Context context) {
		try {
			Intent intent = new Intent(context, ArticleDownloadService.class);
			intent.putExtra(Intent.EXTRA_TEXT, ALL_FLASHES);
			context.startService(intent);
		} catch (Exception e) {
		}
	}
	
	
	
	public static void downloadArticle(Context context, String remoteId, String source, long categoryId, boolean isTest) {
		Intent intent = new Intent(context, ArticleDownloadService.class);
		intent.putExtra(Intent.EXTRA_TEXT, ARTICLE);
		intent.putExtra("article_remote_id", remoteId);
		intent.putExtra("source", source);
		intent.putExtra("category_id", categoryId);
		intent.putExtra("is_test", isTest);
		context.startService(intent);
	}
	
	
	
	public static void downloadArticleByUrl(Context context, String url, long categoryId) {
		Intent intent = new Intent(context, ArticleDownloadService.class);
		intent.putExtra(Intent.EXTRA_TEXT, ARTICLE_BY_URL);
		intent.putExtra("url", url);
		intent.putExtra("category_id", categoryId);
		context.startService(intent);
	}
	
	
	
	public static void downloadArticles(Context context, String source, String rankingId, long categoryId) {
		Intent intent = new Intent(context, ArticleDownloadService.class);
		intent.putExtra(Intent.EXTRA_TEXT, ARTICLES_WITH_ALL_DATA_NEEDED_IN_INTENT);
		intent.putExtra("source", source);
		intent.putExtra("ranking_id", rankingId);
		intent.putExtra("category_id", categoryId);
		context.startService(intent);
	}
	
	
	
	public static void downloadArticlesWithPath(Context context, String path, long categoryId) {
		Intent intent = new Intent(context, ArticleDownloadService.class);
		intent.putExtra(Intent.EXTRA_TEXT, ARTICLES_WITH_PATH);
		intent.putExtra("path", path);
		intent.putExtra("category_id", categoryId);
		context.startService(intent);
	}
	
	
	
	public static void downloadSelectedArticles(Context context, int[] categoryIds) {
		Intent intent = new Intent(context, ArticleDownloadService.class);
		intent.putExtra(Intent.EXTRA_TEXT, SELECTED_ARTICLES);
		intent.putExtra("category_ids", categoryIds);
		context.startService(intent);
	}
	
	
	
	public static void downloadExactSelectedArticles(Context context, int[] categoryIds) {
		Intent intent = new Intent(context, ArticleDownloadService.class);
		intent.putExtra(Intent.EXTRA_TEXT, SELECTED_EXACT_ARTICLES);
		intent.putExtra("category_ids", categoryIds);
		context.startService(intent);
	}
	
	
	
	public static void downloadExactSelectedArticlesInSectionOrPage(Context context, int[] categoryIds) {
		Intent intent = new Intent(context, ArticleDownloadService.class);
		intent.putExtra(Intent.EXTRA_TEXT, SELECTED_EXACT_ARTICLES_IN_SECTION_OR_PAGE);
		intent.putExtra("category_ids", categoryIds);
		context.startService(intent);
	}
	
	
	
	public static void downloadLive(Context context) {
		try {
			Intent intent = new Intent(context, ArticleDownloadService.class);
			intent.putExtra(Intent.EXTRA_TEXT, LIVE);
			// The time of the last live check is recorded when the request is queued, not when the
			// answer arrives.
			ArticleCommons.sLastLiveCheck = System.currentTimeMillis();
			context.startService(intent);
		} catch (Exception e) {
		}
	}
	
	
	
	public static void downloadNews(Context context, long categoryId) {
		try {
			Intent intent = new Intent(context, ArticleDownloadService.class);
			intent.putExtra(Intent.EXTRA_TEXT, NEWS);
			intent.putExtra("category_id", categoryId);
			// When the category already has a cached SectionInfo, its last news download time is
			// set as the request is queued.
			SectionInfo sectionInfo = ArticleCommons.sSectionInfo.containsKey(categoryId) ? ArticleCommons.sSectionInfo.get(categoryId) : new SectionInfo();
			sectionInfo.setLastNewsDownloadTime(System.currentTimeMillis());
			context.startService(intent);
		} catch (Exception e) {
		}
	}
	
	
	
	public static void downloadSportFlashes(Context context, int page) {
		Intent intent = new Intent(context, ArticleDownloadService.class);
		intent.putExtra(Intent.EXTRA_TEXT, SPORT_FLASHES);
		intent.putExtra("page", page);
		context.startService(intent);
	}
	
	
	
	/**
	 * No category id is sent; the switch stores the results in MAIN_UNCATEGORIZED_CATEGORY_ID.
	 */
	public static void downloadUncategorizedArticles(Context context, String source, String euid, String typeRanking) {
		Intent intent = new Intent(context, ArticleDownloadService.class);
		intent.putExtra(Intent.EXTRA_TEXT, UNCATEGORIZED_CATEGORY);
		intent.putExtra("source", source);
		intent.putExtra("euid", euid);
		intent.putExtra("type_ranking", typeRanking);
		context.startService(intent);
	}
	
	
	
	public static void downloadUncategorizedArticlesByOldWay(Context context, String source, String label, String type) {
		Intent intent = new Intent(context, ArticleDownloadService.class);
		intent.putExtra(Intent.EXTRA_TEXT, UNCATEGORIZED_CATEGORY_BY_OLD_WAY);
		intent.putExtra("source", source);
		intent.putExtra("label", label);
		intent.putExtra("type", type);
		context.startService(intent);
	}
	
	
	
	public static void showDailyNews(Context context) {
		Intent intent = new Intent(context, ArticleDownloadService.class);
		intent.putExtra(Intent.EXTRA_TEXT, DAILY_NEWS);
		context.startService(intent);
	}
	
	
	
	/**
	 * mode 1 selects the sport variant; other values use the plain golf feed.
	 */
	public static void downloadGolfFlashes(Context context, int page, int mode, long categoryId) {
		Intent intent = new Intent(context, ArticleDownloadService.class);
		intent.putExtra(Intent.EXTRA_TEXT, GOLF_FLASHES);
		intent.putExtra("page", page);
		intent.putExtra("category_id", categoryId);
		intent.putExtra("mode", mode);
		context.startService(intent);
	}
	
	
	
	/**
	 * Builds the daily digest notification. It clears the previous images and uses the first
	 * article whose image downloads as the picture, taking titles from that article onward. The
	 * list is stored in MAIN_DAILY_NEWS_CATEGORY_ID only when at least one title is found. The
	 * notification opens the app on that category's uri.
	 */
	public static void showDailyNewsDirectly(final Context context) {
				ArticleRestClient.get().getDailyArticles(ArticleCommons.WS_SPECIAL_FILTER).enqueue(new Callback<ArticlesResponse>() {

					@Override
					public void onFailure(Call<ArticlesResponse> call, Throwable t) {
						Log.w(TAG, "showDailyNews - failure" + t.toString());
					}

					@Override
					public void onResponse(Call<ArticlesResponse> call, Response<ArticlesResponse> response) {
						ArticlesResponse articles = response.body();
						
						if (articles == null) {
							return;
						}
						
						List<Article> articlesToDownload = articles.getArticles();

						String[] daily_titles = new String[ArticleCommons.GCM_DAILY_TITLES.length];
						Bitmap mainImage = null;

						int imageSize = (int) context.getResources().getDimension(R.dimen.push_image_size);
						
						File dir = context.getDir("daily_news", Context.MODE_PRIVATE);
						// Earlier digest images are deleted first, so the folder holds at most the
						// one image saved below.
						UtilsBase.removeFiles(dir, Arrays.asList(dir.list()));
						
						int images_to_skip = 0;
						for (Article article : articlesToDownload) {
							if (!TextUtils.isEmpty(article.getDefaultImage())) {
								File file = new File(dir, URLUtil.guessFileName(article.getDefaultImage(), null, null));
								String md5 = UtilsBase.downloadAndSaveImage(UtilsBase.buildImageUrl(article.getDefaultImage(), imageSize, imageSize, true, false), file);
								if (md5 != null) {
									mainImage = BitmapFactory.decodeFile(file.getAbsolutePath());
									break;
								}
							}
							// Counts articles before the first successful download, whether they
							// had no image or their download failed. Because of the break, the
							// counter stops at that article's index.
							images_to_skip++;
						}

						boolean there_are_article_titles = false;
						// titles start from the first article whose image was downloaded
						for (int i = 0; i < daily_titles.length; i++) {
							// For example, with 5 articles where only the second image downloads,
							// images_to_skip is 1 and the titles come from articles 2 to 5, up to
							// the number of title slots. If no image downloads, images_to_skip
							// equals the list size, no title is taken, and the method returns
							// without storing or notifying.
							if (i + images_to_skip >= articlesToDownload.size())
								break;
							daily_titles[i] = articlesToDownload.get(i + images_to_skip).getTitle();
							there_are_article_titles = true;
						}
						
						if (!there_are_article_titles) {
							return;
						}
						
						proceedWithDownloadedArticles(context, articlesToDownload, CommonsBase.MAIN_DAILY_NEWS_CATEGORY_ID, false, 1);
						checkForQCM(context, articlesToDownload, CommonsBase.MAIN_DAILY_NEWS_CATEGORY_ID);
						
						NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

						Intent redirectIntent = context.getPackageManager().getLaunchIntentForPackage("com.lefigaro.madamefigaro");
						// Without a launch intent for the package, nothing is shown, but the
						// articles have already been stored.
						if (redirectIntent == null)
							return;

						// "kk" prints the hour as 1 to 24, so midnight shows as 24:xx.
						SimpleDateFormat df = new SimpleDateFormat("kk:mm");
						Uri uri = CommonsBase.CATEGORY_APP_URI.buildUpon().appendPath(String.valueOf(CommonsBase.MAIN_DAILY_NEWS_CATEGORY_ID)).build();
						redirectIntent.setData(uri);
						// Request code 0 keeps this pending intent apart from the weekly one,
						// which uses 1.
						PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 0, redirectIntent, 0);
						NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, "news_channel_notifications")
								.setSmallIcon(R.drawable.notification_icon)
								.setContentTitle(context.getString(R.string.push_app_title))
								.setStyle(new NotificationCompat.BigTextStyle().bigText(context.getString(R.string.daily_news_subTitle)))
								.setContentText(context.getString(R.string.daily_news_subTitle))
								.setContentIntent(resultPendingIntent)
								.setAutoCancel(true)
								.setPriority(Notification.PRIORITY_HIGH)
								.setColor(UtilsBase.getColor(context.getResources(), R.color.notification_color));

						// Before Android 8, lights, vibration and sound are set on each
						// notification; from Android 8 on, the notification channel controls them.
						if (!UtilsBase.hasOreo()) {
							notificationBuilder.setLights(UtilsBase.getColor(context.getResources(), R.color.notification_lights_color), 1000, 1000);
							if (context.getSharedPreferences("com.lefigaro.madamefigaro.settings", Context.MODE_PRIVATE).getBoolean("com.lefigaro.madamefigaro.settings.notifications.vibration", true)) {
								notificationBuilder.setDefaults(Notification.DEFAULT_VIBRATE);
							}
							else {
								// A vibration pattern of a single zero turns vibration off for
								// this notification.
								notificationBuilder.setVibrate(new long[] {0});
							}
							// Sound plays only from 6:00 up to 21:59 local time and only if the
							// sound preference is on. At 22:00, for example, the notification is
							// silent.
							if (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) >= 6 && Calendar.getInstance().get(Calendar.HOUR_OF_DAY) < 22 && context.getSharedPreferences("com.lefigaro.madamefigaro.settings", Context.MODE_PRIVATE).getBoolean("com.lefigaro.madamefigaro.settings.notifications.sound", true)) {
								notificationBuilder.setSound(Uri.parse("android.resource://com.lefigaro.madamefigaro/" + R.raw.har));
							}
						}

						RemoteViews bigView = new RemoteViews(context.getPackageName(), R.layout.view_notification_daily);
						bigView.setTextViewText(R.id.notification_hour, df.format(new Date()));

						if (mainImage != null) {
							notificationBuilder.setLargeIcon(mainImage);
							bigView.setImageViewBitmap(R.id.image, mainImage);
						}

						for (int i = 0 ; i < ArticleCommons.GCM_DAILY_TITLES.length; i++) {
							if (daily_titles[i] != null) {
								bigView.setTextViewText(ArticleCommons.GCM_DAILY_TITLES[i], Html.fromHtml(daily_titles[i]).toString());
							}
						}

						Notification notification = notificationBuilder.build();
						if (UtilsBase.hasJellyBean()) {
							// The custom expanded layout is attached only on API levels where
							// bigContentView exists.
							notification.bigContentView = bigView;
						}
						// Id 0 is also used by the weekly digest, so each one replaces the other.
						notificationManager.notify(0, notification);
					}
				});
	}
	
	
	
	public static void showWeeklyNews(Context context) {
		Intent intent = new Intent(context, ArticleDownloadService.class);
		intent.putExtra(Intent.EXTRA_TEXT, WEEKLY_NEWS);
		context.startService(intent);
	}
	
	
	
	/**
	 * Same flow as showDailyNewsDirectly, but it stores the list in MAIN_WEEKLY_NEWS_CATEGORY_ID,
	 * uses its own image folder, titles and layout, and uses request code 1. It still posts under
	 * notification id 0.
	 */
	public static void showWeeklyNewsDirectly(final Context context) {
		ArticleRestClient.get().getWeeklyArticles(ArticleCommons.WS_SPECIAL_FILTER).enqueue(new Callback<ArticlesResponse>() {
			
			@Override
			public void onFailure(Call<ArticlesResponse> call, Throwable t) {
				Log.w(TAG, "showWeeklyNews - failure" + t.toString());		
			}
			
			@Override
			public void onResponse(Call<ArticlesResponse> call, Response<ArticlesResponse> response) {
				ArticlesResponse articles = response.body();
				if (articles == null) {
					return;
				}
				
				List<Article> articlesToDownload = articles.getArticles();

				String[] daily_titles = new String[ArticleCommons.GCM_DAILY_TITLES.length];
				Bitmap mainImage = null;

				int imageSize = (int) context.getResources().getDimension(R.dimen.push_image_size);
				
				File dir = context.getDir("weekly_news", Context.MODE_PRIVATE);
				UtilsBase.removeFiles(dir, Arrays.asList(dir.list()));
				
				int images_to_skip = 0;
				for (Article article : articlesToDownload) {
					if (!TextUtils.isEmpty(article.getDefaultImage())) {
						File file = new File(dir, URLUtil.guessFileName(article.getDefaultImage(), null, null));
						String md5 = UtilsBase.downloadAndSaveImage(UtilsBase.buildImageUrl(article.getDefaultImage(), imageSize, imageSize, true, false), file);
						if (md5 != null) {
							mainImage = BitmapFactory.decodeFile(file.getAbsolutePath());
							break;
						}
					}
					images_to_skip++;
				}

				boolean there_are_article_titles = false;
				// titles start from the first article whose image was downloaded
				for (int i = 0; i < daily_titles.length; i++) {
					if (i + images_to_skip >= articlesToDownload.size())
						break;
					daily_titles[i] = articlesToDownload.get(i + images_to_skip).getTitle();
					there_are_article_titles = true;
				}
				
				if (!there_are_article_titles) {
					return;
				}
				
				proceedWithDownloadedArticles(context, articlesToDownload, CommonsBase.MAIN_WEEKLY_NEWS_CATEGORY_ID, false, 1);
				checkForQCM(context, articlesToDownload, CommonsBase.MAIN_WEEKLY_NEWS_CATEGORY_ID);
				
				NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

				Intent redirectIntent = context.getPackageManager().getLaunchIntentForPackage("com.lefigaro.madamefigaro");
				if (redirectIntent == null)
					return;

				SimpleDateFormat df = new SimpleDateFormat("kk:mm");
				Uri uri = CommonsBase.CATEGORY_APP_URI.buildUpon().appendPath(String.valueOf(CommonsBase.MAIN_WEEKLY_NEWS_CATEGORY_ID)).build();
				redirectIntent.setData(uri);
				PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 1, redirectIntent, 0);
				NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, "news_channel_notifications")
				.setSmallIcon(R.drawable.notification_icon)
				.setContentTitle(context.getString(R.string.weekly_news_title))
				.setStyle(new NotificationCompat.BigTextStyle().bigText(context.getString(R.string.weekly_news_sub_title)))
				.setContentText(context.getString(R.string.weekly_news_sub_title))
				.setContentIntent(resultPendingIntent)
				.setAutoCancel(true)
				.setPriority(Notification.PRIORITY_HIGH)
				.setColor(UtilsBase.getColor(context.getResources(), R.color.notification_color));
				
				if (!UtilsBase.hasOreo()) {
					notificationBuilder.setLights(UtilsBase.getColor(context.getResources(), R.color.notification_lights_color), 1000, 1000);
					if (context.getSharedPreferences("com.lefigaro.madamefigaro.settings", Context.MODE_PRIVATE).getBoolean("com.lefigaro.madamefigaro.settings.notifications.vibration", true)) {
						notificationBuilder.setDefaults(Notification.DEFAULT_VIBRATE);
					}
					else {
						notificationBuilder.setVibrate(new long[] {0});
					}
					if (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) >= 6 && Calendar.getInstance().get(Calendar.HOUR_OF_DAY) < 22 && context.getSharedPreferences("com.lefigaro.madamefigaro.settings", Context.MODE_PRIVATE).getBoolean("com.lefigaro.madamefigaro.settings.notifications.sound", true)) {
						notificationBuilder.setSound(Uri.parse("android.resource://com.lefigaro.madamefigaro/" + R.raw.har));
					}
				}
				

				RemoteViews bigView = new RemoteViews(context.getPackageName(), R.layout.view_notification_weekly);
				bigView.setTextViewText(R.id.notification_hour, df.format(new Date()));

				if (mainImage != null) {
					notificationBuilder.setLargeIcon(mainImage);
					bigView.setImageViewBitmap(R.id.image, mainImage);
				}

				for (int i = 0 ; i < ArticleCommons.GCM_DAILY_TITLES.length; i++) {
					if (daily_titles[i] != null) {
						bigView.setTextViewText(ArticleCommons.GCM_DAILY_TITLES[i], Html.fromHtml(daily_titles[i]).toString());
					}
				}

				Notification notification = notificationBuilder.build();
				if (UtilsBase.hasJellyBean()) {
					notification.bigContentView = bigView;
				}

				notificationManager.notify(0, notification);
			}
		});
	}
	
	
	
	/**
	 * The parameter shadows the mOperationId field, so the code passed in is used and not the
	 * current intent's code.
	 */
	private void defaultNotify(int mOperationId) {
		defaultNotifyDirectly(this, mOperationId);
	}
	
	
	/**
	 * List and configuration codes make category observers re-query. Single-article codes send an
	 * article broadcast with id 0 so that waiting screens stop. Any other code does nothing.
	 */
	private static void defaultNotifyDirectly(Context context, int mOperationId) {
		switch(mOperationId) {
			case ALL_ARTICLES:
			case ALL_FLASHES:
			case CATEGORY_ARTICLES:
			case FLASHES:
			case CONFIGURATION:
			case NEW_WAY_CONFIGURATION:
			case CONFIGURATION_FROM_FILE:
				context.getContentResolver().notifyChange(CategoryEntry.CONTENT_URI, null);
				break;
			case ARTICLE:
			case ARTICLE_BY_URL:
				notifyArticleDirectly(context, 0);
				break;
		}
	}
	
	
	
	private void notifyArticle(long articleId) {
		notifyArticleDirectly(this, articleId);
	}
	
	
	
	/**
	 * Uses the same action as the completion broadcast but carries article_id instead of
	 * EXTRA_TEXT, so receivers distinguish the two by their extras.
	 */
	private static void notifyArticleDirectly(Context context, long articleId) {
		Intent intent = new Intent("fenbelix.action.broadcast");
		intent.putExtra("article_id", articleId);
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}
	
	
	
	private void sendRequestCompletedBroadCast(int operationId) {
		sendRequestCompletedBroadCastDirectly(this, operationId);
	}
	
	
	
	/**
	 * Carries the operation code as an int in EXTRA_TEXT; receivers compare it with the constants
	 * above to learn which request finished.
	 */
	private static void sendRequestCompletedBroadCastDirectly(Context context, int operationId) {
		LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(context);
		Intent intent = new Intent();
		intent.setAction("fenbelix.action.broadcast");
		intent.putExtra(Intent.EXTRA_TEXT, operationId);
		broadcastManager.sendBroadcast(intent);
	}
	
	
	
	/**
	 * Rebuilds the static map from category id to parsed color for every row with a non-empty
	 * color. Color.parseColor throws IllegalArgumentException on a format it does not accept, and
	 * the catch then ends the loop. Entries added before that stay in the map.
	 */
	private void addColors() {
		Cursor cursor = getContentResolver().query(CategoryEntry.CONTENT_URI, new String[] {"_id", "color"}, null, null, null);
		
		try {
			if (cursor != null && !cursor.isClosed() && cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {
					Hashtable<String, String> row = UtilsBase.getHashtable(cursor);
					if (!TextUtils.isEmpty(row.get("color"))) {
						int color = Color.parseColor(row.get("color"));
						ArticleCommons.sCategoriesColor.put(Long.parseLong(row.get("_id")), color);
					}
					cursor.moveToNext();
				}
			}
		}
		catch (Exception e) {
			if (getApplication() instanceof LeFenbelixApplicationInterface) {
				((LeFenbelixApplicationInterface) getApplication()).handleException(e);
			}
		}
		finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
	
	
	
	/**
	 * Requests news from the last N minutes, with N at most 120. If the category's SectionInfo
	 * says the last news download was 45 minutes ago, the request asks for "45M". A negative
	 * difference, a difference over 120, or no cached info all give "120M".
	 */
	private void downloadNews(final long categoryId) {
		long timestamp = 120L;

		SectionInfo sectionInfo = ArticleCommons.sSectionInfo.get(categoryId);
		if (sectionInfo != null) {
			long difference = TimeUnit.MINUTES.convert(System.currentTimeMillis() - sectionInfo.getLastNewsDownloadedTimeNeededToDownload(), TimeUnit.MILLISECONDS);
			if (difference >= 0 && difference <= 120L) {
				timestamp = difference;
			}
		}
		
		ArticleRestClient.get().getNews(timestamp + "M").enqueue(new Callback<ArticlesResponse>() {

			@Override
			public void onFailure(Call<ArticlesResponse> call, Throwable t) {
				Log.w(TAG, "failure - downloadNews " + categoryId + " " + t.toString());
			}

			@Override
			public void onResponse(Call<ArticlesResponse> call, Response<ArticlesResponse> response) {
				ArticlesResponse articles = response.body();
				
				// An empty answer keeps the previous news rows and section and sends no broadcast.
				if (articles == null || articles.getArticles() == null || articles.getArticles().size() <= 0) {
					return;
				}
				
				// The news flags make proceedWithDownloadedArticles replace only older inactive
				// news rows and skip the category uri notification.
				proceedWithDownloadedArticles(ArticleDownloadService.this, articles.getArticles(), categoryId, true, 1);

				// wrap the news in a single inactive section marked with the NEWS type
				Section section = new Section(SectionType.NEWS.toString(), "", "", articles.getArticles(), "", null, null);
				
				// Position 1 places the news section ahead of the regular sections, which start at
				// 2.
				section.setIsNotActive(true);
				section.setIsNews(true);
				section.setCategoryId(categoryId);
				section.formatArticles();
				section.setPosition(1);
				
				SQLiteDatabase db;
				try {
					db = mOpenHelper.getWritableDatabase();
				}
				catch (Exception e) {
					if (getApplication() instanceof LeFenbelixApplicationInterface) {
						((LeFenbelixApplicationInterface) getApplication()).handleException(e);
					}
					return;
				}
				
				try {
					db.beginTransaction();
					// The previous inactive news section is deleted in the same transaction as the
					// insert, so the category keeps at most one.
					db.delete("section", "is_news = ? AND is_not_active = ? AND category_id = ?", new String[] {String.valueOf(1), String.valueOf(1), String.valueOf(categoryId)}); 
					db.insert("section", null, section.getContentValues());
					db.setTransactionSuccessful();
				}
				catch (Exception e) {
					if (getApplication() instanceof LeFenbelixApplicationInterface) {
						((LeFenbelixApplicationInterface) getApplication()).handleException(e);
					}
				}
				finally {
					db.endTransaction();
				}
				// Runs after the articles were stored by proceedWithDownloadedArticles, so their
				// row ids are set.
				checkForQCM(ArticleDownloadService.this, articles.getArticles(), categoryId);
				
				// broadcast that the news download completed
				LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
				// The category id travels as a long in EXTRA_TEXT, unlike the int operation codes
				// in the completion broadcasts.
				Intent intent = new Intent();
				intent.setAction("fenbelix.news.downloaded");
				intent.putExtra(Intent.EXTRA_TEXT, categoryId);
				broadcastManager.sendBroadcast(intent);
			}
		});
	}



	private void downloadMaUne() {
		downloadMaUneDirectly(this);
	}



	/**
	 * Builds the MaUne page from the sections of one remote block. Sections are kept in the order
	 * of the user's chosen remote ids, and the first matching section is taken for each id. If
	 * nothing is chosen or the response has no sections, only observers are notified, and the
	 * stored rows stay as they are.
	 */
	private static void downloadMaUneDirectly(final Context context) {
		ArticleRestClient.get().getMaUne(ArticleCommons.MA_UNE_EUID).enqueue(new Callback<BlocksResponse>() {

			@Override
			public void onFailure(Call<BlocksResponse> call, Throwable t) {
				Log.w(TAG, "downloadMaUne - failure " + t.toString());
			}

			@Override
			public void onResponse(Call<BlocksResponse> call, Response<BlocksResponse> response) {
				BlocksResponse categoryResponse = response.body();

				if (categoryResponse != null) {
					List<String> articlesInMaUne = ArticleDirectDatabase.getMaUneCategories(context);
					List<Section> allSections = categoryResponse.getSections(context);
					if (articlesInMaUne == null || articlesInMaUne.size() <= 0 || allSections == null || allSections.size() <= 0) {
						context.getContentResolver().notifyChange(ArticleEntry.buildArticleCategory(CommonsBase.MAIN_MA_UNE_CATEGORY_ID), null);
						context.getContentResolver().notifyChange(SectionEntry.buildSectionCategory(CommonsBase.MAIN_MA_UNE_CATEGORY_ID), null);
						return;
					}
					
					List<Section> sections = new ArrayList<>();
					
					for (String uuid : articlesInMaUne) {
						for (Section section : allSections) {
							// Ids with no matching section are skipped, so the page can have fewer
							// sections than chosen ids.
							if (uuid.equals(section.getRemoteId())) {
								sections.add(section);
								break;
							}
						}
					}
					
					proceedWithSectionsDirectly(context, sections, CommonsBase.MAIN_MA_UNE_CATEGORY_ID);
				}
			}
		});
	}
}
