/* Stand-in for Play Billing, which no registry here serves: it answers unpaid unless a test gives it a purchase. */
package com.android.billingclient.api;

public class BillingResult {
    private final int responseCode;

    BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
