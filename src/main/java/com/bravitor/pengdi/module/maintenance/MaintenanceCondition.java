/*
 * Query inputs for the maintenance page; the presenter reads only lat and lng.
 */
package com.bravitor.pengdi.module.maintenance;

import com.bravitor.pengdi.bean.localbean.BaseCondition;

public class MaintenanceCondition extends BaseCondition {
    public int orderStatus;
    public String lat;
    public String lng;
}
