// Stand-in for Google Mobile Ads' AdSize (the SDK is not served by a registry): the sizes
// that this app's banners ask for.
package com.google.android.gms.ads;

public final class AdSize {

    /** The standard 320x50 banner. */
    public static final AdSize g = new AdSize(320, 50);

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
