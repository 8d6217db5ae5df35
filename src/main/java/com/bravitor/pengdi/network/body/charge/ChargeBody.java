/*
 * Request body shared by ChargeApi.startCharging and endCharging, naming the order and the user.
 */
package com.bravitor.pengdi.network.body.charge;

import com.bravitor.pengdi.network.body.BaseBody;

public class ChargeBody extends BaseBody {
    public String orderId;
    public String userId;
}
