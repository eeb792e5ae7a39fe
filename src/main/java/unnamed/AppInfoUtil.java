/*
 * Works out a channel id and a tag list from the name of the first APK entry that starts with
 * META-INF/np_, and keeps channel, client, group and token values in the "rg" preferences through
 * SharedPrefsBridge. Once a non-empty entry name has been found by scanning the installed APK as a
 * zip, it is cached in a static field, together with the parsed channel id and tags. getChannelId
 * parses the entry on demand when preferences hold no channel, and getTags does so when the
 * in-memory tag list is empty. loadChannelAndTags copies the parsed values into preferences only
 * when none are stored yet.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class AppInfoUtil {
    /**
     * 渠道id
     */
    private static String channelId;
    /**
     * 渠道标签
     */
    private static List<String> tags = new ArrayList<String>(2);
    /**
     * 渠道文件 名字
     */
    private static String apkEntry;

    /**
     * 获取CHANNELID
     */
    public static String readChannelFromApk(Context context) {
        // Once parsed, the id is served from the static field. A failed parse leaves the field
        // empty, so the next call tries again; the failed call returns an empty string, not null.
        if (TextUtils.isEmpty(channelId)) {
            apkEntry = readApkEntry(context);
            if (!TextUtils.isEmpty(apkEntry)) {
                // Splitting on underscores puts the channel at index 1. For example,
                // META-INF/np_abc_t1 gives [META-INF/np, abc, t1] and the channel abc. Two parts
                // are enough here, unlike in loadChannelAndTags.
                String[] es = apkEntry.split("_");
                if (es != null && es.length >= 2) {
                    String channel = es[1];
                    if (!TextUtils.isEmpty(channel)) {
                        channelId = channel;
                        return channel;
                    }
                }
            }
            return "";
        }
        return channelId;
    }

    /**
     * 获取CHANNELID 文件
     */
    private static String readApkEntry(Context context) {
        // Only a non-empty name is kept, so when the APK has no matching entry, every call opens
        // and scans the zip again.
        if (TextUtils.isEmpty(apkEntry)) {
            // sourceDir is the path of the installed base APK, which is opened below as an
            // ordinary zip file.
            String apkPath = context.getApplicationInfo().sourceDir;
            apkEntry = findApkEntry(apkPath, "META-INF/np_");
        }
        return apkEntry;
    }

    /**
     * 获取 META-INF里的信息 channelId
     */
    private static String findApkEntry(String apkPath, String prefix) {
        if (TextUtils.isEmpty(prefix)) {
            return "";
        }
        ZipFile zipFile = null;
        try {
            // Any failure, such as an unreadable path, is swallowed and gives the empty-string
            // result. When the zip was opened, the finally block closes it.
            zipFile = new ZipFile(apkPath);
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                if (entry == null) {
                    continue;
                }
                String entryName = entry.getName();
                // The first match in the order that entries() yields is returned, so with several
                // matching entries the archive order decides.
                if (entryName.startsWith(prefix)) {
                    return entryName;
                }
            }
        } catch (Exception e) {
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e1) {
                }
            }
        }
        return "";
    }

    /**
     * 获取tag
     */
    public static List<String> getTags(Context context) {
        // Each read copies the shared list while holding its lock, so callers get a snapshot that
        // a later reload does not change.
        List<String> arrayList;
        synchronized (tags) {
            arrayList = new ArrayList<String>(tags);
        }
        if (!arrayList.isEmpty()) {
            return arrayList;
        }
        // An empty list triggers a parse of the APK entry. If parsing still yields no tags, the
        // method throws instead of returning an empty list.
        loadChannelAndTags(context);
        synchronized (tags) {
            arrayList = new ArrayList<String>(tags);
        }
        if (arrayList.isEmpty()) {
            throw new RuntimeException("Tags cannot be empty.");
        }
        return arrayList;
    }

    /**
     * 从渠道文件名中解析 channelId 和 tag
     */
    private static void loadChannelAndTags(Context context) {
        String entry = readApkEntry(context);
        if (TextUtils.isEmpty(entry)) {
            return;
        } else {
            String[] parts = entry.split("_");
            // At least three parts are needed: index 1 is the channel and index 2 onward are tags.
            // For example, META-INF/np_abc_t1_t2 gives channel abc and tags [t1, t2], while
            // META-INF/np_abc sets neither.
            if (parts == null || parts.length < 3) {
                return;
            }
            String cid = parts[1];
            if (TextUtils.isEmpty(cid)) {
                return;
            } else {
                channelId = cid;
                // This is the same monitor the static synchronized setChannelId takes, so this
                // check-then-write cannot interleave with an explicit set. A channel already
                // stored wins over the one in the APK.
                synchronized (AppInfoUtil.class) {
                    String storedChannel = SharedPrefsBridge.getString(context, "rg", "ch", null);
                    if (TextUtils.isEmpty(storedChannel)) {
                        // putString forwards to tryPutString and drops its result. When no remote
                        // store is reachable nothing is stored, and getChannelId then falls back
                        // to the static field.
                        SharedPrefsBridge.putString(context, "rg", "ch", cid);
                    }
                }
                List<String> newTags = new ArrayList<String>();
                for (int i = 2; i < parts.length; i++) {
                    newTags.add(parts[i]);
                }
                // The list is replaced in place under the same lock getTags uses, so a reader
                // never copies a half-filled list.
                synchronized (tags) {
                    tags.clear();
                    tags.addAll(newTags);
                }
                if (!newTags.isEmpty()) {
                    // Like the channel, tags go to preferences only when none are stored yet. The
                    // in-memory list still reflects the APK.
                    List<String> stringList = SharedPrefsBridge.getStringList(context, "rg", "tg");
                    if ((stringList == null || stringList.isEmpty())) {
                        SharedPrefsBridge.tryPutStringList(context, "rg", "tg", newTags);
                        return;
                    } else {
                        return;
                    }
                } else {
                    return;
                }
            }
        }
    }


    /**
     *  通过sp 或把 channelId 在大sp中存起来
     */
    public synchronized static void setChannelId(Context context,String id){
        // It shares the class lock with loadChannelAndTags. The write only lands when the remote
        // store is reachable.
        SharedPrefsBridge.tryPutString(context,"rg", "ch",id);
    }
    /**
     * 获取channelId
     *  从sp中获取 channelId
     */
    public static String getChannelId(Context context) {
        // Lookup order is: the stored value, then an APK parse that may store it, then a second
        // read, then the static channelId. The method throws only when all are empty, for example
        // when there is no META-INF/np_ entry and nothing is stored.
        String cd = SharedPrefsBridge.getString(context, "rg", "ch", null);
        if (!TextUtils.isEmpty(cd)) {
            return cd;
        }
        loadChannelAndTags(context);
        cd = SharedPrefsBridge.getString(context, "rg", "ch", null);
        if (!TextUtils.isEmpty(cd)) {
            return cd;
        }
        cd = channelId;
        if (TextUtils.isEmpty(cd)) {
            throw new RuntimeException("ChannelId cannot be empty.");
        }
        return cd;
    }


    /**
     * 把 id 在sp中保存
     */
    public final static void setClientId(Context context, String id) {
        SharedPrefsBridge.tryPutString(context, "rg", "cl", id);
    }

    /**
     * 从sp中获取 id 如果没设置获取默认的
     */
    public final static String getClientIdOrDefault(Context context) {
        // A non-empty stored id wins; otherwise the id comes from ChannelUtil.getDefaultClientId
        // and is not written back.
        String String = SharedPrefsBridge.getString(context, "rg", "cl", null);
        if (!TextUtils.isEmpty(String)) {
            return String;
        }
        return ChannelUtil.getDefaultClientId(context);
    }

    /**
     * Group id and token live in the same "rg" preferences under keys gp and tk. Like the other
     * setters, the write is dropped when no remote store answers.
     */
    public final static void setGroupId(Context context, String id) {
        SharedPrefsBridge.tryPutString(context, "rg", "gp", id);
    }

    /**
     * Unlike getClientIdOrDefault, this returns null when nothing is stored or no store can be
     * read.
     */
    public final static String getClientId(Context context) {
        return SharedPrefsBridge.getString(context, "rg", "cl", null);
    }

    public final static String getGroupId(Context context) {
        return SharedPrefsBridge.getString(context, "rg", "gp", null);
    }

    public final static void setToken(Context context, String token) {
        SharedPrefsBridge.tryPutString(context, "rg", "tk", token);
    }

    public final static String getToken(Context context) {
        return SharedPrefsBridge.getString(context, "rg", "tk", null);
    }
}
