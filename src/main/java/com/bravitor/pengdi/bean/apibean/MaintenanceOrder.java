package com.bravitor.pengdi.bean.apibean;

/**
 * 保养/维修, 汽车保养和修车
 */
public class MaintenanceOrder extends BaseModel {
    /**
     * orderType also serves as the list item type through getItemType, so these values choose
     * layouts.
     */
    public static final int TYPE_REPAIR = 1;
    public static final int TYPE_MAINTENANCE = 2;

    /**
     * Status jumps from 3 to 6; values 4 and 5 are not defined here.
     */
    public static final int STATUS_CANCEL = 0;  //已取消
    public static final int STATUS_RESERVED = 1; //备注之后
    public static final int STATUS_TAKE_NUMBER = 2; //取号之后
    public static final int STATUS_CALL_NUMBER = 3; //叫号之后
    public static final int STATUS_COMPLETED = 6;   //已完成

    public String id;
    /**
     * Defaults to repair when the response leaves out orderType.
     */
    public int orderType= TYPE_REPAIR;
    public String userId;
    public String userName; //用户姓名
    public String phoneNum;//用户电话
    public String carPlate; //车牌号
    public int channelNo;//排队通道 1,2,3
    public String orderNo;
    public String siteId;
    public String siteName; //深络智能测试网点
    public int orderStatus; //订单状态 0取消 1备注之后 2取号之后 3叫号之后 6已完成
    /**
     * Starts as an empty string rather than null.
     */
    public String address = ""; //详细地址，此字段并不一定对应网点地址
    public int isReserve;  //是否已备注 0未备注 1已备注
    public String orderDesc;//订单描述 7月8日 8点
    public String timePeriodValue; //备注时间点 1200
    public long reserveDate;//订单时间  1530768262000
    public int queueNum; //排队人数 0
    public String ticketId; //排队号码id
    public long takeTicketTime; //取号时间
    public long calledTicketTime; //叫号时间
    public double lng;//经度
    public double lat;//纬度

    @Override
    public int getItemType() {
        return orderType;
    }
}
