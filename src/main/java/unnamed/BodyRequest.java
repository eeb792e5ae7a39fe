/*
 * The base for requests that send a body. Subclasses supply the media type and the sink writer,
 * the other hooks do nothing by default, and the name defaults to the app id.
 */
package unnamed;

import java.io.IOException;

import okhttp3.MediaType;
import okio.BufferedSink;

/**
 * A request with a body. The body is written to the sink, or through an OutputWriter by
 * requests that frame it themselves.
 */
public abstract class BodyRequest extends UrlRequest {
    public abstract MediaType getContentType();

    public abstract void writeTo(BufferedSink sink) throws IOException;

    public void writeTo(OutputWriter writer) throws IOException {
        // By default the body is written straight into the writer's sink.
        writeTo(writer.sink);
    }

    public void setCallback(UploadCallback callback) {
    }

    public void addHeaders(HttpRequest.HeaderBuilder headers) {
    }

    @Override
    public String getName() {
        return getAppId();
    }

    @Override
    public void addInitListener(RequestTask.Callback listener) {
    }
}
