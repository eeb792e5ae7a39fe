/*
 * Writes one binary record to a file: a marker byte of 2, a four-byte tag, a two-byte flags field,
 * a four-byte version, then the raw data bytes. Set the public fields, then call save once.
 */
package unnamed;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class CacheFileWriter
{
    public int version;
    public byte[] data;
    public short flags;

    private int tag;
    private DataOutputStream output;

    public CacheFileWriter(File cacheFile)
    {
        try
        {
            // An open failure is swallowed and leaves output null, so save then returns false.
            output = new DataOutputStream(new FileOutputStream(cacheFile));
        }
        catch(Exception e)
        {
        }
    }

    public final boolean save()
    {
        if(output == null)
        {
            return false;
        }

        try
        {
            if(data == null)
            {
                return false;
            }

            output.writeByte(2);
            output.writeInt(tag);
            output.writeShort(flags);
            output.writeInt(version);
            output.write(data);
            output.flush();
        }
        catch(Exception e)
        {
            return false;
        }
        finally
        {
            // The stream is closed whatever the outcome, even when data is null, so each writer is
            // good for a single save.
            try
            {
                output.close();
            }
            catch(IOException e)
            {
            }
        }

        return true;
    }
}
