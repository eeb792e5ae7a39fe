/*
 * Wraps a single binder in a Parcelable so it can travel inside a Parcel, such as a bundle or
 * intent extras; writeToParcel and the Parcel constructor write and read exactly one strong
 * binder, and CREATOR rebuilds the holder from it.
 */
package unnamed;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

public class BinderHolder
    implements Parcelable
{
    public final IBinder binder;

    public BinderHolder(IBinder binder)
    {
        this.binder = binder;
    }

    BinderHolder(Parcel in)
    {
        binder = in.readStrongBinder();
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeStrongBinder(binder);
    }

    public static final Creator<BinderHolder> CREATOR = new Creator<BinderHolder>()
    {
        @Override
        public BinderHolder createFromParcel(Parcel in)
        {
            return new BinderHolder(in);
        }

        @Override
        public BinderHolder[] newArray(int size)
        {
            return new BinderHolder[size];
        }
    };
}
