/*
 * Declares one GET of check-mobile-ip, relative to the creating Retrofit's base URL.
 */
package fr.fentefen.lefigarov3.communication

import fr.fentefen.lefigarov3.data.model.helper.CheckIpResponse
import retrofit2.Call
import retrofit2.http.GET

interface CheckIpApiCalls {

    @GET("check-mobile-ip")
    fun checkIp() : Call<CheckIpResponse>

}
