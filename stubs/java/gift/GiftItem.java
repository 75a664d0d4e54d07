package gift;

/**
 * Stand-in for the vendor's cross-promotion gift entry (no gifts are served here): an app to promote.
 */
public class GiftItem {
    public String name;
}
