package g1;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Google Mobile Ads SDK (ad services are not rebuilt here; no ad ever fills),
 * under the short names the app uses: InterstitialAd, b = load, c = setFullScreenContentCallback,
 * e = show. Every load answers "no fill" on the main thread, so no instance is ever made.
 */
public abstract class a_2 {

    public static void b(Context context, String adUnitId, T0.g_2 request, final b_2 callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.a(new T0.m_2(3, "No fill."));
            }
        });
    }

    public abstract void c(T0.l_2 callback);

    public abstract void e(Activity activity);
}
