/*
 * Receives the result of an interstitial load. A failure passes the error to the listener's c. On
 * success the ad is stored in the adapter's mInterstitialAd and given an
 * InterstitialContentCallback built from the same adapter and listener. Only then is onAdLoaded
 * reported through the listener's a.k(), with a RemoteException logged rather than thrown.
 */
package app.ads.adapter2;

import android.os.RemoteException;

import com.bumptech.glide.manager.f_2;
import com.google.ads.mediation.AbstractAdViewAdapter;

import app.core.l80;
import app.core.z00;

import h9.j_2;

public final class InterstitialLoadCallback extends g9.b_2 {
    public final AbstractAdViewAdapter adapter;
    public final j_2 listener;

    public InterstitialLoadCallback(AbstractAdViewAdapter abstractAdViewAdapter, j_2 listener) {
        this.adapter = abstractAdViewAdapter;
        this.listener = listener;
    }

    @Override
    public final void f(w8.j_2 error) {
        ((z00) this.listener).c(error);
    }

    @Override
    public final void g(Object obj) {
        g9.a_2 interstitialAd = (g9.a_2) obj;
        AbstractAdViewAdapter abstractAdViewAdapter = this.adapter;
        abstractAdViewAdapter.mInterstitialAd = interstitialAd;
        // The content callback is attached before the loaded event is reported, so it is already
        // in place when the listener learns the ad is ready.
        interstitialAd.c(new InterstitialContentCallback(abstractAdViewAdapter, this.listener));
        z00 mediationListener = (z00) this.listener;
        f_2.g("#008 Must be called on the main UI thread.");
        l80.b("Adapter called onAdLoaded.");
        try {
            mediationListener.a.k();
        } catch (RemoteException e) {
            l80.i("#007 Could not call remote method.", e);
        }
    }
}
