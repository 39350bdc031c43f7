/* Stand-in for Play Billing, which no registry here serves: it answers unpaid unless a test gives it a purchase. */
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
