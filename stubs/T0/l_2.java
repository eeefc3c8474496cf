package T0;

/**
 * Stand-in for the Google Mobile Ads SDK (ad services are not rebuilt here; no ad ever fills),
 * under the short names the app uses: FullScreenContentCallback, a = onAdClicked, b =
 * onAdDismissedFullScreenContent, c = onAdFailedToShowFullScreenContent, e =
 * onAdShowedFullScreenContent.
 */
public abstract class l_2 {

    public void a() {}

    public void b() {}

    public void c(b_2 error) {}

    public void e() {}
}
