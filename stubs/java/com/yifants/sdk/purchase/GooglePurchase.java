package com.yifants.sdk.purchase;

import com.android.billingclient.api.Purchase;

/**
 * Stand-in for the QiXun billing SDK: a purchase with its verification state (0 verified, 2
 * pending, 1 unverified) and its product's price.
 */
public class GooglePurchase {

    private final Purchase purchase;
    private final int purchaseState;
    private final int billingResponse;
    private final GoogleDetails details;

    GooglePurchase(Purchase purchase, int purchaseState, int billingResponse, GoogleDetails details) {
        this.purchase = purchase;
        this.purchaseState = purchaseState;
        this.billingResponse = billingResponse;
        this.details = details;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public String getPurchaseToken() {
        return purchase.getPurchaseToken();
    }

    public String getOrderId() {
        return purchase.getOrderId();
    }

    public String getProductId() {
        return purchase.getSkus().isEmpty() ? "" : purchase.getSkus().get(0);
    }

    public String getPrice() {
        return details == null ? "" : String.valueOf(details.getPriceAmountMicros() / 1000000.0);
    }

    public String getPriceCurrencyCode() {
        return details == null ? "" : details.getPriceCurrencyCode();
    }

    public int getBillingResponse() {
        return billingResponse;
    }

    public String getPurchaseType() {
        return "inapp";
    }
}
