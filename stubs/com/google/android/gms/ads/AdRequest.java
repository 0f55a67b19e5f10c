// Stand-in for Google Mobile Ads' AdRequest (the SDK is not served by a registry): a request
// with no targeting, made by its Builder.
package com.google.android.gms.ads;

public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
