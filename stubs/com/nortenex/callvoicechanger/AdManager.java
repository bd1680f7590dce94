package com.nortenex.callvoicechanger;

import android.app.Activity;

/**
 * Stand-in for the ad service, which is not rebuilt here. It shows no ads; the screens call it
 * where the app loads and shows them.
 */
public class AdManager {
    public static void loadAds(Activity activity) {
    }

    public static void showAds(Activity activity) {
    }

    public static void onScreenOpened(Activity activity) {
    }

    public static void onScreenCreated(Activity activity) {
    }

    public static void onScreenClosed(Activity activity) {
    }
}
