/*
 * Downloads the cards of one gazette on an IntentService worker thread and replaces that gazette's
 * stored cards with them. downloadCards(Context, long) packs the operation code and gazette id
 * into an intent. onHandleIntent dispatches on the code to the private downloadCards, which
 * fetches the list, filters and numbers the cards, hands their articles to the application and
 * writes the cards in one transaction. Empty or failed responses are reported by a local error
 * broadcast that carries the gazette id.
 */
package fr.fentefen.lefigarov3.data;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import fr.fentefen.lefigarov3.communication.GazetteRestClient;
import fr.fentefen.lefigarov3.data.model.Article;
import fr.fentefen.lefigarov3.data.model.gazette.Card;
import fr.fentefen.lefigarov3.data.model.gazette.MediaType;
import fr.fentefen.lefigarov3.ui.activities.helper.LeFenbelixApplicationInterface;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GazetteDownloadService extends IntentService {

    private static final String TAG = GazetteDownloadService.class.getSimpleName();

    private GazetteDatabaseHelper mOpenHelper;
    private int mOperationId;
    /**
     * Operation code carried in the EXTRA_TEXT extra, and the only code onHandleIntent accepts.
     */
    public final static int CARDS = 1;

    public GazetteDownloadService() {
        super(TAG);
    }

    /**
     * Any exception from startService is reported to the caller with the error broadcast.
     */
    public static void downloadCards(Context context, long gazetteId) {
        try {
            Intent intent = new Intent(context, GazetteDownloadService.class);
            intent.putExtra(Intent.EXTRA_TEXT, CARDS);
            intent.putExtra("gazette_id", gazetteId);
            context.startService(intent);
        } catch (Exception e){
            Intent error = new Intent("fenbelix.gazette.error");
            error.putExtra("gazette_id", gazetteId);
            LocalBroadcastManager.getInstance(context).sendBroadcast(error);
        }
    }

    /**
     * Uses the same action and extra as the broadcast in downloadCards(Context, long), so one
     * receiver covers both failure paths.
     */
    private void sendErrorMessage(long id) {
        LocalBroadcastManager broadcaster = LocalBroadcastManager.getInstance(this);
        Intent intent = new Intent();
        intent.setAction("fenbelix.gazette.error");
        intent.putExtra("gazette_id", id);
        broadcaster.sendBroadcast(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }

        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

        this.mOperationId = intent.getIntExtra(Intent.EXTRA_TEXT, 0);
        this.mOpenHelper = GazetteDatabaseHelper.getInstance(this);
        switch (this.mOperationId) {
            case CARDS:
                long gazetteId = intent.getLongExtra("gazette_id", 0);
                // A missing id extra reads as 0, so that intent, like one with a negative id, ends
                // quietly with no error broadcast.
                if (gazetteId > 0) {
                    downloadCards(gazetteId);
                }
                break;
            default:
                // A missing EXTRA_TEXT reads as 0 and lands here, so an intent built without
                // downloadCards(Context, long) throws on the worker thread.
                throw new UnsupportedOperationException("Download Service hasn't recognized: " + this.mOperationId);
        }
    }

    private void downloadCards(final long gazetteId) {
        Call<List<Card>> call = GazetteRestClient.getGazette().getCards(gazetteId);
        // The call runs synchronously on the service worker thread, and the callback below is
        // invoked there before onHandleIntent returns.
        Callback<List<Card>> callback = new Callback<List<Card>>() {
            @Override
            public void onResponse(Call<List<Card>> call, Response<List<Card>> response) {
                // A null body, as Retrofit gives for a non-2xx response, and an empty list both
                // take the error branch.
                List<Card> cards = response.body();
                if (cards != null && cards.size() > 0) {
                    int i = 0;
                    List<Card> correctedCards = new ArrayList<>();
                    List<Article> articles = new ArrayList<>();
                    // One value for the whole download, passed to formatCard for each kept card
                    // and compared with update_timestamp by the cleanup delete below.
                    long timestamp = System.currentTimeMillis();

                    for (Card card : cards) {
                        // Drops null cards, cards with no type, and cards whose media has an
                        // unhandled type; a card with no media is kept.
                        if (card == null || card.getEnumType() == null || (card.getMedia() != null && card.getMedia().getMediaType() == MediaType.NOT_HANDLED)) { // only handled Cards
                            continue;
                        }
                        // The counter advances only for kept cards: with A, skipped B, then C,
                        // formatCard gets 0 for A and 1 for C.
                        card.formatCard(timestamp, i++, gazetteId);
                        correctedCards.add(card);
                    }

                    // collect articles
                    for (Card card : correctedCards) {
                        if (card.getArticle() != null) {
                            articles.add(card.getArticle());
                        }
                        if (card.getVerso() != null && card.getVerso().getArticle() != null) {
                            articles.add(card.getVerso().getArticle());
                        }
                    }
                    // Articles are saved before the database is touched, so they are kept even if
                    // the card write below fails.
                    if (getApplication() instanceof LeFenbelixApplicationInterface) {
                        ((LeFenbelixApplicationInterface) getApplication()).saveArticles(articles, (2764 + gazetteId));
                    }

                    SQLiteDatabase db;
                    try {
                        db = mOpenHelper.getWritableDatabase();
                    } catch (Exception e) {
                        if (getApplication() instanceof LeFenbelixApplicationInterface) {
                            ((LeFenbelixApplicationInterface) getApplication()).handleException(e);
                        }
                        // If the database cannot be opened, the download ends without the error
                        // broadcast, and the exception only reaches the application's handler.
                        return;
                    }

                    try {
                        db.beginTransaction();
                        for (Card card : correctedCards) {
                            db.insert("card", null, card.getContentValues());
                        }
                        // Within the same transaction, removes rows whose category_id is this
                        // gazette id and whose update_timestamp differs from this run's. On commit
                        // only rows stamped by this run remain, and on an exception both the
                        // inserts and the delete are rolled back.
                        db.delete(
                                "card",
                                "category_id = ? AND update_timestamp != ?",
                                new String[]{String.valueOf(gazetteId), String.valueOf(timestamp)});
                        db.setTransactionSuccessful();
                    } catch (Exception e){
                        if (getApplication() instanceof LeFenbelixApplicationInterface){
                            ((LeFenbelixApplicationInterface) getApplication()).handleException(e);
                        }
                    } finally{
                        db.endTransaction();
                    }
                    // Observers of the category URI are notified even when the transaction rolled
                    // back.
                    getContentResolver().notifyChange(GazetteDatabaseContract.CardEntry.buildCardCategory(gazetteId), null);
                } else {
                    sendErrorMessage(gazetteId);
                }
            }

            @Override
            public void onFailure(Call<List<Card>> call, Throwable t) {
                Log.w(TAG, "failure - downloadCards " + gazetteId + " " + t.toString());
                sendErrorMessage(gazetteId);
            }
        };
        try {
            // execute throws on network errors; those, and any exception thrown inside onResponse
            // itself, are routed to onFailure.
            callback.onResponse(call, call.execute());
        } catch (Exception e) {
            callback.onFailure(call, e);
        }
    }
}
