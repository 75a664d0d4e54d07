// Stand-in for the vendor promotion library's gift entry of the exit dialog (a cross-promoted app).
// No gift service is to be had here, so none is ever loaded.
package sd;

public class GiftItem {
    public String title;
    public String description;
    public String secondaryDescription;
    public String iconUrl;
    public String bannerUrl;
    public String packageName;
}
