/*
 * Parcelable creator that rebuilds ParcelItem instances from a Parcel and allocates ParcelItem
 * arrays of the requested size.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        return new ParcelItem(parcel);
    }

    @Override
    public final Object[] newArray(int size) {
        return new ParcelItem[size];
    }
}
