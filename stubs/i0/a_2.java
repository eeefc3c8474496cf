package i0;

/**
 * Stand-in for Play Billing's AcknowledgePurchaseParams (billing services are not rebuilt here),
 * under the short names the app uses: b = newBuilder, and in the builder b = setPurchaseToken,
 * a = build.
 */
public final class a_2 {

    public final String purchaseToken;

    a_2(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public static Builder b() {
        return new Builder();
    }

    public static final class Builder {
        private String purchaseToken;

        public Builder b(String token) {
            this.purchaseToken = token;
            return this;
        }

        public a_2 a() {
            return new a_2(purchaseToken);
        }
    }
}
