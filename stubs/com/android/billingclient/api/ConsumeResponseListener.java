package com.android.billingclient.api;

/** Stands in for the Play Billing Library listener of the same name (see BillingClient). */
public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult result, String purchaseToken);
}
