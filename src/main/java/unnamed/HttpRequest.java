/*
 * Lets callers add headers to an OkHttp Request.Builder in chained calls; addHeader keeps earlier
 * values for the same name instead of replacing them.
 */
package unnamed;

import okhttp3.Request;

public final class HttpRequest {
    /**
     * Adds a request's own headers.
     */
    public static final class HeaderBuilder {
        private final Request.Builder builder;

        public HeaderBuilder(Request.Builder builder) {
            this.builder = builder;
        }

        public HeaderBuilder add(String name, String value) {
            builder.addHeader(name, value);
            return this;
        }
    }
}
