/*
 * Uploads a list of events as a Runnable. It names the payload with a freshly generated device id
 * and app id 0, sends it with EventUploader's shared helper, and passes the result code to the
 * callback.
 */
package unnamed;

import android.content.Context;

import java.util.List;

public final class UploadListTask implements Runnable {
    final EventUploader uploader;
    final List events;
    final ConfigProvider config;
    final EventUploader.UploadCallback callback;

    public UploadListTask(EventUploader uploader, List events, ConfigProvider config, EventUploader.UploadCallback callback) {
        this.uploader = uploader;
        this.events = events;
        this.config = config;
        this.callback = callback;
    }

    @Override
    public final void run() {
        Context context = ServiceBridge.getContext();
        // Unlike EventUploader.upload, this path leaves the uploading and pending flags untouched
        // and passes no mode to the request.
        UploadPayload payload = new UploadPayload(events, null, DeviceIdUtils.generateId(context), 0);
        AlexUploadRequest request = new AlexUploadRequest(context, new AppSettings(config), payload);
        ConfigResponseParser parser = new ConfigResponseParser(context, payload);

        RequestExecutor executor = new RequestExecutor<>(context, request, parser);
        executor.helper = EventUploader.helper;
        Response result = executor.execute();

        callback.onResult(result.resultCode);
    }
}
