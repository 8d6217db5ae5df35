/*
 * Holds the user, site and order ids for scan charge requests.
 */
package com.bravitor.pengdi.module.charge.scan;

import com.bravitor.pengdi.bean.localbean.BaseCondition;

public class ScanChargeCondition extends BaseCondition {
    public String userId;
    public String siteId;
    public String orderId;
}
