/*
 * Runs in-app purchases for a game through a Google Play billing wrapper and reports the results
 * to the game as delimited strings. Setup reads the product list from a bundled plist and
 * registers listeners with the billing wrapper and the purchase verifier. A details query writes a
 * refreshed plist and then starts a purchase query. Each purchase query sorts owned purchases into
 * entitlements, consumptions or server verification. Purchases still awaiting verification are
 * held in unVerifyPurchasesSet and persisted, so they are retried with growing delays and resumed
 * after the next successful setup.
 */
package com.fenvabex.finebehavior;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.android.billingclient.api.Purchase;
import com.fenvabex.utils.JacksonUtils;
import com.fenvabex.utils.LogUtils;
import com.fenvabex.utils.MetaDataUtils;
import com.fenvabex.utils.SPUtils;
import com.longevitysoft.android.xml.plist.PListXMLHandler;
import com.longevitysoft.android.xml.plist.PListXMLParser;
import com.longevitysoft.android.xml.plist.domain.Array;
import com.longevitysoft.android.xml.plist.domain.Dict;
import com.longevitysoft.android.xml.plist.domain.PListObject;
import com.yifants.sdk.purchase.GoogleBillingUtil;
import com.yifants.sdk.purchase.GoogleDetails;
import com.yifants.sdk.purchase.GooglePurchase;
import com.yifants.sdk.purchase.VerifyPurchaseUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import wj.utils.WJUtils;

/**
 * <pre>
 *     desc   : Google平台支付管理器
 * </pre>
 */
public class BillingManager {

    /**
     * Overwritten in the constructor with the manifest meta-data value, then embedded in every
     * successful purchase message sent to the game.
     */
    private static String BASE_64_ENCODED_PUBLIC_KEY = "CONSTRUCT_YOUR_KEY_AND_PLACE_IT_HERE";

    /**
     * Used both for the bundled asset path and for the cache copy under the external files dir, so
     * the two plists share the same relative location.
     */
    private static final String IAP_FOLDER_PATH = "store";
    private static final String IAP_FILE_NAME = "productInfo.plist";

    /**
     * Separates the fields of every message sent to the game or to the native side, for example
     * "12100##@##a|||b".
     */
    private static final String IabJniParamSeparator = "##@##";
    /**
     * Passed as the response code when verifying purchases restored from storage or found by a
     * query; a fresh purchase passes the code it actually received.
     */
    private final int VERIFY_PURCHASE_CODE = 0;
    /**
     * Action id for the verification result sent through WJUtils.sendMessageToCpp by verifyFailed
     * and verifySuccess.
     */
    private static final int ACTION_RETSTR_YIFAN_GP_PAY_VALIDATION = 50001;

    /**
     * SharedPreferences key in the "userdatas" file under which syncIabInfo stores the joined list
     * of owned SKUs.
     */
    private static final String OWNED_ENTITILEMENT_KEY = "OwnedEntitlement";

    /**
     * 重新连接google参数
     */
    private static final long RECONNECT_TIMER_START_MILLISECONDS = 1 * 1000L; // 1 sec
    /**
     * Upper bound for the doubling setup-retry delay: 1 s, 2 s, 4 s up to 512 s, then 1024 s is
     * clamped to 900 s and stays there.
     */
    private static final long RECONNECT_TIMER_MAX_TIME_MILLISECONDS = 15 * 60 * 1000L; // 15 mins
    /**
     * Delay before the next setup retry; doubled after each scheduled retry and reset to one
     * second by onSetupSuccess.
     */
    private long reconnectMilliseconds = RECONNECT_TIMER_START_MILLISECONDS;

    /**
     * 查询已购买订单完成时是否消耗消耗性商品
     */
    private boolean mConsumeWhenQueryFinished = false;

    /**
     * Stores into a static field, so the callback is shared process-wide and must be set before
     * any purchase result arrives, because sendPurchaseResultWithSDKValidation calls it without a
     * null check.
     */
    public void setIabJniCallback(IabJniCallbackInterface mIabJniCallback) {
        BillingManager.mIabJniCallback = mIabJniCallback;
    }

    private static IabJniCallbackInterface mIabJniCallback;

    /**
     * Filled by onQuerySuccess keyed by product id; writeCacheIabFile writes one plist dict per
     * entry.
     */
    private HashMap<String, GoogleDetails> mInAppSkuDetailsMap = new HashMap<>();

    // 消耗性商品ID
    private List mConsumableSkuList = new ArrayList();
    // 非消耗商品ID
    private List mEntitlementSkuList = new ArrayList();

    /**
     * Once enabled by enableConsumeEntitlementInTesting it is never cleared, so every later
     * purchase query consumes non-consumable items as well.
     */
    private boolean mConsumeEntitlementInTesting = false;
    /**
     * Set by purchaseItem and echoed in failure messages, because the failure callbacks carry no
     * Purchase to read the SKU from.
     */
    private String mCurrentPurchaseSkuId = null;
    private Activity mActivity;
    /**
     * SKUs reported to the game by syncIabInfo; filled during purchase queries and never cleared,
     * so it only grows within one process.
     */
    private Set<String> mOwnedEntitlements = new HashSet<>();

    /**
     * Built in initGoogleBilling; stays null if the plist cannot be read, and purchaseItem or
     * finishTransaction would then fail.
     */
    private GoogleBillingUtil billingUtil;

