package tech.cylavik.component.network;

import java.util.Map;
import java.util.TreeMap;

/**
 * Signs a request: the MD5 of its query and form params sorted by name, joined as
 * name=value&name=value (a form param overrides a query param of the same name).
 */
class SignUtil {

  static String sign(Map<String, String> query, Map<String, String> form) {
    Map<String, String> params = new TreeMap<>(query);
    params.putAll(form);
    StringBuilder sb = new StringBuilder();
    for (Map.Entry<String, String> entry : params.entrySet()) {
      if (sb.length() > 0) {
        sb.append('&');
      }
      sb.append(entry.getKey()).append('=').append(entry.getValue());
    }
    return Md5Util.md5(sb.toString());
  }
}
