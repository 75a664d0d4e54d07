// Stand-in for the vendor promotion library's full-screen cross-promotion screen (nothing opens it
// here: cross-promotion is an ad service, and no ad shows); its listener stays unset.
package net.fenvaro.android.xmlparser.activity;

import androidx.appcompat.app.AppCompatActivity;

import com.fenvaro.promotion.ads.helper.AdListener;

public class PromotionInterstitialActivity extends AppCompatActivity {
    public static AdListener adListener;
}
