// Stand-in for the Facebook Audience Network SDK's InterstitialAd: ads are a service of the maker
// and are not rebuilt. No ad ever loads, so there is never one to show.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context, String placementId) {
    }

    public void loadAd() {
    }

    /**
     * Fixed false here; the SDK's reports true once a requested ad arrives.
     */
    public boolean isAdLoaded() {
        return false;
    }

    public void show() {
    }

    public void destroy() {
    }
}
