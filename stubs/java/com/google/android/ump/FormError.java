/* Stand-in for Google's User Messaging Platform, which no registry here serves: consent is asked once with a plain form and kept in preferences. */
package com.google.android.ump;

public class FormError {
    private final String message;

    FormError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
