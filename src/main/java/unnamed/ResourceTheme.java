/*
 * Loads a theme's resources and reads its metadata. load either opens an installed package through
 * createPackageContext or, for a file URI, builds a Resources over an APK path through a
 * reflectively created AssetManager; paths under /android_asset/ are first copied into the app's
 * files/themes directory. The getters parse the apus_theme XML through ThemeXml and return
 * defaults when anything throws, because getResources throws until load has set resources and
 * again after release. isValid compares the file and timestamp recorded by load with the current
 * ones, and ResourcePreview loads preview drawables lazily from the same resources.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Xml;

import com.lanvavik.theme.pinko.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 主题包内容的管理
 */
public class ResourceTheme extends Theme {
    private static final String TAG2 = "hp";
    private static final String ANDROID_ASSETS = "/android_asset/";
    /**
     * Static, so shared by every instance: an existing extracted file is reused only if its URI
     * was already copied in this process, so the first load per process always copies again.
     */
    private static Set<Uri> loadedUris = new HashSet<Uri>();
    private long lastModified;
    Context packageContext;
    File themeFile;
    private boolean released = false;
    /**
     * Caches the id from getIdentifier, including 0 for a missing name, so a failed lookup is not
     * repeated.
     */
    private KeyValueMap<String, Integer> resourceIdCache = new KeyValueMap<String, Integer>();
    private Resources resources;


    public ResourceTheme(ThemeKey key, Context context, ThemeManager manager) {
        super(key, context, manager);
    }

    /**
     * 获取资源文件
     *
     * @param name 文件名字
     */
    private XmlResourceParser getXmlResource(String name) throws ThemeException {
        if (released) {
            throw new ThemeException();
        }
        try {
            Integer resId = null;
            // apus_theme uses its compiled id directly; every other name is resolved by name in
            // the theme's resources.
            if ("apus_theme".equals(name)) {
                resId = R.xml.apus_theme;
            } else {
                synchronized (resourceIdCache) {
                    resId = resourceIdCache.get(name);
                    if (resId == null) {

                        // The package name comes from the theme resources' own entry for the
                        // apus_theme id and scopes the getIdentifier lookup.
                        String packName = getResources().getResourcePackageName(R.xml.apus_theme);
                        resId = getResources().getIdentifier(name, "xml", packName);

                        resourceIdCache.put(name, resId);
                    }
                }
            }
            XmlResourceParser parser = null;
            // An id of 0 means no such resource, which falls through to the exception after the
            // try.
            if (resId != null && resId != 0) {
                parser = getResources().getXml(resId);
                return parser;
            }
        } catch (Exception e) {
            throw new ThemeException(e);
        }
        throw new ThemeException();
    }


