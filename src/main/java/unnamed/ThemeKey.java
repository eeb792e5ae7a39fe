/*
 * Identifies a theme by type, package name and path URI, and serves as the cache key in
 * ThemeManager through equals and hashCode. Type -1 marks the shared DEFAULT key, 0 an installed
 * package, and 1 a file or asset path. Keys travel as JSON with the keys "t", "p" and "path", or
 * through a Parcel, where fields are written and read in the fixed order type, package name, path
 * string. Null fields are left out of the JSON and written as null strings to the Parcel, so both
 * forms restore them as null.
 */
package unnamed;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * 记录主题包的信息
 */
public class ThemeKey implements Parcelable {
    static final int TYPE_DEFAULT = -1;
    static final int TYPE_PACKAGE = 0;
    static final int TYPE_RESOURCE = 1;

    public static final ThemeKey DEFAULT;
    private static final String TAG = "hu";

    /**
     * Returns null instead of throwing when the parcel cannot be read.
     */
    public static final Creator<ThemeKey> CREATOR = new Creator() {
        public Object createFromParcel(Parcel parcel) {
            return fromParcel(parcel);
        }

        private ThemeKey fromParcel(Parcel parcel) {
            try {
                return new ThemeKey(parcel);
            } catch (Exception e) {
            }
            return null;
        }

        public Object[] newArray(int size) {
            return new ThemeKey[size];
        }
    };

    /**
     * A new key defaults to type 0, the package type.
     */
    int type = 0;
    String packageName;
    Uri path;

    static {
        // DEFAULT has type -1 and no package or path.
        DEFAULT = new ThemeKey();
        DEFAULT.type = -1;
    }

    private ThemeKey() {
    }

    /**
     * Reads in the same order writeToParcel writes; changing one order without the other would
     * shift the fields.
     */
    private ThemeKey(Parcel parcel) {
        this.type = parcel.readInt();
        this.packageName = parcel.readString();
        String path = parcel.readString();
        if (path != null) {
            this.path = Uri.parse(path);
        }
    }

    public static ThemeKey ofPackage(String packageName) {
        ThemeKey key = new ThemeKey();
        key.packageName = packageName;
        key.type = 0;
        return key;
    }

    /**
     * Type -1 returns the shared DEFAULT whatever else the JSON holds; bad JSON or a missing "t"
     * gives null. Example: {"t":0,"p":"a.b"} gives a package key for "a.b" with no path.
     */
    static ThemeKey fromJson(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            int type = obj.getInt("t");
            if (type == ThemeKey.TYPE_DEFAULT) {
                return DEFAULT;
            }
            ThemeKey key = new ThemeKey();
            key.type = type;
            // Missing "p" or "path" leaves the field null.
            key.packageName = obj.optString("p", null);
            String path = obj.optString("path", null);
            if (path != null) {
                key.path = Uri.parse(path);
            }
            return key;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns null if building the JSON throws; fields that are null are omitted.
     */
    public final String toJson() {
        try {
            JSONObject json = new JSONObject();
            json.put("t", type);
            if (packageName != null) {
                json.put("p", packageName);
            }
            if (path != null) {
                json.put("path", path.toString());
            }
            return json.toString();
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        ThemeKey other = (ThemeKey) obj;
        if (type != other.type) {
            return false;
        }

        // For default, it is a singleton, so equal if type is equal
        if (type == ThemeKey.TYPE_DEFAULT) {
            return true;
        }

        if (path == null) {
            if (other.path != null) {
                return false;
            }
        } else if (!path.equals(other.path)) {
            return false;
        }
        if (packageName == null) {
            if (other.packageName != null) {
                return false;
            }
        } else if (!packageName.equals(other.packageName)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Combines path, package name and type with the usual multiplier 31, matching the fields
        // equals compares.
        result = prime * result + ((path == null) ? 0 : path.hashCode());
        result = prime * result + ((packageName == null) ? 0 : packageName.hashCode());
        result = prime * result + type;
        return result;
    }

    @Override
    public String toString() {
        return super.toString();
    }

    @Override
    public void writeToParcel(Parcel out, int paramaInt) {
        // Write order must match the parcel constructor's read order.
        out.writeInt(type);
        out.writeString(packageName);
        out.writeString(path == null ? null : path.toString());
    }
}
