// Stand-in for an internal type of the SDK whose dependency-graph pieces stand in app/core (the ad
// SDK and its media player; not rebuilt): an entry of an ItemArray, written to a parcel as it is.
package app.core;

import android.os.Parcelable;

public interface ItemEntry extends Parcelable {
}
