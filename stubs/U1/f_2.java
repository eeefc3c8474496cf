package U1;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Google's User Messaging Platform (consent services are not rebuilt here; consent is never required, so ads may always be requested),
 * under the short names the app uses: UserMessagingPlatform with a = getConsentInformation and
 * b = loadAndShowConsentFormIfRequired. No form is ever required, so none is shown and the
 * listener hears at once (on the main thread) that it was dismissed without error.
 */
public final class f_2 {

    private static c_2 consentInformation;

    private f_2() {}

    public static synchronized c_2 a(Context context) {
        if (consentInformation == null) {
            consentInformation = new c_2();
        }
        return consentInformation;
    }

    public static void b(Activity activity, final b_2.a_2 listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.a(null);
            }
        });
    }
}
