/*
 * Parcelable record of session data. Only timestamp, sessionId, label, count, duration and flags
 * are written and read, so name, appId and mode do not survive a trip through a Parcel.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 可序列化的记录，包含时间戳、两个字符串、计数、时长和标志位。
 */
public final class SessionRecord implements Parcelable {
    public long timestamp;
    public String sessionId;
    public String label;
    public int count;
    public long duration;
    public int flags;
    /** The upload's name, app id and mode (1 sends to the secondary URL). */
    public String name;
    public int appId;
    public int mode;

    public SessionRecord() {}

    protected SessionRecord(Parcel in) {
        // Reads the fields in the same order that writeToParcel writes them: long, two strings,
        // int, long, int.
        timestamp = in.readLong();
        sessionId = in.readString();
        label = in.readString();
        count = in.readInt();
        duration = in.readLong();
        flags = in.readInt();
    }

    public static final Creator<SessionRecord> CREATOR = new Creator<SessionRecord>() {
        @Override
        public SessionRecord createFromParcel(Parcel in) {
            return new SessionRecord(in);
        }

        @Override
        public SessionRecord[] newArray(int size) {
            return new SessionRecord[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(timestamp);
        dest.writeString(sessionId);
        dest.writeString(label);
        dest.writeInt(count);
        dest.writeLong(duration);
        // this.flags is needed because the flags parameter hides the field; without it, the parcel
        // flags would be written instead.
        dest.writeInt(this.flags);
    }
}
