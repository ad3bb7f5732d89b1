/*
 * Keeps the dynamic splash in step with the configuration and downloads its images into a private
 * dynamic_splash directory. The JSON from the configuration is parsed and compared with the splash
 * held in CommonsBase, which is loaded from storage first if needed. A removed or changed splash
 * has its asset directory deleted before it is cleared or replaced. Then each day and night asset
 * not yet downloaded is fetched into a folder named after the splash id. The download flags are
 * saved once, and only if any changed.
 */
package fr.fentefen.lefigarov3.data.workers

import android.content.Context
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import fr.fentefen.lefigarov3.CommonsBase
import fr.fentefen.lefigarov3.CommonsLowerBase
import fr.fentefen.lefigarov3.data.model.helper.DynamicSplashResponse
import fr.fentefen.lefigarov3.utils.UtilsBase
import fr.fentefen.lefigarov3.utils.UtilsLowerBase
import java.io.File

class DynamicSplashWorker(context: Context, workerParams: WorkerParameters) : Worker(context, workerParams) {

    override fun doWork(): Result {
        val rootPath = applicationContext.getDir("dynamic_splash", Context.MODE_PRIVATE)
        var updated = false

        // The stored splash is loaded first so the comparison below sees what earlier runs kept,
        // rather than null.
        if (CommonsBase.sDynamicSplash == null) UtilsBase.loadDynamicSplash(applicationContext)

        val dynamicSplashJson = CommonsBase.sConfiguration.dynamicSplashConf
        // Configuration JSON that is null, empty or fails to parse gives null, and null is handled
        // as the splash having been removed.
        val dynamicSplash = if (dynamicSplashJson != null && dynamicSplashJson.isNotEmpty()) try {
            CommonsLowerBase.sGson.fromJson(dynamicSplashJson, DynamicSplashResponse::class.java)?.getDynamicSplash(dynamicSplashJson)
        } catch (e: Exception) {
            null
        } else null

        if (dynamicSplash == null) {
            if (CommonsBase.sDynamicSplash != null) {
                val oldPath = File(rootPath, CommonsBase.sDynamicSplash!!.id)
                UtilsLowerBase.removeDirectory(oldPath)
                CommonsBase.sDynamicSplash = null
                UtilsBase.saveDynamicSplash(applicationContext)
            }
        } else {
            if (CommonsBase.sDynamicSplash == null) {
                CommonsBase.sDynamicSplash = dynamicSplash
                UtilsBase.saveDynamicSplash(applicationContext)
            } else if (CommonsBase.sDynamicSplash?.originalJson != dynamicSplashJson) {
                // The old id's directory is deleted before the swap, because the new assets go
                // under the new id.
                val oldPath = File(rootPath, CommonsBase.sDynamicSplash!!.id)
                UtilsLowerBase.removeDirectory(oldPath)
                CommonsBase.sDynamicSplash = dynamicSplash
                UtilsBase.saveDynamicSplash(applicationContext)
            }
        }

        if (CommonsBase.sDynamicSplash != null) {
            val dynamicSplashPath = File(rootPath, CommonsBase.sDynamicSplash!!.id)
            val images = listOf(CommonsBase.sDynamicSplash!!.day.assets, CommonsBase.sDynamicSplash!!.night.assets)
            for (imagesPerTime in images) {
                for (asset in imagesPerTime) {
                    // Network availability is checked for each asset, so if the connection drops
                    // partway through, the remaining assets are left for a later run.
                    if (!asset.isDownloaded && UtilsBase.isNetworkAvailable(applicationContext)) {
                        val path = File(dynamicSplashPath, asset.getName())
                        val hash = UtilsBase.downloadAndSaveFile(asset.url, path)
                        // An asset counts as downloaded only when the returned hash equals its
                        // md5. A mismatch leaves the flag false, so a later run tries that asset
                        // again.
                        if (hash == asset.md5) {
                            asset.isDownloaded = true
                            updated = true
                        }
                    }
                }
            }
        }

        // Only the download flags still need saving here, because configuration changes were
        // already saved above.
        if (updated) UtilsBase.saveDynamicSplash(applicationContext)

        return Result.success()
    }

    companion object {

        /**
         * Each call enqueues a new one-time run with no constraints.
         */
        fun scheduleWork() {
            val request = OneTimeWorkRequest.Builder(DynamicSplashWorker::class.java).build()
            WorkManager.getInstance().enqueue(request)
        }
    }
}
