/*
 * Request body for ChargeApi.cancelReservation, identifying the order and its user.
 */
package com.bravitor.pengdi.network.body.charge;

import com.bravitor.pengdi.network.body.BaseBody;

public class CancelBody extends BaseBody {
    public String orderId;
    public String userId;
}
