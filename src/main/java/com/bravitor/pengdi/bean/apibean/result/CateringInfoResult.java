/*
 * Response that carries two lists: date timestamps as Long values and dining Site entries.
 */
package com.bravitor.pengdi.bean.apibean.result;

import com.bravitor.pengdi.bean.apibean.BaseModel;
import com.bravitor.pengdi.bean.apibean.Site;

import java.util.List;

/**
 * 饭票网点地址
 */

public class CateringInfoResult extends BaseModel {
    public List<Long> dateList; //日期时间戳
    public List<Site> siteList; //对应日期的用餐点
}
