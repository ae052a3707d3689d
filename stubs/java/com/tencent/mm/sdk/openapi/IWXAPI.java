/*
 * Stand-in for com.tencent.mm.sdk.openapi.IWXAPI (the old WeChat SDK is not served by any registry).
 * The WeChat API the app talks to; the one WXAPIFactory gives here finds no WeChat app on the device.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelpay.PayReq;

public interface IWXAPI {

    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    /**
     * Takes only PayReq here; the SDK's sendReq accepts any BaseReq, and its IWXAPI has further
     * methods such as handleIntent.
     */
    boolean sendReq(PayReq req);
}
