// Stand-in for a Google Mobile Ads internal helper (the ad SDK is not rebuilt) that the grab-bag
// copy `app.util.MiscUtils` keeps one of; nothing calls it.
package app.core;

public final class jc2 {
}
