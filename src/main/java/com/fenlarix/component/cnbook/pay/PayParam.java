/*
 * Holds the arguments for one purchase: an order number, a SKU id and, when one SKU replaces
 * another, the old purchase token and a proration mode. The fields are set only through the
 * constructors, and the string getters turn null into an empty string.
 */
package com.fenlarix.component.cnbook.pay;

/**
 * 购卖参数
 */
public class PayParam {

    private String orderNo;
    private String skuId;
    private String oldSkuPurchaseToken;
    /**
     * Stays 0 when the one- or two-argument constructor is used.
     */
    private int replaceSkusProrationMode;


    public PayParam(String skuId) {
        this.skuId = skuId;
    }

    public PayParam(String orderNo, String skuId) {
        this.orderNo = orderNo;
        this.skuId = skuId;
    }

    public PayParam(String orderNo, String skuId, String oldSkuPurchaseToken, int replaceSkusProrationMode) {
        this.orderNo = orderNo;
        this.skuId = skuId;
        this.oldSkuPurchaseToken = oldSkuPurchaseToken;
        this.replaceSkusProrationMode = replaceSkusProrationMode;
    }

    public String getOrderNo() {
        // Callers never see null here; a missing order number reads as "".
        return orderNo == null ? "" : orderNo;
    }

    public String getSkuId() {
        return skuId == null ? "" : skuId;
    }

    public String getOldSkuPurchaseToken() {
        return oldSkuPurchaseToken == null ? "" : oldSkuPurchaseToken;
    }

    public int getReplaceSkusProrationMode() {
        return replaceSkusProrationMode;
    }
}
