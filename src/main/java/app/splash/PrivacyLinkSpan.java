/*
 * Clickable text span that starts PrivacyActivity from the SplashActivity it holds, as used on the
 * splash terms text.
 */
package app.splash;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import net.fenvaro.android.xmlparser.PrivacyActivity;

/**
 * Opens the built-in privacy policy page of the app.
 */
public final class PrivacyLinkSpan extends ClickableSpan {

    public final SplashActivity activity;

    public PrivacyLinkSpan(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View widget) {
        final Context context = activity;
        String privacyUrl = null;
        context.getClass();
        int actionBarColor = PrivacyActivity.ACTION_BAR_COLOR;
        Intent intent = new Intent(context, PrivacyActivity.class);
        // TextUtils.isEmpty is true for null as well as for an empty string, so privacy_url is
        // added only when a non-empty value is present.
        if (!TextUtils.isEmpty(privacyUrl)) {
            intent.putExtra("privacy_url", privacyUrl);
        }
        boolean viewExplicit = false;
        // The light_status_bar extra is sent on every click, here as false.
        intent.putExtra("light_status_bar", viewExplicit);
        context.startActivity(intent);
    }
}
