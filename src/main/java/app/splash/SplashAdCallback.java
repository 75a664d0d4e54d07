/*
 * Ad callback that closes the splash once the ad flow ends. A failure or a closed ad launches the
 * main activity and finishes the splash. onAdShown does nothing, so the splash stays until the ad
 * closes.
 */
package app.splash;

import ads.AdCallback;

public final class SplashAdCallback implements AdCallback {

    public final SplashActivity activity;

    public SplashAdCallback(SplashActivity activity) {
        this.activity = activity;
    }
    @Override
    public final void onAdFailed(String error) {
        activity.launchMainActivity();
        activity.finish();
    }

    @Override
    public final void onAdShown() {
    }

    @Override
    public final void onAdClosed() {
        activity.launchMainActivity();
        activity.finish();
    }
}
