/*
 * Gives connectivity checks and opens HTTP connections, routing through the platform's default
 * proxy on a WAP-style mobile connection. openConnection asks isWapProxy, which needs
 * isNetworkConnected to report a connection and getNetworkConnectType to report MOBILE. It then
 * reads the active network's extra info.
 */
package tech.cylavik.component.upgrade.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.text.TextUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;

/**
 * NetworkUtils.java
 * <p>
 * 网络状态监控工具
 * <p>
 */
public final class NetworkUtils {

    private NetworkUtils() {

    }

    public enum NetworkConnectType {
        MOBILE,
        WIFI
    }

    /**
     * new URL throws MalformedURLException, which is an IOException, for a bad spec.
     */
    public static HttpURLConnection openConnection(Context context, String urlSpec) throws IOException {
        return openConnection(context, new URL(urlSpec));
    }

    public static HttpURLConnection openConnection(Context context, URL url) throws IOException {
        HttpURLConnection conn = null;

        // Falls back to a direct connection unless a WAP mobile network is detected and the
        // platform reports a proxy host and port.
        if (isWapProxy(context)) {
            String host = Proxy.getDefaultHost();
            int port = Proxy.getDefaultPort();

            // A port of -1 or an empty host means no usable default proxy, so the connection goes
            // direct.
            if (!TextUtils.isEmpty(host) && port != -1) {
                java.net.Proxy proxy = new java.net.Proxy(java.net.Proxy.Type.HTTP, new InetSocketAddress(host, port));
                // The connection is only created here, not connected. The caller sets options and
                // triggers the request.
                conn = (HttpURLConnection) url.openConnection(proxy);
            } else {
                conn = (HttpURLConnection) url.openConnection();
            }
        } else {
            conn = (HttpURLConnection) url.openConnection();
        }

        return conn;
    }

    public static boolean isWapProxy(Context context) {
        // Returns false when nothing is connected or when the connection type is not MOBILE,
        // including when it is null.
        if (!isNetworkConnected(context)
                || NetworkUtils.getNetworkConnectType(context) != NetworkConnectType.MOBILE) {
            return false;
        }

        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if (networkInfo != null) {
            String extraInfo = networkInfo.getExtraInfo();
            // Matching ignores case, so extra info such as "CMWAP" counts as WAP.
            if (!TextUtils.isEmpty(extraInfo) && extraInfo.toLowerCase().contains("wap")) {
                return true;
            }
        }

        return false;
    }

    /**
     * Check if network is available.
     *
     * @param context
     * @return
     */
    public static boolean isNetworkConnected(Context context) {
        boolean connected = false;

        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                // true as soon as any network reports CONNECTED. CONNECTING does not count here.
                NetworkInfo[] networkInfos = connectivityManager.getAllNetworkInfo();
                if (networkInfos != null) {
                    for (NetworkInfo networkInfo : networkInfos) {
                        if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                            connected = true;
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return connected;
    }

    /**
     * Network connected type: WIFI or MOBILE. It is validate if connected, and
     * otherwise null.
     *
     * @param context
     * @return
     */
    public static NetworkConnectType getNetworkConnectType(Context context) {

        ConnectivityManager connManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connManager != null) {
            NetworkInfo mobileNetworkInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifiNetworkInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

            // Mobile is tested first, so when mobile and Wi-Fi are both up or connecting, the
            // result is MOBILE. CONNECTING counts as a match here.
            if (mobileNetworkInfo != null && (mobileNetworkInfo.getState() == NetworkInfo.State.CONNECTED
                    || mobileNetworkInfo.getState() == NetworkInfo.State.CONNECTING)) {
                return NetworkConnectType.MOBILE;
            }

            if (wifiNetworkInfo != null && (wifiNetworkInfo.getState() == NetworkInfo.State.CONNECTED
                    || wifiNetworkInfo.getState() == NetworkInfo.State.CONNECTING)) {
                return NetworkConnectType.WIFI;
            }
        }

        // Null when neither network is connected or connecting, or when the ConnectivityManager is
        // unavailable.
        return null;
    }
}
