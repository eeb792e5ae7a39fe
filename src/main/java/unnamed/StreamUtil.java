/*
 * Byte-stream helpers built on one private copy loop: reading a file as UTF-8 text, copying a
 * stream to a file through a temporary file and a rename, opening a name from the app's files
 * folder or its assets, and reading an exact number of bytes. copyStreamToFile closes the stream
 * it is given, while readFully leaves its stream open for the caller.
 */
package unnamed;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class StreamUtil {
    public static String readFileAsString(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(in, out);
            // Decoded only after the whole file has been read, so a multibyte character is never
            // split across buffers.
            return out.toString("UTF-8");
        } finally {
            IntentUtils.closeQuietly(in);
        }
    }

    /**
     * Writes the stream to a temporary file first, so a failed copy leaves the old file in place.
     */
    public static void copyStreamToFile(InputStream in, File file) throws IOException {
        // The temporary file sits beside the target, for example data.json.tmp next to data.json.
        File temp = new File(file.getPath() + ".tmp");
        OutputStream out = new FileOutputStream(temp);
        try {
            copy(in, out);
        } finally {
            IntentUtils.closeQuietly(out);
            // The input is closed too, so the caller hands over ownership of the stream.
            IntentUtils.closeQuietly(in);
        }
        // If the rename fails, the temporary copy is deleted and the target keeps its old content.
        if (!temp.renameTo(file)) {
            temp.delete();
            throw new IOException("can not write " + file);
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        // Stops at the end of the stream, when read returns -1.
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
    }

    public static InputStream openAsset(Context context, String name) throws IOException {
        return context.getAssets().open(name);
    }

    /**
     * The app's own copy of the file (in its files folder) when there is one, else the asset.
     */
    public static InputStream openStream(Context context, String name) throws IOException {
        File file = context.getFileStreamPath(name);
        // Existence is checked first, so a file in the files folder overrides a bundled asset of
        // the same name.
        return file.exists() ? new FileInputStream(file) : openAsset(context, name);
    }

    public static long getFileSize(Context context, String name) {
        // File.length gives 0 for a missing file, the same as for an empty one.
        return context.getFileStreamPath(name).length();
    }

    /**
     * Fills the array from the stream; an early end throws EOFException.
     */
    public static void readFully(InputStream in, byte[] out) throws IOException {
        // The DataInputStream is not closed, so the stream stays open. A zero-length array reads
        // nothing.
        new java.io.DataInputStream(in).readFully(out);
    }
}
