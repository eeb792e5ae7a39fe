/*
 * Holds one event's fields as plain mutable properties and moves them across a Parcel.
 * writeToParcel writes them in a fixed order, and the protected Parcel constructor, reached
 * through CREATOR, reads them back in exactly that order. Booleans travel as ints, and the
 * parameters Bundle is read with this class's class loader.
 */
package org.alex.analytics.biz.core.domain;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * One analytics event, as the event manager buffers, stores and uploads it.
 */
public class AppEvent implements Parcelable {
    private int eventName;
    private String moduleName;
    private int uploadType;
    private int fromId;
    private long time;
    private String sessionID;
    private int networkType;
    private int used;
    private Bundle parameters;
    private String eventValue;
    private int versionCode;
    private String versionName;
    private String channel;
    private String strategyId;
    private boolean encrypt;
    private boolean secondaryProperties;

    public AppEvent() {
    }

    /**
     * Reads fields in the same order and with the same types that writeToParcel writes them.
     * Adding, removing or reordering a field in one method but not the other shifts every later
     * read and corrupts the event.
     */
    protected AppEvent(Parcel in) {
        eventName = in.readInt();
        moduleName = in.readString();
        uploadType = in.readInt();
        fromId = in.readInt();
        time = in.readLong();
        sessionID = in.readString();
        networkType = in.readInt();
        used = in.readInt();
        // Passing this class's loader lets the Bundle resolve any app-defined Parcelable values it
        // holds.
        parameters = in.readBundle(AppEvent.class.getClassLoader());
        eventValue = in.readString();
        versionCode = in.readInt();
        versionName = in.readString();
        channel = in.readString();
        strategyId = in.readString();
        // Any nonzero int reads as true, matching the 1 or 0 written for each boolean.
        encrypt = in.readInt() != 0;
        secondaryProperties = in.readInt() != 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(eventName);
        out.writeString(moduleName);
        out.writeInt(uploadType);
        out.writeInt(fromId);
        out.writeLong(time);
        out.writeString(sessionID);
        out.writeInt(networkType);
        out.writeInt(used);
        // writeBundle accepts a null parameters Bundle, and readBundle then gives null back.
        out.writeBundle(parameters);
        out.writeString(eventValue);
        out.writeInt(versionCode);
        out.writeString(versionName);
        out.writeString(channel);
        out.writeString(strategyId);
        out.writeInt(encrypt ? 1 : 0);
        out.writeInt(secondaryProperties ? 1 : 0);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special contents are reported.
        return 0;
    }

    /**
     * Android looks up CREATOR by name to rebuild AppEvent objects from a Parcel, so it must stay
     * public static final.
     */
    public static final Creator<AppEvent> CREATOR = new Creator<AppEvent>() {
        @Override
        public AppEvent createFromParcel(Parcel in) {
            return new AppEvent(in);
        }

        @Override
        public AppEvent[] newArray(int size) {
            // Returns an array of nulls for the framework to fill.
            return new AppEvent[size];
        }
    };

    /**
     * Plain accessors with no checks. Setters take any value, including null for the strings and
     * the Bundle. getParameters hands out the stored Bundle itself, so changes to it change the
     * event.
     */
    public int getEventName() { return eventName; }
    public void setEventName(int eventName) { this.eventName = eventName; }
    public String getModuleName() { return moduleName; }
    public void setModuleName(String moduleName) { this.moduleName = moduleName; }
    public int getUploadType() { return uploadType; }
    public void setUploadType(int uploadType) { this.uploadType = uploadType; }
    public int getFromId() { return fromId; }
    public void setFromId(int fromId) { this.fromId = fromId; }
    public long getTime() { return time; }
    public void setTime(long time) { this.time = time; }
    public String getSessionID() { return sessionID; }
    public void setSessionID(String sessionID) { this.sessionID = sessionID; }
    public int getNetworkType() { return networkType; }
    public void setNetworkType(int networkType) { this.networkType = networkType; }
    public int getUsed() { return used; }
    public void setUsed(int used) { this.used = used; }
    public Bundle getParameters() { return parameters; }
    public void setParameters(Bundle parameters) { this.parameters = parameters; }
    public String getEventValue() { return eventValue; }
    public void setEventValue(String eventValue) { this.eventValue = eventValue; }
    public int getVersionCode() { return versionCode; }
    public void setVersionCode(int versionCode) { this.versionCode = versionCode; }
    public String getVersionName() { return versionName; }
    public void setVersionName(String versionName) { this.versionName = versionName; }
    public String getChannel() { return channel; }
    public void setChannel(String channel) { this.channel = channel; }
    public String getStrategyId() { return strategyId; }
    public void setStrategyId(String strategyId) { this.strategyId = strategyId; }
    public boolean isEncrypt() { return encrypt; }
    public void setEncrypt(boolean encrypt) { this.encrypt = encrypt; }
    public boolean isSecondaryProperties() { return secondaryProperties; }
    public void setSecondaryProperties(boolean secondaryProperties) { this.secondaryProperties = secondaryProperties; }
}
