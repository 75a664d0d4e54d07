// Stand-in for an entry of Google Mobile Ads' shaded copy of Tink's monitoring keyset info (the ad
// SDK is not rebuilt): one key, by its id.
package app.core;

public final class KeyEntry {
    public int keyId;
}