    /**
     * Process-wide singleton guarded by the class lock in getInstance.
     */
    private static BillingManager manager;
    /**
     * Bound to the main looper so setup retries re-run initGoogleBilling on the UI thread.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());


    /**
     * Private so instances come only from getInstance; the key must be loaded before
     * initGoogleBilling because purchase messages embed it.
     */
    private BillingManager(Activity context) {
        mActivity = context;
        BASE_64_ENCODED_PUBLIC_KEY = MetaDataUtils.getStringValue("GOOGLE_IAB_SIGNATURE_BASE64");
        LogUtils.D("BillingService Start Connection on Start Up");
        // Billing setup starts immediately; its listeners drive the rest of the flow
        // asynchronously.
        initGoogleBilling();
    }

    /**
     * The first caller's Activity is kept; later calls return the same instance and ignore their
     * argument.
     */
    public static BillingManager getInstance(Activity context) {
        synchronized (BillingManager.class) {
            if (manager == null) {
                manager = new BillingManager(context);
            }
        }
        // Read outside the lock; safe because the field is only ever assigned once, inside the
        // lock.
        return manager;
    }


    /**
     * Receives every game-facing message; the first field is an IabCallbackAction value.
     */
    public interface IabJniCallbackInterface {
        void callIabCSharpFunc(String message);
    }

    /**
     * Its value is the numeric first field of a game message: 12100 for the entitlement sync and
     * 12110 for a purchase result.
     */
    public enum IabCallbackAction {
        SyncFinished(12100),
        PurchaseFinished(12110),
        SubscriptionStatusChecked(12200);

        private int value;

        IabCallbackAction(int value) {
            this.value = value;
        }
    }

    /**
     * Its value is the second field of a purchase result, for example 100 when the user cancels.
     */
    public enum IabResult {
        Success(0),
        RepeatedPurchase(1),
        UserCancelled(100),
        InvalidReceipt(200),
        InvalidSku(300),
        Other(400);

        private int value;

        IabResult(int value) {
            this.value = value;
        }
    }


