package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

/** Stands in for the Play Billing Library's product-details answer (see BillingClient): empty. */
public class QueryProductDetailsResult {
    public List<ProductDetails> getProductDetailsList() {
        return new ArrayList<>();
    }
}
