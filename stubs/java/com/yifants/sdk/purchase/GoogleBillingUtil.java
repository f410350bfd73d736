package com.yifants.sdk.purchase;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import com.android.billingclient.api.Purchase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the QiXun billing SDK over Google Play billing. Setup completes on the main
 * thread, later, then the details of the given SKUs come from stubs/data/stubs/store_catalogue.json.
 * Owned purchases are kept across restarts. A purchase answers unpaid (cancelled) unless a test's
 * own call to payNextPurchase has made the next one pay; it then completes with a real billing
 * Purchase that becomes owned. An unknown SKU or an owned one fails. consumeAsync consumes an owned
 * token and fails on an unknown one.
 */
public class GoogleBillingUtil {

    private static final String TAG = "GoogleBillingUtil";
    private static final String INAPP = "inapp";
    private static final GoogleBillingUtil instance = new GoogleBillingUtil();
    private static boolean payNext;
    private static int failingSetups;
    private static JSONObject catalogue;
    private static SharedPreferences owned;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String[] skus = new String[0];
    private OnStartSetupFinishedListener setupListener;
    private OnQueryFinishedListener queryListener;
    private OnPurchaseFinishedListener purchaseListener;
    private OnConsumeFinishedListener consumeListener;
    private OnQueryPurchasesAsyncListener purchasesListener;

    public interface OnStartSetupFinishedListener {
        void onSetupSuccess();

        void onSetupFail(int code);

        void onSetupError();
    }

    public interface OnQueryFinishedListener {
        void onQuerySuccess(String productType, List<GoogleDetails> details);

        void onQueryFail(int code, String msg, List<GoogleDetails> details);

        void onQueryError();
    }

    public interface OnQueryUnConsumeOrderListener {
        void onQueryUnConsumeSuccess(int responseCode, List<GooglePurchase> orders);

        void onQueryUnConsumeFail(int code, String msg);
    }

    public interface OnPurchaseFinishedListener {
        void onPurchasePending(int responseCode, Purchase purchase);

        void onPurchaseCompleted(int responseCode, Purchase purchase);

        void onPurchaseCanceled();

        void onPurchaseFailed(int code);

        void onPurchaseError(String msg);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeSuccess(String token);

        void onConsumeFail(int code, String msg);

        void onRepeatConsume(String token);
    }

    public interface OnQueryHistoryQurchaseListener {
        void onPurchaseHistoryResponse(String productType, int responseCode, List<Purchase> purchases);
    }

    public interface OnQueryPurchasesAsyncListener {
        void onQueryPurchasesAsyncCallback(String productType, List<Purchase> purchases);
    }

    public static GoogleBillingUtil getInstance() {
        return instance;
    }

    /** For tests: the next purchase is paid instead of cancelled. */
    public static void payNextPurchase() {
        payNext = true;
    }

    /** For tests: the next setups fail (the billing service can't be reached). */
    public static void failNextSetups(int count) {
        failingSetups = count;
    }

    /** For tests: a purchase of this SKU made elsewhere (another device) is now owned. */
    public static Purchase ownPurchaseMadeElsewhere(Context context, String sku) throws Exception {
        open(context);
        return own(context.getPackageName(), sku);
    }

    public GoogleBillingUtil setDebugAble(boolean debug) {
        return this;
    }

    public GoogleBillingUtil setInAppSKUS(String[] skus) {
        this.skus = skus;
        return this;
    }

    /**
     * The flag is ignored here, so a paid purchase stays owned until consumeAsync is called, even
     * when auto-consume is asked for.
     */
    public GoogleBillingUtil setAutoConsumeAsync(boolean auto) {
        return this;
    }

    public GoogleBillingUtil setOnStartSetupFinishedListener(OnStartSetupFinishedListener listener) {
        setupListener = listener;
        return this;
    }

    public GoogleBillingUtil setOnQueryFinishedListener(OnQueryFinishedListener listener) {
        queryListener = listener;
        return this;
    }

    /**
     * The listener is not kept, so no unconsumed-order answer ever comes here, while the real
     * utility calls it.
     */
    public GoogleBillingUtil setOnQueryUnConsumeOrderListener(OnQueryUnConsumeOrderListener listener) {
        return this;
    }

    public GoogleBillingUtil setOnPurchaseFinishedListener(OnPurchaseFinishedListener listener) {
        purchaseListener = listener;
        return this;
    }

    public GoogleBillingUtil setOnConsumeFinishedListener(OnConsumeFinishedListener listener) {
        consumeListener = listener;
        return this;
    }

    public GoogleBillingUtil setOnQueryHistoryQurchaseListener(OnQueryHistoryQurchaseListener listener) {
        return this;
    }

    public GoogleBillingUtil setOnQueryPurchasesAsyncListener(OnQueryPurchasesAsyncListener listener) {
        purchasesListener = listener;
        return this;
    }

