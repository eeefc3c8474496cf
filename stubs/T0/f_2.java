package T0;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

/**
 * Stand-in for the Google Mobile Ads SDK (ad services are not rebuilt here; no ad ever fills),
 * under the short names the app uses: AdLoader with a = loadAd, its Builder a_2 with b =
 * forNativeAd, c = withAdListener, d = withNativeAdOptions and a = build. Every load answers
 * "no fill" to the ad listener, on the main thread.
 */
public class f_2 {

    private final d_2 adListener;

    f_2(d_2 adListener) {
        this.adListener = adListener;
    }

    public void a(g_2 request) {
        if (adListener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                adListener.e(new m_2(3, "No fill."));
            }
        });
    }

    public static class a_2 {
        private d_2 adListener;

        public a_2(Context context, String adUnitId) {
        }

        public a_2 b(NativeAd.OnNativeAdLoadedListener listener) {
            return this;
        }

        public a_2 c(d_2 listener) {
            this.adListener = listener;
            return this;
        }

        public a_2 d(NativeAdOptions options) {
            return this;
        }

        public f_2 a() {
            return new f_2(adListener);
        }
    }
}
