/* Stand-in for Google's User Messaging Platform, which no registry here serves: consent is asked once with a plain form and kept in preferences. */
package com.google.android.ump;

public interface ConsentForm {
    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
