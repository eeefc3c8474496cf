package T0;

/**
 * Stand-in for the Google Mobile Ads SDK (ad services are not rebuilt here; no ad ever fills),
 * under the short name the app uses: LoadAdError, why an ad did not load (3 = no fill).
 */
public class m_2 extends b_2 {

    public m_2(int code, String message) {
        super(code, message);
    }
}
