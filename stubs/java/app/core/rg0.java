// Stand-in for a Google Mobile Ads internal helper (the ad SDK is not rebuilt) that the grab-bag
// copy `app.util.MiscUtils` keeps one of; it holds the number it is made with.
package app.core;

public final class rg0 {
    public final int value;

    public rg0(int value) {
        this.value = value;
    }
}