    /**
     * Returns the lowercase hex digest, or null for a null, missing or non-regular file or any
     * read error; callers treat null as a mismatch.
     */
    private static String computeMd5(File file) {
        if (file == null) return null;
        if (!file.exists()) return null;
        if (!file.isFile()) return null;
        InputStream in = null;
        try {
            MessageDigest digester = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            int len = -1;
            byte[] buffer = new byte[1024];
            while ((len = in.read(buffer)) > 0) {
                digester.update(buffer, 0, len);
            }
            return toHex(digester.digest());
        } catch (Exception e) {

        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                }
                in = null;
            }
        }
        return null;
    }


    /**
     * Each byte becomes two lowercase hex digits: byte -1 becomes 255 and then "ff", byte 10
     * becomes "0a".
     */
    private static String toHex(byte[] digest) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < digest.length; i++) {
            int b = (int) digest[i];
            // Java bytes are signed, so adding 256 maps -128..-1 onto 128..255 before formatting.
            if (b < 0) b += 256;
            if (b < 16) sb.append("0");
            sb.append(Integer.toHexString(b));
        }
        return sb.toString();
    }


    /**
     * Returns true when targetFile holds the asset's content; the copy goes to a ".tmp" sibling
     * first so a partial copy never replaces the target.
     */
    private boolean extractAsset(File targetFile, Uri assetUri) {
        if (targetFile.exists() && ResourceTheme.loadedUris.contains(assetUri)) {
            return true;
        }

        // Marked before copying; the catch below removes the mark if the copy fails.
        ResourceTheme.loadedUris.add(assetUri);

        File tempFile = new File(targetFile.getParentFile(), targetFile.getName() + ".tmp");

        String assetPath = assetUri.getPath();
        // Strips the "/android_asset/" prefix to get the relative name AssetManager.open expects,
        // e.g. "/android_asset/t/a.apk" becomes "t/a.apk".
        assetPath = assetPath.substring(ANDROID_ASSETS.length(), assetPath.length());
        if (tempFile.exists()) {
            tempFile.delete();
        }

        AssetManager am = context.getAssets();
        InputStream in = null;
        FileOutputStream out = null;
        try {
            in = am.open(assetPath);
            out = new FileOutputStream(tempFile);
            byte[] buf = new byte[512];
            int readLen = -1;
            while ((readLen = in.read(buf)) > 0) {
                out.write(buf, 0, readLen);
            }
        } catch (Exception e) {
            // A copy that failed part way replaces nothing, and the next load tries again.
            ResourceTheme.loadedUris.remove(assetUri);
            tempFile.delete();
            return false;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                }
                in = null;
            }
            // If the output stream was never opened, close throws here and is swallowed.
            try {
                out.close();
                out = null;
            } catch (Exception e) {
            }
        }
        try {
            // An identical existing target, with equal length and equal MD5, is kept, so its
            // modification time does not change for themes that already recorded it.
            if (targetFile.exists() && tempFile.length() == targetFile.length()) {
                String tempMD5 = computeMd5(tempFile);
                String targetMD5 = computeMd5(targetFile);
                if (tempMD5 != null && tempMD5.equals(targetMD5)) {
                    return true;
                }
            }
            return tempFile.renameTo(targetFile);
        } finally {
            // After a successful rename the temp file no longer exists; otherwise this removes the
            // leftover copy.
            tempFile.delete();
        }
    }


    @Override
    public final int getVersion() {
        // Version 1 is returned when the XML, resources or attribute cannot be read; the value is
        // attribute index 3 of attrsGroupA.
        int version = 1;
        TypedArray attrs = null;
        try {
            XmlResourceParser parser = getXmlResource("apus_theme");
            // getAttributes closes the parser itself, so it is not closed here.
            attrs = ThemeXml.getAttributes(parser, "/theme", getResources(), ThemeAttrs.Styleable.attrsGroupA);
            version = attrs.getInt(3, 1);
        } catch (Exception e) {
        } finally {
            if (attrs != null) {
                attrs.recycle();
            }
        }
        return version;
    }

    /**
     * Throws before load has stored resources and after release, which makes every getter fall
     * into its catch.
     */
    public final Resources getResources() throws ThemeException {
        if (released) {
            throw new ThemeException();
        }
        Resources resources = this.resources;
        if (resources == null) {
            throw new ThemeException("resources null");
        }
        return resources;
    }

    @Override
    public final CharSequence getTitle() {
        CharSequence title = null;
        TypedArray attrs = null;
        try {
            XmlResourceParser parser = getXmlResource("apus_theme");
            attrs = ThemeXml.getAttributes(parser, "/theme", getResources(), ThemeAttrs.Styleable.attrsGroupA);
            // Title is attribute index 1; any failure leaves it null.
            title = attrs.getText(1);
        } catch (Exception e) {
        } finally {
            if (attrs != null) {
                attrs.recycle();
            }
        }
        return title;
    }

    @Override
    public final List<Preview> getPreviews() {
        // Each /theme/preview/pic element adds one preview; the matcher returns false, so the walk
        // visits every such element.
        final List<Preview> previews = new ArrayList<Preview>();
        XmlResourceParser parser = null;
        try {
            parser = getXmlResource("apus_theme");
            ThemeXml.walkNodes(new String[]{"/theme/preview/pic"},
                    parser, new ThemeXml.NodeMatcher() {
                        @Override
                        public final boolean matches(XmlResourceParser parser) {
                            try {
                                AttributeSet attrSet = Xml.asAttributeSet(parser);
                                TypedArray attrs = getResources().obtainAttributes(attrSet, ThemeAttrs.Styleable.attrsGroupP);
                                ResourcePreview pview = new ResourcePreview();
                                pview.resourceId = attrs.getResourceId(0, 0);
                                // Without a resource id the drawable is read now; with one,
                                // ResourcePreview fetches it when asked.
                                if (pview.resourceId <= 0) {
                                    pview.drawable = attrs.getDrawable(0);
                                }
                                previews.add(pview);
                                attrs.recycle();
                            } catch (Exception e) {
                            }
                            return false;
                        }
                    });
        } catch (Exception e) {
        } finally {
            if (parser != null) {
                try {
                    // walkNodes leaves the parser open, so it is closed here.
                    parser.close();
                } catch (Exception e) {
                }
            }
        }
        return previews;
    }

    @Override
    protected final void load() throws ThemeException {
        // Any other key type returns without setting resources, so the getters then fall back to
        // their defaults.
        switch (key.type) {
            case ThemeKey.TYPE_PACKAGE: {
                PackageManager pm = context.getPackageManager();
                String packageName = key.packageName;
                try {
                    PackageInfo pi = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);

                    Signature[] signatures = null;
                    if (pi.signatures != null && pi.signatures.length > 0) {
                        signatures = pi.signatures;
                    }

                    // The APK path and its timestamp are recorded for isValid to compare later.
                    themeFile = new File(pi.applicationInfo.sourceDir);
                    if (!themeFile.exists()) {
                        throw new ThemeException();
                    }
                    lastModified = themeFile.lastModified();

                    packageContext = context.createPackageContext(packageName, 0);
                    Resources res = packageContext.getResources();
                    if (res == null) {
                        throw new ThemeException();
                    }
                    resources = res;
                    return;
                } catch (Exception e) {
                    throw new ThemeException(e);
                }
            }
            case ThemeKey.TYPE_RESOURCE: {
                Resources contextRes = context.getResources();
                try {
                    Uri path = key.path;
                    // Only file URIs are accepted; an asset is addressed as a file path under
                    // /android_asset/.
                    if (!"file".equals(path.getScheme())) {
                        throw new ThemeException();
                    }
                    String localPath = path.getPath();
                    if (localPath == null) {
                        throw new ThemeException();
                    }
                    File pkgFile = null;
                    if (localPath.startsWith(ANDROID_ASSETS)) {
                        File saveDir = new File(context.getFilesDir(), "themes");
                        saveDir.mkdirs();
                        // The cache name is the path with slashes replaced, e.g.
                        // "/android_asset/t/a.apk" gives "_android_asset_t_a.apk.apk".
                        pkgFile = new File(saveDir, (localPath.replace("/", "_") + ".apk"));
                        // Locking on Theme.class serializes extraction across instances, which
                        // share loadedUris and the files directory.
                        synchronized (Theme.class) {
                            if (!extractAsset(pkgFile, path))
                            {
                                throw new ThemeException();
                            }
                        }
                    } else {
                        pkgFile = new File(localPath);
                    }
                    themeFile = pkgFile;
                    lastModified = themeFile.lastModified();

                    // The no-argument AssetManager constructor and addAssetPath are not public SDK
                    // API, so both are reached through reflection.
                    AssetManager am = AssetManager.class.getConstructor((Class[]) null).newInstance((Object[]) null);

                    AssetManager.class.getDeclaredMethod("addAssetPath", String.class).invoke(am, pkgFile.getAbsolutePath());

                    // The new Resources takes the host context's display metrics and
                    // configuration.
                    resources = new Resources(am, contextRes.getDisplayMetrics(), contextRes.getConfiguration());
                    return;
                } catch (Exception e) {
                    throw new ThemeException(e);
                }
            }
            default: {
                break;
            }
        }
    }


    @Override
    public final boolean isValid() {

        if (themeFile == null) {
            return false;
        }
        if (!themeFile.exists()) {
            return false;
        }
        // A changed timestamp means the file was replaced since load, so the cached theme must be
        // rebuilt.
        if (themeFile.lastModified() != lastModified) {
            return false;
        }
        /*
		 * For package themes, check whether the installed package file has changed;
		 * if it has, the theme bound to this resource is no longer valid.
		 */
        if (key.type == ThemeKey.TYPE_PACKAGE) {
            try {
                // A package that can no longer be found is not treated as invalid; only a
                // different installed file path is.
                PackageInfo pi = context.getPackageManager().getPackageInfo(key.packageName, 0);
                if (pi != null) {
                    File currFile = new File(pi.applicationInfo.publicSourceDir);
                    if (!themeFile.equals(currFile)) {
                        return false;
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
            }
        }

        return true;
    }


    public final int[] getLayout() {
        // Defaults {1, -1} stay in place for any value that cannot be read; the values are
        // attribute indexes 8 and 9.
        int[] layouts = new int[]{1, -1};
        TypedArray attrs = null;
        try {
            XmlResourceParser parser = getXmlResource("apus_theme");
            attrs = ThemeXml.getAttributes(parser, "/theme", getResources(), ThemeAttrs.Styleable.attrsGroupA);
            layouts[0] = attrs.getInt(8, 1);
            layouts[1] = attrs.getInt(9, -1);
        } catch (Exception e) {
        } finally {
            if (attrs != null) {
                attrs.recycle();
            }
        }
        return layouts;
    }

    @Override
    public final void release() {
        // The flag is set under the lock so only the first call closes the asset manager.
        synchronized (this) {
            if (released) return;
            released = true;
        }
        if (this.resources != null) {
            this.resources.getAssets().close();
        }
    }


    @Override
    public String toString() {
        return super.toString();
    }

    /**
     * Returns the drawable read up front if there is one, otherwise loads resourceId from the
     * theme resources, giving null on failure such as after release.
     */
    final class ResourcePreview extends Theme.Preview {
        @Override
        public final Drawable getDrawable() {
            Drawable drawable = this.drawable;
            if (drawable != null) {
                return drawable;
            }
            Drawable result = null;
            try {
                result = getResources().getDrawable(resourceId);
            } catch (Exception e) {
            }
            return result;
        }
    }
}
