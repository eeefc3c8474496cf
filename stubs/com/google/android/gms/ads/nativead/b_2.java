package com.google.android.gms.ads.nativead;

/**
 * NativeAdOptions (a stand-in, see there), also called as b_2 by BaseActivity: its Builder a_2
 * with c = setAdChoicesPlacement and a = build.
 */
public final class b_2 {

    private b_2() {}

    public static final class a_2 {
        private final NativeAdOptions.Builder builder = new NativeAdOptions.Builder();

        public a_2 c(int placement) {
            builder.c(placement);
            return this;
        }

        public NativeAdOptions a() {
            return builder.build();
        }
    }
}
