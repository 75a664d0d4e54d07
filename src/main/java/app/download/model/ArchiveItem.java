/*
 * MediaItem variant holding archive details; the extra fields stay at Java defaults until callers
 * assign them.
 */
package app.download.model;

public final class ArchiveItem extends MediaItem {
    public String password;
    public boolean compressed;
    public int entryCount;
    public String entryType;
    public int entryIndex;
    public String comment;

    public ArchiveItem(long ts, String p, String n) {
        super(ts, p, n);
    }
}
