// Stand-in for the vendor promotion library's gift entry (a cross-promoted app). No gift service is
// to be had here, so no list of these is ever loaded.
package gift;

public class GiftItem {
    public String title;
    public String packageName;
}
