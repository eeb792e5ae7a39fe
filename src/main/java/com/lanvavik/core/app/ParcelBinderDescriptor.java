/*
 * Carries a single IBinder across a Parcel. writeToParcel writes it as a strong binder, and
 * CREATOR rebuilds an instance through the Parcel constructor, which reads the binder back from
 * the same position.
 */
package com.lanvavik.core.app;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcel Binder Descriptor
 */
public class ParcelBinderDescriptor implements Parcelable {
    public static final Parcelable.Creator<ParcelBinderDescriptor> CREATOR =
            new Parcelable.Creator<ParcelBinderDescriptor>() {
                @Override
                public final ParcelBinderDescriptor createFromParcel(Parcel source) {
                    return new ParcelBinderDescriptor(source);
                }

                @Override
                public final ParcelBinderDescriptor[] newArray(int size) {
                    return new ParcelBinderDescriptor[size];
                }
            };

    public IBinder binder;

    public ParcelBinderDescriptor(Parcel in) {
        binder = in.readStrongBinder();
    }

    @Override
    public int describeContents() {
        // Returns 0 because no special contents such as file descriptors are flagged.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStrongBinder(binder);
    }
}
