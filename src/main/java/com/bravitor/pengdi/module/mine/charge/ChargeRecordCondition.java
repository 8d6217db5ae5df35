/*
 * Request parameters for one page of charge orders: the user, the time cursor and the page size,
 * which defaults to 10.
 */
package com.bravitor.pengdi.module.mine.charge;

import com.bravitor.pengdi.bean.localbean.BaseCondition;

public class ChargeRecordCondition extends BaseCondition {

  public String userId;
  public String lastOrderTime;
  public int size = 10;
}
