// Stand-in for the maker's tech.cylavik.net.http.SyncHttpClient (not in the tree): runs a request synchronously
// on Apache HttpClient and returns status, headers and body, or the exception that stopped it. Its schemes use
// the platform's org.apache.http.conn.ssl.SSLSocketFactory through the legacy SchemeRegistry, as loopj does, since
// Android's own copy of that package lacks what HttpClient 4.5's newer SSLConnectionSocketFactory needs.
package tech.cylavik.net.http;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.util.EntityUtils;

@SuppressWarnings("deprecation")
public class SyncHttpClient {

    private static final SyncHttpClient INSTANCE = new SyncHttpClient();

    private final HttpClient client;

    private SyncHttpClient() {
        SchemeRegistry schemes = new SchemeRegistry();
        schemes.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        schemes.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
        BasicHttpParams params = new BasicHttpParams();
        client = new DefaultHttpClient(new ThreadSafeClientConnManager(params, schemes), params);
    }

    public static SyncHttpClient getInstance() {
        return INSTANCE;
    }

    public HttpResult execute(HttpUriRequest request) {
        HttpResult result = new HttpResult();
        try {
            HttpResponse response = client.execute(request);
            result.statusCode = response.getStatusLine().getStatusCode();
            result.headers = response.getAllHeaders();
            result.body = response.getEntity() == null ? null : EntityUtils.toByteArray(response.getEntity());
        } catch (Exception e) {
            result.exception = e;
        }
        return result;
    }

    public static class HttpResult {
        /** 0 when no response came. */
        public int statusCode;
        public Header[] headers;
        public byte[] body;
        public Exception exception;
    }
}
