package logging;

import android.util.Log;

/**
 * Stand-in for the Google Mobile Ads SDK's internal debug logger (ad services are not rebuilt
 * here), under the name app/ads/uri/ExceptionLogger uses.
 */
public final class DebugLog {

    private DebugLog() {}

    public static void log(String message, Throwable error) {
        Log.d("Ads", message, error);
    }
}
