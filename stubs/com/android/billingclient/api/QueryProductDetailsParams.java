/*
 * Every setter drops its argument, so each query is empty, where the library keeps the product
 * list.
 */
package com.android.billingclient.api;

import java.util.List;

/** Stands in for the Play Billing Library's product-details query (see BillingClient). */
public class QueryProductDetailsParams {
    public static class Product {
        public static class Builder {
            public Builder setProductId(String productId) {
                return this;
            }

            public Builder setProductType(String productType) {
                return this;
            }

            public Product build() {
                return new Product();
            }
        }

        public static Builder newBuilder() {
            return new Builder();
        }
    }

    public static class Builder {
        public Builder setProductList(List<Product> products) {
            return this;
        }

        public QueryProductDetailsParams build() {
            return new QueryProductDetailsParams();
        }
    }

    public static Builder newBuilder() {
        return new Builder();
    }
}
