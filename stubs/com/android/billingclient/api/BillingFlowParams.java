/*
 * Every setter drops its argument, so each build gives an empty request, where the library keeps
 * what is set.
 */
package com.android.billingclient.api;

import java.util.List;

/** Stands in for the Play Billing Library's purchase-flow request (see BillingClient). */
public class BillingFlowParams {
    public static class ProductDetailsParams {
        public static class Builder {
            public Builder setProductDetails(ProductDetails productDetails) {
                return this;
            }

            public Builder setOfferToken(String offerToken) {
                return this;
            }

            public ProductDetailsParams build() {
                return new ProductDetailsParams();
            }
        }

        public static Builder newBuilder() {
            return new Builder();
        }
    }

    public static class Builder {
        public Builder setProductDetailsParamsList(List<ProductDetailsParams> list) {
            return this;
        }

        public BillingFlowParams build() {
            return new BillingFlowParams();
        }
    }

    public static Builder newBuilder() {
        return new Builder();
    }
}
