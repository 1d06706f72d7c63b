/*
 * Starts a screen by handing the intent to the given activity's startActivity.
 */
package com.evretec.kaleidoscope;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts the app's screens.
 */
public final class IntentLauncher {

    public static void start(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
