/*
 * Provides two stateless helpers for downloads. One checks whether external storage is mounted for
 * writing again. The other picks a file name for a downloaded response: it tries the
 * Content-Disposition header, then the URL's last path segment, then a fixed default, and it
 * ensures the result has an extension and no slashes.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ResumeChecker {
    /**
     * Captures the filename value, quoted or not, up to a quote or semicolon, ignoring case. For
     * example, attachment; filename="report.pdf" gives report.pdf.
     */
    private static final Pattern DISPOSITION = Pattern.compile("filename\\s*=\\s*\"?([^\";]+)\"?", Pattern.CASE_INSENSITIVE);

    /**
     * The storage is back, so a download stopped for a missing device can go on.
     */
    public static boolean canResume(Context context) {
        // Only MEDIA_MOUNTED counts, so a read-only mount or a removed card returns false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * The file name from Content-Disposition, else from the URL's last segment, else "downloadfile";
     * a name without extension gets the MIME type's.
     */
    public static String resolveFileName(String url, String contentDisposition, String mimeType) {
        String name = null;
        if (contentDisposition != null) {
            Matcher matcher = DISPOSITION.matcher(contentDisposition);
            // Uses find rather than matches, so the filename parameter may appear anywhere in the
            // header, after other parameters too.
            if (matcher.find()) {
                name = matcher.group(1);
            }
        }
        if (TextUtils.isEmpty(name)) {
            name = Uri.parse(url).getLastPathSegment();
        }
        if (TextUtils.isEmpty(name)) {
            name = "downloadfile";
        }
        // Replacing slashes keeps the result a single file name: a header value a/b.txt becomes
        // a_b.txt and cannot point into a subfolder.
        name = name.replace('/', '_');
        // Any dot counts, even a leading one, so .hidden gets no extension added.
        if (name.indexOf('.') < 0) {
            String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
            // For example, data with application/pdf becomes data.pdf, while a type MimeTypeMap
            // does not know gives data.bin.
            name = name + "." + (TextUtils.isEmpty(extension) ? "bin" : extension);
        }
        return name;
    }
}
