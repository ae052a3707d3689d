/*
 * Stand-in for com.alipay.sdk.app.PayTask (Alipay's SDK is not served by any registry, and no payment
 * can be made here). pay() answers at once, as the user leaving the cashier would, with the unpaid
 * result string "resultStatus={6001};result={};memo={用户中途取消}" (the form alipay.PayResult parses).
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /**
     * Alipay's pay opens its cashier and waits for the user; this stub always returns the
     * cancelled result at once.
     */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        return "resultStatus={6001};result={};memo={用户中途取消}";
    }
}
