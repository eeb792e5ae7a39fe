/*
 * Looks up an integer version for a named preset, stored beside it in a file with a ".ts" suffix.
 * getVersion checks the generated PresetMap first, then an LRU cache, then the app asset;
 * getFileVersion and writeVersion read and write the same format on the file system. A file of 10
 * or more bytes is parsed as a decimal text line, one of 4 to 9 bytes is read as a big-endian int,
 * and anything shorter, missing or unparsable gives 0.
 */
package unnamed;

import android.content.Context;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;

import org.obvabex.common.gen.PresetMap;

final class PresetVersions {
    private static final StringIntLruCache cache = new StringIntLruCache();

    // A ".ts" file holds the version as a text line (10+ bytes) or as a binary int (4+ bytes).
    public static int getVersion(Context context, String str) {
        // Versions built into PresetMap take priority and are not put in the cache.
        Integer genVersion = PresetMap.getPresetFileVersion(str + ".ts");
        if (genVersion != null) {
            return genVersion;
        }
        // Only results read from assets are cached, keyed by the name without the suffix; a
        // failure returns 0 without caching, so the next call tries again.
        Integer cached = cache.get(str);
        if (cached != null) {
            return cached;
        }
        BufferedReader bufferedReader = null;
        InputStream input = null;
        try {
            try {
                input = context.getAssets().open(str + ".ts");
                // available() serves as the asset's size to choose the format before any read; for
                // example, the text "0000000042" is 10 bytes and parses to 42.
                if (input.available() >= 10) {
                    bufferedReader = new BufferedReader(new InputStreamReader(input));
                    String line = bufferedReader.readLine();
                    if (line != null) {
                        // Leading zeros parse normally; a non-numeric line throws
                        // NumberFormatException, and the method then returns 0.
                        Integer version = Integer.parseInt(line);
                        cache.put(str, version);
                        return version;
                    }
                } else if (input.available() >= 4) {
                    // The binary case opens the asset again in readAssetVersion instead of reusing
                    // input, which the finally block below closes.
                    Integer version = readAssetVersion(context, str);
                    cache.put(str, version);
                    return version;
                }
            } finally {
                // Closing the reader also closes the stream it wraps, so only one of the two needs
                // closing.
                if (bufferedReader != null) {
                    bufferedReader.close();
                } else if (input != null) {
                    input.close();
                }
            }
        } catch (IOException | NumberFormatException e) {
            return 0;
        }
        return 0;
    }

    public static int getFileVersion(String str, boolean assumeExists) {
        // Unless assumeExists is true, a missing preset file returns 0 even when its .ts file is
        // present.
        if (assumeExists || new File(str).exists()) {
            File file = new File(str + ".ts");
            if (file.exists()) {
                BufferedReader bufferedReader = null;
                InputStream fileInputStream = null;
                try {
                    try {
                        fileInputStream = new FileInputStream(file);
                        if (fileInputStream.available() >= 10) {
                            bufferedReader = new BufferedReader(new InputStreamReader(fileInputStream));
                            String line = bufferedReader.readLine();
                            if (line != null) {
                                return Integer.parseInt(line);
                            }
                        } else if (fileInputStream.available() >= 4) {
                            // As with assets, the binary read opens the file again and repeats the
                            // existence check.
                            return readFileVersion(str, assumeExists);
                        }
                    } finally {
                        if (bufferedReader != null) {
                            bufferedReader.close();
                        } else if (fileInputStream != null) {
                            fileInputStream.close();
                        }
                    }
                } catch (IOException | NumberFormatException e) {
                    return 0;
                }
            }
        }
        return 0;
    }

    /**
     * Overwrites any earlier .ts file and writes no newline; IO errors are ignored, so callers
     * can't tell whether the write succeeded.
     */
    public static void writeVersion(String str, int i) {
        BufferedOutputStream bufferedOutputStream = null;
        try {
            bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(str + ".ts"));
            // Ten digits at least, so getFileVersion reads the text back and not a binary int.
            bufferedOutputStream.write(String.format(Locale.US, "%010d", i).getBytes());
        } catch (IOException e) {
        } finally {
            if (bufferedOutputStream != null) {
                try {
                    bufferedOutputStream.close();
                } catch (IOException e2) {
                }
            }
        }
    }

    /**
     * Reads the first four bytes as a big-endian int through DataInputStream; for example, bytes
     * 00 00 00 2A give 42. Any failure gives 0.
     */
    private static int readAssetVersion(Context context, String str) {
        DataInputStream dataInputStream = null;
        try {
            dataInputStream = new DataInputStream(context.getAssets().open(str + ".ts"));
            return dataInputStream.readInt();
        } catch (Exception e) {
            return 0;
        } finally {
            if (dataInputStream != null) {
                try {
                    dataInputStream.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private static int readFileVersion(String str, boolean assumeExists) {
        if (assumeExists || new File(str).exists()) {
            DataInputStream dataInputStream = null;
            try {
                dataInputStream = new DataInputStream(new FileInputStream(str + ".ts"));
                return dataInputStream.readInt();
            } catch (Exception e) {
                return 0;
            } finally {
                if (dataInputStream != null) {
                    try {
                        dataInputStream.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }
        return 0;
    }

}
