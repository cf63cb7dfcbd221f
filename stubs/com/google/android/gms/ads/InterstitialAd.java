// Stand-in for the Google Mobile Ads SDK's InterstitialAd: no network and nothing shown;
// loading and showing are only logged.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {
    private static final String TAG = "InterstitialAd";
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void loadAd(AdRequest request) {
        // Loaded at once without an ad unit id; the real SDK loads asynchronously and requires
        // one.
        loaded = true;
        Log.i(TAG, "loaded");
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        loaded = false;
        Log.i(TAG, "shown");
    }
}
