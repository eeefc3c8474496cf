package T0;

/**
 * Stand-in for the Google Mobile Ads SDK (ad services are not rebuilt here; no ad ever fills),
 * under the short names the app uses: AdListener, e = onAdFailedToLoad, l = onAdImpression.
 */
public abstract class d_2 {

    public void e(m_2 error) {}

    public void l() {}
}
