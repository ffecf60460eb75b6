// Stand-in for the ad service's banner view, which is not rebuilt here: an empty view that
// serves no ad, so it never calls its listener.
package com.google.ads;

import android.app.Activity;
import android.view.View;

public class AdView extends View implements Ad {

    /**
     * Size and publisher ID are ignored here.
     */
    public AdView(Activity activity, AdSize size, String publisherId) {
        super(activity);
    }

    public void setAdListener(AdListener listener) {
    }

    public void loadAd(AdRequest request) {
    }
}
