/*
 * Runs event uploads on ThreadPool.executor. Each upload wraps the events in an UploadPayload,
 * sends an AlexUploadRequest through a RequestExecutor whose response ConfigResponseParser
 * decodes, and passes the result code to the caller's callback. The uploading flag guards entry to
 * upload, UploadTask clears the pending flag, and every executor shares the static helper.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicBoolean;

import org.alex.analytics.biz.core.domain.AppEvent;

public final class EventUploader {
    public AtomicBoolean uploading = new AtomicBoolean(false);
    public AtomicBoolean pending = new AtomicBoolean(false);

    public interface UploadCallback {
        void onResult(int code);
    }

    static final class UploadHelper extends AbstractHelper {}

    static UploadHelper helper = new UploadHelper();

    private EventUploader() {}

    public static EventUploader newInstance() {
        return new EventUploader();
    }

    public final void cancelUpload() {
        uploading.set(false);
    }

    public final void upload(final List<AppEvent> events, final ConfigProvider config, final SessionRecord record, final UploadCallback callback) {
        // While an upload is marked in progress, the caller gets -11 at once and nothing is sent.
        if (uploading.get()) {
            callback.onResult(-11);
            Analytics.logCode(6);
            return;
        }

        // The flag stays set after the task finishes. Only cancelUpload clears it, so until then
        // later calls keep getting -11.
        uploading.set(true);
        ThreadPool.executor.execute(new Runnable() {
            @Override
            public final void run() {
                UploadPayload payload = new UploadPayload(events, null, record.name, record.appId);
                Context context = ServiceBridge.getContext();
                AlexUploadRequest request = new AlexUploadRequest(context, new AppSettings(config), payload, record.mode);
                ConfigResponseParser parser = new ConfigResponseParser(context, payload);

                RequestExecutor executor = new RequestExecutor<>(context, request, parser);
                executor.helper = helper;
                Response result = executor.execute();

                boolean success = result.resultCode == 0;

                // Records, once under u_s_a_c_d, the midnight of the current day in GMT+08:00. For
                // example, an upload at 15:20 there stores 00:00:00.000 of that date. Any failure
                // here is ignored.
                if (!Prefs.getBoolean("u_s_a_c_d", false)) {
                    try {
                        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"));
                        cal.set(Calendar.HOUR_OF_DAY, 0);
                        cal.set(Calendar.SECOND, 0);
                        cal.set(Calendar.MINUTE, 0);
                        cal.set(Calendar.MILLISECOND, 0);

                        SharedPreferences.Editor prefsEditor = Prefs.edit();
                        Prefs.putLong("u_t_a_c_d", cal.getTimeInMillis(), prefsEditor);
                        Prefs.putBoolean("u_s_a_c_d", true, prefsEditor);
                        prefsEditor.apply();
                    } catch (Exception e) {}
                }

                // Only non-zero codes are logged, but the callback gets every code.
                if (!success) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("result_code_l", result.resultCode);
                    Analytics.logResult(bundle);
                }

                callback.onResult(result.resultCode);
            }
        });
    }
}
