/* Stand-in for Google's User Messaging Platform, which no registry here serves: consent is asked once with a plain form and kept in preferences. */
package com.google.android.ump;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public final class UserMessagingPlatform {
    private UserMessagingPlatform() {
    }

    public static ConsentInformation getConsentInformation(Context context) {
        return new ConsentInformation(context.getApplicationContext());
    }

    /** Shows the consent form while consent is still required; the listener hears when it closes. */
    public static void loadAndShowConsentFormIfRequired(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        ConsentInformation information = getConsentInformation(activity);
        if (!information.isConsentRequired()) {
            listener.onConsentFormDismissed(null);
            return;
        }
        // Either answer is a choice made, as the real form records it.
        DialogInterface.OnClickListener answered = (dialog, which) -> {
            information.recordConsent();
            listener.onConsentFormDismissed(null);
        };
        new AlertDialog.Builder(activity)
                .setTitle("Your data and ads")
                .setMessage("This app and its ad partners use data from your device to show ads. Do you consent?")
                .setCancelable(false)
                .setPositiveButton("Consent", answered)
                .setNegativeButton("Do not consent", answered)
                .show();
    }
}
