package com.cylavik.power.model.http;

import com.cylavik.power.model.entity.CompanyConfigInfo;
import com.cylavik.power.model.entity.LocationInfo;
import com.cylavik.power.model.entity.QuickEvaReportInfo;
import com.cylavik.power.model.entity.QuickEvaluateInfo;
import com.cylavik.power.model.entity.SettingInfo;
import com.cylavik.power.model.entity.SplashInfo;
import com.cylavik.power.model.entity.StructureTreeInfo;
import com.cylavik.power.model.entity.TasksCountInfo;
import com.cylavik.power.model.entity.UserInfo;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import rx.Observable;

/**
 * Gateway API (base URL ApiServiceManager.BASE_URL).
 */
public interface ApiService {

    // log in with phone and password
    @POST("api/v1/user/login")
    Observable<BaseResponse<UserInfo>> login(@Body RequestBody body);

    // app settings (image size, paging, thumbnails)
    @GET("api/v1/settings")
    Observable<BaseResponse<SettingInfo>> getSettings(@QueryMap Map<String, Object> params);

    // change the password
    @POST("api/v1/user/password")
    Observable<BaseResponse<String>> changePassword(@Body RequestBody body);

    // task counts per status
    @GET("api/v1/task/count")
    Observable<BaseResponse<TasksCountInfo>> getTasksCount(@QueryMap Map<String, Object> params);

    // company config (photo options, config version)
    @GET("api/v1/company/config")
    Observable<BaseResponse<CompanyConfigInfo>> getCompanyConfig(@Query("company_id") int companyId);

    // collection structure tree
    @GET("api/v1/structure/tree")
    Observable<BaseResponse<StructureTreeInfo>> getStructureTree(@QueryMap Map<String, Object> params);

    // user info for given credentials
    @POST("api/v1/user/info")
    Observable<BaseResponse<UserInfo>> getUserInfo(@Body RequestBody body);

    // detail of a submitted task
    @GET("api/v1/task/detail")
    Observable<BaseResponse<StructureTreeInfo>> getTaskDetail(@QueryMap Map<String, Object> params);

    // splash ads
    @GET("api/v1/splash/list")
    Observable<BaseResponse<List<SplashInfo>>> getSplashList(@Query("city_id") int cityId);

    // car models matching a keyword for quick evaluation
    @GET("api/v1/quick-evaluate/list")
    Observable<BaseResponse<List<QuickEvaluateInfo>>> getQuickEvaluateList(@Query("keyword") String keyword);

    // quick evaluation report
    @POST("api/v1/quick-evaluate/report")
    Observable<BaseResponse<QuickEvaReportInfo>> getQuickEvaReport(@Body RequestBody body);

    // report the location, answers the province
    @POST("api/v1/location")
    Observable<BaseResponse<LocationInfo>> requestLocation(@Body RequestBody body);
}
