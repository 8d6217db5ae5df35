/*
 * Request body for CateringApi.orderList, carrying the paging values and the user id as fields.
 */
package com.bravitor.pengdi.network.body.catering;

import com.bravitor.pengdi.network.body.BaseBody;

public class CateringOrderBody extends BaseBody {
    //lastOrderTime  size  userId
    public String lastOrderTime;
    public int size;
    public String userId;
}
