/*
 * Stand-in for com.tencent.mm.sdk.openapi.WXAPIFactory (the old WeChat SDK is not served by any
 * registry). Gives an IWXAPI for a device without the WeChat app: isWXAppInstalled is false,
 * registerApp and sendReq return false, so no payment or share is ever made.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        // The context, appId and checkSignature are ignored and each call returns a new object,
        // while the SDK's API uses them to reach the installed WeChat app.
        return new NoWeChat();
    }

    private static final class NoWeChat implements IWXAPI {
        @Override
        public boolean registerApp(String appId) {
            return false;
        }

        @Override
        public boolean isWXAppInstalled() {
            return false;
        }

        @Override
        public boolean sendReq(PayReq req) {
            return false;
        }
    }
}
