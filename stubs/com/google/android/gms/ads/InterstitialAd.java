// Stand-in for Google Mobile Ads' InterstitialAd (the SDK is not served by a registry). There
// is no ad network: loadAd counts as an ad loaded and tells the listener
// so (a()) on the main thread; show() uses the loaded ad up. Clicks, closing and failed loads
// come from whoever plays the ad network (a test) through the listener that the app set. As in
// the SDK, the ad unit id is set once, and before loadAd.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class InterstitialAd {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        if (this.adUnitId != null) {
            throw new IllegalStateException("The ad unit ID can only be set once on InterstitialAd.");
        }
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        if (adUnitId == null) {
            throw new IllegalStateException("The ad unit ID must be set on InterstitialAd before loadAd is called.");
        }
        // Marked loaded at once with no network request, unlike the SDK, whose load can fail or
        // lag.
        loaded = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.a();
                }
            }
        });
    }

    /** Whether an ad is loaded and not yet shown. */
    public boolean a() {
        return loaded;
    }

    public void show() {
        loaded = false;
    }
}
