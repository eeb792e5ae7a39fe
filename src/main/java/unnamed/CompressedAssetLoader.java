/*
 * Loads checksummed, deflate-compressed byte buffers kept either as app assets or as same-named
 * files in the app's private files directory, and reads the version stamped in their header. Each
 * stored file starts with a marker byte of 2 and a four-byte version, then an unsigned-short
 * output length, a 32-bit CRC split into two shorts, and the compressed data. loadAssetBuffer
 * picks whichever copy has the higher version and inflates it, while loadFileBuffer inflates one
 * given file. Asset versions are memoized per name in a static cache.
 */
package unnamed;

import android.content.Context;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.zip.CRC32;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

public final class CompressedAssetLoader
{
    private static final StringIntLruCache cache = new StringIntLruCache();

    public static int getAssetVersion(Context context, String file)
    {
        Integer ver = cache.get(file);
        if(ver != null)
        {
            return ver;
        }

        InputStream is = null;
        try
        {
            is = context.getAssets().open(file);
            ver = readHeaderVersion(is);
            // Only real versions are cached: -1 for a missing header is returned but looked up
            // again next time, and an open failure returns 0 without caching.
            if(ver >= 0)
            {
                cache.put(file, ver);
            }
            return ver;
        }
        catch(Exception e)
        {
            return 0;
        }
        finally
        {
            IntentUtils.closeQuietly(is);
        }
    }

    /**
     * ByteArray files have a version and this function reads it
     * from a file that is ByteArray
     * @param file The ByteArray(raw) file
     * @return Returns 0 if the file can't be opened and -1 if it has no version header
     * @see #getAssetVersion(android.content.Context, String)
     * @see #getFileVersion(android.content.Context, String)
     */
    public static int readVersion(File file)
    {
        InputStream is = null;
        try
        {
            is = new FileInputStream(file);
            return readHeaderVersion(is);
        }
        catch(Exception e)
        {
            return 0;
        }
        finally
        {
            if(is != null)
            {
                try
                {
                    is.close();
                }
                catch(IOException ioe)
                {
                }
            }
        }
    }

    private static int readHeaderVersion(InputStream in)
    {
        try
        {
            // When the marker isn't 2, only that one byte is consumed; when it is, the four
            // version bytes are consumed too, leaving the stream at the length field that
            // readCompressed expects.
            if(in.read() == 2)
            {
                DataInputStream dis = new DataInputStream(in);
                return dis.readInt();
            }
        }
        catch(Exception e)
        {
        }

        return -1;
    }

    private static InputStream openNewerStream(Context context, String file)
    {
        int version = 0;
        InputStream ainst = null;

        try
        {
            ainst = context.getAssets().open(file);
            // Reading the version also moves the asset stream past its header, so it can be handed
            // straight to readCompressed; version stays 0 if the asset can't be opened.
            version = readHeaderVersion(ainst);
        }
        catch(Exception e)
        {
        }

        File cacheFile = context.getFileStreamPath(file);
        if(cacheFile.isFile())
        {
            try
            {
                FileInputStream cinst = new FileInputStream(cacheFile);
                int cacheVersion = readHeaderVersion(cinst);
                // The cache copy wins only when strictly newer: asset version 3 with cache 5
                // returns the cache stream, while cache 3 keeps the asset. If the asset is
                // missing, any cache version above 0 wins.
                if(cacheVersion > version)
                {
                    IntentUtils.closeQuietly(ainst);
                    return cinst;
                }
                else
                {
                    IntentUtils.closeQuietly(cinst);
                }
            }
            catch(Exception e)
            {
            }
        }

        // Null when the asset is missing and no newer cache file exists; loadAssetBuffer then
        // returns null.
        return ainst;
    }

    public static ByteBuffer loadAssetBuffer(Context context, String file)
    {
        InputStream ainst = openNewerStream(context, file);
        if(ainst != null)
        {
            ByteBuffer bb = readCompressed(ainst);
            IntentUtils.closeQuietly(ainst);
            return bb;
        }
        else
        {
            return null;
        }
    }

    public static ByteBuffer loadFileBuffer(File file)
    {
        if(file.isFile())
        {
            FileInputStream cinst = null;
            try
            {
                cinst = new FileInputStream(file);
                // Called only to skip past the header; its result is ignored.
                readHeaderVersion(cinst);
                return readCompressed(cinst);
            }
            catch(Exception e)
            {
                return null;
            }
            finally
            {
                IntentUtils.closeQuietly(cinst);
            }
        }

        return null;
    }

    private static ByteBuffer readCompressed(InputStream is)
    {
        InflaterInputStream in = null;
        // Passing true selects raw deflate with no zlib header or trailer, so the data after the
        // checksum must be a bare deflate stream.
        Inflater inflater = new Inflater(true);
        try
        {
            DataInputStream dis = new DataInputStream(is);

            // The length is read as an unsigned short, so an inflated buffer holds at most 65535
            // bytes.
            int length = dis.readUnsignedShort();
            long checksum = dis.readUnsignedShort();
            // The checksum is rebuilt high half first: shorts 0x1234 then 0x5678 give 0x12345678.
            checksum = (checksum << 16) | dis.readUnsignedShort();

            byte[] out = new byte[length];
            in = new InflaterInputStream(is, inflater);
            StreamUtil.readFully(in, out);

            CRC32 crc = new CRC32();
            crc.update(out);
            // A CRC mismatch, like any read or inflate error, yields null rather than a partial
            // buffer.
            if(crc.getValue() != checksum)
            {
                return null;
            }

            return ByteBuffer.wrap(out);
        }
        catch(Exception e)
        {
            return null;
        }
        finally
        {
            // Closing the inflater stream also closes the stream passed in, but does not end an
            // inflater it was given.
            IntentUtils.closeQuietly(in);
            inflater.end();
        }
    }

    public static int getFileVersion(Context context, String file)
    {
        File cacheFile = context.getFileStreamPath(file);
        // Only the files-directory copy is checked; 0 here means no such file, not a version.
        if(cacheFile.isFile())
        {
            return readVersion(cacheFile);
        }

        return 0;
    }
}
