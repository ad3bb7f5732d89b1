/*
 * Configures a Ktor OkHttp engine. Each invoke installs a TLSSocketFactory paired with the given
 * trust manager, limits connections to the given specs and adds a logging interceptor.
 */
package com.fenmelio.appconsent.core.api

import io.ktor.client.engine.okhttp.OkHttpConfig
import okhttp3.ConnectionSpec
import javax.net.ssl.X509TrustManager

internal class OkHttpConfigBlock(
    private val trustManager: X509TrustManager,
    private val specs: ArrayList<ConnectionSpec>
) : Function1<OkHttpConfig, Unit> {

    override fun invoke(config: OkHttpConfig) {
        config.config {
            sslSocketFactory(TLSSocketFactory(), trustManager)
            connectionSpecs(specs)
            addInterceptor(AppConsentServiceFactory.createHttpLoggingInterceptor())
        }
    }
}
