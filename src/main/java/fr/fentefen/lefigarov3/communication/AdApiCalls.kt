package fr.fentefen.lefigarov3.communication

import fr.fentefen.lefigarov3.data.model.AdSplashCampaign
import fr.fentefen.lefigarov3.data.model.helper.AdTestCampaignResponse
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path

/**
 * The ad CDN: a test campaign is the file <campaign id>.json under ROOT_AD_TEST_CAMPAIGN, the splash
 * campaigns are campaigns.json under ROOT.
 */
interface AdApiCalls {

    @GET("{id}.json")
    fun getAdTestCampaign(@Path("id") campaignId: String): Call<AdTestCampaignResponse>

    @GET("campaigns.json")
    fun getAdSplashCampaigns(): Call<List<AdSplashCampaign>>
}
