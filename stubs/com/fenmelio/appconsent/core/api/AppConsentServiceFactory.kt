// Stand-in for the missing pieces of the AppConsent core SDK (com.fenmelio.appconsent.core.api), which no registry serves.
package com.fenmelio.appconsent.core.api

import okhttp3.Interceptor
import okhttp3.logging.HttpLoggingInterceptor

internal object AppConsentServiceFactory {
    fun createHttpLoggingInterceptor(): Interceptor =
        HttpLoggingInterceptor().apply { level = HttpLoggingInterceptor.Level.NONE }
}
