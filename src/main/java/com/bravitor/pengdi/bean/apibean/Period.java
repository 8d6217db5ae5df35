/*
 * One bookable time slot, given as a key and its display text.
 */
package com.bravitor.pengdi.bean.apibean;

/**
 * 预约时间段
 */
public class Period extends BaseModel{
    public String periodKey; //1100
    public String periodStr; //周一 11:00-12:00
}
