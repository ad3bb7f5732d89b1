package fr.fentefen.lefigarov3.data;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessaging;

import fr.fentefen.lefigarov3.communication.BaseRestClient;
import fr.fentefen.lefigarov3.data.workers.AgoraLoginWorker;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Static helpers shared by the download services and the screens: push topics (through Firebase
 * Messaging), the login and premium results, and the push-opened notice.
 */
public class BaseDownloadService {

    private BaseDownloadService() {
    }

    /**
     * Subscribes to (or unsubscribes from) the push topic.
     */
    public static void subscribePush(Context context, String topic, boolean subscribe) {
        subscribeToPushDirectly(context, topic, subscribe);
    }

    public static void subscribeToPushDirectly(Context context, String topic, boolean subscribe) {
        if (subscribe) {
            FirebaseMessaging.getInstance().subscribeToTopic(topic);
        } else {
            FirebaseMessaging.getInstance().unsubscribeFromTopic(topic);
        }
    }

    /**
     * Tells the screens that the premium state changed; no login feedback code goes with it.
     */
    public static void sendPremiumRequestResult(Context context) {
        Intent intent = new Intent();
        intent.setAction("fenbelix.action.LOGIN");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Logs in with the mail and password; the result comes back as a "fenbelix.action.LOGIN"
     * broadcast.
     */
    public static void checkCredentials(Context context, String mail, String password, int origin) {
        AgoraLoginWorker.Companion.scheduleWork(mail, password);
    }

    /**
     * Tells the server that the push of this article was opened.
     */
    public static void pushOpened(Context context, String remoteId) {
        BaseRestClient.getRegisterToken().pushOpened(remoteId).enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
            }
        });
    }
}
