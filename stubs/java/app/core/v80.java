// Stand-in for Google Mobile Ads' internal size modes (the ad SDK is not rebuilt).
package app.core;

public final class v80 {
    public static final u80 a = new u80(0);
    public static final u80 c = new u80(2);
    public static final u80 e = new u80(4);
}
