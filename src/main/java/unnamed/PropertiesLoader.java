/*
 * Loads a properties file from the app's assets in the constructor and serves lookups from memory.
 * A failure to open or parse is swallowed, so lookups fall back to the caller's default.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

public final class PropertiesLoader {
    protected final Properties properties;

    /**
     * 加载ASSETS中的属性文件
     *
     * @param context Context
     * @param name    属性文件名(assets)
     */
    public PropertiesLoader(Context context, String name) {
        this.properties = new Properties();
        InputStream inputStream = null;

        try {
            inputStream = StreamUtil.openAsset(context, name);
            String encoding = null; // 编码类型
            // encoding is null, so the byte-stream load runs, reading the file as ISO 8859-1 with
            // unicode escapes.
            if (TextUtils.isEmpty(encoding)) {
                this.properties.load(inputStream);
            } else {
                this.properties.load(
                        new InputStreamReader(inputStream, encoding)
                );
            }
        } catch (Exception e) {
            // 忽略错误
        } finally {
            // Runs whether or not loading succeeded.
            IntentUtils.closeQuietly(inputStream);
        }
    }

    public String getProperty(String key, String def) {
        return properties.getProperty(key, def);
    }
}
