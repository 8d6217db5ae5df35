/*
 * Request body for MaintenanceApi.postReservation, carrying the date, a numeric type, the site, a
 * period key and a description.
 */
package com.bravitor.pengdi.network.body.maintenance;

import com.bravitor.pengdi.network.body.BaseBody;

public class ReserveBody extends BaseBody {
    //type  siteId maintenance  order/reserve
    public String date;
    public int type;
    public String siteId;
    public String periodKey;
    public String desc;
}
