// Stand-in for Firebase Analytics: getInstance gives the one instance, and logs under the tag "FA"
// that it was asked for.
package com.google.firebase.analytics;

import android.content.Context;
import android.util.Log;

public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        Log.i("FA", "getInstance");
        return instance;
    }
}
