// Stand-in for Google Mobile Ads' internal flag registry (the ad SDK is not rebuilt): no server
// sends flags here, so each flag reads as its default value.
package app.core;

public final class fq {
    public static final Boolean h4 = Boolean.FALSE;
    public static final Boolean i4 = Boolean.FALSE;

    public Object a(Object flag) {
        return flag;
    }
}
