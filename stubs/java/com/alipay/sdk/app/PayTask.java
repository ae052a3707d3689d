/*
 * Stand-in for com.alipay.sdk.app.PayTask (Alipay's SDK is not served by any registry, and no payment
 * can be made here). pay() answers at once, as the user leaving the cashier would, with the unpaid
 * result string "resultStatus={6001};result={};memo={用户中途取消}" (the form alipay.PayResult parses).
 * Only a test's own call to setPaidForTest(true) makes it answer paid (resultStatus 9000) instead;
 * setPaidForTest(false) restores the unpaid answer.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    private static volatile boolean paidForTest;

    public PayTask(Activity activity) {
    }

    /** Test hook: true makes every later pay() answer paid; no app code calls it. */
    public static void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    public String pay(String orderInfo, boolean isShowPayLoading) {
        if (paidForTest) {
            return "resultStatus={9000};result={success=\"true\"};memo={}";
        }
        return "resultStatus={6001};result={};memo={用户中途取消}";
    }
}
