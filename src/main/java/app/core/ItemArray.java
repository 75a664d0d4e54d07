/*
 * Parcelable wrapper around an ItemEntry array that writes its length followed by each entry and
 * reads them back in the same order with ItemEntry's class loader. Instances are compared and
 * hashed by array contents.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Parcelable array of {@link ItemEntry} values.
 */
public final class ItemArray implements Parcelable {

    public static final Parcelable.Creator<ItemArray> CREATOR= new ItemArrayCreator();

    public final ItemEntry[] items;

    /**
     * The list must hold only ItemEntry values; toArray fills the equally sized array in place and
     * throws ArrayStoreException on any other element type.
     */
    public ItemArray(ArrayList data) {
        this.items= new ItemEntry[data.size()];
        data.toArray(this.items);
    }

    public ItemArray(Parcel parcel) {
        this.items= new ItemEntry[parcel.readInt()];
        for (int i= 0; i < this.items.length; ++i) {
            this.items[i] = parcel.readParcelable(ItemEntry.class.getClassLoader());
        }
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(final Parcel parcel, final int flags) {
        // The count must precede the entries because the parcel constructor sizes the array from
        // it.
        parcel.writeInt(this.items.length);
        for (ItemEntry item : this.items) {
            parcel.writeParcelable(item, 0);
        }
    }

    @Override
    public final boolean equals(final Object input) {
        if (this == input) {
            return true;
        }
        if (input == null || getClass() != input.getClass()) {
            return false;
        }
        ItemArray that = (ItemArray) input;
        return Arrays.equals(this.items, that.items);
    }

    @Override
    public final int hashCode() {
        return Arrays.hashCode(this.items);
    }
}
