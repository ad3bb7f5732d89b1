package fr.fentefen.lefigarov3.communication;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Registers the device's push token for an environment, a project and an app version, and tells
 * which push was opened.
 */
public interface BaseApiCalls {

    @FormUrlEncoded
    @POST("push/register")
    Call<Object> registerToken(@Field("env") String env, @Field("project") String project, @Field("version") String version,
                               @Field("device_id") String deviceId, @Field("token") String token);

    @FormUrlEncoded
    @POST("push/opened")
    Call<Object> pushOpened(@Field("remote_id") String remoteId);
}
