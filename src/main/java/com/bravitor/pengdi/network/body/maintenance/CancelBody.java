/*
 * Request body for MaintenanceApi.cancelReservation; only the order id is sent.
 */
package com.bravitor.pengdi.network.body.maintenance;

import com.bravitor.pengdi.network.body.BaseBody;

public class CancelBody extends BaseBody {
    public String orderId;
}
