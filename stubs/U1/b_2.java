package U1;

/**
 * Stand-in for Google's User Messaging Platform (consent services are not rebuilt here; consent is never required, so ads may always be requested),
 * under the short names the app uses: ConsentForm, its OnConsentFormDismissedListener a_2 with
 * a = onConsentFormDismissed (null when no error).
 */
public interface b_2 {

    interface a_2 {
        void a(e_2 error);
    }
}
