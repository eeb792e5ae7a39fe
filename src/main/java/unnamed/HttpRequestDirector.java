/*
 * Subclasses Apache HttpClient's DefaultRequestDirector, which carries a request through route
 * planning, connecting, retries, redirects and authentication, and adds or changes no behavior of
 * its own. The deprecation warning is suppressed because these Apache client classes are
 * deprecated on Android.
 */
package unnamed;

import org.apache.http.ConnectionReuseStrategy;
import org.apache.http.client.AuthenticationHandler;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.RedirectHandler;
import org.apache.http.client.UserTokenHandler;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ConnectionKeepAliveStrategy;
import org.apache.http.conn.routing.HttpRoutePlanner;
import org.apache.http.impl.client.DefaultRequestDirector;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HttpProcessor;
import org.apache.http.protocol.HttpRequestExecutor;

/**
 * The request director HttpClientWrapper keeps.
 */
@SuppressWarnings("deprecation")
public final class HttpRequestDirector extends DefaultRequestDirector {
    public HttpRequestDirector(HttpRequestExecutor executor, ClientConnectionManager manager,
                               ConnectionReuseStrategy reuseStrategy, ConnectionKeepAliveStrategy keepAliveStrategy,
                               HttpRoutePlanner planner, HttpProcessor processor, HttpRequestRetryHandler retryHandler,
                               RedirectHandler redirectHandler, AuthenticationHandler targetAuthHandler,
                               AuthenticationHandler proxyAuthHandler, UserTokenHandler userTokenHandler, HttpParams params) {
        // Every argument goes to the superclass constructor unchanged and in the same order, so
        // the director works only with the connection manager, handlers and strategies it is
        // given.
        super(executor, manager, reuseStrategy, keepAliveStrategy, planner, processor, retryHandler, redirectHandler,
                targetAuthHandler, proxyAuthHandler, userTokenHandler, params);
    }
}
