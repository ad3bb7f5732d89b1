/*
 * Starts the account and web-view screens through explicit intents built from the given context,
 * passing their parameters as string-keyed extras. The login entry point branches on a shared
 * premium-subscription flag, and the generic web view does not open without a network connection.
 */
package fr.fentefen.lefigarov3.utils;

import android.content.Context;
import android.content.Intent;

import fr.fentefen.lefigarov3.CommonsBase;
import fr.fentefen.lefigarov3.ui.activities.LoginCreateSubscriptionActivity;
import fr.fentefen.lefigarov3.ui.activities.LoginWebViewActivity;
import fr.fentefen.lefigarov3.ui.activities.LogoutWebViewActivity;
import fr.fentefen.lefigarov3.ui.activities.RemoveAccountWebViewActivity;
import fr.fentefen.lefigarov3.ui.activities.WebViewActivity;

public class BaseActivityHelper {

    /**
     * When the premium flag is set, type is ignored and the subscription screen opens with a null
     * url; otherwise type and originLogin go to the login web view.
     */
    public static void openLoginWebViewActivity(Context context, int type, int originLogin) {
        if (CommonsBase.sIsPremiumSubscription) {
            openLoginCreateSubscriptionActivity(context, originLogin, null);
        } else {
            Intent intent = new Intent(context, LoginWebViewActivity.class);
            intent.putExtra("type", type);
            intent.putExtra("login_from", originLogin);
            context.startActivity(intent);
        }
    }

    public static void openLoginCreateSubscriptionActivity(Context context, int originLogin, String url) {
        Intent intent = new Intent(context, LoginCreateSubscriptionActivity.class);
        intent.putExtra("login_from", originLogin);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    public static void openLogoutWebViewActivity(final Context context) {
        Intent intent = new Intent(context, LogoutWebViewActivity.class);
        context.startActivity(intent);
    }

    public static void openRemoveAccountWebViewActivity(final Context context) {
        Intent intent = new Intent(context, RemoveAccountWebViewActivity.class);
        context.startActivity(intent);
    }

    public static void openWebViewActivity(Context context, String url, String originUrl) {
        // With no network, a toast is shown and no activity is started.
        if (!UtilsBase.isNetworkAvailable(context)) {
            UtilsBase.showToast(context, 1);
            return;
        }

        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        // originUrl is stored under the "type" extra key.
        intent.putExtra("type", originUrl);
        context.startActivity(intent);
    }

}
