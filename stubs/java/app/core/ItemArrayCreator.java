// Stand-in for an internal type of the SDK whose dependency-graph pieces stand in app/core (the ad
// SDK and its media player; not rebuilt): the parcel creator of ItemArray.
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

public final class ItemArrayCreator implements Parcelable.Creator<ItemArray> {
    @Override
    public ItemArray createFromParcel(Parcel parcel) {
        return new ItemArray(parcel);
    }

    @Override
    public ItemArray[] newArray(int size) {
        return new ItemArray[size];
    }
}
