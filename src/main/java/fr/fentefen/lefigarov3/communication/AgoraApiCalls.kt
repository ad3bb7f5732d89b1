/*
 * Declares the Agora server calls in two groups: three form-encoded token requests, and calls that
 * carry an Authorization header. Each token request sends the client id and secret along with its
 * own fields. Every other call takes the Authorization value ready-made, exactly as the caller
 * passes it.
 */
package fr.fentefen.lefigarov3.communication

import fr.fentefen.lefigarov3.data.model.agora.helper.PurchaseResponse
import fr.fentefen.lefigarov3.data.model.agora.helper.TokenResponse
import fr.fentefen.lefigarov3.data.model.agora.helper.UserMeResponse
import fr.fentefen.lefigarov3.data.model.agora.helper.UserResponse
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT

/**
 * The calls of the Agora servers (connect: tokens; user: accounts; prime: purchases; newsletter).
 */
interface AgoraApiCalls {

    @FormUrlEncoded
    @POST("token/client")
    fun getCreateAccountToken(@Field("client_id") clientId: String, @Field("client_secret") secretId: String): Call<TokenResponse>

    @FormUrlEncoded
    @POST("token/login")
    fun getLoginToken(@Field("username") mail: String, @Field("password") password: String,
                      @Field("client_id") clientId: String, @Field("client_secret") secretId: String): Call<TokenResponse>

    @FormUrlEncoded
    @POST("token/refresh")
    fun refreshToken(@Field("refresh_token") refreshToken: String, @Field("client_id") clientId: String,
                     @Field("client_secret") secretId: String): Call<TokenResponse>

    /**
     * A RequestBody parameter is sent as given, with its own media type, and the Gson converter
     * plays no part in it.
     */
    @POST("users")
    fun createAccount(@Header("Authorization") authorization: String, @Body body: RequestBody): Call<UserResponse>

    @POST("purchases")
    fun sendPurchaseToken(@Header("Authorization") authorization: String, @Body body: RequestBody?): Call<PurchaseResponse>

    @GET("users/me")
    fun getMe(@Header("Authorization") authorization: String): Call<UserMeResponse>

    @GET("newsletters")
    fun getUserNewsletters(@Header("Authorization") authorization: String): Call<List<String>>

    /**
     * Call<Any> lets Gson read whatever JSON the reply holds, with no fixed model.
     */
    @PUT("newsletters")
    fun subscribeToNewsletter(@Header("Authorization") authorization: String, @Body body: RequestBody): Call<Any>
}
