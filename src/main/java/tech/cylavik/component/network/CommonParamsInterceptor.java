/*
 * Supplies SignInterceptor with device and app parameters read from AppInfo on each request, so
 * AppInfo.init must have run first.
 */
package tech.cylavik.component.network;

import java.util.HashMap;
import java.util.Map;

class CommonParamsInterceptor extends SignInterceptor {

  @Override
  protected Map<String, String> getCommonParams() {
    Map<String, String> commonParams = new HashMap<>();
    commonParams.put("customerId", AppInfo.customerId);
    commonParams.put("deviceId", AppInfo.deviceId);
    commonParams.put("dpi","" + AppInfo.density);
    // Example: a 1080 by 2340 screen gives "1080X2340"; dpi is the density as text, e.g. "2.75".
    commonParams.put("screenWH",AppInfo.screenWidth + "X" + AppInfo.screenHeight);
    commonParams.put("osv","" + AppInfo.osVersion);
    commonParams.put("model", AppInfo.model);
    commonParams.put("platform", AppInfo.platform);
    commonParams.put("versionId", AppInfo.versionName);
    commonParams.put("net", AppInfo.netType);
    return commonParams;
  }
}
