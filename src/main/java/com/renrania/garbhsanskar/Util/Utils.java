/*
 * Static helpers for screens: reading the signed-in user's details and the chosen language from
 * AppPreference, checking connectivity, showing a short toast and opening the dialler. The getters
 * return "" for any key never saved, because AppPreference defaults to "". Logout writes "" back
 * to the four user keys, so afterwards getUserId and the others read "" again.
 */
package com.renrania.garbhsanskar.Util;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.widget.Toast;

import com.renrania.garbhsanskar.preference.AppPersistence;
import com.renrania.garbhsanskar.preference.AppPreference;

public class Utils {

    public static String getUserId(Context context) {
        return AppPreference.getPreference(context, AppPersistence.keys.USER_ID);
    }

    public static String getName(Context context) {
        return AppPreference.getPreference(context, AppPersistence.keys.NAME);
    }

    public static String getEmail(Context context) {
        return AppPreference.getPreference(context, AppPersistence.keys.EMAIL);
    }

    public static String getPhone(Context context) {
        return AppPreference.getPreference(context, AppPersistence.keys.PHONE);
    }

    /**
     * "" until the user picks a language; callers show Gujarati for anything but English or Hindi.
     */
    public static String getLanguage(Context context) {
        return AppPreference.getPreference(context, AppPersistence.keys.LANGUAGE);
    }

    public static boolean isNetworkAvailable(Context context) {
        // getActiveNetworkInfo returns null when no network is active, and the null check turns
        // that into false instead of a NullPointerException.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void callIntent(Context context, String number) {
        // ACTION_DIAL only opens the dialler with the number filled in; the user still places the
        // call, so no call permission is needed.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + number));
        context.startActivity(intent);
    }

    /**
     * Forgets the signed-in user; the chosen language stays.
     */
    public static void Logout(Context context) {
        for (String key : new String[]{AppPersistence.keys.USER_ID, AppPersistence.keys.NAME,
                AppPersistence.keys.EMAIL, AppPersistence.keys.PHONE}) {
            AppPreference.setPreference(context, key, "");
        }
    }
}
