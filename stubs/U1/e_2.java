package U1;

/**
 * Stand-in for Google's User Messaging Platform (consent services are not rebuilt here; consent is never required, so ads may always be requested),
 * under the short name the app uses: FormError.
 */
public class e_2 {
}
