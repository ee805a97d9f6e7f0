/*
 * Stand-in for Firebase's FirebaseApp (firebase-common). Firebase is a push and identity service
 * that can't be reached from here; this only keeps the one default app the login and register
 * screens initialise.
 */
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
    private static FirebaseApp defaultApp;

    private FirebaseApp() {
    }

    public static synchronized FirebaseApp initializeApp(Context context) {
        if (defaultApp == null) {
            defaultApp = new FirebaseApp();
        }
        return defaultApp;
    }
}
