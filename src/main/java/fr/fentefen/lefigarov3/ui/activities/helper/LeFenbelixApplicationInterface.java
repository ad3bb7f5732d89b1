package fr.fentefen.lefigarov3.ui.activities.helper;

import android.content.Context;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.List;
import java.util.Map;

import fr.fentefen.lefigarov3.data.model.Article;

/**
 * What the Application offers to every screen and job: navigation by activity code, error
 * reporting, favourites, push and consent set-up.
 */
public interface LeFenbelixApplicationInterface {

    /**
     * Opens the screen of the given code (see utils.ActivityHelper) with its parameters, which may be null.
     */
    void openActivity(Context context, int activityCode, Map<String, Object> params);

    void handleException(Exception e);

    boolean isArticleFavourite(String remoteId);

    void setFavouriteArticleByRemoteId(String remoteId, long categoryId, boolean favourite);

    void saveArticles(List<Article> articles, long categoryId);

    void consentInfoChanged();

    /**
     * analytics may be null.
     */
    void setFirebaseUserProperties(FirebaseAnalytics analytics);

    void initFcm();

    void downloadAdSplash();

    boolean isTabletVersion(double diagonalInches);

    void subscribeToAllPushes();

    void openLoginDialog(FragmentActivity activity, int loginFrom, Map<String, Object> data);

    void bindElectionViewInArticle(ViewGroup container);
}
