/*
 * Carries the fee breakdown for one charging session at a site, with amounts as doubles and the
 * period start and end as strings.
 */
package com.bravitor.pengdi.bean.apibean;

/**
 * 充电桩支付费用
 */
public class ChargeFee extends BaseModel {
    public double totalPrice;
    public double electricityFees;
    public double coverCharges;
    public String siteId;
    public String siteName;
    public String periodStart;
    public String periodEnd;
}
