/*
 * Fetches every horoscope for one sign from the REST client and replaces that sign's stored rows
 * with the result. Callers queue work through the static downloadHoroscope, which packs an
 * operation code and the sign id into an Intent. The IntentService handles each intent on its
 * worker thread, looks the sign back up and runs the request synchronously. The response is
 * written directly to the database in one transaction that inserts the new rows and deletes the
 * sign's rows from earlier downloads. A change notification is then sent by hand, because these
 * writes bypass the provider.
 */
package fr.fentefen.lefigarov3.data;

import android.app.Application;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Process;
import android.util.Log;

import fr.fentefen.lefigarov3.communication.HoroscopeRestClient;
import fr.fentefen.lefigarov3.data.model.horoscope.Horoscope;
import fr.fentefen.lefigarov3.data.model.horoscope.HoroscopeSign;
import fr.fentefen.lefigarov3.data.model.horoscope.helper.HoroscopeResponse;
import fr.fentefen.lefigarov3.ui.activities.helper.LeFenbelixApplicationInterface;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * This service is responsible for downloading and saving to database lists of horoscopes
 * for a given horoscope sign
 */
public class HoroscopeDownloadService extends IntentService {

    private static final String TAG = HoroscopeDownloadService.class.getSimpleName();

    /**
     * Operation code carried in the Intent.EXTRA_TEXT extra; onHandleIntent rejects any other
     * value.
     */
    public static final int HOROSCOPE = 1;

    @SuppressWarnings({"unused", "FieldCanBeLocal"})
    private int mOperationId;

    /**
     * Set from the shared singleton for each handled intent and read later by the response
     * callback.
     */
    private HoroscopeDatabaseHelper mOpenHelper;

    public HoroscopeDownloadService() {
        super(TAG);
    }

    /**
     * A null sign starts nothing. The sign id is stored under the sign column name as key and read
     * back in onHandleIntent with getStringExtra, so both sides depend on that same key.
     */
    public static void downloadHoroscope(Context context, HoroscopeSign horoscopeSign) {
        if (horoscopeSign == null)
            return;
        Intent intent = new Intent(context, HoroscopeDownloadService.class);
        intent.putExtra(Intent.EXTRA_TEXT, HOROSCOPE);
        intent.putExtra(HoroscopeDatabaseContract.HoroscopeEntry.COLUMN_HOROSCOPE_SIGN, horoscopeSign.getId());
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null)
            return;

        // Lowers this worker thread's priority so the network and database work competes less with
        // the UI thread.
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

        // A missing code defaults to 0, which reaches the default branch and throws.
        mOperationId = intent.getIntExtra(Intent.EXTRA_TEXT, 0);

        mOpenHelper = HoroscopeDatabaseHelper.getInstance(this);

        switch (mOperationId) {
            case HOROSCOPE: {
                // If the lookup yields null, the private overload returns without making a
                // request.
                downloadHoroscope(HoroscopeSign.getHoroscopeSignById(intent.getStringExtra(HoroscopeDatabaseContract.HoroscopeEntry.COLUMN_HOROSCOPE_SIGN)));
                break;
            }
            default:
                throw new UnsupportedOperationException("Download Service hasn't recognized: " + mOperationId);
        }
    }

    private void downloadHoroscope(final HoroscopeSign horoscopeSign) {
        if (horoscopeSign == null)
            return;
        Call<HoroscopeResponse> call = HoroscopeRestClient.getHoroscope().getHoroscope(horoscopeSign.getHoroscopeType().getId(), horoscopeSign.getId());
        // The request runs synchronously on the service worker thread, so onHandleIntent returns
        // only after the callback below has saved the response.
        Callback<HoroscopeResponse> callback = new Callback<HoroscopeResponse>() {
            @Override
            public void onResponse(Call<HoroscopeResponse> call, Response<HoroscopeResponse> response) {
                // Retrofit leaves body null for non-2xx responses, so in that case nothing is
                // written or notified.
                HoroscopeResponse horoscopeResponse = response.body();
                if (horoscopeResponse != null) {
                    // One timestamp per download is passed both to getHoroscopes and to the delete
                    // below, which removes this sign's rows whose update_timestamp differs from
                    // it.
                    long timestamp = System.currentTimeMillis();
                    List<Horoscope> horoscopeList = horoscopeResponse.getHoroscopes(timestamp, horoscopeSign);
                    SQLiteDatabase db;
                    try {
                        HoroscopeDatabaseHelper databaseHelper = mOpenHelper;
                        // Opening can throw; the error goes to the application when it implements
                        // the handler interface, and this response is dropped.
                        db = databaseHelper.getWritableDatabase();
                    } catch (Exception e) {
                        Application app = getApplication();
                        if (app instanceof LeFenbelixApplicationInterface) {
                            ((LeFenbelixApplicationInterface) app).handleException(e);
                        }
                        return;
                    }

                    try {
                        db.beginTransaction();
                        // The result of insert is not used, so one rejected row does not stop the
                        // batch.
                        for (Horoscope horoscope : horoscopeList) {
                            db.insert(HoroscopeDatabaseContract.HoroscopeEntry.TABLE_NAME, null, horoscope.getContentValues());
                        }
                        // Maintenance cleaning
                        db.delete(HoroscopeDatabaseContract.HoroscopeEntry.TABLE_NAME, HoroscopeDatabaseContract.HoroscopeEntry.COLUMN_HOROSCOPE_SIGN + " = ? AND " +
                                HoroscopeDatabaseContract.HoroscopeEntry.COLUMN_UPDATE_TIMESTAMP + " != ?", new String[]{String.valueOf(horoscopeSign.getId()), String.valueOf(timestamp)});
                        // Committing here makes the inserts and the purge of older rows take
                        // effect together, e.g. rows stamped 1000 are removed when this run used
                        // 2000; an exception above skips this, and endTransaction rolls both back,
                        // leaving the earlier data.
                        db.setTransactionSuccessful();
                    } catch (Exception e) {
                        Application app = getApplication();
                        if (app instanceof LeFenbelixApplicationInterface) {
                            ((LeFenbelixApplicationInterface) app).handleException(e);
                        }
                    } finally {
                        db.endTransaction();
                    }
                    // Runs after endTransaction whatever its outcome, and notifies on the first
                    // horoscope's date and the sign id; an empty list sends no notification.
                    if (horoscopeList.size() > 0) {
                        HoroscopeDownloadService.this.getContentResolver().notifyChange(HoroscopeDatabaseContract.HoroscopeEntry.buildDateSignHoroscopeUri(horoscopeList.get(0).getDate(), horoscopeSign.getId()), null);
                    }
                }
            }

            @Override
            public void onFailure(Call<HoroscopeResponse> call, Throwable t) {
                // Failures, including exceptions thrown by call.execute below, are only logged,
                // and the database is left unchanged.
                Log.w(TAG, "failure - downloadHoroscope " + horoscopeSign.getId() + " " + t.toString());
            }
        };
        Response<HoroscopeResponse> response;
        try {
            // Blocks this worker thread until a response arrives or the call throws.
            response = call.execute();
        } catch (Exception e) {
            callback.onFailure(call, e);
            return;
        }
        // Reached for any HTTP status once execute returns; onResponse decides from the body
        // alone.
        callback.onResponse(call, response);
    }
}
