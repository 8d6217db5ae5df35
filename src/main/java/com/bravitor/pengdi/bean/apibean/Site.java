/*
 * A dining site's id and name, as used in CateringInfoResult's site list.
 */
package com.bravitor.pengdi.bean.apibean;

/**
 * 餐品出餐点
 */
public class Site extends BaseModel {
    public String siteId;
    public String siteName;
}
