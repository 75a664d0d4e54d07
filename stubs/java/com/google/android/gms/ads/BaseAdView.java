// Stand-in for Google Mobile Ads' BaseAdView (an ad service is not rebuilt): a view that never holds
// an ad; destroying it has nothing to free.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public abstract class BaseAdView extends FrameLayout {
    public BaseAdView(Context context) {
        super(context);
    }

    public void destroy() {
    }
}
