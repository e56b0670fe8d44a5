/*
 * Stand-in for Firebase (a push service, not served here). initializeApp hands the context to
 * FirebaseInstanceId, which keeps an instance id for the app's install.
 */
package com.google.firebase;

import android.content.Context;

import com.google.firebase.iid.FirebaseInstanceId;

public class FirebaseApp {

    public static FirebaseApp initializeApp(Context context) {
        FirebaseInstanceId.getInstance().init(context.getApplicationContext());
        return new FirebaseApp();
    }
}
