package tech.cylavik.component.network;

import android.text.TextUtils;

import java.util.List;
import java.util.regex.Pattern;

import okhttp3.Request;

public class RequestKeys {

  public static String buildRequestKey(Request request) {
    Pattern pattern = Pattern.compile("[0-9]+");
    StringBuilder sb = new StringBuilder();
    sb.append(request.method()).append("-");
    List<String> paths = request.url().pathSegments();
    for (String path : paths) {
      if (pattern.matcher(path).matches()) {
        sb.append("{id}");
      } else {
        sb.append(path);
      }
      sb.append("/");
    }

    // The substring drops the trailing slash; a root URL has one empty path segment, giving
    // "GET-".
    String key = TextUtils.isEmpty(sb.toString()) ? request.url().toString() : sb.toString().substring(0, sb.length() - 1);
    return key;
  }
}
