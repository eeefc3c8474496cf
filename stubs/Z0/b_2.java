package Z0;

/**
 * Stand-in for the Google Mobile Ads SDK (ad services are not rebuilt here; no ad ever fills),
 * under the short name the app uses: InitializationStatus.
 */
public class b_2 {
}
