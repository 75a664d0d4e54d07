/*
 * MediaItem variant for documents with page and metadata fields, all public and at Java defaults
 * until set.
 */
package app.download.model;

public final class DocumentItem extends MediaItem {
    public String extension;
    public String author;
    public String summary;
    public int pageCount;
    public boolean encrypted;
    public int pageIndex;

    public DocumentItem(long ts, String p, String n) {
        super(ts, p, n);
    }
}
