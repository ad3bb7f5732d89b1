package fr.fentefen.lefigarov3.data;

import android.app.Application;

import fr.fentefen.lefigarov3.data.graphql.GraphQLAbstractDatabaseHelper;
import fr.fentefen.lefigarov3.data.graphql.GraphQLDatabaseHelper;
import fr.fentefen.lefigarov3.data.graphql.GraphQLDatabaseInterface;

/**
 * Hands out the two databases the way the app's Application does, until that one lands.
 */
public class DatabaseTestApplication extends Application
        implements GraphQLDatabaseInterface, ArticleAbstractDatabaseHelper.ArticleDatabaseInterface {

    @Override
    public GraphQLAbstractDatabaseHelper getGraphQLDatabase() {
        return GraphQLDatabaseHelper.Companion.getInstance(this);
    }

    @Override
    public ArticleAbstractDatabaseHelper getDatabase() {
        return ArticleDatabaseHelper.getInstance(this);
    }
}
