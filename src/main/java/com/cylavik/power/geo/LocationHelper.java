/*
 * Runs Baidu location lookups and turns the first usable fix into app data. A fix with both a city
 * code and a city name stops locating, saves latitude and longitude as strings, reports them to
 * StatisticAgent, may ask the server for a province code, and maps the Baidu city code onto the
 * app's own city id and name from MyApplication's city list. City name, code and coordinates are
 * static, so every caller sees the last match, and the city getters fall back to fixed defaults
 * until one is found.
 */
package com.cylavik.power.geo;

import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.cylavik.power.app.MyApplication;
import com.cylavik.power.model.entity.City;
import com.cylavik.power.model.entity.LocationInfo;
import com.cylavik.power.model.http.ApiServiceManager;
import com.cylavik.power.model.http.BaseResponse;
import com.cylavik.power.model.http.RequestParams2;
import com.cylavik.power.model.http.SchedulerTransformers;
import com.cylavik.power.model.local.prefs.SharedPrefs;
import com.cylavik.power.utils.LogUtils;
import com.cylavik.power.utils.location.BaiduLocator;
import com.cylavik.statistic.StatisticAgent;

import java.util.HashMap;
import java.util.List;

import okhttp3.RequestBody;

import rx.Subscriber;

/**
 * 地理位置获取
 */
public class LocationHelper {
    private BaiduLocator locator;
    private static LocationHelper instance;
    private static String cityName;
    private static String  cityCode;
    private static HashMap<String,String> coordinates;

    private LocationHelper() {
        locator = new BaiduLocator(MyApplication.getInstance());
        coordinates = new HashMap<>();
    }

    public static LocationHelper getInstance() {
        if (instance == null) {
            synchronized (LocationHelper.class) {
                if (instance == null) {
                    instance = new LocationHelper();
                }
            }
        }
        return instance;
    }

    public void startLocating() {
        // Stops any earlier locator before replacing it, so a previous run stops reporting fixes.
        stopLocating();
        locator = new BaiduLocator(MyApplication.getInstance());
        if (locator != null) {
            locator.registerListener(new BDLocationListener() {
                @Override
                public void onReceiveLocation(final BDLocation bdLocation) {
                    // Null fixes and fixes of type 167 are ignored and leave locating running.
                    if (bdLocation != null && bdLocation.getLocType() != 167) {
                        LogUtils.info("纬度：" + bdLocation.getLatitude() + " 经度：" + bdLocation.getLongitude()
                                + " cityCode:" + bdLocation.getCityCode() + " city:" + bdLocation.getCity() + " LocType:" + bdLocation.getLocType());

                        // A fix missing either the city code or the city name is ignored too, so
                        // locating keeps running until one has both.
                        if (!TextUtils.isEmpty(bdLocation.getCityCode()) && !TextUtils.isEmpty(bdLocation.getCity())) {
                            // Coordinates are saved right after stopping because
                            // requestProvinceCode below reads them back through getLatitude and
                            // getLongitude.
                            stopLocating();
                            //获取经纬度
                            saveCoordinates(bdLocation.getLatitude()+"",bdLocation.getLongitude()+"");
                            StatisticAgent.getInstance().recordLocation(bdLocation.getLatitude()+"",bdLocation.getLongitude()+"");
                            // 定位到完成的城市code
                            String cityCode = bdLocation.getCityCode();

                            String province = SharedPrefs.getString("province_name");

                            // The local cityCode shadows the static field, which is why the field
                            // is named through the class; the province is requested when the
                            // stored code differs from this fix's code or no province has been
                            // saved yet.
                            if (!TextUtils.equals(cityCode, LocationHelper.cityCode) || TextUtils.isEmpty(province)) {

                                //发送接口请求 返回省份code
                                requestProvinceCode();
                            }

                            // Scans the list for the first city whose baiduCityCode matches; with
                            // no list or no match, the static name and code keep their earlier
                            // values.
                            List<City> list = MyApplication.getCities();
                            if (list != null) {
                                for (City city : list) {
                                    if (TextUtils.equals(cityCode, city.baiduCityCode)) {
                                        LocationHelper.cityCode = city.id;
                                        LocationHelper.cityName = city.name;
                                        break;
                                    }
                                }
                            }
                        }

                    }
                }

                @Override
                public void onConnectHotSpotMessage(String s, int i) {

                }
            });
            locator.start();
        }

    }

    public  String getCityName() {
        // Falls back to a fixed default until a city has been matched.
        return  TextUtils.isEmpty(cityName)?"北京":cityName;
    }

    public  String getCityCode() {
        return  TextUtils.isEmpty(cityCode)?"12":cityCode;
    }

    public void stopLocating() {
        if (locator != null)
            locator.stop();
    }



    //根据经纬度接口查询省份编码
    private void requestProvinceCode() {

        if((getLatitude() + "," + getLongitude()).contains("4.9E-324"))
            return;

        // The coord parameter is latitude and longitude joined by a comma, for example
        // "39.9,116.4".
        RequestParams2 requestParams = RequestParams2.create().putString("coord",getLatitude() + "," + getLongitude());

        RequestBody requestBody = requestParams.toRequestBody();

        ApiServiceManager.getApiService().requestLocation(requestBody)
                .compose(SchedulerTransformers.getIoMainTransformer())
                .subscribe(new Subscriber() {
                    @Override
                    public void onNext(Object response) {
                        handleLocation((BaseResponse<LocationInfo>) response);
                    }


                    @Override
                    public void onCompleted() {
                        stopLocating();
                    }

                    @Override
                    public void onError(Throwable e) {
                        stopLocating();
                    }

                    public void handleLocation(BaseResponse<LocationInfo> response) {
                        if (response != null && response.getData() != null) {
                            // Saves the response's province code under the province_name key read
                            // by the check above; with no data nothing is saved, so a later usable
                            // fix asks again.
                            SharedPrefs.put("province_name",response.getData().getProvinceCode());
                        }
                    }
                });

    }

    private void saveCoordinates(String latitude, String longitude) {
        if (coordinates != null) {
            coordinates.put("latitude",latitude);
            coordinates.put("longitude",longitude);
        }
    }

    public String getLatitude() {
        // The map is created empty in the constructor, so this returns null, not the empty string,
        // until a fix is saved.
        return coordinates != null ? coordinates.get("latitude") : "";
    }

    public String getLongitude() {
        return coordinates != null ? coordinates.get("longitude") : "";
    }
}