    /**
     * 判断是否为Debug apk包
     */
    private boolean isApkInDebug(Context context) {
        // Any failure reading the application info is treated as a release build.
        try {
            ApplicationInfo info = context.getApplicationInfo();
            // Non-zero only when the manifest marks the app debuggable; this toggles the wrapper's
            // debug mode.
            return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Psss,初始化google billing
     */
    private void initGoogleBilling() {
        // Cleared first because onSetupFail and onSetupError re-run this method; without clearing,
        // every retry would append the SKUs again.
        mConsumableSkuList.clear();
        mEntitlementSkuList.clear();
        try {
            // Reads assets/store/productInfo.plist; an IOException is caught below and leaves
            // billingUtil unbuilt, with no retry scheduled.
            InputStream is = mActivity.getAssets().open(IAP_FOLDER_PATH + "/" + IAP_FILE_NAME);
            PListXMLParser parser = new PListXMLParser();
            parser.setHandler(new PListXMLHandler());
            parser.parse(is);
            PListXMLHandler xmlHandler = (PListXMLHandler) parser.getHandler();
            // The plist root must be an array of dicts; another root type fails the cast with
            // ClassCastException, which neither catch clause handles.
            Array array = (Array) xmlHandler.getPlist().getRootElement();

            String skuId;
            int skuType;
            // 未配置productType时默认为非消耗商品(2)
            com.longevitysoft.android.xml.plist.domain.String productType = new com.longevitysoft.android.xml.plist.domain.String();
            // Default used when a dict has no productType key, so such a product counts as
            // non-consumable.
            productType.setValue("2");
            // Type 1 goes to the consumable list, type 2 to the entitlement list, and any other
            // number is dropped and never queried.
            for (PListObject object : array) {
                Dict dict = (Dict) object;
                skuId = dict.getConfiguration("productID").getValue();
                skuType = Integer.parseInt(dict.getConfigurationWithDefault("productType", productType).getValue());
                if (skuType == 1) {
                    mConsumableSkuList.add(skuId);
                } else if (skuType == 2) {
                    mEntitlementSkuList.add(skuId);
                }
            }
            // Consumables first, then entitlements; the combined array is the SKU set the wrapper
            // queries details for.
            ArrayList skuList = new ArrayList();
            skuList.addAll(mConsumableSkuList);
            skuList.addAll(mEntitlementSkuList);
            String[] skus = (String[]) skuList.toArray(new String[skuList.size()]);

            // Auto-consume is off because onQueryPurchasesFinished decides per SKU whether to
            // consume, only after finishTransaction or in testing mode.
            billingUtil = GoogleBillingUtil.getInstance().setDebugAble(isApkInDebug(mActivity))
                    .setInAppSKUS(skus)
                    .setAutoConsumeAsync(false)
                    .setOnStartSetupFinishedListener(onStartSetupFinishedListener)
                    .setOnQueryFinishedListener(onQueryFinishedListener)
                    .setOnQueryUnConsumeOrderListener(onQueryUnConsumeOrderListener)
                    .setOnPurchaseFinishedListener(onPurchaseFinishedListener)
                    .setOnConsumeFinishedListener(onConsumeFinishedListener)
                    .setOnQueryHistoryQurchaseListener(onQueryHistoryQurchaseListener)
                    .setOnQueryPurchasesAsyncListener(onQueryPurchasesAsyncListener)
                    .build(mActivity);

            // The verifier reports through onVerifyFinish or onVerifyError, and both route to
            // verifySuccess, verifyFailed or retryVerify.
            VerifyPurchaseUtil.getInstance().setMaxVerifyTime(15)
                    .setOnVerifyPurchaseListener(new VerifyPurchaseUtil.OnVerifyPurchaseListener() {
                        @Override
                        public void onVerifyFinish(GooglePurchase purchase) {
                            LogUtils.E("onVerifyFinish PurchaseState = " + purchase.getPurchaseState());
                            // State 0 is reported as success; -1 and 2 are retried while retries
                            // remain; every other state is reported as failed.
                            switch (purchase.getPurchaseState()) {
                                case 0:
                                    verifySuccess(purchase);
                                    break;
                                // A token with no pending entry in unVerifyPurchasesSet is ignored
                                // here, so it is neither retried nor reported.
                                case -1:
                                case 2:
                                    UnVerifyPurchase unVerifyPurchase = null;
                                    for (UnVerifyPurchase item : unVerifyPurchasesSet) {
                                        if (TextUtils.equals(item.getToken(), purchase.getPurchaseToken())) {
                                            unVerifyPurchase = item;
                                            break;
                                        }
                                    }
                                    if (unVerifyPurchase != null) {
                                        // Retry counts run 1, 2, 4, 8, 16, so five retries are
                                        // allowed; when the count reaches 32 the purchase is
                                        // reported as failed.
                                        if (unVerifyPurchase.getRetryTime() > 16) {
                                            verifyFailed(purchase);
                                        } else {
                                            retryVerify(unVerifyPurchase);
                                        }
                                    }
                                    break;
                                default:
                                    verifyFailed(purchase);
                                    break;
                            }
                        }

                        @Override
                        public void onVerifyError(int responseCode, GooglePurchase purchase) {
                            LogUtils.E("onVerifyFinish responseCode = " + responseCode);
                            // Response code 400 and purchase state 4 fail at once; any other error
                            // goes through the same bounded retry as states -1 and 2.
                            if (responseCode == 400) {
                                verifyFailed(purchase);
                            } else if (purchase.getPurchaseState() == 4) {
                                LogUtils.E("onVerifyFinish purchase state = " + purchase.getPurchaseState());
                                verifyFailed(purchase);
                            } else {
                                // Looks up the pending entry by purchase token; without one
                                // nothing further happens for this purchase.
                                UnVerifyPurchase unVerifyPurchase = null;
                                for (UnVerifyPurchase item : unVerifyPurchasesSet) {
                                    if (TextUtils.equals(item.getToken(), purchase.getPurchaseToken())) {
                                        unVerifyPurchase = item;
                                        break;
                                    }
                                }
                                if (unVerifyPurchase != null) {
                                    if (unVerifyPurchase.getRetryTime() > 16) {
                                        verifyFailed(purchase);
                                    } else {
                                        retryVerify(unVerifyPurchase);
                                    }
                                }
                            }
                        }
                    }).build(mActivity);
        } catch (IOException e) {
            e.printStackTrace();
            LogUtils.D("init GoogleBillingUtil Read Local Iab Info Error - IOException." + e);
        } catch (IllegalStateException e) {
            e.printStackTrace();
            LogUtils.D("init GoogleBillingUtil Read Local Iab Info Error - IllegalStateException." + e);
        }
    }

    /**
     * 内购验证重试机制，初始等待时间为 1min，每次倍增
     */
    private void retryVerify(UnVerifyPurchase unPurchase) {
        // Removed before its retry count changes and added back after, then the whole set is
        // persisted.
        unVerifyPurchasesSet.remove(unPurchase);

        int reTime = unPurchase.getRetryTime();
        // The delay in minutes equals the current count: counts 1, 2, 4, 8, 16 give waits of 1, 2,
        // 4, 8 and 16 minutes.
        long delay = reTime * 60 * 1000L;

        // Doubling here is what lets the check in the verify listeners end the retries once the
        // count exceeds 16.
        unPurchase.setRetryTime(reTime * 2);
        unVerifyPurchasesSet.add(unPurchase);

        // Each pending entry is stored as a JSON string so the set survives a restart and is
        // reloaded in onSetupSuccess.
        Set<String> unVerifySet = new HashSet<>();
        for (UnVerifyPurchase item : unVerifyPurchasesSet) {
            String unVerifyPurchaseJson = JacksonUtils.beanAsString(item);
            unVerifySet.add(unVerifyPurchaseJson);
        }
        SPUtils.getInstance().put(UN_VERIFY_PURCHASE, unVerifySet);
        LogUtils.D("retryVerify:" + JacksonUtils.beanAsString(unPurchase) + "delay time :" + delay);

        Handler handler = new Handler(Looper.getMainLooper());
        // The retry runs on the main looper after the delay; its result comes back through the
        // same verify listener.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // Rebuilds the Purchase from the stored original JSON and signature; a
                    // JSONException only prints, so that entry is not retried again in this
                    // process.
                    Purchase purchase = new Purchase(unPurchase.getPurchaseInfo(), unPurchase.getSignature());
                    VerifyPurchaseUtil.getInstance().verifyPurchase(VERIFY_PURCHASE_CODE, purchase);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, delay);
    }

    /**
     * Reports a rejected purchase to the native side with a leading "0", after dropping its
     * pending entry.
     */
    private void verifyFailed(GooglePurchase purchase) {
        Set<String> unVerifySet = new HashSet<>();
        UnVerifyPurchase unPurchase = null;
        for (UnVerifyPurchase item : unVerifyPurchasesSet) {
            if (TextUtils.equals(item.getToken(), purchase.getPurchaseToken())) {
                unPurchase = item;
                break;
            }
        }
        // If no entry matches the token, unPurchase is null and the HashSet remove changes
        // nothing.
        unVerifyPurchasesSet.remove(unPurchase);
        LogUtils.D("unVerifyPurchasesSet remove:" + JacksonUtils.beanAsString(unPurchase));
        // Rewrites the persisted set from the remaining entries, so a finished purchase is not
        // re-verified after restart.
        for (UnVerifyPurchase item : unVerifyPurchasesSet) {
            String unVerifyPurchaseJson = JacksonUtils.beanAsString(item);
            unVerifySet.add(unVerifyPurchaseJson);
        }
        SPUtils.getInstance().put(UN_VERIFY_PURCHASE, unVerifySet);
        // Fields are status, price, currency code, order id, product id, billing response and
        // purchase type, each joined by IabJniParamSeparator.
        StringBuilder sb = new StringBuilder("0");
        sb.append(IabJniParamSeparator)
                .append(purchase.getPrice()).append(IabJniParamSeparator)
                .append(purchase.getPriceCurrencyCode()).append(IabJniParamSeparator)
                .append(purchase.getOrderId()).append(IabJniParamSeparator)
                .append(purchase.getProductId()).append(IabJniParamSeparator)
                .append(purchase.getBillingResponse()).append(IabJniParamSeparator)
                .append(purchase.getPurchaseType());
        WJUtils.sendMessageToCpp(ACTION_RETSTR_YIFAN_GP_PAY_VALIDATION, sb.toString());
        LogUtils.D("onVerifyError:" + sb);
    }

    /**
     * Same bookkeeping as verifyFailed, but the message starts with "1" to mark the purchase as
     * verified.
     */
    private void verifySuccess(GooglePurchase purchase) {
        Set<String> unVerifySet = new HashSet<>();
        UnVerifyPurchase unPurchase = null;
        for (UnVerifyPurchase item : unVerifyPurchasesSet) {
            if (TextUtils.equals(item.getToken(), purchase.getPurchaseToken())) {
                unPurchase = item;
                break;
            }
        }
        unVerifyPurchasesSet.remove(unPurchase);
        LogUtils.D("unVerifyPurchasesSet remove:" + JacksonUtils.beanAsString(unPurchase));
        for (UnVerifyPurchase item : unVerifyPurchasesSet) {
            String unVerifyPurchaseJson = JacksonUtils.beanAsString(item);
            unVerifySet.add(unVerifyPurchaseJson);
        }
        SPUtils.getInstance().put(UN_VERIFY_PURCHASE, unVerifySet);
        // Example for a verified purchase:
        // "1##@##<price>##@##<currency>##@##<orderId>##@##<productId>##@##<response>##@##<type>".
        StringBuilder sb = new StringBuilder("1");
        sb.append(IabJniParamSeparator)
                .append(purchase.getPrice()).append(IabJniParamSeparator)
                .append(purchase.getPriceCurrencyCode()).append(IabJniParamSeparator)
                .append(purchase.getOrderId()).append(IabJniParamSeparator)
                .append(purchase.getProductId()).append(IabJniParamSeparator)
                .append(purchase.getBillingResponse()).append(IabJniParamSeparator)
                .append(purchase.getPurchaseType());
        WJUtils.sendMessageToCpp(ACTION_RETSTR_YIFAN_GP_PAY_VALIDATION, sb.toString());
        LogUtils.D("onVerifyFinish:" + sb);
    }

    /**
     * 在游戏中设置进入测试状态。
     */
    public void enableConsumeEntitlementInTesting() {
        // Takes effect on the next purchase query, where owned non-consumables are consumed
        // instead of listed.
        mConsumeEntitlementInTesting = true;
    }

    /**
     * The SKU is remembered before launching, so a cancel or failure message can name it.
     */
    public void purchaseItem(String skuId) {
        mCurrentPurchaseSkuId = skuId;
        billingUtil.purchaseInApp(mActivity, skuId);
    }

    /**
     * The argument is not used; the call only arms consumption and re-queries, and
     * onQueryPurchasesFinished then consumes every cached consumable purchase.
     */
    public void finishTransaction(String confirmation) {
        LogUtils.D("Finish Transaction Call From Game.");
        // Stays true until writeCacheIabFile resets it before its own query.
        mConsumeWhenQueryFinished = true;
        billingUtil.queryPurchasesInApp();
    }

    /**
     * Builds the 12110 purchase message; success carries full receipt data, and any other result
     * carries only the code and the remembered SKU.
     */
    private void sendPurchaseResultWithSDKValidation(Purchase purchase, IabResult result) {
        StringBuilder sb = new StringBuilder();
        // A success with a null purchase is only logged, and the game hears nothing.
        if (result == IabResult.Success) {
            if (purchase == null) {
                LogUtils.D(" Purchase is null");
                return;
            }
            // Keeps the last SKU of the purchase; an empty SKU list leaves it empty.
            String sku = "";
            for (String item : purchase.getSkus())
                sku = item;
            // Success layout: 12110, 0, sku, public key, original JSON, signature, purchase token.
            sb.append(IabCallbackAction.PurchaseFinished.value);
            sb.append(IabJniParamSeparator);
            sb.append(IabResult.Success.value);
            sb.append(IabJniParamSeparator);
            sb.append(sku);
            sb.append(IabJniParamSeparator);
            sb.append(BASE_64_ENCODED_PUBLIC_KEY);
            sb.append(IabJniParamSeparator);
            sb.append(purchase.getOriginalJson());
            sb.append(IabJniParamSeparator);
            sb.append(purchase.getSignature());
            sb.append(IabJniParamSeparator);
            sb.append(purchase.getPurchaseToken());
            // The game receives success before server verification finishes; the verification
            // outcome goes separately to the native side.
            mIabJniCallback.callIabCSharpFunc(sb.toString());
            LogUtils.D("sendPurchaseResultWithSDKValidation success:" + sb);
        } else {
            // Failure layout, for example after cancelling:
            // "12110##@##100##@##<mCurrentPurchaseSkuId>".
            sb.append(IabCallbackAction.PurchaseFinished.value);
            sb.append(IabJniParamSeparator);
            sb.append(result.value);
            sb.append(IabJniParamSeparator);
            sb.append(mCurrentPurchaseSkuId);
            mIabJniCallback.callIabCSharpFunc(sb.toString());
            LogUtils.D("sendPurchaseResultWithSDKValidation failed:" + sb);
        }
    }

    /**
     * Psss,处理查询到的已购买订单
     */
    private void onQueryPurchasesFinished(List<Purchase> purchases) {
        //region Process Owned Purchase Info.

        List<Purchase> purchasesToVerify = new ArrayList<>();
        // Defaults to true, so on the first query ever run on the device, tokens not yet cached
        // are cached without verification and handled like known purchases.
        boolean isFirstPurchaseQuery = SPUtils.getInstance().getBoolean("isFirstQueryPurchases", true);
        // A null list skips the loop, but the first-query flag below is still cleared.
        if (purchases != null) {
            for (Purchase purchase : purchases) {
                // Pending and other non-purchased states are skipped, so they are never cached,
                // consumed or listed.
                if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                    LogUtils.D("Purchase with Unusual State : " + purchase.getPurchaseState());
                    continue;
                }
                // Uses the last SKU in the purchase; an empty SKU list gives "", which matches
                // neither product list.
                String skuId = "";
                for (String sku : purchase.getSkus())
                    skuId = sku;
                LogUtils.D("onQueryPurchasesFinished" + purchase);

                // A token cached earlier, for example by onPurchaseCompleted, skips verification
                // and goes straight to the consume or entitlement handling below.
                if (!isTokenInCache(purchase.getPurchaseToken())) {
                    //当token未缓存
                    cachePurchaseCompletedToken(purchase.getPurchaseToken());
                    // After the first query, an unseen token means a purchase made elsewhere; it
                    // is listed as owned and queued for verification instead of being consumed.
                    if (!isFirstPurchaseQuery) {
                        mOwnedEntitlements.add(skuId);
                        purchasesToVerify.add(purchase);
                        LogUtils.D("Purchase orderId is:" + purchase.getOrderId());
                        UnVerifyPurchase unVerifyPurchase = new UnVerifyPurchase();
                        unVerifyPurchase.setSignature(purchase.getSignature());
                        unVerifyPurchase.setPurchaseInfo(purchase.getOriginalJson());
                        unVerifyPurchase.setToken(purchase.getPurchaseToken());
                        // Starting count 1 gives a first retry delay of one minute in retryVerify.
                        unVerifyPurchase.setRetryTime(1);
                        unVerifyPurchasesSet.add(unVerifyPurchase);
                        LogUtils.D("Featured Product id = " + skuId);
                        // Skips consumption for this round; the purchase is handled normally on a
                        // later query, once its token is cached.
                        continue;
                    }
                }

                // Consumables are consumed only when finishTransaction armed the query; otherwise
                // they are listed as owned so the game can see them.
                if (mConsumableSkuList.contains(skuId)) {
                    if (mConsumeWhenQueryFinished) {
                        LogUtils.D("consume:" + purchase.getPurchaseToken());
                        billingUtil.consumeAsync(purchase.getPurchaseToken());
                    } else {
                        mOwnedEntitlements.add(skuId);
                    }
                } else if (mEntitlementSkuList.contains(skuId)) {
                    // In testing mode non-consumables are consumed so they can be bought again.
                    if (mConsumeEntitlementInTesting) {
                        LogUtils.I("test model consume.");
                        billingUtil.consumeAsync(purchase.getPurchaseToken());
                    } else {
                        // for non-consumable item.
                        mOwnedEntitlements.add(skuId);
                    }
                }
            }
        }
        // Set after the first pass, so later queries verify uncached tokens.
        SPUtils.getInstance().put("isFirstQueryPurchases", false);
        // Queued purchases are sent as one batch; their pending entries are only in memory until a
        // verify result rewrites storage.
        if (purchasesToVerify.size() > 0) {
            VerifyPurchaseUtil.getInstance().verifyPurchase(VERIFY_PURCHASE_CODE, purchasesToVerify);
        }
        // endregion
    }

