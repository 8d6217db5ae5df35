/*
 * Menu request fields: the catering date and the site id.
 */
package com.bravitor.pengdi.module.catering.category;

import com.bravitor.pengdi.bean.localbean.BaseCondition;

public class FoodCondition extends BaseCondition {

    public String date;
    public String siteId;

}
