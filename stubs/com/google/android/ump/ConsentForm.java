/*
 * Unlike the UMP SDK, this form has no show method.
 */
package com.google.android.ump;

/**
 * Stand-in for Google's User Messaging Platform (consent services are not rebuilt here; consent is
 * never required, so ads may always be requested): the consent form, of which only the dismiss
 * listener is used (the error is null when there was none).
 */
public interface ConsentForm {

    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError error);
    }
}
