/*
 * Reads a JSON string and builds an UpgradeInfo from six required fields, copied as strings into a
 * map together with the raw JSON. Call parseData first, then read the result with getUpgradeInfo.
 */
package tech.cylavik.component.upgrade;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import com.mobile.base.http.ApiResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses UpgradeInfo from a JSON string.
 */

final class UpgradeInfoParser extends ApiResult {

    /**
     * An instance field, so if parseData runs twice on one parser, entries from the first call
     * stay unless the second call overwrites them.
     */
    private Map<String, String> params = new HashMap<String, String>();
    private UpgradeInfo upgradeInfo;

    UpgradeInfoParser() {
        super();
    }

    @Override
    public boolean parseData(String data) {
        boolean result = false;
        try {
            // Empty input still counts as success: it gives an UpgradeInfo with an empty map and
            // an empty raw string.
            if (TextUtils.isEmpty(data)) {
                upgradeInfo = new UpgradeInfo(params, "");
            } else {
                JSONObject jsonObject = new JSONObject(data);
                // All six keys are required, because getBoolean and getString throw JSONException
                // when a key is missing. Booleans are stored as the strings "true" or "false".
                params.put("is_needs_update", jsonObject.getBoolean("is_needs_update") + "");
                params.put("update_version", jsonObject.getString("update_version"));
                params.put("update_text", jsonObject.getString("update_text"));
                params.put("force_update", jsonObject.getBoolean("force_update") + "");
                params.put("download_url", jsonObject.getString("download_url"));
                params.put("file_size", jsonObject.getString("file_size"));
                upgradeInfo = new UpgradeInfo(params, data);
            }
            result = true;
        } catch (JSONException e) {
            e.printStackTrace();
            // On failure the method returns false, but upgradeInfo is still set. Keys stored
            // before the failing one stay in params.
            upgradeInfo = new UpgradeInfo(params, "");
        }
        return result;
    }

    public UpgradeInfo getUpgradeInfo() {
        // Null until parseData has run.
        return upgradeInfo;
    }
}
