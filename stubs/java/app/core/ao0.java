// Stand-in for a Google Mobile Ads internal value type (the ad SDK is not rebuilt), the last
// argument of `rs0.b`; nothing reads it.
package app.core;

public final class ao0 {
}
