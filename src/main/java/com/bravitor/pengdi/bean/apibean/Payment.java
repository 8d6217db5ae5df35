/*
 * Payment parameters for one order: the shared order and user ids, an Alipay string, and the
 * WeChat nonce, prepay id, signature and timestamp.
 */
package com.bravitor.pengdi.bean.apibean;

/**
 * 支付数据
 */
public class Payment extends BaseModel {
    //支付类型 0 微信, 1支付宝
    public String paymentType;
    public String orderId;
    public String orderNo;
    public String userId;


    //支付宝支付
    public String alipayStr;


    //微信支付
    public String wechatNonceStr;
    public String wechatPrepayId;
    public String wechatSign;
    public String timestamp;
}
