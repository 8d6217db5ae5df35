/*
 * Holds order, user and site identifiers and an order status used as charge query parameters.
 */
package com.bravitor.pengdi.module.charge;

import com.bravitor.pengdi.bean.localbean.BaseCondition;

public class ChargeCondition extends BaseCondition {
    public String orderId;
    public int orderStatus = 0;

    public String userId;
    public String siteId;
}
