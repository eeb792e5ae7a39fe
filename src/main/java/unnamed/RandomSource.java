/*
 * Holds a shared Random and creates a unique download target file from a URI hint. It checks free
 * space first, then numbers the name until an unused one is found.
 */
package unnamed;

import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.util.Random;

public final class RandomSource {
    public static final Random random = new Random();

    /**
     * Creates the file the download goes to, at the hint's path or, when that is taken, the same
     * name with "-1", "-2", ... before the extension; 198 when the folder lacks the space.
     */
    public static String createTargetFile(String hint, String mimeType, int destination, long totalBytes,
                                          HttpClientFactory factory) throws HttpStatusException, IOException {
        File file = new File(Uri.parse(hint).getPath());
        File folder = file.getParentFile();
        // Creates any missing parent folders so the space check and createNewFile can work on
        // them.
        folder.mkdirs();
        // The check is skipped when the size is unknown (0 or less) or when the folder reports 0
        // usable space.
        if (totalBytes > 0 && folder.getUsableSpace() > 0 && folder.getUsableSpace() < totalBytes) {
            throw new HttpStatusException(198, "insufficient space");
        }
        String name = file.getName();
        // dot > 0 keeps a leading-dot name such as .nomedia whole; a.b.apk splits into a.b and
        // .apk.
        int dot = name.lastIndexOf('.');
        String base = dot > 0 ? name.substring(0, dot) : name;
        String extension = dot > 0 ? name.substring(dot) : "";
        // createNewFile creates the file only if no file by that name exists, and the check and
        // creation happen as one atomic step; if file.apk is taken, file-1.apk is tried, then
        // file-2.apk.
        for (int i = 1; !file.createNewFile(); i++) {
            file = new File(folder, base + "-" + i + extension);
        }
        return file.getAbsolutePath();
    }
}
