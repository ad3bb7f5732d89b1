/*
 * Keeps one helper for the file madame.db, created lazily by the synchronized getInstance so that
 * every caller shares it.
 */
package fr.fentefen.lefigarov3.data;

import android.content.Context;

/**
 * The constructor is private, so instances come only through getInstance.
 */
public class ArticleDatabaseHelper extends ArticleAbstractDatabaseHelper {

    public static final String DATABASE = "madame.db";

    private static ArticleAbstractDatabaseHelper sInstance;

    private ArticleDatabaseHelper(Context context) {
        super(context, DATABASE);
    }

    public static synchronized ArticleAbstractDatabaseHelper getInstance(Context context) {
        if (sInstance == null) {
            // The application context is used so that the shared helper does not keep a reference
            // to an activity.
            sInstance = new ArticleDatabaseHelper(context.getApplicationContext());
        }
        return sInstance;
    }
}
