/*
 * Copies a qu native ad into plain public fields at construction. Each text field, the rating and
 * the icon come from a separate call on nativeAd.a. A RemoteException on any one read is logged
 * and leaves just that field null, so the remaining reads still run. Images, logo and the video
 * controller are taken from nativeAd's b, c and d fields directly. Both override flags end up
 * true, and these are the flags BannerAdListener checks before forwarding impressions and clicks.
 */
package app.ads.adapter2;

import android.os.Bundle;
import android.os.RemoteException;

import app.core.l80;
import app.core.qu;

import java.util.List;

import w8.p_2;

public final class NativeAdData {
    public String headline;
    public List images;
    public String body;
    public z8.c_2 logo;
    public String callToAction;
    public String advertiser;
    public Double starRating;
    public String store;
    public String price;
    public Object icon;
    public boolean overrideImpressionRecording;
    public boolean overrideClickHandling;
    public p_2 videoController;
    /**
     * Starts as an empty Bundle; the constructor never adds to it.
     */
    public Bundle extras = new Bundle();

    public NativeAdData(qu nativeAd) {
        String str;
        Object iconObject;
        try {
            str = nativeAd.a.y();
        } catch (RemoteException e) {
            l80.e("", e);
            str = null;
        }

        this.headline = str;
        this.images = nativeAd.b;

        try {
            str = nativeAd.a.k();
        } catch (RemoteException e2) {
            l80.e("", e2);
            str = null;
        }
        this.body = str;
        this.logo = nativeAd.c;

        try {
            str = nativeAd.a.j();
        } catch (RemoteException e2) {
            l80.e("", e2);
            str = null;
        }
        this.callToAction = str;

        try {
            str = nativeAd.a.l();
        } catch (RemoteException e2) {
            l80.e("", e2);
            str = null;
        }
        this.advertiser = str;

        // A rating of -1 means that none is available.
        Double rating;
        try {
            double value = nativeAd.a.a();
            // For example, a value of -1.0 stores null, while 4.5 stores Double 4.5; any other
            // value, including 0, is kept.
            rating = value == -1.0d ? null : Double.valueOf(value);
        } catch (RemoteException e2) {
            l80.e("", e2);
            rating = null;
        }
        this.starRating = rating;


        try {
            str = nativeAd.a.x();
        } catch (RemoteException e2) {
            l80.e("", e2);
            str = null;
        }
        this.store = str;

        try {
            str = nativeAd.a.q();
        } catch (RemoteException e2) {
            l80.e("", e2);
            str = null;
        }
        this.price = str;

        try {
            ca.a_2 wrapper = nativeAd.a.n();
            // A null wrapper gives a null icon; otherwise whatever ca.b_2.i0 returns for the
            // wrapper is stored.
            iconObject = wrapper != null ? ca.b_2.i0(wrapper) : null;
        } catch (RemoteException e2) {
            l80.e("", e2);
            iconObject = null;
        }
        this.icon = iconObject;

        // Set unconditionally, so every instance passes the override checks in BannerAdListener's
        // impression and click handlers.
        this.overrideImpressionRecording = true;
        this.overrideClickHandling = true;
        try {
            // a.d() is called twice; only a non-null result is passed to the controller's a.
            if (nativeAd.a.d() != null) {
                nativeAd.d.a(nativeAd.a.d());
            }
        } catch (RemoteException e2) {
            l80.e("Exception occurred while getting video controller", e2);
        }
        // The controller is kept whether or not it received a value above, and even if that call
        // threw.
        this.videoController = nativeAd.d;
    }

}