    /**
     * Sends 12100 with the owned SKUs joined by "|||", or "NoEntitlement" when none are owned.
     */
    public void syncIabInfo() {
        // Sync message with C#
        String sparator = "NoEntitlement";
        // An empty set sends "NoEntitlement" and leaves any previously stored value in
        // SharedPreferences unchanged.
        if (mOwnedEntitlements.size() > 0) {
            StringBuffer sbEntitlements = new StringBuffer();
            for (String item : mOwnedEntitlements) {
                sbEntitlements.append(item).append("|||");
            }
            // Drops the trailing "|||": {a, b} builds "a|||b|||" and becomes "a|||b"; the order
            // follows the HashSet.
            sparator = sbEntitlements.substring(0, sbEntitlements.length() - 3);
            writeSharedPreferences(OWNED_ENTITILEMENT_KEY, sparator);
        }

        // Without a callback the list is still stored but nothing is sent.
        if (mIabJniCallback != null) {
            StringBuilder sb = new StringBuilder();
            sb.append(IabCallbackAction.SyncFinished.value);
            sb.append(IabJniParamSeparator);
            sb.append(sparator);
            mIabJniCallback.callIabCSharpFunc(sb.toString());
            LogUtils.D("Owned Entitlements : " + sb);
        }
    }

    /**
     * Write sku info to the external files dir.
     */
    private void writeCacheIabFile() {
        // Builds <external files dir>/store/productInfo.plist, mirroring the bundled asset path.
        String fileFullPath = mActivity.getExternalFilesDir(null).getAbsolutePath() + "/" + IAP_FOLDER_PATH + "/" + IAP_FILE_NAME;
        LogUtils.D("Write IAB Cache File to " + fileFullPath);
        try {
            // Everything before the last '/' is the store folder, created if missing so the writer
            // can open the file.
            String folderName = fileFullPath.substring(0, fileFullPath.lastIndexOf('/'));
            File folder = new File(folderName);
            if (!folder.exists()) {
                folder.mkdirs();
            }
            // false means overwrite, so each details query replaces the previous cache.
            FileWriter fw = new FileWriter(fileFullPath, false);
            BufferedWriter bw = new BufferedWriter(fw);
            bw.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
            bw.write("<!DOCTYPE plist PUBLIC \"-//Apple//DTD PLIST 1.0//EN\" \"http://www.apple.com/DTDs/PropertyList-1.0.dtd\">\n");
            bw.write("<plist version=\"1.0\">\n");
            bw.write("<array>\n");
            // Writes one dict per product in the map, including entries kept from earlier queries.
            for (String skuId : mInAppSkuDetailsMap.keySet()) {
                GoogleDetails info = mInAppSkuDetailsMap.get(skuId);
                bw.write(buildSkuInfoString(info));
            }
            bw.write("</array>\n");
            bw.write("</plist>");
            bw.close();
        } catch (IOException ex) {
            ex.printStackTrace();
            LogUtils.D("write iab file error：" + ex.toString());
        }
        // Runs even if writing failed; clearing the flag makes this purchase query list
        // consumables instead of consuming them.
        mConsumeWhenQueryFinished = false;
        billingUtil.queryPurchasesInApp();
    }

