package com.fenvabex.finebehavior;

/**
 * A purchase whose server verification is still open, kept as JSON across restarts.
 */
public class UnVerifyPurchase {

    private String token;
    private String signature;
    /**
     * The purchase's original JSON.
     */
    private String purchaseInfo;
    /**
     * Minutes until the next retry; doubles with each retry.
     */
    private int retryTime;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getPurchaseInfo() {
        return purchaseInfo;
    }

    public void setPurchaseInfo(String purchaseInfo) {
        this.purchaseInfo = purchaseInfo;
    }

    public int getRetryTime() {
        return retryTime;
    }

    public void setRetryTime(int retryTime) {
        this.retryTime = retryTime;
    }
}
