// Stand-in for the maker's tech.cylavik.net.http.SyncHttpClient (not in the tree): runs a request synchronously
// on Apache HttpClient 4.5 and returns status, headers and body, or the exception that stopped it.
package tech.cylavik.net.http;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;

public class SyncHttpClient {

    private static final SyncHttpClient INSTANCE = new SyncHttpClient();

    private final CloseableHttpClient client = HttpClients.createSystem();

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
