/*
 * Sends a stored subscription purchase token to the Agora purchase endpoint so the signed-in
 * account picks up the subscription. The token, subscription id and optional purchase source and
 * URL come from private shared preferences, and the call needs the Agora access token held in
 * CommonsBase. When the response has a body, the worker records that the token was used and
 * replaces the cached user. It then persists the user, updates stats properties and reports result
 * 1 through AgoraLoginFromTokenWorker.
 */
package fr.fentefen.lefigarov3.data.workers

import android.content.Context
import android.text.TextUtils
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import fr.fentefen.lefigarov3.CommonsBase
import fr.fentefen.lefigarov3.communication.AgoraRestClient
import fr.fentefen.lefigarov3.data.model.agora.helper.PurchaseData
import fr.fentefen.lefigarov3.data.model.agora.helper.PurchaseInnerData
import fr.fentefen.lefigarov3.data.stats.StatsManager
import fr.fentefen.lefigarov3.utils.UtilsBase

class AgoraSubscriptionWorker(context: Context, workerParams: WorkerParameters) : Worker(context, workerParams) {

    override fun doWork(): Result {
        val sharedPreferences = applicationContext.getSharedPreferences("com.lefigaro.madamefigaro.settings", Context.MODE_PRIVATE)
        val token = sharedPreferences.getString("com.lefigaro.madamefigaro.settings.subscription_token", "")
        val subscriptionId = sharedPreferences.getString("com.lefigaro.madamefigaro.settings.subscription_id", "fr.fentefen.lefigarov3.abo_hebdo")
        // Work only goes ahead when the purchase token, the subscription id and the Agora access
        // token are all non-empty. When no id is stored the default id is used, so only an empty
        // stored id fails this check.
        if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(subscriptionId) && !TextUtils.isEmpty(CommonsBase.sAgoraToken)) {
            val source = sharedPreferences.getString("com.lefigaro.madamefigaro.settings.purchase_source", null)
            val innerData: PurchaseInnerData?
            if (!TextUtils.isEmpty(source)) {
                val purchaseUrl = sharedPreferences.getString("com.lefigaro.madamefigaro.settings.purchase_url", null)
                innerData = PurchaseInnerData(purchaseUrl, source!!)
            } else {
                innerData = null
            }
            val purchaseData = PurchaseData(token!!, subscriptionId!!, "com.lefigaro.madamefigaro", innerData)
            val apiInterface = AgoraRestClient.REST_PRIME
            val response = apiInterface?.sendPurchaseToken("Bearer " + CommonsBase.sAgoraToken, purchaseData.getRequestBody())?.execute()
            val apiResponse = response?.body()
            // A missing response or body leaves the used flag unset and the cached user untouched,
            // and the worker still returns success.
            if (apiResponse != null) {
                // commit writes synchronously, so the used flag is on disk before the cached user
                // is replaced.
                applicationContext.getSharedPreferences("com.lefigaro.madamefigaro.settings", Context.MODE_PRIVATE).edit().putBoolean("com.lefigaro.madamefigaro.settings.subscription_token_used", true).commit()
                CommonsBase.sUser = apiResponse.user
                // The response user's newsletters are overwritten with the list kept by
                // AgoraLoginFromTokenWorker, and this happens before saveUser so the saved copy
                // carries that list.
                CommonsBase.sUser!!.newsLetters = AgoraLoginFromTokenWorker.userNewsletters
                UtilsBase.saveUser(applicationContext)
                StatsManager.updateGlobalProperties(applicationContext)
                AgoraLoginFromTokenWorker.sendLoginRequestResult(applicationContext, 1)
            }
        }

        return Result.success()
    }

    companion object {

        /**
         * Each call enqueues a new run, with no check and no uniqueness.
         */
        fun scheduleWork() {
            val request = OneTimeWorkRequest.Builder(AgoraSubscriptionWorker::class.java).build()
            WorkManager.getInstance().enqueue(request)
        }
    }
}
