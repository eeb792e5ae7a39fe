/*
 * Holds a label, a timestamp and a size, and passes them through a Parcel as a string, a long and
 * an int, in that order. Catalog.Folder extends it and writes its tags right after these three
 * values.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public class Record implements Parcelable {
  public final String label;
  public final long timestamp;
  public final int size;

  public Record(final String label, final long timestamp, final int size) {
    this.label = label;
    this.timestamp = timestamp;
    this.size = size;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(final Parcel parcel, final int flags) {
    parcel.writeString(this.label);
    parcel.writeLong(this.timestamp);
    parcel.writeInt(this.size);
  }

  public static final Parcelable.Creator<Record> CREATOR = new Parcelable.Creator() {
    @Override
    public Object createFromParcel(final Parcel parcel) {
      return new Record(parcel);
    }

    @Override
    public Object[] newArray(final int size) {
      return new Record[size];
    }
  };

  /**
   * A subclass must call this before reading its own data, since its fields follow these three in
   * the Parcel.
   */
  public Record(final Parcel parcel) {
    this.label = parcel.readString();
    this.timestamp = parcel.readLong();
    this.size = parcel.readInt();
  }
}
