package com.android.billingclient.api;

/** Stands in for the Play Billing Library's purchase query (see BillingClient). */
public class QueryPurchasesParams {
    public static class Builder {
        public Builder setProductType(String productType) {
            return this;
        }

        public QueryPurchasesParams build() {
            return new QueryPurchasesParams();
        }
    }

    public static Builder newBuilder() {
        return new Builder();
    }
}
