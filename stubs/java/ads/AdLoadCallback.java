// Stand-in for the vendor ad library's load callback of an ad slot (not to be had here).
package ads;

public interface AdLoadCallback {
    boolean shouldShowAd();

    void onAdLoaded(Object result);

    void onAdFailed(String error);

    void onAdClicked();

    void onAdClosed();
}
