/*
 * Runs one HTTP exchange synchronously on the caller's thread. It attaches fresh timing stats to
 * the request and builds an OkHttp POST whose body the request writes itself. The request is added
 * as a network interceptor on a client derived from the helper, and the answer is parsed and then
 * closed. The request is reset at the end on every path.
 */
package unnamed;

import android.content.Context;
import android.os.SystemClock;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okio.BufferedSink;

/**
 * Runs one request: POSTs its body to its URL with the request as the network interceptor, and
 * parses the answer with its parser. resultCode is 0 when the parser gave an accepted entity, which
 * the response then carries.
 */
public final class RequestExecutor<T> {
    /**
     * Optional source of the OkHttp client; when it is null, an empty AbstractHelper subclass
     * supplies its default client.
     */
    public AbstractHelper helper;
    private final Context context;
    private final BodyRequest request;
    private final ResponseParser<T> parser;

    public RequestExecutor(Context context, BodyRequest request, ResponseParser<T> parser) {
        this.context = context;
        this.request = request;
        this.parser = parser;
    }

    public Response<T> execute() {
        Response<T> response = new Response<>();
        // Starts as a failure, so any early exit leaves -1.
        response.resultCode = -1;
        RequestStats stats = new RequestStats();
        stats.context = context;
        // elapsedRealtime is monotonic, so timings stay valid across wall-clock changes.
        stats.enqueueTime = SystemClock.elapsedRealtime();
        request.setRequestStats(stats);
        request.init(context, null);
        try {
            parser.setRequest(request);
            RequestBody body = new RequestBody() {
                @Override
                public MediaType contentType() {
                    return request.getContentType();
                }

                @Override
                public void writeTo(BufferedSink sink) throws IOException {
                    // The body is produced only when OkHttp writes the call, each time through a
                    // new OutputWriter over its sink.
                    request.writeTo(new OutputWriter(sink));
                }
            };
            Request.Builder builder = new Request.Builder().url(request.createUrl()).post(body);
            request.addHeaders(new HttpRequest.HeaderBuilder(builder));
            AbstractHelper clients = helper != null ? helper : new AbstractHelper() { };
            // newBuilder shares the base client's settings and pool, while the interceptor is
            // added only to this call's copy.
            okhttp3.Response answer = clients.getClient().newBuilder().addNetworkInterceptor(request).build()
                    .newCall(builder.build()).execute();
            try {
                ParseResult<T> result = parser.parse(answer);
                // A Boolean FALSE entity counts as a rejection. A negative parser code passes
                // through, so code -3 with a null entity yields -3, while code 2 yields -1.
                boolean accepted = result.entity != null && !Boolean.FALSE.equals(result.entity);
                response.resultCode = accepted ? 0 : (result.code < 0 ? result.code : -1);
                response.data = result.entity;
            } finally {
                // Closing in finally releases the response even when parsing throws.
                answer.close();
            }
        } catch (Exception e) {
            // Any network or parse failure collapses to -1.
            response.resultCode = -1;
        } finally {
            // reset runs on every path, success or failure.
            request.reset();
        }
        return response;
    }
}
