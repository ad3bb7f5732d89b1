/*
 * Supplies the rows of the collection widgets that WidgetProvider sets up. Each widget gets its
 * own WidgetViewsFactory, which picks the item layout, image cache directory and image size from
 * the widget type, then loads articles through a CursorLoader: favourites ordered by when they
 * were saved, or the rows of the selected section ordered by position. When a load completes, the
 * parsed articles replace mWidgetItems and the widget is told its data changed, so the host calls
 * onDataSetChanged and then getViewAt. onDataSetChanged prunes cached images that are no longer
 * referenced and asks OtherDownloadService to fetch missing ones, while a local
 * "widget.category.changed" broadcast rebuilds the loader for the new category.
 */
package fr.fentefen.lefigarov3.data.widget;

import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import fr.fentefen.lefigarov3.CommonsLowerBase;
import fr.fentefen.lefigarov3.R;
import fr.fentefen.lefigarov3.data.ArticleDatabaseContract;
import fr.fentefen.lefigarov3.data.OtherDownloadService;
import fr.fentefen.lefigarov3.data.model.graphql.ArticleBase;
import fr.fentefen.lefigarov3.data.model.graphql.ArticleBaseLinkProfile;
import fr.fentefen.lefigarov3.data.model.graphql.ArticleType;
import fr.fentefen.lefigarov3.data.model.graphql.HPItem;
import fr.fentefen.lefigarov3.ui.fragments.TwoBookmarksFragment;
import fr.fentefen.lefigarov3.utils.UtilsBase;
import fr.fentefen.lefigarov3.utils.UtilsLowerBase;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

