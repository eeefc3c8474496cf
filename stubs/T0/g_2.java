package T0;

/**
 * Stand-in for the Google Mobile Ads SDK (ad services are not rebuilt here; no ad ever fills),
 * under the short names the app uses: AdRequest, its Builder a_2 with k = build.
 */
public class g_2 {

    g_2() {}

    public static class a_2 {
        public g_2 k() {
            return new g_2();
        }
    }
}
