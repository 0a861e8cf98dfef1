// Stands in for Crashlytics (com.crashlytics.android, not served by any registry here); crash reports are not sent, so it does nothing.
package com.crashlytics.android;

public class Crashlytics {

    public static void logException(Throwable throwable) {
    }
}
