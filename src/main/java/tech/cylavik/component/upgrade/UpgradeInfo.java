/*
 * Wraps the string map of a version-check reply and reads values from it on demand: flags count
 * only on an exact "true" match, and the file size is parsed as a long. It also carries the raw
 * JSON, a local file path, and notify bookkeeping that callers fill in through setters after
 * construction. Only the map-backed getters read params. The check type and notify fields are
 * written by setters and read back only in toString.
 */
package tech.cylavik.component.upgrade;

import java.util.Map;

/**
 * The server's answer to a version check (the parsed "data" fields, booleans as "true"/"false")
 * plus the notify state kept in upgrade_pref.
 */
public class UpgradeInfo {
    private Map<String, String> params;
    private String jsonStr;
    private String localUrl;
    private int checkType;
    private long firstNotify;
    private long lastNotify;
    private int notifyTimes;
    private boolean isFirstNotify;
    private boolean isNotifyDisabled;

    public UpgradeInfo(Map<String, String> params, String jsonStr) {
        // The map is kept as given. A null map makes every map-backed getter throw.
        this.params = params;
        this.jsonStr = jsonStr;
    }

    public boolean isNewVersion() {
        // Any other value, including "TRUE" or a null from a missing key, yields false.
        return "true".equals(params.get("is_needs_update"));
    }

    public String getVersionName() {
        return params.get("update_version");
    }

    public String getVersionText() {
        return params.get("update_text");
    }

    public boolean isForceVersion() {
        return "true".equals(params.get("force_update"));
    }

    public String getVersionUrl() {
        return params.get("download_url");
    }

    /**
     * file_size in bytes; 0 when absent or not a number.
     */
    public long getVersionSize() {
        try {
            // A missing key passes null to parseLong, which throws NumberFormatException, so it
            // also yields 0. For example, "2048" gives 2048 and "2k" gives 0.
            return Long.parseLong(params.get("file_size"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public String getJSONStr() {
        return jsonStr;
    }

    public void setJSONStr(String jsonStr) {
        this.jsonStr = jsonStr;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    public void setCheckType(int checkType) {
        this.checkType = checkType;
    }

    public void setFirstNotify(long firstNotify) {
        this.firstNotify = firstNotify;
    }

    public void setLastNotify(long lastNotify) {
        this.lastNotify = lastNotify;
    }

    public void setNotifyTimes(int notifyTimes) {
        this.notifyTimes = notifyTimes;
    }

    public void setIsFirstNotify(boolean isFirstNotify) {
        this.isFirstNotify = isFirstNotify;
    }

    public void setIsNotifyDisabled(boolean isNotifyDisabled) {
        this.isNotifyDisabled = isNotifyDisabled;
    }

    @Override
    public String toString() {
        // Prints the whole params map but leaves out jsonStr.
        return "UpgradeInfo{" + params + ", localUrl=" + localUrl + ", checkType=" + checkType
                + ", firstNotify=" + firstNotify + ", lastNotify=" + lastNotify + ", notifyTimes=" + notifyTimes
                + ", isFirstNotify=" + isFirstNotify + ", isNotifyDisabled=" + isNotifyDisabled + "}";
    }
}
