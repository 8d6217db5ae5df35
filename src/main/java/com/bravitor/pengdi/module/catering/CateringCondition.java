/*
 * Holds the canteen id and the selected date used to query catering data.
 */
package com.bravitor.pengdi.module.catering;

import com.bravitor.pengdi.bean.localbean.BaseCondition;

public class CateringCondition extends BaseCondition {

    /**
     * 饭堂标识
     */
    public String siteId;

    /**
     * 日期
     */
    public String date;
}
