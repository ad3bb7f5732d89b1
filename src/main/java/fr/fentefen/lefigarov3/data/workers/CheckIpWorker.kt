/*
 * Checks in the background whether the current network grants premium access, and keeps the result
 * in CommonsBase.sCheckIpData. doWork first drops premium IP data that has expired. If the user is
 * then not premium and the configured minimum interval has passed, it calls the partner gateway,
 * but only over Wi-Fi without a VPN. Access grants a time-limited premium state tied to a random
 * kiosk device id. The data is saved on every run, and when the premium state ends up different
 * from the start, content observers, the premium broadcast and stats properties are refreshed.
 */
package fr.fentefen.lefigarov3.data.workers

import android.content.Context
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import fr.fentefen.lefigarov3.CommonsBase
import fr.fentefen.lefigarov3.communication.PartnerGatewayRestClient
import fr.fentefen.lefigarov3.data.ArticleDatabaseContract
import fr.fentefen.lefigarov3.data.BaseDownloadService
import fr.fentefen.lefigarov3.data.model.CheckIpData
import fr.fentefen.lefigarov3.data.stats.StatsManager
import fr.fentefen.lefigarov3.ui.activities.helper.LeFenbelixApplicationInterface
import fr.fentefen.lefigarov3.utils.NetworkUtils
import fr.fentefen.lefigarov3.utils.UtilsBase
import java.util.concurrent.TimeUnit
import kotlin.random.Random

class CheckIpWorker(context: Context, workerParams: WorkerParameters) : Worker(context, workerParams) {

    override fun doWork(): Result {
        val timestamp = System.currentTimeMillis()
        // Read before sCheckIpData may be reset below, so the final comparison sees the premium
        // state as it was when the run began.
        val wasPremium = UtilsBase.isPremium()

        if (CommonsBase.sCheckIpData != null) {
            if (CommonsBase.sCheckIpData!!.isPremium) {
                // Only premium data expires; non-premium data is kept, so its last check time
                // still throttles the next call.
                if (System.currentTimeMillis() > CommonsBase.sCheckIpData!!.expirationTimestamp) {
                    CommonsBase.sCheckIpData = CheckIpData()
                }
            }
        } else {
            CommonsBase.sCheckIpData = CheckIpData()
        }

        val lastCheckTimestamp = if (CommonsBase.sCheckIpData != null) CommonsBase.sCheckIpData!!.lastCheckTimestamp else 0L
        // The elapsed time must exceed the configured minutes. With minimumTimeBetweenIpCheck at
        // 60 and a last check 30 minutes ago, 30 is not above 60, so the gateway is not called.
        if (!UtilsBase.isPremium() && timestamp - lastCheckTimestamp > TimeUnit.MINUTES.toMillis(CommonsBase.sConfiguration.minimumTimeBetweenIpCheck.toLong())) {
            if (NetworkUtils.isWifiConnected(applicationContext) && !NetworkUtils.isVPNConnected(applicationContext)) {
                UtilsBase.getDeviceId(applicationContext)
                val apiInterface = PartnerGatewayRestClient.REST_CHECK_IP_CLIENT
                val apiResponse = apiInterface?.checkIp()?.execute()?.body()
                if (apiResponse != null) {
                    var deviceIdAccess: String? = null
                    var expirationTimestamp = 0L
                    if (apiResponse.access) {
                        // Access lasts accessIpTimeAllowed hours from this run, so 2 hours gives
                        // timestamp + 7,200,000 ms. A refusal keeps expiration at 0 and no device
                        // id.
                        expirationTimestamp = timestamp + TimeUnit.HOURS.toMillis(CommonsBase.sConfiguration.accessIpTimeAllowed.toLong())
                        // Pick one of the kiosk device ids at random
                        val index = Random.nextInt(CommonsBase.KIOSK_ACCESS_DEVICE_IDS.size)
                        deviceIdAccess = CommonsBase.KIOSK_ACCESS_DEVICE_IDS[index]
                    }

                    // The whole record is replaced, with this run's timestamp as its first value,
                    // whether access was granted or refused.
                    CommonsBase.sCheckIpData = CheckIpData(timestamp, expirationTimestamp, apiResponse.access,
                            apiResponse.partner?.name, apiResponse.partner?.location, deviceIdAccess)
                    // Firebase user properties are refreshed only when access was granted and the
                    // application context implements the interface.
                    if (CommonsBase.sCheckIpData!!.isPremium && applicationContext is LeFenbelixApplicationInterface) {
                        val hybridInterface = applicationContext as LeFenbelixApplicationInterface
                        hybridInterface.setFirebaseUserProperties(null)
                    }
                }
            }
        }
        // Saved on every run, including runs that skipped the gateway, so an expiry reset made
        // above is persisted as well.
        UtilsBase.saveCheckIpData(applicationContext)
        // Observers of section and article content are notified only when the premium state
        // changed during this run.
        if (wasPremium != UtilsBase.isPremium()) {
            applicationContext.contentResolver.notifyChange(ArticleDatabaseContract.SectionEntry.CONTENT_URI, null)
            applicationContext.contentResolver.notifyChange(ArticleDatabaseContract.ArticleEntry.CONTENT_URI, null)
            BaseDownloadService.sendPremiumRequestResult(applicationContext)
            StatsManager.updateGlobalProperties(applicationContext)
        }

        return Result.success()
    }

    companion object {

        fun scheduleWork(startWithDelay: Boolean) {
            // No work is enqueued when the access IP kill switch is on or the user is premium
            // without the IP check.
            if (!CommonsBase.sConfiguration.isAccessIpKillSwitch && !UtilsBase.isPremiumWithoutIpCheck()) {
                val builder = OneTimeWorkRequest.Builder(CheckIpWorker::class.java)
                // nextInt(5, 15) excludes its upper bound, so the delay is 5 to 14 seconds.
                if (startWithDelay) builder.setInitialDelay(Random.nextInt(5, 15).toLong(), TimeUnit.SECONDS)
                val request = builder.build()
                WorkManager.getInstance().enqueue(request)
            }
        }
    }
}
