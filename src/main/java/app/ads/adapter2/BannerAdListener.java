/*
 * Relays ad events from the ad SDK to a mediation listener. Each non-empty handler casts the
 * stored listener to z00, passes a main-thread message to f_2.g, logs which event the adapter
 * reports, then calls one method on the listener's field a. A RemoteException from that call is
 * logged with the #007 message and not rethrown. Errors go straight to the listener's d method,
 * and e does nothing. Impression and click events are gated: when the listener's c field is null,
 * they go out only if its NativeAdData b exists and has the matching override flag set.
 */
package app.ads.adapter2;

import android.os.RemoteException;

import com.bumptech.glide.manager.f_2;
import com.google.ads.mediation.AbstractAdViewAdapter;

import app.core.l80;
import app.core.z00;

import h9.l_2;

import w8.j_2;

import z8.g_2;

public final class BannerAdListener extends w8.c_2 implements g_2.a_2, z8.e_2.b_2, z8.e_2.a_2 {
    public final AbstractAdViewAdapter adapter;
    public final l_2 listener;

    public BannerAdListener(AbstractAdViewAdapter abstractAdViewAdapter, l_2 listener) {
        this.adapter = abstractAdViewAdapter;
        this.listener = listener;
    }

    @Override
    public final void b() {
        z00 mediationListener = (z00) this.listener;
        f_2.g("#008 Must be called on the main UI thread.");
        l80.b("Adapter called onAdClosed.");
        // The closed event maps to a.o(); a failure here is only logged, so the callback always
        // returns normally.
        try {
            mediationListener.a.o();
        } catch (RemoteException e) {
            l80.i("#007 Could not call remote method.", e);
        }
    }

    /**
     * The SDK error object is handed to the listener's d unchanged, with no logging or main-thread
     * message here.
     */
    @Override
    public final void c(j_2 error) {
        ((z00) this.listener).d(error);
    }

    @Override
    public final void d() {
        z00 mediationListener = (z00) this.listener;
        f_2.g("#008 Must be called on the main UI thread.");
        NativeAdData nativeAdData = mediationListener.b;
        // Without a custom mapper the impression is only reported when the ad data allows it.
        if (mediationListener.c == null) {
            // With no mapper and no ad data there is nothing to check, so it is logged as a failed
            // remote call with a null exception and nothing is forwarded.
            if (nativeAdData == null) {
                l80.i("#007 Could not call remote method.", null);
                return;
            }
            if (!nativeAdData.overrideImpressionRecording) {
                l80.b("Could not call onAdImpression since setOverrideImpressionRecording is not set to true");
                return;
            }
        }
        l80.b("Adapter called onAdImpression.");
        try {
            // Reached either when c is set, which skips both checks, or when the ad data's
            // override flag is true.
            mediationListener.a.p();
        } catch (RemoteException e) {
            l80.i("#007 Could not call remote method.", e);
        }
    }

    @Override
    public final void e() {
    }

    @Override
    public final void f() {
        z00 mediationListener = (z00) this.listener;
        f_2.g("#008 Must be called on the main UI thread.");
        l80.b("Adapter called onAdOpened.");
        try {
            // The opened event maps to a.j() on the listener's field, the same call pattern as
            // onAdClosed.
            mediationListener.a.j();
        } catch (RemoteException e) {
            l80.i("#007 Could not call remote method.", e);
        }
    }

    @Override
    public final void r0() {
        z00 mediationListener = (z00) this.listener;
        f_2.g("#008 Must be called on the main UI thread.");
        NativeAdData nativeAdData = mediationListener.b;
        // Without a custom mapper the click is only reported when the ad data allows it.
        if (mediationListener.c == null) {
            // Same gating as the impression path, but it checks overrideClickHandling instead, so
            // the two flags act independently.
            if (nativeAdData == null) {
                l80.i("#007 Could not call remote method.", null);
                return;
            }
            if (!nativeAdData.overrideClickHandling) {
                l80.b("Could not call onAdClicked since setOverrideClickHandling is not set to true");
                return;
            }
        }
        l80.b("Adapter called onAdClicked.");
        try {
            // The click maps to a.a(); for example, with c null and overrideClickHandling false
            // the method returns above and this line never runs.
            mediationListener.a.a();
        } catch (RemoteException e) {
            l80.i("#007 Could not call remote method.", e);
        }
    }
}
