// Stand-in for the Facebook Audience Network SDK's banner AdView: ads are a service of the maker
// and are not rebuilt. It is an empty view that never loads an ad.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, String placementId, AdSize size) {
        super(context);
    }

    public void loadAd() {
    }

    public void destroy() {
    }
}
