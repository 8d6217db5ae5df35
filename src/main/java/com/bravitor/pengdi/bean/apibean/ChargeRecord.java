package com.bravitor.pengdi.bean.apibean;

/**
 * 充电桩预约数据类
 */
public class ChargeRecord extends BaseModel {
}
