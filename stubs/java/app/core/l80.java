// Stand-in for Google Mobile Ads' internal logger (the ad SDK is not rebuilt): debug lines go to the
// log.
package app.core;

import android.util.Log;

public final class l80 {
    public static void d(String message) {
        Log.d("Ads", message);
    }
}