    /**
     * Emits the same keys the asset plist uses, so productID is read back the same way.
     */
    private String buildSkuInfoString(GoogleDetails skuDetails) {
        StringBuilder sb = new StringBuilder("\t<dict>\n");
        sb.append("\t\t<key>productName</key>\n");
        sb.append("\t\t<string>").append(skuDetails.getTitle()).append("</string>\n");
        sb.append("\t\t<key>productID</key>\n");
        sb.append("\t\t<string>").append(skuDetails.getProductId()).append("</string>\n");
        sb.append("\t\t<key>productDescription</key>\n");
        sb.append("\t\t<string>").append(skuDetails.getDescription()).append("</string>\n");
        sb.append("\t\t<key>productPriceNumber</key>\n");
        // Micros to units as float: 990000 micros becomes 0.99; productPrice below repeats the
        // same number.
        sb.append("\t\t<string>").append(skuDetails.getPriceAmountMicros() / 1000000.0f).append("</string>\n");
        sb.append("\t\t<key>productPrice</key>\n");
        sb.append("\t\t<string>").append(skuDetails.getPriceAmountMicros() / 1000000.0f).append("</string>\n");
        sb.append("\t\t<key>productLocalizedPrice</key>\n");
        sb.append("\t\t<string>").append(skuDetails.getFormattedPrice()).append("</string>\n");
        sb.append("\t\t<key>productCurrencyCode</key>\n");
        sb.append("\t\t<string>").append(skuDetails.getPriceCurrencyCode()).append("</string>\n");
        sb.append("\t</dict>\n");
        return sb.toString();
    }

