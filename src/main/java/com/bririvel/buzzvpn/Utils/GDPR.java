/*
 * Asks the User Messaging Platform to refresh the consent status for the given activity and, when
 * that succeeds, to load and show the consent form if one is required.
 */
package com.bririvel.buzzvpn.Utils;

import android.app.Activity;
import android.util.Log;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;

/**
 * Gathers ad consent through the User Messaging Platform, showing its form when one is required.
 */
public class GDPR {
    private static final String TAG = GDPR.class.getSimpleName();
    private final Activity activity;

    public GDPR(Activity activity) {
        this.activity = activity;
    }

    public void setGDPR() {
        ConsentInformation consentInformation = UserMessagingPlatform.getConsentInformation(activity);
        // Default request parameters are used; a failure in either step is only logged, the caller
        // gets no result and nothing is retried.
        consentInformation.requestConsentInfoUpdate(activity, new ConsentRequestParameters.Builder().build(),
                () -> UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity, formError -> {
                    if (formError != null) {
                        Log.w(TAG, "Consent form: " + formError.getMessage());
                    }
                }),
                requestError -> Log.w(TAG, "Consent info update: " + requestError.getMessage()));
    }
}
