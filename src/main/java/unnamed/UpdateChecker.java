/*
 * Singleton that holds the parsed update file. It downloads the file when the network is up and
 * saves it as t_update.dat in the app's files directory; after a successful download it skips
 * further downloads for a day. It then parses the file on the BackgroundExecutor into updateInfo,
 * with versions, texts for the current language, ad switches and an optional promo. The loading
 * and checking flags drop repeat requests while a read or download is pending, and a successful
 * download records its time and triggers a fresh read.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;

import java.io.Closeable;
import java.io.File;
import java.io.InputStream;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.json.JSONArray;
import org.json.JSONObject;

public class UpdateChecker {
    private static UpdateChecker instance;

    public UpdateInfo updateInfo;

    private boolean loading = false;
    private boolean checking = false;

    private UpdateChecker() {
    }

    /**
     * Double-checked locking: the lock is taken only while no instance exists.
     */
    public static UpdateChecker getInstance() {
        if (instance == null) {
            synchronized (UpdateChecker.class) {
                if (instance == null) {
                    instance = new UpdateChecker();
                }
            }
        }
        return instance;
    }

    /**
     * 从本地读取更新信息
     */
    private void readLocalUpdateInfo(Context context) {
        // The info is filled in a local of the same name and takes the field's place once its
        // versions, texts and ad switches are read, so a missing, empty or broken file keeps the
        // previous updateInfo. The promo is added to it after that.
        try {
            // The same file that downloadUpdateFile writes.
            File file = new File(context.getFilesDir(), "t_update.dat");
            if (!file.exists()) {
                return;
            }

            String content = StreamUtil.readFileAsString(file);
            if (TextUtils.isEmpty(content)) {
                return;
            }

            UpdateInfo updateInfo = new UpdateInfo();
            JSONObject jsonObject = new JSONObject(content);
            // getInt throws when either version key is missing or not a number, which ends parsing
            // and keeps the old info.
            updateInfo.version = jsonObject.getInt("version");
            updateInfo.forceVersion = jsonObject.getInt("forceVersion");

            String currentLang = Locale.getDefault().getLanguage().toLowerCase(Locale.US);
            String enTitle = null;
            String enSummary = null;

            // A missing "text" key throws and ends parsing, and the previous info stays.
            JSONArray textArray = jsonObject.getJSONArray("text");
            if (textArray != null) {
                // Entries are scanned in order: an "en" entry is remembered as it passes, and the
                // first entry matching the device language supplies the text and stops the scan.
                // Example: device language "fr" with entries "en" and "de" gets the English text;
                // with no "en" entry either, title and summary stay null.
                for (int i = 0, size = textArray.length(); i < size; i++) {
                    JSONObject obj = textArray.getJSONObject(i);
                    String lang = obj.getString("lang").toLowerCase(Locale.US);
                    if (lang.equals("en")) {
                        enTitle = obj.getString("title");
                        enSummary = obj.getString("summary");
                    }

                    if (lang.equals(currentLang)) {
                        updateInfo.title = obj.getString("title");
                        updateInfo.summary = obj.getString("summary");
                        break;
                    }
                }

                // 未找到当前语言时使用英文
                if (updateInfo.title == null || updateInfo.summary == null) {
                    updateInfo.title = enTitle;
                    updateInfo.summary = enSummary;
                }
            }

            // 广告开关
            try {
                // A bad ad object only drops the switches, since it has its own try. The four
                // flags are assigned together, so one missing key leaves adSwitches null, not
                // partly filled.
                if (jsonObject.has("a")) {
                    JSONObject aObj = (JSONObject) jsonObject.get("a");
                    AdSwitches adSwitches = new AdSwitches();
                    adSwitches.bannerEnabled = aObj.getInt("banner") == 1;
                    adSwitches.backHomeEnabled = aObj.getInt("back_home") == 1;
                    adSwitches.appExitEnabled = aObj.getInt("app_exit") == 1;
                    adSwitches.appEnterEnabled = aObj.getInt("app_enter") == 1;
                    updateInfo.adSwitches = adSwitches;
                }
            } catch (Exception e) {
                // 忽略
            }

            // From here the object is shared, so a failure while reading the promo leaves
            // updateInfo without one.
            this.updateInfo = updateInfo;

            // 推广
            if (jsonObject.has("r")) {
                JSONObject rObj = (JSONObject) jsonObject.get("r");
                PromoInfo promo = new PromoInfo();
                promo.packageName = rObj.getString("pkg");
                // The promo is kept only when its package is not installed, and only after all six
                // of its fields are read.
                if (!PackageUtils.isPackageInstalled(context, promo.packageName)) {
                    promo.title = rObj.getString("title");
                    promo.summary = rObj.getString("summary");
                    promo.iconUrl = rObj.getString("icon");
                    promo.bannerUrl = rObj.getString("banner");
                    promo.url = rObj.getString("url");
                    promo.buttonText = rObj.getString("btn");
                    updateInfo.promo = promo;
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * 联网下载更新文件
     *
     * @return true if succeed to download
     */
    private static boolean downloadUpdateFile(Context context) {
        String request = "https://static.theme.vendorco.example/t_update.dat";
        // The setting "update.url" points the check at another server.
        request = System.getProperty("update.url", request);
        HttpClientWrapper client = new HttpClientWrapper();
        client.configureParams();

        try {
            SSLSocketFactory sslSocketFactory = (SSLSocketFactory) client.getConnectionManager().getSchemeRegistry().getScheme("https").getSocketFactory();
            sslSocketFactory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
        } catch (Exception e) {
            // 忽略
        }

        HttpGet httpGet = new HttpGet(request);
        HttpClientWrapper.applyDefaultHeaders(httpGet);
        HttpResponse response = null;
        try {
            response = client.execute(httpGet);
            StatusLine status = response.getStatusLine();
            if (status == null) {
                return false;
            }

            int statusCode = status.getStatusCode();
            // Only 2xx statuses count, e.g. 304 returns false and leaves the stored file as it
            // was.
            if (statusCode < HttpStatus.SC_OK || statusCode >= HttpStatus.SC_MULTIPLE_CHOICES) {
                return false;
            }

            InputStream inputStream = response.getEntity().getContent();
            File storeFile = new File(context.getFilesDir(), "t_update.dat");
            // The body is written to the same file that readLocalUpdateInfo reads.
            StreamUtil.copyStreamToFile(inputStream, storeFile);
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            IntentUtils.closeQuietly((Closeable) null);
            // The client is shut down on every path, including the early returns.
            client.shutdown();
        }
    }

    /**
     * 获取广告开关
     */
    public final AdSwitches getAdSwitches() {
        // null until a file has been read successfully, or when that file had no usable ad object.
        return updateInfo != null ? updateInfo.adSwitches : null;
    }

    /**
     * 加载本地更新信息
     *
     * @param context Context
     */
    public final void loadLocalInfo(final Context context) {
        // A second call while a read is queued or running is dropped. readLocalUpdateInfo catches
        // its own exceptions, so the flag is cleared after every read.
        if (loading) {
            return;
        }

        loading = true;
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                readLocalUpdateInfo(context);
                loading = false;
            }
        });
    }

    /**
     * 检测线上更新文件
     *
     * @param context Context
     */
    public final void checkUpdateOnline(final Context context) {
        // 获取上次检查时间
        long lastCheckTime = context.getSharedPreferences(
                "default", Context.MODE_PRIVATE
        ).getLong("sp_key_last_check_update_time", 0);
        // 检查是否需要下载新文件
        long timeMillis = System.currentTimeMillis() - lastCheckTime;
        // Skips when the last recorded check is under a day old, e.g. three hours ago. A stored 0
        // (never checked), or a clock moved back past the stored time, gives an elapsed time
        // outside that range, so the check runs.
        if (timeMillis > 0 && timeMillis < DateUtils.DAY_IN_MILLIS) {
            return;
        }
        // 网络是否可用
        if (!NetworkUtil.isNetworkAvailable(context)) {
            return;
        }
        // 正在下载
        if (checking) {
            return;
        }

        checking = true;
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The time is stored only after a successful download, so a failed attempt is
                // retried on the next call. The reload that follows is dropped if a read is
                // already pending.
                if (downloadUpdateFile(context)) {
                    context.getSharedPreferences(
                            "default", Context.MODE_PRIVATE
                    ).edit().putLong(
                            "sp_key_last_check_update_time",
                            System.currentTimeMillis()
                    ).apply();
                    // 重新加载
                    loadLocalInfo(context);
                }
                // downloadUpdateFile catches its exceptions, so the flag is cleared on every path.
                checking = false;
            }
        });
    }
}
