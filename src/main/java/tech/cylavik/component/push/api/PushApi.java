package tech.cylavik.component.push.api;

import java.util.HashMap;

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

    @FormUrlEncoded
    @POST("/v2/cylavik/device/register")
    Call<ApiResult<Object>> registerDevice(@FieldMap HashMap<String, String> param);

    @FormUrlEncoded
    @POST("/cylavik/device/pushlaunch")
    Call<ApiResult<Object>> pushLaunch(@FieldMap HashMap<String, String> param);

    @FormUrlEncoded
    @POST("/cylavik/device/pusharrive")
    Call<ApiResult<Object>> pushArrive(@FieldMap HashMap<String, String> param);
}
