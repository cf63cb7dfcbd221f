package com.solmetor.RamadanMubarak.Admob;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class AdmobAds {
    private static InterstitialAd interstitial;

    // ============== Keeps one interstitial for the activity and starts loading it
    public static void loadAds(Activity activity) {
        // Each call replaces the previous interstitial, so show_interstatial only ever shows the
        // one created by the latest call.
        interstitial = new InterstitialAd(activity);
        interstitial.loadAd(new AdRequest.Builder().build());
    }

    // ============== Shows the loaded interstitial, then loads the next one
    public static void show_interstatial() {
        if (interstitial != null && interstitial.isLoaded()) {
            interstitial.show();
            // Loading again right after show keeps one ready for the next call.
            interstitial.loadAd(new AdRequest.Builder().build());
        }
    }
}
