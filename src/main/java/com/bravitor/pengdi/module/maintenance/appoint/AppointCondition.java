/*
 * Holds the appointment form's state (order type, chosen date and period, description, site) that
 * the presenter sends to the server.
 */
package com.bravitor.pengdi.module.maintenance.appoint;

import com.bravitor.pengdi.bean.localbean.BaseCondition;

public class AppointCondition extends BaseCondition {

    public int type;
    public String date;
    public String periodId;
    public String desc = "";
    public String siteId;

}
