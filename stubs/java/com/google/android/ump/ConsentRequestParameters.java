/* Stand-in for Google's User Messaging Platform, which no registry here serves: consent is asked once with a plain form and kept in preferences. */
package com.google.android.ump;

public class ConsentRequestParameters {
    public static class Builder {
        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
