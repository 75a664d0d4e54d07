/*
 * Ad callback for the save screen. It always asks for the ad, and once the ad loads it shows the
 * ad card and shrinks the save area if needed so both fit. Failure, click and close are ignored.
 */
package app.editor2;

import android.view.View;
import android.widget.LinearLayout;

import ads.AdLoadCallback;
import app.util.ClickUtils;

public final class SaveAdListener implements AdLoadCallback {
    public final SaveFragment fragment;

    public SaveAdListener(SaveFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean shouldShowAd() {
        return true;
    }

    @Override
    public void onAdLoaded(Object result) {
        // Does nothing when getActivity() returns null at load time.
        if (fragment.getActivity() != null) {
            fragment.adCard.setVisibility(View.VISIBLE);
            int minimumHeight = ClickUtils.dpToPx(fragment.getActivity(), 340.0F);
            // Space left for the save area is the whole fragment height minus 340dp reserved for
            // the ad and minus the top bar; for example 2000px, 1020px and 150px leave 830px, so a
            // 900px save layout is set to 830px.
            int remaining = fragment.fragmentLayout.getHeight() - minimumHeight - fragment.topLayout.getHeight();
            // Shrink the save layout so the ad card still fits on screen
            if (remaining < fragment.saveLayout.getHeight()) {
                View saveLayout = fragment.saveLayout;
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) saveLayout.getLayoutParams();
                layoutParams.height = remaining;
                saveLayout.setLayoutParams(layoutParams);
            }
        }
    }

    @Override
    public void onAdFailed(String error) {
    }

    @Override
    public void onAdClicked() {
    }

    @Override
    public void onAdClosed() {
    }
}
