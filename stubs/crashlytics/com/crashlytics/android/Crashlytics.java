/*
 * Stand-in for the Crashlytics SDK (com.crashlytics.sdk.android), which no registry here serves:
 * the one member the app calls, writing the message to the Android log instead of a crash report.
 */
package com.crashlytics.android;

import android.util.Log;

public final class Crashlytics {
    private Crashlytics() {
    }

    public static void log(String message) {
        Log.w("Crashlytics", message);
    }
}
