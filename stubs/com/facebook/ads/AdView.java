// Stand-in for the Facebook Audience Network SDK's banner AdView: ads are a service of the maker
// and are not rebuilt. It is an empty view that never loads an ad, so it takes no room.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

    /**
     * placementId and size are ignored in this stub.
     */
    public AdView(Context context, String placementId, AdSize size) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(0, 0);
    }

    public void loadAd() {
    }

    public void destroy() {
    }
}
