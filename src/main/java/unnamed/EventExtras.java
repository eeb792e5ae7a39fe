/*
 * Base for stateless upload strategies: subclasses override isImmediate and isDelayed, and
 * computeDelay turns them into the wait before a batch is stored.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * How an event's batch reaches storage: at once (immediate), after a short wait that a full
 * buffer cuts short, and whether the upload that follows is put off (delayed).
 */
public abstract class EventExtras implements Parcelable {
    public boolean isImmediate() {
        return false;
    }

    public boolean isDelayed() {
        return false;
    }

    public long computeDelay(int pendingCount) {
        // Immediate strategies, or a pending count at or above the threshold, wait 0; with a
        // threshold of 50, 10 pending gives 3000 and 50 gives 0.
        if (isImmediate() || pendingCount >= AlexThreshold.MAX_RECORD_COUNT_FOR_UPLOADING_AT_NORMAL_USE.getEffectiveValue()) {
            return 0L;
        }
        return 3000L;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The strategies hold no state, so the class name alone brings one back.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(getClass().getName());
    }

    public static final Creator<EventExtras> CREATOR = new Creator<EventExtras>() {
        @Override
        public EventExtras createFromParcel(Parcel in) {
            try {
                // Rebuilds the strategy through its no-argument constructor, so each subclass
                // needs a public one; an unknown class or a failed construction yields null.
                return (EventExtras) Class.forName(in.readString()).newInstance();
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        public EventExtras[] newArray(int size) {
            return new EventExtras[size];
        }
    };
}
