package com.android.billingclient.api;

/** Stands in for the Play Billing Library's pending-purchases settings (see BillingClient). */
public class PendingPurchasesParams {
    public static class Builder {
        public Builder enablePrepaidPlans() {
            return this;
        }

        public Builder enableOneTimeProducts() {
            return this;
        }

        public PendingPurchasesParams build() {
            return new PendingPurchasesParams();
        }
    }

    public static Builder newBuilder() {
        return new Builder();
    }
}
