package U1;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Google's User Messaging Platform (consent services are not rebuilt here; consent is never required, so ads may always be requested),
 * under the short names the app uses: ConsentInformation with b = requestConsentInfoUpdate and
 * a = canRequestAds, its listeners b_2 (a = onConsentInfoUpdateSuccess) and a_2 (a =
 * onConsentInfoUpdateFailure). An update always succeeds, on the main thread.
 */
public class c_2 {

    c_2() {}

    public void b(Activity activity, d_2 parameters, final b_2 onSuccess, a_2 onFailure) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                onSuccess.a();
            }
        });
    }

    public boolean a() {
        return true;
    }

    public interface b_2 {
        void a();
    }

    public interface a_2 {
        void a(e_2 error);
    }
}
