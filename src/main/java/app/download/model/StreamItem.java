package app.download.model;

/**
 * MediaItem variant describing a stream's connection settings. isSecure starts false and state
 * starts at 0; the other fields stay null or zero until callers fill them in.
 */
public final class StreamItem extends MediaItem {
    public String streamUrl;
    public boolean isLive;
    public long contentLength;
    public boolean isSecure = false;
    public int retryCount;
    public String protocol;
    public String token;
    public String userAgent;
    public int bufferSize;
    public String referer;
    public int state = 0;
    public long timeout;

    public StreamItem(long ts, String p, String n) {
        super(ts, p, n);
    }
}
