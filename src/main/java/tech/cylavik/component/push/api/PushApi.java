/*
 * Declares the Retrofit form-post endpoints the push component calls: unregistering a device,
 * registering its tokens, and reporting that a message arrived or a notification was opened. Every
 * call is form-url-encoded and returns an ApiResult with an untyped payload.
 */
package tech.cylavik.component.push.api;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import tech.cylavik.component.network.api.ApiResult;

public interface PushApi {

    /**
     * 注销设备
     */
    @FormUrlEncoded
    @POST("/v2/cylavik/device/unregister")
    Call<ApiResult<Object>> unregisterDevice(@Field("app_id") int appId, @Field("deviceId") String deviceId, @Field("api_test") int api_test);

    /**
     * Registers the device's tokens; every entry of the map is posted as a form field.
     */
    @FormUrlEncoded
    @POST("/v2/cylavik/device/register")
    Call<ApiResult<Object>> updateTokens(@FieldMap Map<String, String> param);

    /** Reports a launch: a notification was tapped. */
    @FormUrlEncoded
    @POST("/cylavik/device/pushlaunch")
    Call<ApiResult<Object>> reportLaunch(@FieldMap Map<String, String> param);

    /** Reports that a message arrived. */
    @FormUrlEncoded
    @POST("/cylavik/device/pusharrive")
    Call<ApiResult<Object>> reportArrival(@FieldMap Map<String, String> param);
}
