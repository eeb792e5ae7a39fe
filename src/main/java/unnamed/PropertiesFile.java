/*
 * Keeps a java.util.Properties table filled from the stream that StreamUtil.openStream opens for
 * the instance's name, and answers string and int lookups from it. Each instance registers itself
 * in a static map under that name while it is built. reloadInstance can then find it and rerun
 * load on a background executor. load reads a fresh table and then merges it over the live one.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

public class PropertiesFile {


    /**
     * The map lives for the whole process and holds one instance per name; a later instance with
     * the same name replaces the earlier one.
     */
    private static final Map<String, PropertiesFile> instances = new ConcurrentHashMap(20);// 按名字保存的实例
    private File file; // 当前访问的文件
    protected final Context context;
    private final String charset; // 解析properties文件的字符集
    protected final boolean optional;

    protected final Properties properties;

    private String assetName;


    protected PropertiesFile(Context context, String assetName, boolean useAsset) {
        super();
        this.properties = new Properties();
        // The application context is preferred because the instance stays reachable from the
        // static map for the life of the process.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.assetName = assetName;
        // charset is always null, so load uses Properties.load(InputStream). That reads ISO-8859-1
        // and needs unicode escapes for any other characters.
        this.charset = null;
        this.optional = useAsset;
        // Registration happens before the first load, so reloadInstance on another thread can
        // reach an instance whose first load is still running.
        instances.put(assetName, this);
        this.load();
    }

    public static void reloadInstance(final String name) {
        if (TextUtils.isEmpty(name)) {
            return;
        }
        final PropertiesFile instance = instances.get(name);
        if (instance == null) {
            return;
        }
        // The reload runs asynchronously, so the method returns before new values are in place. An
        // empty or unknown name does nothing.
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public final void run() {
                instance.load();
            }
        });
    }


    public final int getInt(String name) {
        // Missing keys and values that do not parse as an int both give 10. For example, "25"
        // gives 25, while "abc" or an absent key gives 10.
        String cs = this.properties.getProperty(name, "10");

        try {
            return Integer.parseInt(cs);
        } catch (Exception e) {
            return 10;
        }
    }


    public final String getString(String key, String defaultValue) {
        return this.properties.getProperty(key, defaultValue);
    }


    public final void load() {
        // The file is read into a table of its own, then put in place of the old keys, so a read
        // that overlaps a reload sees the old or the new value. A failed load leaves the table
        // empty or partly filled.
        Properties loaded = new Properties();
        if (!TextUtils.isEmpty(this.assetName)) {
            InputStream stream = null;

            try {
                stream = StreamUtil.openStream(this.context, this.assetName);
                if (TextUtils.isEmpty(this.charset)) {
                    loaded.load(stream);
                } else {
                    loaded.load(new InputStreamReader(stream, this.charset));
                }
            } catch (Exception e) {
            } finally {
                IntentUtils.closeQuietly(stream);
            }
        } else if (this.file != null) {
            File source = this.file;
            String encoding = this.charset;
            Properties target = loaded;
            FileInputStream fileStream = null;

            try {
                fileStream = new FileInputStream(source);
                if (TextUtils.isEmpty(encoding)) {
                    target.load(fileStream);
                } else {
                    target.load(new InputStreamReader(fileStream, encoding));
                }
            } catch (Exception e) {
            } finally {
                IntentUtils.closeQuietly(fileStream);
            }

        }
        // retainAll drops keys missing from the new table, then putAll adds or overwrites the
        // rest. For example, old {a, b} and new {b, c} become {b}, then {b, c}.
        this.properties.keySet().retainAll(loaded.keySet());
        this.properties.putAll(loaded);
    }
}
