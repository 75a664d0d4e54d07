/*
 * Timer held in SplashActivity.countDownTimer. Once onTick has shown an ad, finished stops any
 * further tick or finish work.
 */
package app.splash;

import android.os.CountDownTimer;

import com.fenvaro.promotion.ads.helper.AdsHelper;

/**
 * Countdown timer that shows the ad once it is ready, otherwise launches the main activity
 *
 */
public final class SplashCountDownTimer extends CountDownTimer {

    public final SplashActivity activity;

    public boolean finished = false;

    public SplashCountDownTimer(SplashActivity activity, long duration) {
        // The 50 ms interval sets how often onTick checks for a ready ad.
        super(duration, 50);
        this.activity = activity;
    }

    @Override
    public final void onFinish() {
        if (finished) return;
        if (SplashActivity.isAdReady(activity)) {
            AdsHelper.from(
                    activity.getApplication()
            ).showAd(
                    activity,
                    new SplashAdCallback(activity)
            );
        } else {
            activity.launchMainActivity();
            activity.finish();
        }
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        if (finished) return;
        // With the defaults of 800 and 200, the limit is 600. A first-run timer therefore shows an
        // ad only after 200 ms have passed, while a 200 ms resume timer is under the limit from
        // its first tick.
        if (SplashActivity.isAdReady(activity) && millisUntilFinished <= activity.splashDuration - activity.resumeDuration) {
            activity.countDownTimer.cancel();
            finished = true;
            AdsHelper.from(
                    activity.getApplication()
            ).showAd(
                    activity,
                    new SplashAdCallback(activity)
            );
        }
    }
}
