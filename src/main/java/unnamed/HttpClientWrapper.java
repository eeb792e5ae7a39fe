/*
 * Extends Apache's DefaultHttpClient with a static helper that sets fixed request headers. It also
 * has a method that applies the user agent and timeouts to the client's parameters, and an
 * override that builds each request director as an HttpRequestDirector and keeps the latest one.
 * configureParams has to be called explicitly; until then the client keeps DefaultHttpClient's own
 * parameters.
 */
package unnamed;

import org.apache.http.ConnectionReuseStrategy;
import org.apache.http.client.AuthenticationHandler;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.RedirectHandler;
import org.apache.http.client.RequestDirector;
import org.apache.http.client.UserTokenHandler;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ConnectionKeepAliveStrategy;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.routing.HttpRoutePlanner;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HttpProcessor;
import org.apache.http.protocol.HttpRequestExecutor;

public final class HttpClientWrapper extends DefaultHttpClient {
    private HttpRequestDirector director = null;

    /**
     * Each header is set rather than added, so earlier values under these names are replaced. gzip
     * is only requested; nothing in this class decodes it.
     */
    public static void applyDefaultHeaders(HttpUriRequest request) {
        request.setHeader("Accept-Encoding", "gzip");
        request.setHeader("Accept-Charset", "utf-8");
        request.setHeader("Accept", "*/*");
        request.setHeader("Cache-Control", "no-cache");
        request.setHeader("Pragma", "no-cache");
    }

    public final void configureParams() {
        // Times are in milliseconds: 1000 to wait for a pooled connection, 5000 to connect, and
        // 30000 between reads. Expect: 100-continue is turned off, and pooled connections are
        // checked for staleness before reuse.
        String userAgent = UserAgentProvider.getUserAgent();
        HttpParams params = this.getParams();
        HttpProtocolParams.setUserAgent(params, userAgent);
        HttpProtocolParams.setUseExpectContinue(params, false);
        ConnManagerParams.setTimeout(params, 1000);
        HttpConnectionParams.setConnectionTimeout(params, 5000);
        HttpConnectionParams.setSoTimeout(params, 30000);
        HttpConnectionParams.setStaleCheckingEnabled(params, true);
    }

    protected final RequestDirector createClientRequestDirector(HttpRequestExecutor executor, ClientConnectionManager manager,
                                                                ConnectionReuseStrategy reuseStrategy, ConnectionKeepAliveStrategy keepAliveStrategy, HttpRoutePlanner planner,
                                                                HttpProcessor processor, HttpRequestRetryHandler retryHandler, RedirectHandler redirectHandler,
                                                                AuthenticationHandler targetAuthHandler, AuthenticationHandler proxyAuthHandler, UserTokenHandler userTokenHandler, HttpParams params) {
        // DefaultHttpClient calls this factory when it executes a request, so the field holds only
        // the most recent director.
        this.director = new HttpRequestDirector(executor, manager, reuseStrategy, keepAliveStrategy, planner, processor, retryHandler, redirectHandler, targetAuthHandler, proxyAuthHandler, userTokenHandler, params);

        return this.director;
    }

    public final void shutdown() {
        // Shutting down the connection manager closes the connections it pools.
        ClientConnectionManager manager = this.getConnectionManager();
        manager.shutdown();
    }
}
