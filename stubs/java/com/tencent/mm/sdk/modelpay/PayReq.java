/*
 * Stand-in for com.tencent.mm.sdk.modelpay.PayReq (the old WeChat SDK is not served by any registry).
 * The payment request PlaceOrderActivity fills and hands to IWXAPI.sendReq, which can't pay here.
 */
package com.tencent.mm.sdk.modelpay;

/**
 * Fields only; the SDK's PayReq extends BaseReq and checks its own arguments before it is sent.
 */
public class PayReq {

    public String appId;
    public String partnerId;
    public String prepayId;
    public String packageValue;
    public String nonceStr;
    public String timeStamp;
    public String sign;
    public String extData;
}
