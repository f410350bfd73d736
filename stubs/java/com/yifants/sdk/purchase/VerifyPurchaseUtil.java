package com.yifants.sdk.purchase;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.billingclient.api.Purchase;

import java.util.List;

/**
 * Stand-in for the QiXun billing SDK's server verification. The server can't be had: every
 * purchase answers unverified unless a test's own call to setAnswer says otherwise. Answers come
 * on the main thread, later.
 */
public class VerifyPurchaseUtil {

    public static final int VERIFIED = 0;
    public static final int UNVERIFIED = 1;
    public static final int PENDING = 2;

    private static final VerifyPurchaseUtil instance = new VerifyPurchaseUtil();
    private static int answer = UNVERIFIED;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnVerifyPurchaseListener listener;

    public interface OnVerifyPurchaseListener {
        void onVerifyFinish(GooglePurchase purchase);

        void onVerifyError(int responseCode, GooglePurchase purchase);
    }

    public static VerifyPurchaseUtil getInstance() {
        return instance;
    }

    /** For tests: the answer to every later verification. */
    public static void setAnswer(int purchaseState) {
        answer = purchaseState;
    }

    public VerifyPurchaseUtil setMaxVerifyTime(int seconds) {
        return this;
    }

    public VerifyPurchaseUtil setOnVerifyPurchaseListener(OnVerifyPurchaseListener listener) {
        this.listener = listener;
        return this;
    }

    public VerifyPurchaseUtil build(Activity activity) {
        return this;
    }

    public void verifyPurchase(int responseCode, Purchase purchase) {
        int state = answer;
        GooglePurchase result = new GooglePurchase(purchase, state, responseCode, GoogleBillingUtil.details(purchase));
        Log.d("VerifyPurchaseUtil", "verify " + purchase.getOrderId() + ": state " + state);
        handler.post(() -> listener.onVerifyFinish(result));
    }

    public void verifyPurchase(int responseCode, List<Purchase> purchases) {
        for (Purchase purchase : purchases) {
            verifyPurchase(responseCode, purchase);
        }
    }
}
