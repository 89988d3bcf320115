/*
 * Runs subscription purchases, plan changes, purchase queries and product-detail lookups through
 * the Play Billing library's BillingClient, and reports each outcome to the Unity object under a
 * "PaySubs…" name. Each public entry point checks its input, sets one of four mode flags, queues a
 * PayParam (except queryPay), and starts a connection. onBillingSetupFinished then runs the core
 * method for the flagged mode. The pay and upgrade paths look up SkuDetails and launch the billing
 * flow, and the purchases-updated listener installed in the constructor takes the head PayParam
 * and routes the result by whether it carries an old purchase token. The payParam queue and the
 * flags are shared across all calls, and setUnity must be called before any result can be
 * delivered.
 */
package com.fenlarix.component.cnbook.pay;

import android.text.TextUtils;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.fenlarix.component.cnbook.Unity;
import com.fenlarix.component.cnbook.util.NetworkUtils;
import com.fenlarix.component.cnbook.util.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GooglePaySubs {
    /**
     * Queue of pending requests. toPay, toUpgrade and queryItem append at the tail. The pay and
     * upgrade cores peek at the head, and the purchases-updated handlers poll it. queryItemCore
     * and a failed setup remove the tail, which is the entry just added.
     */
    private LinkedList<PayParam> payParam = new LinkedList<>();
    private BillingClient billingClient;

    /**
     * Each public call leaves one of these true (queryPay leaves isQueryOpt true), and the setup
     * callback reads them when the connection completes, so the most recent call's mode decides
     * what runs.
     */
    private boolean isPayOpt = false;
    private boolean isQueryOpt = false;
    private boolean isQueryItemOpt = false;
    private boolean isUpdateOpt = false;

    private static GooglePaySubs instance = new GooglePaySubs();

    public static GooglePaySubs create() {
        return instance;
    }

    /**
     * Builds the client at class load from Utils.getActivity(), so an activity must already be
     * available when this class is first used.
     */
    private GooglePaySubs() {
        if (billingClient == null) {
            billingClient = BillingClient.newBuilder(Utils.getActivity().getApplicationContext())
                    .setListener((billingResult, list) -> {
                        print("PurchasesUpdatedListener getResponseCode ==" + billingResult.getResponseCode());
                        // 按队首的购买参数分派，购买过程中的查询不影响购买结果
                        PayParam param = payParam.peekFirst();
                        // An empty old-token sends the update to the pay handler, and a present
                        // token sends it to the upgrade handler. With an empty queue the update is
                        // dropped without any report.
                        if (param != null && TextUtils.isEmpty(param.getOldSkuPurchaseToken())) {
                            toPayHandlePurchasesUpdateListener(billingResult, list);
                        } else if (param != null) {
                            toUpgradeHandlePurchasesUpdateListener(billingResult, list);
                        }
                    })
                    .enablePendingPurchases()
                    .build();
        }
    }

    /**
     * Checks run in order (connectivity, then SKU, then order number), and only the first failure
     * is reported.
     */
    public void toPay(String orderNumber, String skuId) {
        if (!NetworkUtils.isConnected()) {
            callPayStatusInfo(ErrorStatusCode.NO_CONNECTION);
            return;
        }
        if (TextUtils.isEmpty(skuId)) {
            callPayStatusInfo(ErrorStatusCode.NO_SKU);
            return;
        }
        if (TextUtils.isEmpty(orderNumber)) {
            callPayStatusInfo(ErrorStatusCode.NO_ORDER_NUMBER);
            return;
        }
        isPayOpt = true;
        isQueryOpt = false;
        isUpdateOpt = false;
        isQueryItemOpt = false;
        // Queued before connecting, so toPayCore and the purchases-updated listener can find it at
        // the head.
        payParam.add(new PayParam(orderNumber, skuId));
        billingClient.startConnection(billingClientStateListener);
    }

    public void queryPay() {
        if (!NetworkUtils.isConnected()) {
            callPayStatusInfo(ErrorStatusCode.NO_CONNECTION);
            return;
        }
        isPayOpt = false;
        isQueryOpt = true;
        isUpdateOpt = false;
        isQueryItemOpt = false;
        billingClient.startConnection(billingClientStateListener);
    }

    /**
     * skuIds is a JSON array string such as ["a","b"], which queryItemCore parses.
     */
    public void queryItem(String skuIds) {
        if (!NetworkUtils.isConnected()) {
            callPayStatusInfo(ErrorStatusCode.NO_CONNECTION);
            return;
        }
        if (TextUtils.isEmpty(skuIds)) {
            callPayStatusInfo(ErrorStatusCode.NO_SKU);
            return;
        }
        isPayOpt = false;
        isQueryOpt = false;
        isQueryItemOpt = true;
        isUpdateOpt = false;
        payParam.add(new PayParam(skuIds));
        billingClient.startConnection(billingClientStateListener);
    }

    /**
     * Unlike toPay there is no connectivity check. The first failing field is reported: token,
     * then new SKU, then order number.
     */
    public void toUpgrade(String orderNumber, String oldSkuToken, String newSkuId, String oldSubsItemReplaceMode) {
        if (TextUtils.isEmpty(oldSkuToken)) {
            callPayStatusInfo(ErrorStatusCode.NO_OLD_SKU_PURCHASE_TOKEN);
            return;
        }
        if (TextUtils.isEmpty(newSkuId)) {
            callPayStatusInfo(ErrorStatusCode.NO_UPDATE_SKU);
            return;
        }
        if (TextUtils.isEmpty(orderNumber)) {
            callPayStatusInfo(ErrorStatusCode.NO_ORDER_NUMBER);
            return;
        }
        // Maps the mode name to the int passed to setReplaceSkusProrationMode. For example,
        // "DEFERRED" gives 4, and a null or unrecognised name keeps 1.
        int mode = 1;
        if (TextUtils.equals(oldSubsItemReplaceMode, "IMMEDIATE_AND_CHARGE_PRORATED_PRICE")) {
            mode = 2;
        } else if (TextUtils.equals(oldSubsItemReplaceMode, "IMMEDIATE_WITHOUT_PRORATION")) {
            mode = 3;
        } else if (TextUtils.equals(oldSubsItemReplaceMode, "DEFERRED")) {
            mode = 4;
        } else if (TextUtils.equals(oldSubsItemReplaceMode, "IMMEDIATE_AND_CHARGE_FULL_PRICE")) {
            mode = 5;
        }
        payParam.add(new PayParam(orderNumber, newSkuId, oldSkuToken, mode));
        isPayOpt = false;
        isQueryOpt = false;
        isUpdateOpt = true;
        isQueryItemOpt = false;
        billingClient.startConnection(billingClientStateListener);
    }

    /**
     * Shared by every startConnection call, so setup success dispatches on whichever flag is
     * currently set.
     */
    private BillingClientStateListener billingClientStateListener = new BillingClientStateListener() {
        @Override
        public void onBillingSetupFinished(BillingResult billingResult) {
            print("onBillingSetupFinished getResponseCode ==" + billingResult.getResponseCode());
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                // The BillingClient is ready. You can query purchases here.
                if (isPayOpt) {
                    toPayCore(billingClient);
                }
                if (isQueryOpt) {
                    queryPayCore(billingClient);
                }
                if (isUpdateOpt) {
                    toUpgradeCore(billingClient);
                }
                if (isQueryItemOpt) {
                    queryItemCore(billingClient);
                }
            } else {
                // fail
                if (isPayOpt || isQueryOpt || isUpdateOpt) {
                    if (!TextUtils.isEmpty(billingResult.getDebugMessage())) {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.BILLING_UNAVAILABLE) {
                            callPayStatusInfo(ErrorStatusCode.NOT_LOGIN);
                        } else {
                            callPayStatusInfo(ErrorStatusCode.UNKNOWN);
                        }
                    } else {
                        callPayStatusInfo(ErrorStatusCode.UNKNOWN_NO_MESSAGE);
                    }
                }
                try {
                    // 查询购买记录没有入队，不能移除其他操作的参数
                    if (!isQueryOpt) {
                        payParam.pollLast();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onBillingServiceDisconnected() {
            print("toPay onBillingServiceDisconnected");
            // Reconnect right away.
            billingClient.startConnection(this);
        }
    };

    /**
     * Peeks rather than polls, so the entry stays queued for the purchases-updated listener, which
     * removes it after the flow ends.
     */
    private void toPayCore(BillingClient billingClient) {
        PayParam param = payParam.peekFirst();
        if (param == null) {
            print("toPayCore param==null");
            return;
        }
        if (billingClient == null) {
            print("toPayCore billingClient==null");
            return;
        }
        String skuId = param.getSkuId();
        print("toPayCore querySkuDetailsAsync skuId=" + skuId);
        List<String> skuList = new ArrayList<>();
        skuList.add(skuId);
        SkuDetailsParams.Builder skuDetailsParamsBuilder = SkuDetailsParams.newBuilder();
        skuDetailsParamsBuilder.setSkusList(skuList);
        skuDetailsParamsBuilder.setType(BillingClient.SkuType.SUBS);
        SkuDetailsParams skuDetailsParams = skuDetailsParamsBuilder.build();
        billingClient.querySkuDetailsAsync(skuDetailsParams, (billingResult, list) -> {
            // Launches the flow for the first returned detail whose SKU equals the requested one.
            // The launch result is only logged.
            for (int i = 0; list != null && i < list.size(); i++) {
                SkuDetails skuDetails = list.get(i);
                if (skuDetails != null && TextUtils.equals(skuDetails.getSku(), skuId)) {
                    BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                            .setSkuDetails(skuDetails)
                            .build();
                    BillingResult billingResult1 = billingClient.launchBillingFlow(Utils.getActivity(), billingFlowParams);
                    print("toPayCore launchBillingFlow responseCode=" + billingResult1.getResponseCode());
                    return;
                }
            }
            // 查不到商品：移除本次参数并通知
            payParam.pollFirst();
            callPayStatusInfo(ErrorStatusCode.QUERY_ERROR);
        });
    }

    /**
     * The billingResult is not inspected. Each non-null purchase is sent separately as its
     * original JSON, and an empty or null list sends nothing.
     */
    private void queryPayCore(BillingClient billingClient) {
        print("queryPayCore queryPurchasesAsync");
        if (billingClient == null) {
            print("queryPayCore billingClient==null");
            return;
        }
        billingClient.queryPurchasesAsync(BillingClient.SkuType.SUBS, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                if (list != null && list.size() > 0) {
                    for (Purchase p : list) {
                        if (p != null) {
                            print("queryPurchasesCore ==  PURCHASED=" + (p.getPurchaseState() == Purchase.PurchaseState.PURCHASED)
                                    + "  PENDING=" + (p.getPurchaseState() == Purchase.PurchaseState.PENDING) + "  isAcknowledged=" + p.isAcknowledged()
                                    + "  getOrderId=" + p.getOrderId());
                            callPayQueryInfo(p.getOriginalJson());
                        }
                    }
                }
            }
        });
    }

    private void queryItemCore(BillingClient billingClient) {
        // Takes from the tail because queryItem appended this entry just before connecting, and it
        // is not needed after this call.
        PayParam param = payParam.pollLast();
        if (param == null) {
            print("queryItemCore param==null");
            return;
        }
        if (billingClient == null) {
            print("queryItemCore billingClient==null");
            return;
        }
        String skuIds = param.getSkuId();
        print("queryItemCore querySkuDetailsAsync skuId=" + skuIds);
        List<String> skuList = new ArrayList<>();
        try {
            // Elements are read with optString, so a number such as 5 becomes "5". Text that is
            // not a JSON array reports QUERY_ERROR (12) and stops.
            JSONArray skuIdsJsonArray = new JSONArray(skuIds);
            for (int i = 0; i < skuIdsJsonArray.length(); i++) {
                skuList.add(skuIdsJsonArray.optString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            print("queryItemCore querySkuDetailsAsync JSONException");
            callPayStatusInfo(ErrorStatusCode.QUERY_ERROR);
            return;
        }
        SkuDetailsParams.Builder skuDetailsParamsBuilder = SkuDetailsParams.newBuilder();
        skuDetailsParamsBuilder.setSkusList(skuList);
        skuDetailsParamsBuilder.setType(BillingClient.SkuType.SUBS);
        SkuDetailsParams skuDetailsParams = skuDetailsParamsBuilder.build();
        billingClient.querySkuDetailsAsync(skuDetailsParams, (billingResult, list) -> {
            // Collects each returned detail's original JSON into an array. An entry whose JSON
            // fails to parse is skipped, and no results give "[]".
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; list != null && i < list.size(); i++) {
                SkuDetails skuDetails = list.get(i);
                if (skuDetails != null) {
                    printSkuDetail(skuDetails);
                    try {
                        JSONObject jsonObject = new JSONObject(skuDetails.getOriginalJson());
                        jsonArray.put(jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
            String result = jsonArray.toString();
            print("queryItemCore result " + result);
            callPayQueryItemInfo(result);
        });
    }

    /**
     * Same lookup as toPayCore, but the launch carries the old purchase token and the mapped
     * replace mode. The entry stays queued so the upgrade handler can poll it.
     */
    private void toUpgradeCore(BillingClient billingClient) {
        PayParam param = payParam.peekFirst();
        if (param == null) {
            print("toUpdateCore param==null");
            return;
        }
        if (billingClient == null) {
            print("toUpdateCore billingClient==null");
            return;
        }
        String oldSkuToken = param.getOldSkuPurchaseToken();
        String newSkuId = param.getSkuId();
        int oldSubsItemReplaceMode = param.getReplaceSkusProrationMode();
        print("toUpdateCore newSku=" + newSkuId + "   oldSkuPurchaseToken=" + oldSkuToken + "  replaceSkusProrationMode=" + oldSubsItemReplaceMode);
        List<String> skuList = new ArrayList<>();
        skuList.add(newSkuId);
        SkuDetailsParams.Builder skuDetailsParamsBuilder = SkuDetailsParams.newBuilder();
        skuDetailsParamsBuilder.setSkusList(skuList);
        skuDetailsParamsBuilder.setType(BillingClient.SkuType.SUBS);
        SkuDetailsParams skuDetailsParams = skuDetailsParamsBuilder.build();
        billingClient.querySkuDetailsAsync(skuDetailsParams, (billingResult, list) -> {
            for (int i = 0; list != null && i < list.size(); i++) {
                SkuDetails skuDetails = list.get(i);
                if (skuDetails != null && TextUtils.equals(skuDetails.getSku(), newSkuId)) {
                    BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                            .setSubscriptionUpdateParams(BillingFlowParams.SubscriptionUpdateParams.newBuilder()
                                    .setOldSkuPurchaseToken(oldSkuToken)
                                    .setReplaceSkusProrationMode(oldSubsItemReplaceMode)
                                    .build())
                            .setSkuDetails(skuDetails)
                            .build();

                    BillingResult billingResult1 = billingClient.launchBillingFlow(Utils.getActivity(), billingFlowParams);
                    print("toUpdate launchBillingFlow responseCode=" + billingResult1.getResponseCode());
                    return;
                }
            }
            // 查不到商品：移除本次参数并通知
            payParam.pollFirst();
            callPayStatusInfo(ErrorStatusCode.QUERY_ERROR);
        });
    }

    /**
     * Removes the head entry whatever the outcome. On OK, each purchase of the requested SKU that
     * is purchased or pending and not yet acknowledged is forwarded with the order number. When
     * none match, nothing is reported. USER_CANCELED maps to 8, ITEM_ALREADY_OWNED to 11, and any
     * other code to UNKNOWN (6).
     */
    private void toPayHandlePurchasesUpdateListener(BillingResult billingResult, List<Purchase> purchases) {
        PayParam param = payParam.pollFirst();
        if (param == null) {
            print("toPayHandlePurchasesUpdateListener param==null");
            return;
        }
        if (billingClient == null) {
            print("toPayHandlePurchasesUpdateListener billingClient==null");
            return;
        }
        String orderNumber = param.getOrderNo();
        String skuId = param.getSkuId();
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            print("PAY_RESULT_OK");
            if (purchases != null) {
                for (Purchase purchase : purchases) {
                    if (purchase != null) {
                        printPurchase(purchase);
                        //判断是否是当前的sku ，是否支付成功，是否验证过
                        if (isEqualSku(purchase, skuId) && (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED ||
                                purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) && !purchase.isAcknowledged()) {
                            //send to server  验证
                            sendCredentialInfoToServer(purchase, orderNumber);
                        }
                    }
                }
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            print("PAY_RESULT_USER_CANCEL");
            callPayStatusInfo(ErrorStatusCode.USER_CANCEL);
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            print("PAY_RESULT_ITEM_ALREADY_OWNED");
            callPayStatusInfo(ErrorStatusCode.ITEM_ALREADY_OWNED);
        } else {
            // Handle any other error codes.
            print("PAY_RESULT_UNKNOWN");
            callPayStatusInfo(ErrorStatusCode.UNKNOWN);
        }
    }

    /**
     * Adds "LingoOrderNumber" to the purchase's original JSON and passes the result to
     * callPayCredentialInfo; no request is made from this method. A parse failure is only logged.
     */
    private void sendCredentialInfoToServer(Purchase purchase, String orderNumber) {
        if (purchase != null) {
            try {
                JSONObject jsonObject = new JSONObject(purchase.getOriginalJson());
                jsonObject.put("LingoOrderNumber", orderNumber);
                String jsonString = jsonObject.toString();
                print("sendCredentialInfoToServer=" + jsonString);
                callPayCredentialInfo(jsonString);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Mirrors the pay handler, but forwards the old token, new SKU and order number through
     * sendUpgradeAndDemotionInfoToServer.
     */
    private void toUpgradeHandlePurchasesUpdateListener(BillingResult billingResult, List<Purchase> purchases) {
        PayParam param = payParam.pollFirst();
        if (param == null) {
            print("toUpgradeHandlePurchasesUpdateListener param==null");
            return;
        }
        if (billingClient == null) {
            print("toUpgradeHandlePurchasesUpdateListener billingClient==null");
            return;
        }
        String orderNumber = param.getOrderNo();
        String skuId = param.getSkuId();
        String oldSkuToken = param.getOldSkuPurchaseToken();
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            print("UPGRADE_RESULT_OK");
            if (purchases != null) {
                for (Purchase purchase : purchases) {
                    if (purchase != null) {
                        printPurchase(purchase);
                        //判断是否是当前的sku ，是否支付成功，是否验证过
                        if (isEqualSku(purchase, skuId) && (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED ||
                                purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) && !purchase.isAcknowledged()) {
                            //send to server  验证
                            sendUpgradeAndDemotionInfoToServer(purchase, oldSkuToken, skuId, orderNumber);
                        }
                    }
                }
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            print("UPGRADE_RESULT_USER_CANCEL");
            callPayStatusInfo(ErrorStatusCode.USER_CANCEL);
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            print("UPGRADE_RESULT_ITEM_ALREADY_OWNED");
            callPayStatusInfo(ErrorStatusCode.ITEM_ALREADY_OWNED);
        } else {
            // Handle any other error codes.
            print("UPGRADE_RESULT_UNKNOWN");
            callPayStatusInfo(ErrorStatusCode.UNKNOWN);
        }
    }

    /**
     * Adds three keys to the purchase's original JSON, for example "LingoNewSku" set to the new
     * SKU, and passes the result to callPayUpgradeAndDemotionInfo.
     */
    private void sendUpgradeAndDemotionInfoToServer(Purchase purchase, String oldSkuToken, String newSkuId, String orderNumber) {
        if (purchase != null) {
            try {
                JSONObject jsonObject = new JSONObject(purchase.getOriginalJson());
                jsonObject.put("LingoOldSkuPurchaseToken", oldSkuToken);
                jsonObject.put("LingoNewSku", newSkuId);
                jsonObject.put("LingoOrderNumber", orderNumber);
                String jsonString = jsonObject.toString();
                print("sendUpgradeAndDemotionInfoToServer=" + jsonString);
                callPayUpgradeAndDemotionInfo(jsonString);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * True only when the purchase's SKU list contains skuId. A null purchase or an exception gives
     * false.
     */
    private boolean isEqualSku(Purchase purchase, String skuId) {
        boolean isEqual = false;
        if (purchase != null) {
            try {
                if (purchase.getSkus().contains(skuId)) {
                    isEqual = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isEqual;
    }

    private void printPurchase(Purchase purchase) {
        if (purchase != null) {
            print("purchase.getOriginalJson()=" + purchase.getOriginalJson());
            print("purchase.getOrderId()=" + purchase.getOrderId());
            print("purchase.getPurchaseState()=  PURCHASED=" + (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED)
                    + "  PENDING=" + (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING)
                    + "  isAcknowledged=" + purchase.isAcknowledged());
            // singletonList wraps the SKU list, so it prints nested, for example [[sku1]].
            print("purchase.getSkus()=" + Collections.singletonList(purchase.getSkus()));
        }
    }

    private void printSkuDetail(SkuDetails skuDetails) {
        print("skuDetails================");
        if (skuDetails != null) {
            print("skuDetails.getTitle()=" + skuDetails.getTitle());
            print("skuDetails.getDescription()=" + skuDetails.getDescription());
            print("skuDetails.getType()=" + skuDetails.getType());
            print("skuDetails.getSku()=" + skuDetails.getSku());
            print("skuDetails.getSubscriptionPeriod()=" + skuDetails.getSubscriptionPeriod());
            print("skuDetails.getPrice()=" + skuDetails.getPrice());
            print("skuDetails.getOriginalPrice()=" + skuDetails.getOriginalPrice());
            print("skuDetails.getFreeTrialPeriod()=" + skuDetails.getFreeTrialPeriod());
            print("skuDetails.getIntroductoryPrice()=" + skuDetails.getIntroductoryPrice());
            print("skuDetails.getIntroductoryPriceAmountMicros()=" + skuDetails.getIntroductoryPriceAmountMicros());

            print("skuDetails.getIntroductoryPriceCycles()=" + skuDetails.getIntroductoryPriceCycles());
            print("skuDetails.getIntroductoryPricePeriod()=" + skuDetails.getIntroductoryPricePeriod());
            print("skuDetails.getOriginalJson()=" + skuDetails.getOriginalJson());
            print("skuDetails.getOriginalPriceAmountMicros()=" + skuDetails.getOriginalPriceAmountMicros());
            print("skuDetails.getPriceAmountMicros()=" + skuDetails.getPriceAmountMicros());

            print("skuDetails.getPriceCurrencyCode()=" + skuDetails.getPriceCurrencyCode());

        }
    }

    /**
     * Logging is suppressed entirely when Unity.IS_RELEASE is true; otherwise it goes to the error
     * log under the tag "print".
     */
    private void print(String content) {
        if (Unity.IS_RELEASE) {
            return;
        }
        Log.e("print", content);
    }

    private Unity unity;

    public void setUnity(Unity unity) {
        this.unity = unity;
    }

    /**
     * Each callPay… method silently drops its message when setUnity has not been called. Status
     * codes are sent as decimal text, for example USER_CANCEL as "8".
     */
    private void callPayStatusInfo(int resultCode) {
        if (unity != null) {
            unity.callUnityByDefault("PaySubsStatusInfo", String.valueOf(resultCode));
        }
    }

    private void callPayCredentialInfo(String credentialInfo) {
        if (unity != null) {
            unity.callUnityByDefault("PaySubsCredentialInfo", credentialInfo);
        }
    }

    private void callPayQueryInfo(String queryInfo) {
        if (unity != null) {
            unity.callUnityByDefault("PaySubsQueryInfo", queryInfo);
        }
    }

    private void callPayQueryItemInfo(String queryItemInfo) {
        if (unity != null) {
            unity.callUnityByDefault("PaySubsQueryItemInfo", queryItemInfo);
        }
    }

    private void callPayUpgradeAndDemotionInfo(String queryItemInfo) {
        if (unity != null) {
            unity.callUnityByDefault("PaySubsUpgradeAndDemotionInfo", queryItemInfo);
        }
    }

    /**
     * Codes reported through PaySubsStatusInfo. Validation failures use 2–4 and 9–10, connection
     * failures use 5–7, flow results use 6, 8 and 11, and a missing product or an unparseable SKU
     * list uses 12.
     */
    public interface ErrorStatusCode {
        int NOT_INSTALL = 1;
        int NO_CONNECTION = 2;
        int NO_SKU = 3;
        int NO_ORDER_NUMBER = 4;
        int NOT_LOGIN = 5;
        int UNKNOWN = 6;
        int UNKNOWN_NO_MESSAGE = 7;
        int USER_CANCEL = 8;
        int NO_OLD_SKU_PURCHASE_TOKEN = 9;
        int NO_UPDATE_SKU = 10;
        int ITEM_ALREADY_OWNED = 11;
        int QUERY_ERROR = 12;
    }
}
