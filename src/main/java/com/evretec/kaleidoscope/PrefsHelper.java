package com.evretec.kaleidoscope;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Reads the state that the app keeps in its preferences.
 */
public final class PrefsHelper {

    // The saved state, or -1 when none has been saved.
    public static int load(Context context) {
        // The default is -1, so a stored -1 cannot be told from nothing saved.
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("saved_state", -1);
    }
}
