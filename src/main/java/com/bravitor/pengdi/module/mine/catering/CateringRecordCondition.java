/*
 * Paging state for catering orders: a null lastOrderTime means first page; userId is read at
 * construction.
 */
package com.bravitor.pengdi.module.mine.catering;

import com.bravitor.pengdi.base.App;
import com.bravitor.pengdi.bean.localbean.BaseCondition;

public class CateringRecordCondition extends BaseCondition {

    public String lastOrderTime;
    public String userId = App.getInstance().getLoginUserId();
    public int size = 10;

}
