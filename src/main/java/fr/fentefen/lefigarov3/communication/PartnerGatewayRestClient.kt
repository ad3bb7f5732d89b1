/*
 * Builds the CheckIpApiCalls service once, on first access to the object, picking the
 * pre-production or production gateway from CommonsBase.IS_PREPROD.
 */
package fr.fentefen.lefigarov3.communication

import fr.fentefen.lefigarov3.CommonsBase
import fr.fentefen.lefigarov3.utils.EncryptionUtils
import fr.fentefen.lefigarov3.utils.UtilsBase
import java.util.concurrent.Executors
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object PartnerGatewayRestClient {

    var REST_CHECK_IP_CLIENT: CheckIpApiCalls? = null


    init {
        setupCheckIpClient()
    }

    private fun setupCheckIpClient() {
        REST_CHECK_IP_CLIENT = Retrofit.Builder()
            .baseUrl(CommonsBase.server(
                if (CommonsBase.IS_PREPROD) "https://preprod-api-gateway-access.example/"
                else "https://api-gateway-access.example/"))
            .callbackExecutor(Executors.newSingleThreadExecutor())
            .addConverterFactory(GsonConverterFactory.create())
            .client(UtilsBase.setupClient(true, EncryptionUtils.getSomethingImportant()))
            .build()
            .create(CheckIpApiCalls::class.java)
    }

}
