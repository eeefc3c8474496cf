/*
 * Unlike the UMP SDK, the builder has no setConsentDebugSettings, and there is no
 * isTagForUnderAgeOfConsent getter.
 */
package com.google.android.ump;

/**
 * Stand-in for Google's User Messaging Platform (consent services are not rebuilt here; consent is
 * never required, so ads may always be requested): the parameters of a consent update.
 */
public class ConsentRequestParameters {

    final boolean tagForUnderAgeOfConsent;

    ConsentRequestParameters(boolean tagForUnderAgeOfConsent) {
        this.tagForUnderAgeOfConsent = tagForUnderAgeOfConsent;
    }

    public static class Builder {
        private boolean tagForUnderAgeOfConsent;

        public Builder setTagForUnderAgeOfConsent(boolean underAge) {
            this.tagForUnderAgeOfConsent = underAge;
            return this;
        }

        public ConsentRequestParameters build() {
            return new ConsentRequestParameters(tagForUnderAgeOfConsent);
        }
    }
}
