/*
 * Keeps the default SharedPreferences in a static field, so any code can read string values by key
 * without a Context.
 */
package com.zennotec.android.commons.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/** Static access to the app's default preferences, set up once by BaseApplication. */
public class SharedPreferenceUtils {
    private static SharedPreferences preferences;

    /**
     * Must run before contains or getString, which throw NullPointerException while the field is
     * unset.
     */
    public static void init(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    public static boolean contains(String key) {
        return preferences.contains(key);
    }

    public static String getString(String key) {
        // Returns null when the key is absent.
        return preferences.getString(key, null);
    }
}
