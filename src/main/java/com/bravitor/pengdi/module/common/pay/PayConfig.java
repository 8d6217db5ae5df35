/*
 * Static WeChat Pay settings; the app id is used both to create the WeChat API and in each PayReq,
 * alongside the partner id.
 */
package com.bravitor.pengdi.module.common.pay;

public class PayConfig {

    /**
     * 微信开放平台应用APPID
     */
    public static final String WECHAT_PAY_APPID = "YOUR_WECHAT_APP_ID";
    /**
     * 商户号
     */
    public static final String WECHAT_PAY_PARTNERID = "YOUR_WECHAT_PARTNER_ID";
    /**
     * 微信开放平台和商户约定的密钥
     */
    public static final String WECHAT_PAY_KEY = "YOUR_WECHAT_PAY_KEY";

}
