package com.obdalio.compassingujarati;

import android.app.Activity;

import obdalio.extra.PLog;

/** Stand-in for the ad network's interstitial loader: no ad is loaded or shown. */
public class LoadAdClass1 {
    public static void LoadIAd(Activity activity) {
        PLog.print("Interstitial stand-in: nothing loaded");
    }

    public static void showIAd(Activity activity) {
        PLog.print("Interstitial stand-in: nothing shown");
    }
}
