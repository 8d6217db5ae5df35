/*
 * Paging query holding the page size, the user id and the cursor time for the next page.
 */
package com.bravitor.pengdi.module.mine.maintenance;

import com.bravitor.pengdi.bean.localbean.BaseCondition;

public class MaintainRecordCondition extends BaseCondition {
    public int size = 10;
    public String userId;
    public String lastOrderTime;
}
