/*
 * Concrete provider that gives the base class its database helper singleton when the provider is
 * created.
 */
package fr.fentefen.lefigarov3.data;

public class ArticleDatabaseProvider extends ArticleAbstractDatabaseProvider {

    @Override
    public boolean onCreate() {
        mOpenHelper = ArticleDatabaseHelper.getInstance(getContext());
        return true;
    }
}
