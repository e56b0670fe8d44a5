/*
 * Reads and writes string values in one private SharedPreferences file. Writes use apply, which
 * updates memory at once and saves to disk in the background, and a read of a missing key returns
 * "".
 */
package com.renrania.garbhsanskar.preference;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPreference {

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("garbhsanskar", Context.MODE_PRIVATE);
    }

    public static void setPreference(Context context, String key, String value) {
        preferences(context).edit().putString(key, value).apply();
    }

    public static String getPreference(Context context, String key) {
        return preferences(context).getString(key, "");
    }
}