public class WidgetService extends RemoteViewsService {

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        // The intent is the one built in WidgetProvider.onUpdate, and it carries the widget id and
        // type extras.
        return new WidgetViewsFactory(intent);
    }

    /**
     * This is the factory that will provide data to the collection widget.
     */
    private class WidgetViewsFactory implements RemoteViewsService.RemoteViewsFactory, Loader.OnLoadCompleteListener<Cursor> {

        /**
         * Volatile because onLoadComplete swaps in a new list while the host reads it in getCount
         * and getViewAt; readers take a single reference, and a published list is replaced rather
         * than changed.
         */
        private volatile List<ArticleBase> mWidgetItems = new ArrayList<>();

        private BroadcastReceiver mChangeReceiver;
        private CursorLoader mCursorLoader;

        /**
         * Private app directory holding the downloaded item images; list and flipper widgets each
         * use a separate one.
         */
        private File mDirectory;
        private int mImageWidth;
        private int mImageHeight;

        private int mLayoutType;
        private int mWidgetType;
        private int mAppWidgetId;

        /**
         * Category read from settings in setupCursorLoader; it decides whether the favourites
         * branch is taken and sets the loader id.
         */
        private long mCategoryId;

        public WidgetViewsFactory(Intent intent) {
            mAppWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
            // When the type extra is missing, the type defaults to 1, the list layout.
            mWidgetType = intent.getIntExtra("widget_type", 1);
            // 3 is the flipper widget, anything else is shown as a list
            if (mWidgetType != 3) {
                mLayoutType = R.layout.widget_list_item;
                mDirectory = getApplicationContext().getDir("widget_list", Context.MODE_PRIVATE);
                // Width and height are equal, read from a dimension resource in pixels and
                // truncated to int; they set the image size requested in onDataSetChanged.
                mImageWidth = mImageHeight = (int) getResources().getDimension(R.dimen.widget_list_image_size);
            } else {
                mLayoutType = R.layout.widget_flipper_image_item;
                mDirectory = getApplicationContext().getDir("flipper_list", Context.MODE_PRIVATE);
                mImageWidth = mImageHeight = (int) getResources().getDimension(R.dimen.widget_flipper_height);
            }
        }

        private void releaseCursorLoader() {
            // The listener is unregistered before cancelling so that a late result from the old
            // loader is not delivered here, and reset releases its data; the field itself keeps
            // the stale reference until it is replaced.
            if (mCursorLoader != null) {
                mCursorLoader.unregisterListener(this);
                mCursorLoader.cancelLoad();
                mCursorLoader.stopLoading();
                mCursorLoader.reset();
            }
        }

        private void setupCursorLoader() {
            SharedPreferences prefs = getApplicationContext().getSharedPreferences("com.lefigaro.madamefigaro.settings", 0);
            // The category is read again on every setup, so a rebuild after the change broadcast
            // picks up the new value; 74088 is used when none is saved.
            mCategoryId = prefs.getInt("com.lefigaro.madamefigaro.settings.notifications.widget_category", 74088);
            // 74092 stands for the favourites
            if (mCategoryId == 74092) {
                // Favourites are article rows with a positive favourite timestamp, newest first,
                // read with the bookmarks screen's projection.
                mCursorLoader = new CursorLoader(getApplicationContext(), ArticleDatabaseContract.ArticleEntry.INSTANCE.getCONTENT_URI(), TwoBookmarksFragment.PROJECTION, "favourite_timestamp > ?",
                        new String[]{String.valueOf(0)},
                        "favourite_timestamp DESC");
            } else {
                // Other categories load the section's rows ordered by position; a null projection
                // returns every column.
                mCursorLoader = new CursorLoader(getApplicationContext(), ArticleDatabaseContract.SectionEntry.INSTANCE.buildSectionCategory(mCategoryId), null, null, null, "position");
            }
            // The same id is checked again in onLoadComplete so that results from another
            // category's loader are ignored.
            mCursorLoader.registerListener(getLoaderId(), this);
            mCursorLoader.startLoading();
        }

        private int getLoaderId() {
            // Category id plus 3000, truncated to int; for the default 74088 this gives 77088.
            return (int) mCategoryId + 3000;
        }

        @Override
        public int getCount() {
            return mWidgetItems.size();
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public RemoteViews getLoadingView() {
            // Returning null lets the host show its default loading view.
            return null;
        }

        @Override
        public RemoteViews getViewAt(int position) {

            // A view is always returned; when position is past the current list, for example after
            // a shorter reload, the row keeps the layout defaults.
            RemoteViews rv = new RemoteViews("com.lefigaro.madamefigaro", mLayoutType);
            List<ArticleBase> items = mWidgetItems;
            if (items.size() > position) {
                ArticleBase articleBase = items.get(position);
                // Titles may contain HTML markup, which is rendered as styled text.
                rv.setTextViewText(R.id.widget_title, Html.fromHtml(articleBase.getTitle()));
                String url = null;

                if (articleBase.getImage() != null && !TextUtils.isEmpty(articleBase.getImage().getUrl())) {
                    url = articleBase.getImage().getUrl();
                }

                if (mWidgetType == 1 || mWidgetType == 3) {
                    rv.setViewVisibility(R.id.widget_image, View.VISIBLE);
                    if (!TextUtils.isEmpty(url)) {
                        // Only a file already in the cache directory is shown; no download happens
                        // here.
                        File imageFile = new File(mDirectory, URLUtil.guessFileName(url, null, null));
                        if (imageFile.exists()) {
                            rv.setImageViewBitmap(R.id.widget_image, BitmapFactory.decodeFile(imageFile.getAbsolutePath()));
                        } else {
                            // When there is no cached image, flippers keep their frame with a
                            // placeholder and list rows hide the image view.
                            if (mWidgetType == 3) {
                                rv.setImageViewResource(R.id.widget_image, R.drawable.placeholder);
                            } else {
                                rv.setViewVisibility(R.id.widget_image, View.GONE);
                            }
                        }
                    } else {
                        if (mWidgetType == 3) {
                            rv.setImageViewResource(R.id.widget_image, R.drawable.placeholder);
                        } else {
                            rv.setViewVisibility(R.id.widget_image, View.GONE);
                        }
                    }
                }
                // read_frame is shown only for articles flagged as read.
                if (articleBase.isRead()) {
                    rv.setViewVisibility(R.id.read_frame, View.VISIBLE);
                } else {
                    rv.setViewVisibility(R.id.read_frame, View.GONE);
                }

                Intent fillInIntent = new Intent();
                // These extras are merged into the ArticleActivity template set in WidgetProvider,
                // together with an articles_from value of 5.
                fillInIntent.putExtra("category_id", mCategoryId);
                fillInIntent.putExtra("article_id", articleBase.getId());
                fillInIntent.putExtra("articles_from", 5);
                rv.setOnClickFillInIntent(R.id.widget_item, fillInIntent);
            }
            return rv;
        }

        @Override
        public int getViewTypeCount() {
            // All rows share the single layout chosen in the constructor.
            return 1;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public void onCreate() {
            // Loading starts when the factory is created; rows appear only after onLoadComplete
            // notifies the widget.
            setupCursorLoader();
            mChangeReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent.getAction().equals("widget.category.changed")) {
                        // The old loader is torn down first so that results for the previous
                        // category cannot reach this factory.
                        releaseCursorLoader();
                        setupCursorLoader();
                    }
                }
            };
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("widget.category.changed");
            // Registered on the application context and removed in onDestroy.
            LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(mChangeReceiver, intentFilter);
        }

        @Override
        public void onDataSetChanged() {

            List<ArticleBase> widgetItems = new ArrayList();
            // Starts as every file in the cache directory; names that are still referenced are
            // removed below, which leaves only the unused ones.
            List<String> imageFiles = new ArrayList<>(Arrays.asList(mDirectory.list()));
            List<String> imageLinks = new ArrayList<>();

            // Works on a copy of the current list, because onLoadComplete may replace mWidgetItems
            // in the meantime.
            widgetItems.addAll(mWidgetItems);
            for (ArticleBase articleBase : widgetItems) {
                if (articleBase.getImage() != null && !TextUtils.isEmpty(articleBase.getImage().getUrl())) {
                    // The key is the image URL resized to this widget's image size, and its
                    // guessed file name is the cache entry.
                    String key = UtilsBase.buildImageUrl(articleBase.getImage().getUrl(), mImageWidth, mImageHeight, true, false);
                    if (!TextUtils.isEmpty(key)) {
                        imageFiles.remove(URLUtil.guessFileName(key, null, null));
                        File imageFile = new File(mDirectory, URLUtil.guessFileName(key, null, null));
                        if (!imageFile.exists()) {
                            // Only images not yet on disk are queued for download.
                            imageLinks.add(key);
                        }
                    }
                }
            }

            // Those images are not used anymore, let's clean it up
            if (widgetItems.size() > 0) {
                UtilsBase.removeFiles(mDirectory, imageFiles);
            }

            // Called on every data change; when nothing is missing, an empty array is passed along
            // with the widget id.
            OtherDownloadService.downloadWidgetImages(getApplicationContext(), mDirectory.getAbsolutePath(), imageLinks.toArray(new String[imageLinks.size()]), mAppWidgetId);

            imageLinks.clear();
            imageFiles.clear();
            widgetItems.clear();
        }

        @Override
        public void onDestroy() {
            // The list is dropped first so that getCount returns 0 for any call made during
            // teardown.
            mWidgetItems = new ArrayList<>();
            releaseCursorLoader();
            LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mChangeReceiver);
        }

        @Override
        public void onLoadComplete(Loader<Cursor> loader, Cursor data) {

            // If a row fails to parse, the list keeps its previous content and the error is
            // logged.
            try {
                // The id check discards results from a loader for a previous category.
                if (data != null && !data.isClosed() && loader.getId() == getLoaderId()) {
                    List<ArticleBase> items = new ArrayList<>();
                    if (data.moveToFirst()) {
                        while (!data.isAfterLast()) {
                            // Favourite rows store the article as JSON, and the favourite
                            // timestamp replaces the article's update timestamp.
                            if (mCategoryId == 74092) {
                                Hashtable row = UtilsLowerBase.getHashtable(data);
                                if (!TextUtils.isEmpty((CharSequence) row.get("article_base"))) {
                                    ArticleBase articleBase = CommonsLowerBase.sGson.fromJson((String) row.get("article_base"), ArticleBase.class);
                                    if (!TextUtils.isEmpty((CharSequence) row.get("favourite_timestamp"))) {
                                        articleBase.setUpdateTimestamp(Long.parseLong((String) row.get("favourite_timestamp")));
                                    }
                                    items.add(articleBase);
                                }
                            } else {
                                // A section row becomes a home-page item whose main article and
                                // linked articles are each added, skipping nulls and story or live
                                // types; one row can add several articles.
                                HPItem hpItem = HPItem.Companion.newInstance(data);
                                if (hpItem.getItem() != null) {
                                    if (hpItem.getItem().getArticleBase() != null && hpItem.getItem().getArticleBase().getType() != ArticleType.STORY && hpItem.getItem().getArticleBase().getType() != ArticleType.LIVE) {
                                        items.add(hpItem.getItem().getArticleBase());
                                    }
                                }
                                if (hpItem.getItems() != null) {
                                    for (ArticleBaseLinkProfile articleBaseLinkProfile : hpItem.getItems()) {
                                        if (articleBaseLinkProfile != null) {
                                            if (articleBaseLinkProfile.getArticleBase() != null && articleBaseLinkProfile.getArticleBase().getType() != ArticleType.STORY && articleBaseLinkProfile.getArticleBase().getType() != ArticleType.LIVE) {
                                                items.add(articleBaseLinkProfile.getArticleBase());
                                            }
                                        }
                                    }
                                }
                            }
                            data.moveToNext();
                        }
                    }
                    // The new list is published first and the host is then told to refresh, which
                    // leads to onDataSetChanged and getViewAt.
                    mWidgetItems = items;
                    AppWidgetManager widgetManager = AppWidgetManager.getInstance(getApplicationContext());
                    widgetManager.notifyAppWidgetViewDataChanged(mAppWidgetId, R.id.widget_view);
                }
            } catch (Exception exception) {
                Log.e("WidgetService", "Widget load failed", exception);
            }
        }

    }
}
