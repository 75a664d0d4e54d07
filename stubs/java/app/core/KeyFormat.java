// Stand-in for Google Mobile Ads' shaded copy of Tink's monitoring annotations (the ad SDK is not
// rebuilt): DEFAULT, a keyset with no labels, is the one that the code uses.
package app.core;

public final class KeyFormat {
    public static final KeyFormat DEFAULT = new KeyFormat();
}
