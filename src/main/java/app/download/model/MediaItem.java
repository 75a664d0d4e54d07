/*
 * Abstract base for the item models. The constructor sets the timestamp, path and name; every
 * other shared field stays null or false until a caller assigns it.
 */
package app.download.model;

public abstract class MediaItem {
    public boolean selected;
    public long timestamp;
    public String mimeType;
    public String name;
    public String path;
    public String thumbnailPath;
    public String title;
    public String album;
    public String artist;

    /**
     * Any null path or name is stored as given, without checks.
     */
    public MediaItem(long ts, String p, String n) {
        this.timestamp = ts;
        this.path = p;
        this.name = n;
    }
}
