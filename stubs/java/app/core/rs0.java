// Stand-in for a Google Mobile Ads internal listener interface (the ad SDK is not rebuilt), which
// the grab-bag copy `app.util.MiscUtils` implements.
package app.core;

import android.content.Context;

public interface rs0 {
    void b(boolean z, Context context, ao0 ao0);
}
