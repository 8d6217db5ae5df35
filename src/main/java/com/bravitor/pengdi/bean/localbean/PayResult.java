package com.bravitor.pengdi.bean.localbean;

import java.util.Map;

/**
 * Alipay result parsed into a map (keys resultStatus, memo, result).
 */
public class PayResult {

    private String resultStatus;

    public PayResult(Map<String, String> rawResult) {
        String status = rawResult.get("resultStatus");
        resultStatus = status == null ? "" : status;
    }

    /**
     * "9000" paid, "6001" cancelled; "" when the result carries no status. Never null.
     */
    public String getResultStatus() {
        return resultStatus;
    }
}
