/*
 * Locates and loads a native decoder library, then exposes it through one shared instance whose
 * native methods decode data. load tries, in order, the class loader's library lookup, the
 * java.library.path and LD_LIBRARY_PATH directories, and extraction from the app's APK into its
 * private files. init must run before the first getInstance call, because the instance is built
 * once and its constructor calls native a(), whose failure is swallowed if the library is not yet
 * loaded. decodeAssets and decodeLzma read input fully into a direct buffer and pass it to native
 * b, returning an SZ_ code.
 */
package org.tellatix;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.os.Build;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class Lausanne {
    /**
     * Result codes returned by the decode methods. Only SZ_OK means success, and the Java side
     * itself returns only SZ_ERROR_FAIL or SZ_ERROR_READ.
     */
    public static final int SZ_OK = 0;

    public static final int SZ_ERROR_DATA = 1;
    public static final int SZ_ERROR_MEM = 2;
    public static final int SZ_ERROR_CRC = 3;
    public static final int SZ_ERROR_UNSUPPORTED = 4;
    public static final int SZ_ERROR_PARAM = 5;
    public static final int SZ_ERROR_INPUT_EOF = 6;
    public static final int SZ_ERROR_OUTPUT_EOF = 7;
    public static final int SZ_ERROR_READ = 8;
    public static final int SZ_ERROR_WRITE = 9;
    public static final int SZ_ERROR_PROGRESS = 10;
    public static final int SZ_ERROR_FAIL = 11;
    public static final int SZ_ERROR_THREAD = 12;
    private static final String TAG = "";

    private static final boolean DEBUG = false;
    /**
     * Sixteen-byte buffer read by getSignatureHash. Nothing in this class writes to it from Java.
     */
    public ByteBuffer signatureBuffer = ByteBuffer.allocateDirect(16);

    /**
     * Catching Throwable keeps construction from failing when the native library is missing, but
     * then a() never runs for this instance.
     */
    Lausanne() {
        try {
            a();
        } catch (Throwable e) {
            //Intend to supress, just ignore.
        }
    }

    /**
     * Try to extract the library file for a supported ABI from packagePath, return null if file not found or
     * error occured.
     *
     * @param packagePath      apk file.
     * @param anotherCodeRoot  target file path.
     * @param libraryFileName  library file name inside the apk's lib folder.
     * @return anotherCodeRoot on success.
     */
    public static String extractLibraryFile(final String packagePath,
                                            final String anotherCodeRoot, final String libraryFileName) {
        // Any failure, including no matching ABI entry, yields null, and the outer finally always
        // closes an opened zip file.
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(packagePath);
            final File anotherFile = new File(anotherCodeRoot);
            // The old copy is deleted before the search, so a null result can still leave no file
            // at the target path.
            if (anotherFile.exists()) {
                anotherFile.delete();
            }
            //Find library first.
            final String[] abi;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                abi = Build.SUPPORTED_ABIS;
            } else {
                abi = new String[]{Build.CPU_ABI, Build.CPU_ABI2};
            }
            ZipEntry targetEntry = null;
            // Build lists ABIs in order of preference, so the first entry found in the APK wins.
            for (final String arch : abi) {
                targetEntry = zipFile.getEntry("lib/" + arch + "/" + libraryFileName);
                if (null != targetEntry) {
                    break;
                }
            }

            if (null == targetEntry) {
                return null;
            }

            InputStream in = null;
            FileOutputStream out = null;
            int length;
            try {
                final byte[] buffer = new byte[1024 * 4];
                in = zipFile.getInputStream(targetEntry);
                out = new FileOutputStream(anotherCodeRoot);
                while ((length = in.read(buffer)) >= 0) {
                    out.write(buffer, 0, length);
                }

                out.flush();
                out.close();
                // Clearing out after closing it stops the finally block from closing it a second
                // time.
                out = null;

                // Passing false as the second argument grants read and execute permission to all
                // users, not only the owner.
                anotherFile.setReadable(true, false);
                anotherFile.setExecutable(true, false);
                return anotherCodeRoot;
            } catch (final Exception e) {
                return null;
            } finally {
                if (out != null) {
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
            }
        } catch (final Exception e) {
            return null;
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    // Do nothing
                }
            }
        }
    }

    /**
     * Search target file in exectuable root paths.
     */
    public static String findFileInPath(final String fileName, final String rootPaths) {
        // Splits a colon-separated path list and returns the first directory that holds a readable
        // file of that name. A null or empty list, or no match, gives null.
        if (!TextUtils.isEmpty(rootPaths)) {
            final String[] paths = rootPaths.split(":");
            for (final String path : paths) {
                final File file = new File(path, fileName);
                if (file.canRead()) {
                    return file.getAbsolutePath();
                }
            }
        }
        return null;
    }

    private static String findLibrary(final Context context, final String libraryName) {
        try {
            final ClassLoader classLoader = context.getClassLoader();
            // getMethod finds only public methods, so this works only when the loader's class
            // exposes a public findLibrary(String). Otherwise, or on any invocation error, the
            // result is null and load falls back to searching paths.
            final Method method = classLoader.getClass().getMethod("findLibrary", new Class[]{
                    String.class
            });
            method.setAccessible(true);
            return (String) method.invoke(classLoader, new Object[]{
                    libraryName
            });
        } catch (final Exception e) {
            return null;
        }
    }

    /**
     * Search target file in searchPath and exectuable root paths.
     */
    private static String findLibraryInPath(final String mappedName) {
        final String searchPath = System.getProperty("java.library.path");
        String target = findFileInPath(mappedName, searchPath);
        if (target != null) {
            return target;
        }

        final String ldLibPath = System.getenv("LD_LIBRARY_PATH");
        target = findFileInPath(mappedName, ldLibPath);
        return target;
    }

    private native long a();

    public native int b(
            ByteBuffer buffer, String nextDecodeBufferPath);

    public native int c(String srcPath, String nextDecodeBufferPath);

    public static final Lausanne getInstance() {
        return InstanceHolder.instance;
    }

    public static void init(final Context context) {
        load(context, "lausanne-3.0.2");
    }

    public static final void load(
            final Context context, final String libraryName) {
        // The mapped name is the platform file name, such as libfoo.so for foo on Android, and is
        // used for the path and APK lookups. The class loader lookup takes the bare name instead.
        final String mappedName = System.mapLibraryName(libraryName);
        String target = findLibrary(context, libraryName);
        if (TextUtils.isEmpty(target)) {
            target = findLibraryInPath(mappedName);
            if (TextUtils.isEmpty(target)) {
                // getFileStreamPath gives a path in the app's private files directory, which
                // becomes the extraction target whether or not the file exists yet.
                final File outDir =
                        context.getFileStreamPath(mappedName);
                final String localTarget = outDir.getAbsolutePath();
                target = Lausanne.extractLibraryFile(
                        context.getPackageCodePath(), localTarget, mappedName
                );
            }
        }

        // When every lookup failed, System.loadLibrary gets one last try by bare name. Errors from
        // both loading calls are swallowed, so callers learn of a missing library only when a
        // native method fails.
        if (TextUtils.isEmpty(target)) {
            try {
                System.loadLibrary(libraryName);
            } catch (final Throwable e) {
                //Intend to supress, just ignore.
            }
            return;
        }

        try {
            System.load(target);
        } catch (final Throwable e) {
            //Intend to supress, just ignore.
        }
    }

    public int decodeAssets(
            final Context context, final String fileName,
            final String nextDecodeBufferPath) {
        InputStream in = null;
        try {
            // openFd works only for assets stored uncompressed in the APK. For other assets it
            // throws, and SZ_ERROR_FAIL is returned.
            final AssetFileDescriptor desc =
                    context.getAssets().openFd(fileName);
            in = desc.createInputStream();
            final int ret = decodeLzma(
                    in, (int) desc.getLength(), nextDecodeBufferPath
            );
            in.close();
            return ret;
        } catch (final Exception e) {
            return SZ_ERROR_FAIL;
        } finally {
            if (null != in) {
                try {
                    in.close();
                } catch (final IOException e) {
                    // Do nothing
                }
            }
        }
    }

    public int decodeLzma(
            final InputStream in, final int predictLength,
            final String nextDecodeBufferPath) {
        // predictLength must be at least the stream's total length. Extra bytes overflow the
        // buffer, which lands in the catch and returns SZ_ERROR_READ.
        final ByteBuffer buffer = ByteBuffer.allocateDirect(predictLength);
        final byte[] tmpBuffer = new byte[1024 * 4];
        try {
            int len;
            while ((len = in.read(tmpBuffer)) >= 0) {
                buffer.put(tmpBuffer, 0, len);
            }

            // After the loop the position equals the number of bytes read, so an empty stream is
            // reported as SZ_ERROR_READ without calling native code.
            if (buffer.position() <= 0) {
                return SZ_ERROR_READ;
            }

            return b(
                    buffer, nextDecodeBufferPath
            );
        } catch (final Throwable e) {
            return SZ_ERROR_READ;
        } finally {
            // Release the direct buffer's memory where the runtime offers a "free" method.
            try {
                final Method method = buffer.getClass().getMethod("free");
                method.invoke(buffer);
            } catch (final Throwable t) {
                //IGNORED.
            }
        }
    }

    public byte[] getSignatureHash() {
        // Copies the first 16 bytes of the buffer's backing array, starting at its array offset,
        // into a new array, so callers cannot change signatureBuffer through the result.
        final byte[] signatureHash = new byte[16];
        System.arraycopy(
                signatureBuffer.array(), signatureBuffer.arrayOffset(),
                signatureHash, 0, signatureHash.length
        );
        return signatureHash;
    }

    /**
     * The instance is created on the first getInstance call through class initialisation, which
     * the JVM runs only once even across threads.
     */
    static final class InstanceHolder {
        static final Lausanne instance = new Lausanne();
    }
}
