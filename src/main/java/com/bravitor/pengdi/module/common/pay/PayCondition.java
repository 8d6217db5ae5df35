/*
 * Mutable parameter bag that the pay screens fill before each presenter call; which fields are set
 * depends on the call, and paymentType comes from the selected row.
 */
package com.bravitor.pengdi.module.common.pay;

import com.bravitor.pengdi.bean.apibean.Diet;
import com.bravitor.pengdi.bean.localbean.BaseCondition;

import java.util.ArrayList;
import java.util.List;

public class PayCondition extends BaseCondition {

    public String orderId;
    public String userId;
    public String paymentType;
    public String dietDate;
    public String siteId;
    public String dietSupplyId;
    public double price;
    public String createIp;

    public List<Diet> diets = new ArrayList<>();
}
