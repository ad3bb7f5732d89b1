/*
 * Creates four AgoraApiCalls services, one per CommonsBase server, each with its own OkHttpClient
 * from setupClient. That client rewrites every request so its query parameters come out sorted by
 * name and value, with multi-valued names given a "[]" suffix. It then adds a User-Agent header
 * and, when the EncryptionUtils value is not empty, Accept and a Basic X-Auth header. Body-level
 * logging is on only when DEBUG is set.
 */
package fr.fentefen.lefigarov3.communication

import android.text.TextUtils
import android.util.Base64
import com.google.gson.internal.LinkedTreeMap
import fr.fentefen.lefigarov3.CommonsBase
import fr.fentefen.lefigarov3.utils.EncryptionUtils
import java.util.TreeSet
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import okhttp3.Dispatcher
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object AgoraRestClient {

    const val DEFAULT_RESPONSE_FORMAT = "application/json"

    var REST_CONNECT: AgoraApiCalls? = null
    var REST_PRIME: AgoraApiCalls? = null
    var REST_USER: AgoraApiCalls? = null
    var REST_NEWSLETTER: AgoraApiCalls? = null

    /**
     * Runs on first access to the object, so all four service fields are set before callers can
     * read them.
     */
    init {
        setupUserRestClient()
        setupConnectRestClient()
        setupPrimeRestClient()
        setupNewsletterRestClient()
    }

    private fun setupConnectRestClient() {
        REST_CONNECT = Retrofit.Builder()
            .baseUrl(CommonsBase.AGORA_CONNECT_SERVER)
            .addConverterFactory(GsonConverterFactory.create())
            .client(setupClient(DEFAULT_RESPONSE_FORMAT))
            .build()
            .create(AgoraApiCalls::class.java)
    }

    private fun setupNewsletterRestClient() {
        REST_NEWSLETTER = Retrofit.Builder()
            .baseUrl(CommonsBase.AGORA_NEWSLETTER_SERVER)
            .addConverterFactory(GsonConverterFactory.create())
            .client(setupClient(DEFAULT_RESPONSE_FORMAT))
            .build()
            .create(AgoraApiCalls::class.java)
    }

    private fun setupPrimeRestClient() {
        REST_PRIME = Retrofit.Builder()
            .baseUrl(CommonsBase.AGORA_PRIME_SERVER)
            .addConverterFactory(GsonConverterFactory.create())
            .client(setupClient(DEFAULT_RESPONSE_FORMAT))
            .build()
            .create(AgoraApiCalls::class.java)
    }

    private fun setupUserRestClient() {
        REST_USER = Retrofit.Builder()
            .baseUrl(CommonsBase.AGORA_USER_SERVER)
            .addConverterFactory(GsonConverterFactory.create())
            .client(setupClient(DEFAULT_RESPONSE_FORMAT))
            .build()
            .create(AgoraApiCalls::class.java)
    }

    /**
     * Each call builds a separate client whose dispatcher has its own single-thread executor, so
     * its enqueued calls run one at a time. X_AUTH is read once here and captured by the
     * interceptor.
     */
    fun setupClient(acceptFormat: String): OkHttpClient {
        val X_AUTH = EncryptionUtils.getEvenOneMoreImportantThing()
        val loggingInterceptor = HttpLoggingInterceptor()
        if (CommonsBase.DEBUG)
            loggingInterceptor.level = HttpLoggingInterceptor.Level.BODY
        else
            loggingInterceptor.level = HttpLoggingInterceptor.Level.NONE
        // Keeps the credential out of the logs even when DEBUG sets the BODY level.
        loggingInterceptor.redactHeader("X-Auth")

        val executorService = Executors.newSingleThreadExecutor()
        val dispatcher = Dispatcher(executorService)
        val requestInterceptor = Interceptor { chain ->
            val originalRequest = chain.request()
            // Sort the parameters by name, and each parameter's values,
            // so the query string always comes out in the same order
            val parameterNames = originalRequest.url.queryParameterNames
            // TreeSet puts names in natural String order without duplicates, so b=2&a=1&a=0 gives
            // [a, b].
            val sortedParamNames = TreeSet<String>()
            sortedParamNames.addAll(parameterNames)
            val sortedQueryParams = LinkedTreeMap<String, List<String>>()
            for (paramName in sortedParamNames) {
                val paramValues = ArrayList<String>()
                for (value in originalRequest.url.queryParameterValues(paramName)) {
                    // A parameter with no value, such as ?flag, yields null here and is skipped,
                    // so it is absent from the rebuilt URL.
                    value?.let {
                        paramValues.add(it)
                    }
                }
                // Values sort as strings, so a=10&a=9 keeps 10 before 9.
                paramValues.sort()
                sortedQueryParams[paramName] = paramValues
            }

            var sortedBuilder = originalRequest.url.newBuilder()

            // Every original parameter is removed first so that the re-added ones follow the
            // sorted order rather than their first positions.
            for (paramName in sortedQueryParams.keys) {
                sortedBuilder = sortedBuilder.removeAllQueryParameters(paramName)
            }

            for (paramName in sortedQueryParams.keys) {
                val paramValues = sortedQueryParams[paramName]
                var hasMultipleValues = false
                // Trace: a=1&a=0&b=2 is rebuilt as a[]=0, a[]=1, b=2; a single value keeps its
                // plain name.
                if (paramValues!!.size > 1)
                    hasMultipleValues = true
                var newName = paramName
                if (hasMultipleValues) newName += "[]"
                for (paramValue in sortedQueryParams[paramName]!!) {
                    sortedBuilder!!.addQueryParameter(newName, paramValue)
                }
            }

            val rebuildRequest = originalRequest!!.newBuilder().url(sortedBuilder.build()).build()


            // Without a User-Agent, the sorted request goes out with no added headers, X-Auth
            // included.
            if (!TextUtils.isEmpty(CommonsBase.sUserAgent)) {
                try {
                    if (TextUtils.isEmpty(X_AUTH)) {
                        chain.proceed(
                                rebuildRequest.newBuilder()
                                        .header("User-Agent", CommonsBase.sUserAgent!!)
                                        .build()
                        )
                    } else {
                        // Basic plus the Base64 of the UTF-8 bytes; NO_WRAP keeps the value on one
                        // line, as a header needs.
                        val CREDS =
                                "Basic " + Base64.encodeToString(
                                        X_AUTH.toByteArray(charset("UTF-8")),
                                        Base64.NO_WRAP
                                )
                        chain.proceed(
                                rebuildRequest!!.newBuilder()
                                        .addHeader("User-Agent", CommonsBase.sUserAgent!!)
                                        .addHeader("Accept", acceptFormat)
                                        .addHeader("X-Auth", CREDS)
                                        .build()
                        )
                    }
                } catch (e: Exception) {
                    throw e
                }

            } else {
                chain.proceed(rebuildRequest)
            }
        }

        // Interceptors run in the order added, so the logger sees the sorted URL and added
        // headers. Connect times out after 10 s and each read after 15 s.
        return OkHttpClient.Builder()
            .connectTimeout(10000, TimeUnit.MILLISECONDS)
            .readTimeout(15000, TimeUnit.MILLISECONDS)
            .addInterceptor(requestInterceptor)
            .addInterceptor(loggingInterceptor)
            .dispatcher(dispatcher)
            .build()
    }
}
