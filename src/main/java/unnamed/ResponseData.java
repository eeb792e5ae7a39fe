/*
 * Carries a cloud answer across Parcel boundaries. writeToParcel and the private Parcel
 * constructor must keep the same field order, code then type then catalog. CREATOR is how the
 * platform rebuilds single instances and arrays.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A cloud answer: its code (0 = accepted), its type, and the module catalog when it has one.
 */
public final class ResponseData implements Parcelable {
    public int code;
    public int type;
    public Catalog catalog;

    public ResponseData() {
    }

    /**
     * Reads in exactly the order writeToParcel writes, because a mismatch would shift every later
     * field. A null catalog written by writeParcelable reads back as null.
     */
    private ResponseData(Parcel in) {
        code = in.readInt();
        type = in.readInt();
        // Passing Catalog's own class loader lets readParcelable resolve that class instead of
        // relying on the default loader.
        catalog = in.readParcelable(Catalog.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(code);
        out.writeInt(type);
        out.writeParcelable(catalog, flags);
    }

    @Override
    public int describeContents() {
        // Returns 0 because writeToParcel writes no file descriptors.
        return 0;
    }

    /**
     * Parcelable requires this public static CREATOR. createFromParcel delegates to the private
     * constructor, so both paths share one read order.
     */
    public static final Creator<ResponseData> CREATOR = new Creator<ResponseData>() {
        @Override
        public ResponseData createFromParcel(Parcel in) {
            return new ResponseData(in);
        }

        @Override
        public ResponseData[] newArray(int size) {
            return new ResponseData[size];
        }
    };
}
