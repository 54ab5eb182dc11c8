/*
 * Stand-in for the ad SDK's banner view, not the SDK: it shows a placeholder where the ad would
 * be and calls no network.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class AdView extends TextView {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Loads the request: here, shows the placeholder. */
    public void loadAd(AdRequest request) {
        setText("Ad");
    }
}
