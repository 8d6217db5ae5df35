/*
 * Describes one charging-pile order as Gson parses it, with the JSON key "id" mapped onto orderId.
 * SiteCharge.getItemType returns this object's orderStatus, so each status value doubles as the
 * row type of a charging site in a list. When a site has no order, it reports 0 instead.
 */
package com.bravitor.pengdi.bean.apibean;

import com.google.gson.annotations.SerializedName;

/**
 * 充电桩订单数据类
 */
public class ChargeOrder extends BaseModel {
    /**
     * Codes 0 to 5 share their values and names with SiteCharge's TYPE_ constants, so either set
     * can be compared with orderStatus.
     */
    public static final int TYPE_CANCEL = 0; //已取消
    public static final int TYPE_QUEUING = 1; //排队中
    public static final int TYPE_SUCCESS = 2;  //预约成功
    public static final int TYPE_CHARGING = 3; //充电中
    public static final int TYPE_UNPAID = 4; //待支付
    public static final int TYPE_COMPLETED = 5; //已完成

    //"id":"859037804932427776",
    @SerializedName("id")
    public String orderId;

    /**
     * 订单状态 (0 已取消 1 排队中, 2 预约成功, 3充电中, 4待支付, 5已完成)
     */
    public int orderStatus;
    /**
     * A separate field from orderStatus; it is filled only if the JSON carries a "status" key.
     */
    public int status;
    /**
     * 排队人数
     */
    public int queueIndex;
    public int chargingPileNum;
    public String siteName;
    public String userId;
    public String chargingPileDesc;
    /**
     * All time fields here are long values held exactly as the server sends them.
     */
    public long reserveStartTime;
    /**
     * 充电起始时间
     */
    public long chargingStartTime;
    /**
     * 充电结束时间
     */
    public long chargingEndTime;
    public long chargingTimeCost;
    public double totalPrice;
    public double realPrice;

    public String orderNo;
    public String siteId;
    public String chargingPileNo;
    public String chargingUseElect;

    //排队开始时间
    public long queueStartTime;

    /**
     * Returns the paid amount as stored. Unlike Diet.getPrice, it does not divide by 100.
     */
    public double getRealPrice() {
        return realPrice;
    }
}
