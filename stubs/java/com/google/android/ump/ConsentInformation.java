/* Stand-in for Google's User Messaging Platform, which no registry here serves: consent is asked once with a plain form and kept in preferences. */
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

public class ConsentInformation {
    static final String PREFS = "ump_stand_in";
    static final String KEY_OBTAINED = "consent_obtained";
    private final SharedPreferences preferences;

    ConsentInformation(Context context) {
        preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                         OnConsentInfoUpdateSuccessListener onSuccess,
                                         OnConsentInfoUpdateFailureListener onFailure) {
        // Unlike the real library, which fetches consent status remotely and may fail, this stub
        // ignores its arguments and always posts success on the main thread.
        new Handler(Looper.getMainLooper()).post(onSuccess::onConsentInfoUpdateSuccess);
    }

    boolean isConsentRequired() {
        return !preferences.getBoolean(KEY_OBTAINED, false);
    }

    void recordConsent() {
        preferences.edit().putBoolean(KEY_OBTAINED, true).apply();
    }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError error);
    }
}
