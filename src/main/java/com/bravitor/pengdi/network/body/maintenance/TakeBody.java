/*
 * Request body for MaintenanceApi.takeTicket, naming the order and the site.
 */
package com.bravitor.pengdi.network.body.maintenance;

import com.bravitor.pengdi.network.body.BaseBody;

public class TakeBody extends BaseBody {

    public String orderId;
    public String siteId;
}
