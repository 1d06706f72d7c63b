package com.evretec.kaleidoscope;

import android.app.Activity;
import android.widget.LinearLayout;

/**
 * Stand-in for the ad service, which is not rebuilt here: it shows no ad.
 */
public final class AdLoader {

    public static void load(Activity activity, LinearLayout adLayout) {
    }
}
