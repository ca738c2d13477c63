package com.android.billingclient.api;

/** Stands in for the Play Billing Library listener of the same name (see BillingClient). */
public interface PurchasesResponseListener {
    void onQueryPurchasesResponse(BillingResult result, java.util.List<Purchase> purchases);
}
