// Stand-in for the vendor ad library's show callback (not to be had here).
package ads;

public interface AdCallback {
    void onAdFailed(String error);

    void onAdShown();

    void onAdClosed();
}
