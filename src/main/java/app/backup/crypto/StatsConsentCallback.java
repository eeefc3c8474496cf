/*
 * Receives the result of the consent prompt started by StatsUploadTask. For each known result it
 * stores a flag in the preferences it was given, then passes the task's records and onUploaded to
 * MediaHelper.processInBackground. The consent manager is released after every result.
 */
package app.backup.crypto;

import android.content.SharedPreferences;

import app.consent.ConsentCallback;
import app.consent.ConsentManager;
import strings.StringDecoder;

/**
 * <p>Utility, callback class.
 */
class StatsConsentCallback implements ConsentCallback {

    /** The task. */
    final StatsUploadTask task;

    final ConsentManager consentManager;

    final SharedPreferences preferences;

    StatsConsentCallback(final StatsUploadTask task, final ConsentManager consentManager, final SharedPreferences preferences) {
        super();

        this.task = task;
        this.consentManager = consentManager;
        this.preferences = preferences;
    }

    /** {@inheritDoc} */
    @Override public void onConsentResult(final int consentResult) {
        // Results 2 and 1 each store their own flag and continue; an unknown value stores nothing
        // and uploads nothing.
        switch (consentResult) {

            case 2: {
                preferences.edit().putBoolean(StringDecoder.decode(-72119798220302L), true).apply();
                MediaHelper.processInBackground(task.records, task.onUploaded);
            }
            break;
            case 1: {
                preferences.edit().putBoolean(StringDecoder.decode(-72154157958670L), true).apply();
                MediaHelper.processInBackground(task.records, task.onUploaded);
            }
            break;
            case 0: {
                // If reading the consent info or writing preferences throws, the error is logged
                // and nothing is uploaded for this result.
                try {
                    final String advertisingId = consentManager.getInfo().getAdvertisingId();
                    preferences.edit().putBoolean(StringDecoder.decode(-72059668678158L), true).apply();
                    // The advertising id is stored only when it is non-null and not blank after
                    // trimming.
                    if (advertisingId != null && !advertisingId.trim().isEmpty()) {
                        preferences.edit().putString(StringDecoder.decode(-72094028416526L), advertisingId)
                                .apply();
                    }
                    MediaHelper.processInBackground(task.records, task.onUploaded);
                } catch (final Exception e) {

                    MediaHelper.logger.error(StringDecoder.decode(-72115503253006L), e);
                }
            }
            break;
        }
        // Runs after any branch, including unknown results and caught exceptions.
        consentManager.release();
    }

    /** {@inheritDoc} */
    @Override public void onDismiss() {}
}