    /**
     * Write data to SharedPreferences private XML file.
     */
    private void writeSharedPreferences(String key, String value) {
        // Uses the private "userdatas" preferences file, separate from the SPUtils stores.
        SharedPreferences pre = mActivity.getSharedPreferences("userdatas", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pre.edit();
        editor.putString(key, value);
        // apply writes asynchronously, so the value may not be on disk yet when this returns.
        editor.apply();
    }


    /**
     * Every purchase query ends here, whether started by finishTransaction or by
     * writeCacheIabFile.
     */
    private GoogleBillingUtil.OnQueryPurchasesAsyncListener onQueryPurchasesAsyncListener = new GoogleBillingUtil.OnQueryPurchasesAsyncListener() {
        @Override
        public void onQueryPurchasesAsyncCallback(String productType, List<Purchase> purchases) {
            LogUtils.D("onQueryPurchasesAsyncCallback");
            onQueryPurchasesFinished(purchases);
        }
    };

    /**
     * History results are only logged and do not affect entitlements or verification.
     */
    private GoogleBillingUtil.OnQueryHistoryQurchaseListener onQueryHistoryQurchaseListener = new GoogleBillingUtil.OnQueryHistoryQurchaseListener() {
        @Override
        public void onPurchaseHistoryResponse(String productType, int responseCode, List<Purchase> purchases) {
            LogUtils.D("onPurchaseHistoryResponse");
        }
    };

    /**
     * Consume outcomes are only logged; the game is not told when a consumption succeeds or fails.
     */
    private GoogleBillingUtil.OnConsumeFinishedListener onConsumeFinishedListener = new GoogleBillingUtil.OnConsumeFinishedListener() {
        @Override
        public void onConsumeSuccess(String token) {
            LogUtils.D("onConsumeSuccess:" + token);
        }

        @Override
        public void onConsumeFail(int code, String msg) {
            LogUtils.D("onConsumeFail code = " + code + ",msg = " + msg);
        }

        @Override
        public void onRepeatConsume(String token) {
            LogUtils.D("onRepeatConsume:" + token);
        }
    };

    /**
     * Pending purchases are only logged; no message reaches the game until the purchase completes.
     */
    private GoogleBillingUtil.OnPurchaseFinishedListener onPurchaseFinishedListener = new GoogleBillingUtil.OnPurchaseFinishedListener() {
        @Override
        public void onPurchasePending(int responseCode, Purchase purchase) {
            LogUtils.D("onPurchasePending");
        }

        @Override
        public void onPurchaseCompleted(int responseCode, Purchase purchase) {
            // Assumes a non-null purchase, since its token is read immediately.
            LogUtils.D("onPurchaseCompleted" + purchase);
            // Cached first so the next purchase query treats this token as known and does not
            // queue it for verification a second time.
            cachePurchaseCompletedToken(purchase.getPurchaseToken());
            // Reports success to the game at once, before the server check below.
            sendPurchaseResultWithSDKValidation(purchase, IabResult.Success);
            // Tracked with count 1 so a verify error can be retried; it is persisted only when a
            // verify result rewrites the stored set.
            UnVerifyPurchase unVerifyPurchase = new UnVerifyPurchase();
            unVerifyPurchase.setSignature(purchase.getSignature());
            unVerifyPurchase.setPurchaseInfo(purchase.getOriginalJson());
            unVerifyPurchase.setToken(purchase.getPurchaseToken());
            unVerifyPurchase.setRetryTime(1);
            unVerifyPurchasesSet.add(unVerifyPurchase);
            // Uses the response code from the purchase flow, unlike restored purchases, which use
            // VERIFY_PURCHASE_CODE.
            VerifyPurchaseUtil.getInstance().verifyPurchase(responseCode, purchase);
        }

        @Override
        public void onPurchaseCanceled() {
            LogUtils.D("onPurchaseCanceled");
            // A null purchase is allowed here because the non-success branch never reads it.
            sendPurchaseResultWithSDKValidation(null, IabResult.UserCancelled);
        }

        @Override
        public void onPurchaseFailed(int code) {
            LogUtils.D("onPurchaseFailed code = " + code);
            // Failures and errors both map to IabResult.Other, so the game cannot tell them apart.
            sendPurchaseResultWithSDKValidation(null, IabResult.Other);
        }

        @Override
        public void onPurchaseError(String msg) {
            LogUtils.D("onPurchaseError:" + msg);
            sendPurchaseResultWithSDKValidation(null, IabResult.Other);
        }
    };

    /**
     * Unconsumed-order results are only logged; consumption is driven by onQueryPurchasesFinished.
     */
    private GoogleBillingUtil.OnQueryUnConsumeOrderListener onQueryUnConsumeOrderListener = new GoogleBillingUtil.OnQueryUnConsumeOrderListener() {
        @Override
        public void onQueryUnConsumeSuccess(int responseCode, List<GooglePurchase> orders) {
            LogUtils.D("onQueryUnConsumeSuccess");
        }

        @Override
        public void onQueryUnConsumeFail(int code, String msg) {
            LogUtils.D("onQueryUnConsumeFail");
        }
    };

    /**
     * Only a successful details query leads on to the cache file and the purchase query; a failure
     * or error is just logged.
     */
    private GoogleBillingUtil.OnQueryFinishedListener onQueryFinishedListener = new GoogleBillingUtil.OnQueryFinishedListener() {
        @Override
        public void onQuerySuccess(String productType, List<GoogleDetails> details) {
            // put replaces earlier details for the same product id, so repeated queries keep one
            // entry per SKU.
            for (GoogleDetails info : details) {
                LogUtils.D("InApp Product Details : " + info.toString());
                mInAppSkuDetailsMap.put(info.getProductId(), info);
            }
            // Writing the cache also triggers the purchase query.
            writeCacheIabFile();
        }

        @Override
        public void onQueryFail(int code, String msg, List<GoogleDetails> details) {
            LogUtils.D("onQueryFail：code=" + code + ",msg=" + msg);
        }

        @Override
        public void onQueryError() {
            LogUtils.D("onQueryError");
        }
    };

    /**
     * Success resets the backoff and resumes pending verifications; failure and error reschedule
     * the whole initGoogleBilling.
     */
    private GoogleBillingUtil.OnStartSetupFinishedListener onStartSetupFinishedListener = new GoogleBillingUtil.OnStartSetupFinishedListener() {
        @Override
        public void onSetupSuccess() {
            // Reset so a later failure starts again at one second.
            reconnectMilliseconds = RECONNECT_TIMER_START_MILLISECONDS;
            LogUtils.D("onSetupSuccess");

            //处理未完成的订单
            Set<String> verifyPurchases = SPUtils.getInstance().getStringSet(UN_VERIFY_PURCHASE);
            // Stored entries go back into unVerifyPurchasesSet so the verify listeners can find
            // them by token and apply the retry limit.
            List<Purchase> list = new ArrayList<>();
            // With nothing stored, no verify batch is sent.
            if (!verifyPurchases.isEmpty()) {
                for (String item : verifyPurchases) {
                    UnVerifyPurchase unPurchase = JacksonUtils.stringAsBean(item, UnVerifyPurchase.class);
                    unVerifyPurchasesSet.add(unPurchase);
                    try {
                        Purchase purchase = new Purchase(unPurchase.getPurchaseInfo(), unPurchase.getSignature());
                        list.add(purchase);
                        LogUtils.D("purchase :" + JacksonUtils.beanAsString(purchase));
                    } catch (JSONException e) {
                        LogUtils.E("JSONException--->" + e);
                    }
                }
                // Entries whose JSON failed to parse stay in the pending set but are left out of
                // this batch.
                VerifyPurchaseUtil.getInstance().verifyPurchase(VERIFY_PURCHASE_CODE, list);
            } else {
                LogUtils.D("verifyPurchases is empty.");
            }
        }

        @Override
        public void onSetupFail(int code) {
            LogUtils.D("init GoogleBillingUtil onSetupFail, code = " + code + "time = " + reconnectMilliseconds);
            // Schedules with the current delay, then doubles it below: 1 s, 2 s, 4 s and so on up
            // to 900 s.
            handler.postDelayed(() -> initGoogleBilling(), reconnectMilliseconds);
            // Math.min holds the delay at 15 minutes once doubling would pass it.
            reconnectMilliseconds = Math.min(reconnectMilliseconds * 2, RECONNECT_TIMER_MAX_TIME_MILLISECONDS);
        }

        @Override
        public void onSetupError() {
            LogUtils.D("init GoogleBillingUtil onSetupError,time = " + reconnectMilliseconds);
            handler.postDelayed(() -> initGoogleBilling(), reconnectMilliseconds);
            reconnectMilliseconds = Math.min(reconnectMilliseconds * 2, RECONNECT_TIMER_MAX_TIME_MILLISECONDS);
        }
    };

    /**
     * 未完成验证内购记录的存储key
     */
    private final String UN_VERIFY_PURCHASE = "UN_VERIFY_PURCHASE";

    /**
     * Purchases awaiting server verification; lookups are by token, and every change goes through
     * retryVerify, verifyFailed or verifySuccess, which rewrite the persisted copy.
     */
    private Set<UnVerifyPurchase> unVerifyPurchasesSet = new HashSet<>();

    /**
     * 缓存已完成购买的订单token
     */
    private void cachePurchaseCompletedToken(String token) {
        // Tokens are stored as {"token": ...} JSON strings in the "token" SPUtils store under
        // "pay_token".
        try {
            JSONObject orderJson = new JSONObject();
            orderJson.put("token", token);
            // An empty set is the default, so the first cached token starts a new set.
            Set<String> tokenSet = SPUtils.getInstance("token").getStringSet("pay_token", new HashSet<>());
            // A new set holds the new entry plus all old ones; caching the same token twice gives
            // an equal string, so the set keeps a single copy.
            Set<String> payTokenSet = new HashSet<>();
            payTokenSet.add(orderJson.toString());
            // The full set is written back each time, so the cache only grows.
            payTokenSet.addAll(tokenSet);
            SPUtils.getInstance("token").put("pay_token", payTokenSet);
            LogUtils.D("cache Token Is success.(" + orderJson.toString() + ")");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断订单token是否已缓存
     */
    private boolean isTokenInCache(String purchaseToken) {
        try {
            // Reads the same "token" store and "pay_token" key that cachePurchaseCompletedToken
            // writes.
            Set<String> tokenSet = SPUtils.getInstance("token").getStringSet("pay_token", new HashSet<>());
            // Each entry is parsed as JSON and its "token" field compared with the purchase token.
            for (String token : tokenSet) {
                // A malformed entry throws JSONException and ends the scan, so later entries are
                // not checked and the method returns false.
                if (purchaseToken.equals(new JSONObject(token).getString("token"))) {
                    return true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // false when the store is empty or nothing matched; onQueryPurchasesFinished then treats
        // the purchase as new.
        return false;
    }

}
