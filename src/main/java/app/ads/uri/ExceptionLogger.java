/*
 * Singleton ku0 function that logs an exception through DebugLog with an empty message and returns
 * null.
 */
package app.ads.uri;

import com.google.android.gms.internal.ads.ku0;

import logging.DebugLog;

final class ExceptionLogger implements ku0 {
    static final ExceptionLogger INSTANCE = new ExceptionLogger();

    private ExceptionLogger() {}

    @Override // com.google.android.gms.internal.ads.ku0
    public final Object apply(Object obj) {
        // The input must be an Exception, or this cast throws ClassCastException.
        Exception exception = (Exception) obj;
        DebugLog.log("", exception);
        return null;
    }
}
