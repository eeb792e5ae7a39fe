/*
 * Wraps a single EventConfig so it can cross a Parcel. create builds a holder around a given
 * config, and CREATOR rebuilds one by reading an EventConfig parcelable with that class's loader.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class ConfigHolder implements Parcelable {
    public EventConfig config;

    private ConfigHolder(EventConfig config) {
        this.config = config;
    }

    private ConfigHolder(Parcel in) {
        // The EventConfig class loader is passed so the unparcelled object resolves to that type
        // before the cast.
        config = (EventConfig) in.readParcelable(EventConfig.class.getClassLoader());
    }

    public static ConfigHolder create(EventConfig config) {
        return new ConfigHolder(config);
    }

    public static final Parcelable.Creator<ConfigHolder> CREATOR =
            new Parcelable.Creator<ConfigHolder>() {
                public ConfigHolder createFromParcel(Parcel in) { return new ConfigHolder(in); }
                public ConfigHolder[] newArray(int size) { return new ConfigHolder[size]; }
            };

    public int describeContents() { return 0; }
    public void writeToParcel(Parcel out, int flags) {}
}
