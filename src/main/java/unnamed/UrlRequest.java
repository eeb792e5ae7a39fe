package unnamed;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import java.io.IOException;

/**
 * Base request that builds and caches its URL, records timing and network type in RequestStats for
 * each intercepted call, and caches capability flags. setRequestStats must be called before
 * intercept, because intercept writes into those stats without a null check. init and reset only
 * toggle the active flag, and init also calls onInit.
 */
public abstract class UrlRequest implements RequestSpec {

  private String url;
  RequestListener listener;
  private RequestStats requestStats;
  private boolean active;
  private BitFlags capabilities;

  public abstract String buildUrl()
      throws IOException;

  /**
   * Read only once, through getCapabilityFlags; subclasses override it to enable optional data.
   */
  public BitFlags getCapabilities() {
    return BitFlags.EMPTY;
  }

  @Override
  public final HttpUrl createUrl()
      throws IOException {
    // buildUrl is called only while no non-empty URL is cached, so later calls reuse the first
    // result.
    if (TextUtils.isEmpty(this.url)) {
      this.url = buildUrl();
    }

    if (TextUtils.isEmpty(this.url)) {
      throw new IllegalStateException("Url is empty");
    }

    // HttpUrl.parse returns null for strings it cannot parse, and that is reported as an
    // IOException.
    HttpUrl httpUrl = HttpUrl.parse(this.url);
    if (httpUrl == null) {
      throw new IOException("Illegal url:" + url);
    }
    return httpUrl;
  }

  @Override
  public okhttp3.Response intercept(Interceptor.Chain chain) throws IOException {
    requestStats.requestTime = System.currentTimeMillis();

    // enqueueTime is compared against elapsedRealtime, so it must come from the same clock; 0 or
    // less skips the wait time.
    if (requestStats.enqueueTime > 0) {
      requestStats.waitTime = SystemClock.elapsedRealtime() - requestStats.enqueueTime;
    }

    requestStats.networkType = NetworkUtils.getNetworkType(requestStats.context);

    try {
      return chain.proceed(chain.request());
    } catch (Exception e) {
      throw new IOException(e);
    }
  }

  @Deprecated
  public void onInit(RequestTask.Callback callback) {
  }

  @Override
  public void setListener(RequestListener listener) {
    this.listener = listener;
  }

  @Override
  public void setRequestStats(RequestStats stats) {
    this.requestStats = stats;
  }

  @Override
  public final void init(Context context, RequestTask.Callback callback) {
    this.active = true;
    onInit(callback);
  }

  public final BitFlags getCapabilityFlags() {
    // A null from getCapabilities is replaced with EMPTY, so callers never get null and never call
    // getCapabilities again.
    if (capabilities == null) {
      capabilities = getCapabilities();
      if (capabilities == null) {
        capabilities = BitFlags.EMPTY;
      }
    }
    return capabilities;
  }

  @Override
  public final void reset() {
    this.active = false;
  }
}
