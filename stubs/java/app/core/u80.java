// Stand-in for a Google Mobile Ads internal size mode (the ad SDK is not rebuilt); `v80` holds the
// modes.
package app.core;

public final class u80 {
    public final int mode;

    public u80(int mode) {
        this.mode = mode;
    }
}
