package ads;

import android.util.Log;

/** Stand-in for the ads SDK's logger (the SDK is not rebuilt here). */
public final class AdsLog {
    private AdsLog() {
    }

    public static void logError(String message) {
        Log.e("Ads", message);
    }

    public static void logException(String message, Throwable error) {
        Log.e("Ads", message, error);
    }
}
