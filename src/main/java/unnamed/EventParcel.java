/*
 * Carries an AppEvent, its name and its EventExtras across a Parcel. create wraps existing values,
 * and CREATOR rebuilds an instance from the parcel data that writeToParcel writes.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import org.alex.analytics.biz.core.domain.AppEvent;

public final class EventParcel implements Parcelable {
    public String eventName;
    public AppEvent event;
    public EventExtras extras;

    private EventParcel(AppEvent event, String eventName, EventExtras extras) {
        this.event = event;
        this.eventName = eventName;
        this.extras = extras;
    }

    private EventParcel(Parcel in) {
        // Reads extras, then event, then name, in exactly the order writeToParcel writes them.
        // Changing the order on one side without the other would misread every field.
        extras = (EventExtras) in.readParcelable(EventExtras.class.getClassLoader());
        event = (AppEvent) in.readParcelable(AppEvent.class.getClassLoader());
        eventName = in.readString();
    }

    public static EventParcel create(AppEvent event, String eventName, EventExtras extras) {
        return new EventParcel(event, eventName, extras);
    }

    public static final Parcelable.Creator<EventParcel> CREATOR =
            new Parcelable.Creator<EventParcel>() {
                public EventParcel createFromParcel(Parcel in) { return new EventParcel(in); }
                public EventParcel[] newArray(int size) { return new EventParcel[size]; }
            };

    @Override public int describeContents() { return 0; }
    @Override public void writeToParcel(Parcel out, int flags) {
        // The order here must stay extras, event, then the string name, to match the parcel
        // constructor.
        out.writeParcelable(extras, flags);
        out.writeParcelable(event, flags);
        out.writeString(eventName);
    }
}
