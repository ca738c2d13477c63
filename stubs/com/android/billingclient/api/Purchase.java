package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

/** Stands in for the Play Billing Library's purchase (see BillingClient; none is ever made). */
public class Purchase {
    public List<String> getProducts() {
        return new ArrayList<>();
    }

    public String getPurchaseToken() {
        return "";
    }

    public String getOrderId() {
        return "";
    }
}
