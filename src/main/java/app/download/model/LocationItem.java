/*
 * MediaItem variant with location data; sourceIndex starts at -1 rather than 0, while altitude and
 * accuracy start at 0.
 */
package app.download.model;

public final class LocationItem extends MediaItem {
    public int latitudeIndex;
    public int longitudeIndex;
    public int altitude = 0;
    public int accuracy = 0;
    public boolean hasGps;
    public int sourceIndex = -1;
    public String address;
    public boolean isMoving;

    public LocationItem(long ts, String p, String n) {
        super(ts, p, n);
    }
}
