package com.utility.ad;

/**
 * Settings shared by the ads.
 */
public class AdManager {

    /**
     * Banner size: 1 picks by screen height, 3 the 90 high banner, 4 320x50, 5 768x90; any other
     * value the 50 high banner.
     */
    private static int preferedBannerSize = 0;

    public static int getPreferedBannerSize() {
        return preferedBannerSize;
    }

    /**
     * Static, so the value holds for every banner made afterwards until it is set again. Tests put
     * it back to 0.
     */
    public static void setPreferedBannerSize(int size) {
        preferedBannerSize = size;
    }
}
