/*
 * Stand-in for the Facebook Audience Network SDK (stubs/): the ad service is not reachable and is
 * not rebuilt. Only the members that the library calls are here.
 */
package com.facebook.ads;

/** A banner size; the stand-in's block takes its parent's width and this height in dp. */
public class AdSize {

    public static final AdSize BANNER_HEIGHT_50 = new AdSize(50);
    public static final AdSize BANNER_HEIGHT_90 = new AdSize(90);

    final int height;

    private AdSize(int height) {
        this.height = height;
    }

    public static AdSize fromWidthAndHeight(int width, int height) {
        return new AdSize(height);
    }
}
