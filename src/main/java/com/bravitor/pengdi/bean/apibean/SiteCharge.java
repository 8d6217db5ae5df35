package com.bravitor.pengdi.bean.apibean;

import com.google.gson.annotations.SerializedName;

/**
 * 充电桩网点信息
 */
public class SiteCharge extends BaseModel {

    public static final int TYPE_CANCEL = 0; //未预约
    public static final int TYPE_QUEUING = 1; //排队中
    public static final int TYPE_SUCCESS = 2;  //预约成功
    public static final int TYPE_CHARGING = 3; //充电中
    public static final int TYPE_UNPAID = 4; //待支付
    public static final int TYPE_COMPLETED = 5; //已完成

    public String id;
    public String name;
    public String cancelRule;
    @SerializedName("address")
    public String siteAddress;
    public String serverTime;
    public int freePileNum;
    public int chargingPileNum;
    public double lat;
    public double lng;

    //充电桩信息
    @SerializedName("chargingOrder")
    public ChargeOrder chargeOrder;


    @Override
    public boolean equals(Object obj) {
        // Otherwise two sites are equal when their ids match; anything that is not a SiteCharge,
        // or a site without an id, is not equal.
        if (this == obj){
            return true;
        }
        if (!(obj instanceof SiteCharge)) {
            return false;
        }

        SiteCharge site = (SiteCharge)obj;
        return id != null && id.equals(site.id);
    }

    /**
     * 返回该充电点状态
     */
    @Override
    public int getItemType() {
        // With no order the site counts as not reserved (0); otherwise the order's status chooses
        // the layout.
        return chargeOrder == null ? TYPE_CANCEL : chargeOrder.orderStatus;
    }
}
