package com.android.billingclient.api;

/** Stands in for the Play Billing Library's product details (see BillingClient; none is ever made). */
public class ProductDetails {
    public static class OneTimePurchaseOfferDetails {
        public String getOfferToken() {
            return "";
        }

        public long getPriceAmountMicros() {
            return 0;
        }
    }

    public String getProductId() {
        return "";
    }

    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return new OneTimePurchaseOfferDetails();
    }
}
