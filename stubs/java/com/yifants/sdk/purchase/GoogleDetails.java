package com.yifants.sdk.purchase;

import org.json.JSONObject;

/**
 * Stand-in for the QiXun billing SDK: a product's store details.
 */
public class GoogleDetails {

    private final String productId;
    private final JSONObject details;

    GoogleDetails(String productId, JSONObject details) {
        this.productId = productId;
        this.details = details;
    }

    public String getProductId() {
        return productId;
    }

    public String getTitle() {
        return details.optString("title");
    }

    public String getDescription() {
        return details.optString("description");
    }

    public long getPriceAmountMicros() {
        return details.optLong("priceMicros");
    }

    public String getPriceCurrencyCode() {
        return details.optString("currency");
    }

    public String getFormattedPrice() {
        return details.optString("formattedPrice");
    }

    @Override
    public String toString() {
        return productId + " " + details;
    }
}
