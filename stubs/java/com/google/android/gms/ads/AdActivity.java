// Stand-in for Google Mobile Ads' full-screen ad activity (an ad service is not rebuilt): no ad is
// ever shown, so it closes at once if anything opens it.
package com.google.android.gms.ads;

import android.app.Activity;
import android.os.Bundle;

public class AdActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
