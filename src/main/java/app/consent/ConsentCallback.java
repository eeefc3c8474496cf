package app.consent;

/**
 * Receives the outcome of a consent request.
 */
public interface ConsentCallback {

    void onConsentResult(int result);

    void onDismiss();
}
