/*
 * Keeps a reference to an ExitRateActivity as a rate.RateView listener; it adds no methods of its
 * own.
 */
package app.splash;

import net.fenvaro.android.xmlparser.activity.ExitRateActivity;

public final class ExitRateListener implements rate.RateView.OnRateListener {

    public final ExitRateActivity activity;

    public ExitRateListener(ExitRateActivity activity) {
        this.activity = activity;
    }
}
