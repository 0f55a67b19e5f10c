// Stand-in for Google Mobile Ads' AdListener (the SDK is not served by a registry). Whoever
// plays the ad network calls these: a() when an ad has loaded, b() when the user closed it, c()
// when the user left the app through it, onAdFailedToLoad when no ad could be loaded.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void a() {
    }

    public void b() {
    }

    public void c() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
