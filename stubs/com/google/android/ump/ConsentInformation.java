package com.google.android.ump;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Google's User Messaging Platform (consent services are not rebuilt here; consent is
 * never required, so ads may always be requested): the consent state. An update always succeeds,
 * on the main thread.
 */
public class ConsentInformation {

    ConsentInformation() {}

    /**
     * Unlike the UMP SDK, no request is made and onFailure is never called; success is always
     * posted.
     */
    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters parameters,
            final OnConsentInfoUpdateSuccessListener onSuccess, OnConsentInfoUpdateFailureListener onFailure) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                onSuccess.onConsentInfoUpdateSuccess();
            }
        });
    }

    public boolean canRequestAds() {
        return true;
    }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError error);
    }
}
