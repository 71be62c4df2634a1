/*
 * Sends three kinds of upload reports to a base URL chosen by setEnvironment: per-photo positions
 * and times for a batch, details of a failed storage upload, and a bare success notice. Each
 * report builds a RequestData from newRequest, adds app_id and its own fields, and hands it to
 * getHttpClient with a ResponseHandler whose callback only logs the outcome. AcceptAllFilter is
 * the response object, so any reply body parses. ImageUploader calls init and setEnvironment, and
 * calls the report methods from its handler.
 */
package tech.cylavik.component.upload;

import android.content.Context;
import android.util.Log;

import com.mobile.base.Environment;
import com.mobile.base.http.ApiRequest;
import com.mobile.base.http.RequestData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

class UploadReporter extends ApiRequest {

    private static final String TAG = UploadReporter.class.getSimpleName();

    /**
     * environment is only recorded; requests use baseUrl, which changes only in setEnvironment.
     */
    private Environment environment = Environment.ONLINE;
    private String baseUrl = "https://test.reporting.example";

    /**
     * Sent as app_id on every report; it is 0 until init runs.
     */
    private int appId;

    // single
    public static UploadReporter instance;

    private UploadReporter() {

    }

    /**
     * Lazily created single instance, shared by ImageUploader's init, setEnvironment and handler.
     */
    public static UploadReporter getInstance() {
        if (instance == null) {
            instance = new UploadReporter();
        }

        return instance;
    }

    @Override
    protected Map<String, String> getHeaders() {
        // Gives the base request class an empty header map.
        return new HashMap<>();
    }

    public void init(int mAppId, Context context) {
        Log.e(TAG, "upload image UploadPhotoPositionController: init, appId: " + mAppId);
        // Passes the context to the ApiRequest base before recording the app id.
        super.init(context);
        this.appId = mAppId;
    }

    public void setEnvironment(Environment environment) {
        Log.e(TAG, "upload image UploadPhotoPositionController: set env: " + environment);
        this.environment = environment;
        // TEST, SIM and ONLINE each select their own host; any other value falls back to the
        // ONLINE host.
        switch (this.environment) {
            case TEST:
                baseUrl = "https://test.reporting.example";
                break;
            case SIM:
                baseUrl = "https://pre.reporting.example";
                break;
            case ONLINE:
                baseUrl = "https://reporting.example";
                break;
            default:
                baseUrl = "https://reporting.example";
                break;
        }
    }

    public void reportPhotoPositions(int bizid, int ticketId,
                                           List<String> photoUrlList, List<String> photoPositionList,
                                           List<Integer> photoPositionTypeList, List<Long> photoTimeList) {
        // The four lists are index-aligned, one entry per uploaded photo, and each is sent as a
        // JSON array string, e.g. positions ["30.1, 120.2"] with photo_type [2].
        RequestData requestData = newRequest(baseUrl + "/cylavik/position/location");
        requestData.addIntParam("app_id", appId);
        requestData.addIntParam("business_id", bizid);
        requestData.addIntParam("clue_id", ticketId);

        JSONArray arrayUrlList = new JSONArray();
        for (String m : photoUrlList) {
            arrayUrlList.put(m);
        }
        requestData.addParam("urls", arrayUrlList.toString());

        JSONArray arrayPositionList = new JSONArray();
        for (String m : photoPositionList) {
            arrayPositionList.put(m);
        }
        requestData.addParam("positions", arrayPositionList.toString());

        JSONArray arrayPositionTypeList = new JSONArray();
        for (Integer m : photoPositionTypeList) {
            // Position types and times go in as JSON numbers, not strings.
            arrayPositionTypeList.put(m.intValue());
        }
        requestData.addParam("photo_type", arrayPositionTypeList.toString());

        JSONArray arrayPhotoTime = new JSONArray();
        for (Long m : photoTimeList) {
            arrayPhotoTime.put(m.longValue());
        }
        requestData.addParam("photo_times", arrayPhotoTime.toString());

        // The callback only logs, so a failed report is neither retried nor passed back to the
        // uploader.
        Callback2<AcceptAllFilter> callback = new Callback2<AcceptAllFilter>() {
            @Override
            public void onSuccess(AcceptAllFilter response) {
                Log.e(TAG, "upload image UploadPhotoPositionController collect success");
            }

            @Override
            public void onFailure(AcceptAllFilter response, int code) {
                Log.e(TAG, "upload image UploadPhotoPositionController collect failed, " + response.getMessage());
            }
        };

        AcceptAllFilter result = new AcceptAllFilter();
        ResponseHandler handler = new ResponseHandler(callback, result);
        getHttpClient().execute(requestData, handler);
    }

    public void reportUploadFailure(String domain, int netType, int statusCode,
                                    String header, String body, String exception) {
        // Logs every field before sending; domain carries the storage upload URL that
        // ImageUploader passes in.
        Log.e(TAG, "upload image fail collect domain: " + domain + ", net type: " + netType + ", status code: " + statusCode + ", header: " + header + ", body: " + body + ", exception: " + exception);
        RequestData requestData = newRequest(baseUrl + "/cylavik/network/upload_fail");
        requestData.addIntParam("app_id", appId);
        requestData.addParam("domain", domain);
        // net_type uses getNetworkType's codes: 1 for Wi-Fi, 0 for mobile, -1 for none or other.
        requestData.addIntParam("net_type", netType);
        requestData.addIntParam("status_code", statusCode);
        requestData.addParam("header", header);
        requestData.addParam("body", body);
        requestData.addParam("exception", exception);

        Callback2<AcceptAllFilter> callback = new Callback2<AcceptAllFilter>() {
            @Override
            public void onSuccess(AcceptAllFilter response) {
                Log.e(TAG, "upload image fail collect success");
            }

            @Override
            public void onFailure(AcceptAllFilter response, int code) {
                Log.e(TAG, "upload image fail collect failed, " + response.getMessage());
            }
        };

        AcceptAllFilter result = new AcceptAllFilter();
        ResponseHandler handler = new ResponseHandler(callback, result);
        getHttpClient().execute(requestData, handler);
    }

    public void reportUploadSuccess() {
        Log.e(TAG, "upload image success collect ");
        RequestData requestData = newRequest(baseUrl + "/cylavik/network/upload_suc");
        // Only app_id is sent; ImageUploader makes one such call per file stored successfully.
        requestData.addIntParam("app_id", appId);

        Callback2<AcceptAllFilter> callback = new Callback2<AcceptAllFilter>() {
            @Override
            public void onSuccess(AcceptAllFilter response) {
                Log.e(TAG, "upload image success collect success");
            }

            @Override
            public void onFailure(AcceptAllFilter response, int code) {
                Log.e(TAG, "upload image success collect failed, " + response.getMessage());
            }
        };

        AcceptAllFilter result = new AcceptAllFilter();
        ResponseHandler handler = new ResponseHandler(callback, result);
        getHttpClient().execute(requestData, handler);
    }
}
