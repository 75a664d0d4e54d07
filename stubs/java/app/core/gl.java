// Stand-in for Google Mobile Ads' internal string hash (the ad SDK is not rebuilt), used by
// `app.util.MiscUtils.hashShingles`.
package app.core;

public final class gl {
    public static int a(String s) {
        return s.hashCode();
    }
}
