/*
 * Sets up Criteo bidding for three ad slots and fetches bid targeting for them. initialize must
 * run first, because it fills adUnits in the fixed order interstitial, banner, pave. An index from
 * 0 to 2 therefore means the same slot in getId, in adUnits and in getAdInfo. getId turns that
 * index into an ad unit id, using the development ids or the tablet or phone row of the package
 * table. getAdInfo later asks the SDK for bids on one unit and records a debug line through
 * AdsUtils.
 */
package fr.fentefen.lefigarov3.utils

import android.app.Application
import android.content.Context

import com.criteo.publisher.Criteo
import com.criteo.publisher.CriteoInitException
import com.criteo.publisher.model.AdSize
import com.criteo.publisher.model.AdUnit
import com.criteo.publisher.model.BannerAdUnit
import com.criteo.publisher.model.InterstitialAdUnit

import fr.fentefen.lefigarov3.CommonsBase
import fr.fentefen.lefigarov3.data.model.helper.SimpleAdInfo

object CriteoUtils {

    private const val PUBLISHER_ID = "CRITEO_PUBLISHER_ID"

    /**
     * Holds the SDK instance from the last successful init, and a failed init leaves it unchanged.
     */
    private var criteo: Criteo? = null
    /**
     * A unit's position in this list is its slot type index, which getAdInfo reads directly.
     */
    private val adUnits = ArrayList<AdUnit>()

    /**
     * Only for debug
     */
    var debugInfo = ""

    /**
     * For each package, row 0 holds phone ids and row 1 holds tablet ids, each ordered
     * interstitial, banner, pave to match the type index.
     */
    private val IDS = hashMapOf<String, Array<Array<String>>>(
        "fr.fentefen.lefigarov3" to arrayOf(
            arrayOf(
                "news.app_smartphone_android_interstitiel",
                "news.app_smartphone_android_banniere",
                "news.app_smartphone_android_pave"
            ),
            arrayOf(
                "news.app_tablette_android_interstitiel",
                "news.app_tablette_android_banniere",
                "news.app_tablette_android_pave"
            )
        ),
        "com.fenbelix.tvmag.fr" to arrayOf(
            arrayOf(
                "tvguide.app_smartphone_android_interstitiel",
                "tvguide.app_smartphone_android_banniere",
                "tvguide.app_smartphone_android_pave"
            ),
            arrayOf(
                "tvguide.app_tablette_android_interstitiel",
                "tvguide.app_tablette_android_banniere",
                "tvguide.app_tablette_android_pave"
            )
        ),
        "com.lefigaro.madamefigaro" to arrayOf(
            arrayOf(
                "lifestyle.app_smartphone_android_interstitiel",
                "lifestyle.app_smartphone_android_banniere",
                "lifestyle.app_smartphone_android_pave"
            ),
            arrayOf(
                "lifestyle.app_tablette_android_interstitiel",
                "lifestyle.app_tablette_android_banniere",
                "lifestyle.app_tablette_android_pave"
            )
        ),
        "com.sport24.android" to arrayOf(
            arrayOf(
                "sports.app_smartphone_android_interstitiel",
                "sports.app_smartphone_android_banniere",
                "sports.app_smartphone_android_pave"
            ),
            arrayOf(
                "sports.app_tablette_android_interstitiel",
                "sports.app_tablette_android_banniere",
                "sports.app_tablette_android_pave"
            )
        ),
        "com.fenbelix.figarogolf" to arrayOf(
            arrayOf(
                "golf.app_smartphone_android_interstitiel",
                "golf.app_smartphone_android_banniere",
                "golf.app_smartphone_android_pave"
            ),
            arrayOf(
                "golf.app_tablette_android_interstitiel",
                "golf.app_tablette_android_banniere",
                "golf.app_tablette_android_pave"
            )
        )
    )

    /**
     * Indexed by the same type, so it needs one entry for each of the three slots.
     */
    private val DEV_IDS = arrayOf(
        "6yws53jyfjgoq1ghnuqb",
        "30s6zt3ayypfyemwjvmp",
        "30s6zt3ayypfyemwjvmp"
    )

    private fun getId(type: Int): String {
        return if (CommonsBase.IS_DEV) {
            DEV_IDS[type]
        } else {
            // Uses the group under the first key and falls back to the second key's group when the
            // first is absent.
            val idGroup =
                IDS["com.lefigaro.madamefigaro"] ?: IDS["fr.fentefen.lefigarov3"]
            // Example: not dev, on a tablet, type 1 gives idGroup[1][1], which is the tablet
            // banner id of the chosen group.
            if (CommonsBase.sIsTabletVersion) idGroup!![1][type] else idGroup!![0][type]
        }
    }

    fun getAdInfo(type: Int): Map<String, String> {
        val info = HashMap<String, String>()

        // Throws IndexOutOfBoundsException if initialize has not filled the list or if type is
        // outside 0..2.
        val adUnit = adUnits[type]
        // The SDK writes any bid key-value pairs into info. With no bid the map stays empty, and
        // the debug message below reports No data.
        Criteo.getInstance().setBidsForAdUnit(info, adUnit)

        var message = "Criteo adUnit: ${adUnit.adUnitId}"
        if (info.size > 0) {
            message += info.entries.joinToString()
        } else {
            message += "\nNo data"
        }

        AdsUtils.finalAddAdDebugInfo(SimpleAdInfo(message))

        return info
    }

    fun initialize(context: Context) {
        // Clearing first keeps indices 0..2 correct when initialize runs more than once.
        adUnits.clear()

        adUnits.add(InterstitialAdUnit(getId(0)))
        adUnits.add(BannerAdUnit(getId(1), AdSize(320, 50)))
        adUnits.add(BannerAdUnit(getId(2), AdSize(300, 250)))

        debugInfo = (
                "\n\nCriteo " +
                        "publisherId: ${PUBLISHER_ID}\n" +
                        "InterstitialAdUnit: ${getId(0)}\n" +
                        "BannerAdUnit: ${getId(1)} AdSize(320, 50)\n" +
                        "BannerAdUnit: ${getId(2)} AdSize(300, 250)"
                )

        try {
            criteo = Criteo.Builder(context.applicationContext as Application, PUBLISHER_ID)
                .adUnits(adUnits)
                .init()
        } catch (e: CriteoInitException) {
            // An init error is only logged, so adUnits and debugInfo are still set even though the
            // SDK did not start.
            e.printStackTrace()
        }
    }
}
