/*
 * A chosen dish, given by its id and the number of units picked.
 */
package com.bravitor.pengdi.bean.localbean;

/**
 * 已选择餐品
 */
public class DietBuy extends BaseBean {
    public String dietId;
    public int dietNumber;
}
