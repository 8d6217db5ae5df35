/*
 * Billing stand-in for Alipay's com.alipay.sdk.app.PayTask (D8): no payment service here, so
 * every payment answers "cancelled by the user", in the text format the app parses.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    /**
     * The answer of every pay() call. Nothing in the app changes it.
     */
    private static String sResult = "resultStatus={6001};memo={用户取消};result={}";

    public PayTask(Activity activity) {
    }

    /**
     * Blocking, as the real one; answers at once.
     */
    public String pay(String orderInfo, boolean showLoading) {
        return sResult;
    }
}
