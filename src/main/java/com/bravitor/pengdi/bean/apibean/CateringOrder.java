package com.bravitor.pengdi.bean.apibean;

/**
 * 饭票
 */
public class CateringOrder extends BaseModel {
    /**
     * These are the values of orderStatus, not orderType; keep them in step with the server's
     * codes 0 to 5.
     */
    public static final int TYPE_CANEL = 0;//已取消
    public static final int TYPE_UN_PAY = 1; //待付款
    public static final int TYPE_PAID = 2;//已付款
    public static final int TYPE_COMPLETE = 3;//已完成
    public static final int TYPE_REFUNDING = 4;//退款中
    public static final int TYPE_REFUNDED = 5;//已退款

    public String id;
    public String dietSupplyName;//爵士摩根
    public String siteId;
    public String siteName;//DF国际大厦B座餐厅
    public String orderDesc;//感恩52元月卡饭票-从购买开始至本月月底
    public String dietSupplyId;
    public String userId;
    public String userName; //你的名字
    public String phoneNum; // 联系电话
    public String orderNo;
    public long createDate;
    public long reservationDate;//预约日期
    /**
     * Both prices are whole numbers, and no conversion is done here.
     */
    public int realPrice; // 实付款
    public int originPrice;//原价
    public int orderType; //支付类型 微信 支付宝
    public int orderStatus; //支付状态 0已取消 1待付款 2已付款 3已完成 4退款中 5已退款
    public int mealTicketNo;//用餐编号
}
