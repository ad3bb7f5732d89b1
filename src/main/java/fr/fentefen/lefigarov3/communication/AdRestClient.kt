/*
 * Builds two Retrofit services for the same AdApiCalls interface when the object is first used.
 * One points at the ad configuration root and one at the test ad campaign root, and both use Gson
 * and UtilsBase.setupClient(false, null).
 */
package fr.fentefen.lefigarov3.communication

import fr.fentefen.lefigarov3.CommonsBase
import fr.fentefen.lefigarov3.utils.UtilsBase
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object AdRestClient {

    /**
     * The path passed to CommonsBase.server ends with a slash, which Retrofit requires of a base
     * URL that has path segments.
     */
    val ROOT: String = CommonsBase.server(
        "https://a.cdn.example/h/assets-mobile/" + CommonsBase.CONFIGURATION_PREFIX + "redcarpet/" + CommonsBase.CONFIGURATION_PROJECT + "/")

    val ROOT_AD_TEST_CAMPAIGN: String = CommonsBase.server(
        "https://a.cdn.example/h/assets-mobile/" + CommonsBase.CONFIGURATION_PREFIX +
                "testAdsCampaign/")

    var REST: AdApiCalls? = null
    var REST_AD_TEST_CAMPAIGN: AdApiCalls? = null

    /**
     * Both roots are declared above this block, so they already hold their values when the setup
     * functions read them.
     */
    init {
        setupClient()
        setupTestAdCampaignClient()
    }

    private fun setupClient() {
        REST = Retrofit.Builder()
                .baseUrl(ROOT)
                .addConverterFactory(GsonConverterFactory.create())
                .client(UtilsBase.setupClient(false, null))
                .build()
                .create(AdApiCalls::class.java)
    }

    private fun setupTestAdCampaignClient() {
        REST_AD_TEST_CAMPAIGN = Retrofit.Builder()
                .baseUrl(ROOT_AD_TEST_CAMPAIGN)
                .addConverterFactory(GsonConverterFactory.create())
                .client(UtilsBase.setupClient(false, null))
                .build()
                .create(AdApiCalls::class.java)
    }
}