    /** Starts the setup; on success the SKUs' details are queried. */
    public GoogleBillingUtil build(Activity activity) {
        open(activity);
        // Setup only reads local state and answers on the main thread, while the real one connects
        // to the Google Play billing service.
        handler.post(() -> {
            if (failingSetups > 0) {
                failingSetups--;
                Log.d(TAG, "setup failed: billing service unavailable");
                setupListener.onSetupFail(3);
                return;
            }
            setupListener.onSetupSuccess();
            List<GoogleDetails> details = new ArrayList<>();
            for (String sku : skus) {
                // Details come from the bundled catalogue instead of Google Play, and SKUs absent
                // from it are left out of the answer.
                if (catalogue.has(sku)) {
                    details.add(new GoogleDetails(sku, catalogue.optJSONObject(sku)));
                }
            }
            queryListener.onQuerySuccess(INAPP, details);
        });
        return this;
    }

    public void queryPurchasesInApp() {
        handler.post(() -> {
            List<Purchase> purchases = new ArrayList<>();
            // Owned purchases live in this app's SharedPreferences, so clearing app data loses
            // them, while Google Play keeps them on the account.
            for (String json : owned.getStringSet("purchases", new HashSet<>())) {
                purchases.add(purchase(json));
            }
            purchasesListener.onQueryPurchasesAsyncCallback(INAPP, purchases);
        });
    }

    public void purchaseInApp(Activity activity, String sku) {
        boolean paid = payNext;
        payNext = false;
        // No purchase screen is shown, and payNext alone decides the outcome, while on Google Play
        // the user pays or cancels.
        handler.post(() -> {
            if (!catalogue.has(sku)) {
                purchaseListener.onPurchaseFailed(4);
            } else if (ownedSku(sku)) {
                purchaseListener.onPurchaseFailed(7);
            } else if (!paid) {
                purchaseListener.onPurchaseCanceled();
            } else {
                try {
                    purchaseListener.onPurchaseCompleted(0, own(activity.getPackageName(), sku));
                } catch (Exception e) {
                    purchaseListener.onPurchaseError(e.toString());
                }
            }
        });
    }

    public void consumeAsync(String token) {
        // Consuming only removes the local record here, while Google Play records the consumption
        // on its servers.
        handler.post(() -> {
            Set<String> purchases = new HashSet<>(owned.getStringSet("purchases", new HashSet<>()));
            for (String json : purchases) {
                if (purchase(json).getPurchaseToken().equals(token)) {
                    purchases.remove(json);
                    owned.edit().putStringSet("purchases", purchases).commit();
                    consumeListener.onConsumeSuccess(token);
                    return;
                }
            }
            consumeListener.onConsumeFail(8, "item not owned");
        });
    }

    static GoogleDetails details(Purchase purchase) {
        String sku = purchase.getSkus().isEmpty() ? "" : purchase.getSkus().get(0);
        return catalogue != null && catalogue.has(sku) ? new GoogleDetails(sku, catalogue.optJSONObject(sku)) : null;
    }

    private static void open(Context context) {
        owned = context.getSharedPreferences("yifants_billing", Context.MODE_PRIVATE);
        if (catalogue == null) {
            try (InputStream in = GoogleBillingUtil.class.getResourceAsStream("/stubs/store_catalogue.json")) {
                catalogue = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new IllegalStateException("store_catalogue.json can't be read", e);
            }
        }
    }

    private static boolean ownedSku(String sku) {
        for (String json : owned.getStringSet("purchases", new HashSet<>())) {
            if (purchase(json).getSkus().contains(sku)) {
                return true;
            }
        }
        return false;
    }

    /** Makes a purchased Purchase of the SKU, signed with a digest of its JSON, and keeps it owned. */
    private static Purchase own(String packageName, String sku) throws Exception {
        JSONObject json = new JSONObject()
                .put("orderId", "GPA." + UUID.randomUUID().toString().substring(0, 18))
                .put("packageName", packageName)
                .put("productIds", new JSONArray().put(sku))
                .put("purchaseTime", System.currentTimeMillis())
                .put("purchaseState", 0)
                .put("purchaseToken", UUID.randomUUID().toString())
                .put("acknowledged", false);
        // This is a SHA-256 digest of the JSON, not Google Play's RSA signature, so a check with
        // the app's Play public key fails.
        String signature = Base64.encodeToString(MessageDigest.getInstance("SHA-256")
                .digest(json.toString().getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        String stored = new JSONObject().put("json", json.toString()).put("signature", signature).toString();
        Set<String> purchases = new HashSet<>(owned.getStringSet("purchases", new HashSet<>()));
        purchases.add(stored);
        owned.edit().putStringSet("purchases", purchases).commit();
        return purchase(stored);
    }

    private static Purchase purchase(String stored) {
        try {
            JSONObject json = new JSONObject(stored);
            return new Purchase(json.getString("json"), json.getString("signature"));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
