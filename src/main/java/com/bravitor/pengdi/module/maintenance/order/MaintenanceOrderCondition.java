/*
 * Carries the order page's request fields: date and site for dishes, order id for cancelling.
 */
package com.bravitor.pengdi.module.maintenance.order;

import com.bravitor.pengdi.bean.localbean.BaseCondition;

public class MaintenanceOrderCondition extends BaseCondition {
  public String date;
  public String siteId;
  public String orderId;
}
