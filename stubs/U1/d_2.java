package U1;

/**
 * Stand-in for Google's User Messaging Platform (consent services are not rebuilt here; consent is never required, so ads may always be requested),
 * under the short names the app uses: ConsentRequestParameters, its Builder a_2 with b =
 * setTagForUnderAgeOfConsent and a = build.
 */
public class d_2 {

    final boolean tagForUnderAgeOfConsent;

    d_2(boolean tagForUnderAgeOfConsent) {
        this.tagForUnderAgeOfConsent = tagForUnderAgeOfConsent;
    }

    public static class a_2 {
        private boolean tagForUnderAgeOfConsent;

        public a_2 b(boolean underAge) {
            this.tagForUnderAgeOfConsent = underAge;
            return this;
        }

        public d_2 a() {
            return new d_2(tagForUnderAgeOfConsent);
        }
    }
}
