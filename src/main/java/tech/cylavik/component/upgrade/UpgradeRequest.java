/*
 * Sends the upgrade check with the app id and the installed version name, then turns the parsed
 * response into one listener call. A failed request and a response without upgrade info both
 * report that no upgrade is needed.
 */
package tech.cylavik.component.upgrade;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import com.mobile.base.http.ApiRequest;
import com.mobile.base.http.RequestData;

import tech.cylavik.component.upgrade.utils.ApkUtils;

final class UpgradeRequest extends ApiRequest {
    /**
     * Stays 0 until setAppId is called, and is sent as-is either way.
     */
    private int appId;

    @Override
    protected Map<String, String> getHeaders() {
        // The request carries no extra headers.
        Map<String, String> params = new HashMap<>();
        return params;
    }

    public void requestUpgrade(final String baseUrl, final Context context, boolean isNeedCheckIgnore,
                               final UpgradeListener listener) {
        RequestData request = newRequest(baseUrl);
        request.addIntParam("app_id", appId);
        request.addParam("ori_version", ApkUtils.getVersionName(context));

        final Callback2<UpgradeInfoParser> callback = new Callback2<UpgradeInfoParser>() {
            @Override
            public void onSuccess(UpgradeInfoParser result) {
                if (listener != null) {
                    UpgradeInfo upgradeInfo = result.getUpgradeInfo();
                    if (upgradeInfo != null) {
                        // needUpgrade comes from the info's isNewVersion flag.
                        listener.onUpgradeResult(context, upgradeInfo.isNewVersion(), upgradeInfo);
                    } else {
                        listener.onUpgradeResult(context, false, null);
                    }
                }
            }

            @Override
            public void onFailure(UpgradeInfoParser result, int errorCode) {
                if (listener != null) {
                    listener.onUpgradeResult(context, false, null);
                }
            }
        };

        UpgradeInfoParser parser = new UpgradeInfoParser();
        ResponseHandler handler = new ResponseHandler(callback, parser);
        getHttpClient().execute(request, handler);
    }

    protected void setAppId(int appId) {
        this.appId = appId;
    }

    protected int getAppId() {
        return appId;
    }
}
