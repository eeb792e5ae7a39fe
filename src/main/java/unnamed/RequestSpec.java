/*
 * Describes one HTTP call as an OkHttp Interceptor, together with its URL, listener, statistics
 * and init/reset lifecycle.
 */
package unnamed;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;

import android.content.Context;

import java.io.IOException;

public interface RequestSpec extends Interceptor {

  /**
   * 请求方名字
   */
  String getName();

  /**
   * 创建 URL 地址
   */
  HttpUrl createUrl()
      throws IOException;

  void setListener(RequestListener listener);

  void setRequestStats(RequestStats stats);

  void init(Context context, RequestTask.Callback callback);

  /**
   * FlatBufferParser passes this value to setTag when bound.
   */
  String getAppId();

  void reset();

  void addInitListener(RequestTask.Callback listener);
}
