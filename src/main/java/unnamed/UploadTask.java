/*
 * Uploads a parameter Bundle with no events, named with a generated device id and app id 0. It
 * then reports the result code and clears the uploader's pending flag.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

public final class UploadTask implements Runnable {
    final EventUploader uploader;
    final Bundle bundle;
    final ConfigProvider config;
    final EventUploader.UploadCallback callback;

    public UploadTask(EventUploader uploader, Bundle bundle, ConfigProvider config, EventUploader.UploadCallback callback) {
        this.uploader = uploader;
        this.bundle = bundle;
        this.config = config;
        this.callback = callback;
    }

    @Override
    public final void run() {
        Context context = ServiceBridge.getContext();
        // With a null event list, the payload type is 2 when the bundle is non-empty and 0
        // otherwise.
        UploadPayload payload = new UploadPayload(null, bundle, DeviceIdUtils.generateId(context), 0);
        AlexUploadRequest request = new AlexUploadRequest(context, new AppSettings(config), payload);
        ConfigResponseParser parser = new ConfigResponseParser(context, payload);

        RequestExecutor executor = new RequestExecutor<>(context, request, parser);
        executor.helper = EventUploader.helper;
        Response result = executor.execute();

        callback.onResult(result.resultCode);

        // Pending is cleared only after the callback has run, so it keeps its earlier value inside
        // the callback.
        uploader.pending.set(false);
    }
}
