/*
 * Request body for ChargeApi.reserve, naming the site and the reserving user.
 */
package com.bravitor.pengdi.network.body.charge;

import com.bravitor.pengdi.network.body.BaseBody;

public class ReserveBody extends BaseBody {
    public String siteId;
    public String userId;
}
