/*
 * Abstract policy that decides from the time since the last upload and the fail and success counts
 * whether to upload; it writes nothing to a parcel.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * When the states upload may run again.
 */
public abstract class EventConfig implements Parcelable {
    public abstract boolean shouldUpload(long sinceLast, int failCount, int successCount);

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
    }
}
