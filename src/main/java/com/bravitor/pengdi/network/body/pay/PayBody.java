/*
 * Request body for payment calls; adds order id, user id and payment type to BaseBody.
 */
package com.bravitor.pengdi.network.body.pay;

import com.bravitor.pengdi.network.body.BaseBody;

/**
 * 支付请求body
 */
public class PayBody extends BaseBody {
    public String orderId;
    public String userId;
    public String paymentType;
}
