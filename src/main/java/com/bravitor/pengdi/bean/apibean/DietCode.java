/*
 * Pickup-code record for a meal order: supplier, dining site, order text, an integer price and the
 * code itself.
 */
package com.bravitor.pengdi.bean.apibean;

public class DietCode extends BaseModel {
    public String dietSupplyName; //爵士摩根
    public String diteSupplyId;
    public String orderDesc; //科技大厦A座餐厅 -感恩退款1月卡-饭票
    public int price;
    public String siteName; //用餐点
    public String siteId;
    public String dietCode;//取餐码
}
